/*
 * Shows a full-screen swipeable card with the details of one call record, namely avatar, name,
 * call date and time, and call kind with duration, plus buttons that act on that contact. The
 * constructor keeps the record and its cleaned name; onCreate builds the detail view with
 * initView, places it in a CardGroupView and closes the dialog on a tap on the card or a swipe
 * either way. onClick starts the audio, video, chat, direct-call or meeting screen for the
 * record's number, and the free-call, video and chat actions refuse the user's own id. Net call,
 * video and chat are enabled only for records marked isUplusFriend.
 */
package com.lanlevio.ujia.mydefineview.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlevio.api.CallType;
import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.MyApplication;
import com.lanlevio.ujia.main.entity.PersonalContactEntity;
import com.lanlevio.ujia.main.entity.PhoneRecordEntity;
import com.lanlevio.ujia.main.message.IMMessageActivity;
import com.lanlevio.ujia.main.phone.AudioConverseActivity;
import com.lanlevio.ujia.main.phone.MeetingPrepareActivityV2;
import com.lanlevio.ujia.main.phone.VideoConverseActivity;
import com.lanlevio.ujia.mydefineview.CardGroupView;
import com.lanlevio.ujia.mydefineview.CircleImageView;
import com.lanlevio.ujia.tools.RalviTia;
import com.lanlevio.ujia.utils.ImageLoadeUtils;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.StringUtils;
import com.lanlevio.ujia.utils.ToastUtils;
import com.velleRia.data.CategoryId;
import com.velleRia.data.db.ConversationInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecordDetailDialog extends BaseDialog implements View.OnClickListener {

    TextView tvPhoneMeeting,tvDistinctCall,tvNetCall,tvVideo,tvMessage,
            tvDate,tvName,tvTime,tvRecordInfo;
    CircleImageView imgRecordHeader;

    private CardGroupView cardGroupView;
    private Context mContext;
    private PhoneRecordEntity phoneRecordEntity;
    /**
     * Record name after StringUtils.removeStringFormat; it is the shown title and the user name
     * passed to every screen except video, which gets the raw name.
     */
    private String originName;
    private boolean isUplusFriend = false;
    private IRecordDetail mIRecordDetail;

    public RecordDetailDialog(Context context, PhoneRecordEntity phoneRecordEntity, IRecordDetail iRecordDetail) {
        super(context, R.style.dialog_base_style);
        mContext = context;
        this.phoneRecordEntity = phoneRecordEntity;
        originName = StringUtils.removeStringFormat(phoneRecordEntity.getName());
        setCanceledOnTouchOutside(true);
        mIRecordDetail = iRecordDetail;
        isUplusFriend = phoneRecordEntity.isUplusFriend();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_call_detail_card);

        cardGroupView = (CardGroupView) findViewById(R.id.card);
        setCanceledOnTouchOutside(true);
        /* 设置对话框的显示宽度和位置 */
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        // The window fills the screen; the measured size above is not used.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // The detail view from initView is the card's content; a tap on the card reaches onClick
        // as R.id.card and closes the dialog.
        cardGroupView.addView(initView());
        cardGroupView.setOnClickListener(this);
        // A swipe to either side closes the dialog; the direction flag is not used.
        cardGroupView.setLeftOrRightListener(new CardGroupView.LeftOrRight() {
            @Override
            public void leftOrRight(boolean left) {
                dismiss();
            }
        });
    }

    //初始化详情界面
    private View initView() {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_call_detail, null);
        View tv_net_call = view.findViewById(R.id.tv_net_call);
        View tv_video = view.findViewById(R.id.tv_video);
        View tv_message = view.findViewById(R.id.tv_message);
        View tv_distinct_call = view.findViewById(R.id.tv_distinct_call);
        View tv_phone_meeting = view.findViewById(R.id.tv_phone_meeting);
        tv_net_call.setOnClickListener(this);
        tv_video.setOnClickListener(this);
        tv_message.setOnClickListener(this);
        tv_distinct_call.setOnClickListener(this);
        tv_phone_meeting.setOnClickListener(this);

        final ImageView img_header = (ImageView) view.findViewById(R.id.img_header);
        ImageView img_header_bg = (ImageView) view.findViewById(R.id.img_header_bg);
        ImageView img_record_header = (ImageView) view.findViewById(R.id.img_record_header);
        // The first letter of the name selects, through getHeaderByLetter, the drawable given as
        // the fallback for the avatar load.
        String firstLetter = RalviTia.getFirstLetter(phoneRecordEntity.getName());
        ImageLoadeUtils.loadRoundImage("",img_header_bg,R.drawable.shape_round_header_bg);
        ImageLoadeUtils.loadRoundImage(phoneRecordEntity.getHeader(),img_record_header,ImageLoadeUtils.getHeaderByLetter(firstLetter));
        tvName = (TextView)view.findViewById(R.id.tv_name);
        tvDate = (TextView)view.findViewById(R.id.tv_date);
        tvTime = (TextView)view.findViewById(R.id.tv_time);
        tvRecordInfo = (TextView)view.findViewById(R.id.tv_record_info);
        // Date and time are formatted in one pattern joined by '_' and split apart, so the first
        // piece fills the date field as yyyy-MM-dd and the second the time field as HH:mm, both in
        // the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(phoneRecordEntity.getCallTime());
        String time = dateFormat.format(calendar.getTime());
        tvName.setText(originName);
        tvDate.setText(time.split("_")[0]);
        tvTime.setText(time.split("_")[1]);
        String strDuration;
        // The label starts with the video or audio resource string in brackets, then adds
        // getCallDuration split into minutes and seconds.
        if (phoneRecordEntity.getCallType() == CallType.VIDEO) strDuration = "[" + MyApplication.getInstance().getResources().getString(R.string.video)+"] ";
        else strDuration = "[" + MyApplication.getInstance().getResources().getString(R.string.audio)+"] ";
        // Minutes show from 60 seconds on, so exactly 60 gives "1 minute"; 125 gives "2 minutes
        // 5 seconds".
        if (phoneRecordEntity.getCallDuration() >= 60) strDuration += phoneRecordEntity.getCallDuration()/60 + MyApplication.getInstance().getResources().getString(R.string.time_minute);
        // Seconds are added only when the remainder is non-zero, so 120 gives only "2 minutes" and
        // a duration of 0 leaves just the bracketed label.
        if (phoneRecordEntity.getCallDuration()%60 > 0)strDuration += phoneRecordEntity.getCallDuration()%60 +  MyApplication.getInstance().getResources().getString(R.string.time_second);
        tvRecordInfo.setText(strDuration);

        // Only the free call, chat and video buttons depend on the friend flag; the direct call
        // and meeting buttons stay enabled for every record.
        if(isUplusFriend){
            view.findViewById(R.id.tv_net_call).setEnabled(true);
            view.findViewById(R.id.tv_message).setEnabled(true);
            view.findViewById(R.id.tv_video).setEnabled(true);

        }else {
            view.findViewById(R.id.tv_net_call).setEnabled(false);
            view.findViewById(R.id.tv_message).setEnabled(false);
            view.findViewById(R.id.tv_video).setEnabled(false);
        }

        return view;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_net_call: // 免费电话与对方通话
                // A call to oneself is refused by comparing the record's number with the stored
                // login user id; the toast shows and the dialog stays open.
                if (phoneRecordEntity.getPhoneNumber().equals(SharePrefUtil.getString("yzx_login_userid",""))) {
                    ToastUtils.showToast(mContext,R.string.error_cannot_call_self);
                    return;
                }
                Intent intent2 = new Intent(mContext, AudioConverseActivity.class);
                // REORDER_TO_FRONT brings an already running call screen to the front instead of
                // starting another one.
                intent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent2.putExtra("yzx_phoneNumber", phoneRecordEntity.getPhoneNumber());
                intent2.putExtra("userName", originName);
                intent2.putExtra("callType", CallType.VOIP);
                getContext().startActivity(intent2);

                dismiss();
                break;
            case R.id.tv_video: // 免费电话与对方视频
                if (phoneRecordEntity.getPhoneNumber().equals(SharePrefUtil.getString("yzx_login_userid",""))) {
                    ToastUtils.showToast(mContext,R.string.error_cannot_call_self);
                    return;
                }
                Intent intentVideo = new Intent(mContext, VideoConverseActivity.class);
                intentVideo.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The number goes under both userId and yzx_phoneNumber.
                intentVideo.putExtra("userName", phoneRecordEntity.getName());
                intentVideo.putExtra("userId", phoneRecordEntity.getPhoneNumber());
                intentVideo.putExtra("yzx_phoneNumber", phoneRecordEntity.getPhoneNumber());
                intentVideo.putExtra("callType", CallType.VIDEO);
                mContext.startActivity(intentVideo);
                dismiss();
                break;
            case R.id.tv_message://与对方聊天
                if (phoneRecordEntity.getPhoneNumber().equals(SharePrefUtil.getString("yzx_login_userid",""))) {
                    ToastUtils.showToast(mContext,R.string.error_cannot_msg_self);
                    return;
                }
                // Here the dialog closes before the chat screen starts, while the other actions
                // close it after starting theirs.
                dismiss();
                Intent intent = new Intent(mContext, IMMessageActivity.class);
                // A new personal conversation keyed by the phone number is built and passed whole
                // under "conversation", with the category stored as the ordinal of
                // CategoryId.PERSONAL.
                ConversationInfo info = new ConversationInfo();
                info.setConversationTitle(originName);
                info.setTargetId(phoneRecordEntity.getPhoneNumber());
                info.setCategoryId(CategoryId.PERSONAL.ordinal());
                intent.putExtra("conversation",  info);
                getContext().startActivity(intent);
                break;
            case R.id.tv_distinct_call: //独立音与对方通话
                // Direct call has no self-call check and no reorder flag, and uses
                // CallType.DIRECT.
                Intent intent1 = new Intent(mContext, AudioConverseActivity.class);
                intent1.putExtra("yzx_phoneNumber", phoneRecordEntity.getPhoneNumber());
                intent1.putExtra("userName",originName);
                intent1.putExtra("callType", CallType.DIRECT);
                getContext().startActivity(intent1);
                dismiss();
                break;
            case R.id.tv_phone_meeting://与对方创建电话会议
                // The avatar is looked up under the phone number plus "yzx_userheader"; a missing
                // entry gives an empty header.
                String userHeader = SharePrefUtil.getString(phoneRecordEntity.getPhoneNumber()+"yzx_userheader","");
                // The meeting screen gets a one-entry member list holding this contact, passed as
                // a Serializable extra.
                List<PersonalContactEntity> checkedSourceDataList = new ArrayList<>();
                PersonalContactEntity personalContactEntity = new PersonalContactEntity();
                personalContactEntity.setNumber(phoneRecordEntity.getPhoneNumber());
                personalContactEntity.setName(originName);
                personalContactEntity.setSortLetters(StringUtils.getSortLetters(originName));
                personalContactEntity.setHeader(userHeader);
                checkedSourceDataList.add(personalContactEntity);
                Intent intentMeeting = new Intent(mContext, MeetingPrepareActivityV2.class);
                intentMeeting.putExtra("yzx_extra_checked_member", (Serializable) checkedSourceDataList);
                mContext.startActivity(intentMeeting);
                dismiss();
                break;

            case R.id.card:
                dismiss();
        }
    }
}
