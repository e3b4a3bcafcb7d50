/*
 * Collects the people for a new conference call, lets the user edit that group and the meeting
 * name, then asks the server to start the meeting. The contact list from the intent is reordered
 * so the logged-in user, the host, sits at index 0, and a parallel list of participants without
 * the host is built for the start request. Add-member and rename results arrive as EventBus events
 * and update both lists and the name. Starting shows a loading dialog and arms a 10-second
 * timeout. The outcome comes back through ConferenceManager listener callbacks, and on success the
 * meeting room screen opens.
 */
package com.lanlevio.ujia.main.phone;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.base.MyApplication;
import com.lanlevio.ujia.httpnetwork.OkHttpClientManager;
import com.lanlevio.ujia.httpnetwork.WebServiceUtils;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.ConferenceManager;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.ConferenceStateModel;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.DefinitionErrorCode;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.MemberStateModel;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.db.UserConfig;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener.ConferenceListener;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener.ConnectionListener;
import com.lanlevio.ujia.main.Constants;
import com.lanlevio.ujia.main.EventBean;
import com.lanlevio.ujia.main.adapter.MeetingPrepareAdapter;
import com.lanlevio.ujia.main.contact.CheckAllContactActivity;
import com.lanlevio.ujia.main.entity.PersonalContactEntity;
import com.lanlevio.ujia.main.entity.RefreshAuthTokenResponse;
import com.lanlevio.ujia.main.entity.meeting.MeetingMembers;
import com.lanlevio.ujia.main.entity.meeting.MeetingStopResponse;
import com.lanlevio.ujia.main.meeting.MeetingRoomActivityV2;
import com.lanlevio.ujia.main.meeting.ModifyMeetingNameActivity;
import com.lanlevio.ujia.main.otherpage.LoginCheckNumberActivity;
import com.lanlevio.ujia.utils.MyNetWorkUtils;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.StringUtils;
import com.lanlevio.ujia.utils.TittleBarUtil;
import com.lanlevio.ujia.utils.ToastUtils;
import com.yzxtcp.data.UcsReason;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MeetingPrepareActivityV2 extends BaseActivity implements ConferenceListener,ConnectionListener {
    /**
     * Contacts shown in the grid, with the host always at index 0; the adapter holds this same
     * list, so changes here are pushed to it with updateData.
     */
    private List<PersonalContactEntity> mPersonalContactEntities;
    private MeetingPrepareAdapter meetingPrepareAdapter;
    @BindView(R.id.grid_meeting_member)
    GridView gridMeetingMember;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    private TextView tvTittle;
    private TextView meetingName;
    /**
     * 会议名称
     */
    private String mMeetingName = "";

    /**
     * Participants sent in the start request, built from every contact except the host at index 0
     * and kept in step with the contact list by the event handler and delMember.
     */
    List<MeetingMembers> meetingMembers;
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_meeting_prepare);
        ButterKnife.bind(this);
    }

    @Override
    public void beforeInitView() {
        // These registrations are undone in onDestroy; the conference listener is also removed
        // early once a meeting is created.
        ConferenceManager.addConferenceListener(this);
        ConferenceManager.addConnectionListener(this);
        EventBus.getDefault().register(this);
        mPersonalContactEntities = new ArrayList<>();
        meetingMembers = new ArrayList<>();
        // Replaces the empty list made above, so the caller must put a non-null list under this
        // extra or the size check below fails.
        mPersonalContactEntities = (List<PersonalContactEntity>) getIntent()
                .getSerializableExtra("yzx_extra_checked_member");
        if (getIntent().hasExtra("yzx_extra_meeting_name")) {
            mMeetingName = getIntent().getStringExtra("yzx_extra_meeting_name");
        }

        boolean containsCompere = false;// 是否包含主持人
        if (mPersonalContactEntities.size() > 0) {
            // Looks for the host's own number among the chosen contacts.
            for (int i = 0; i < mPersonalContactEntities.size(); i++) {
                if (mPersonalContactEntities.get(i).getNumber()
                        .equals(SharePrefUtil.getString("yzx_login_userid", ""))) {
                    // Removing and re-inserting at 0 moves the host to the front, rebuilt from the
                    // stored profile values rather than the picked contact; the break stops the
                    // loop because the index has just shifted.
                    mPersonalContactEntities.remove(i);// 移除自己号码
                    // 创建新的号码加到第一个位置
                    PersonalContactEntity compereContactEntity = new PersonalContactEntity();
                    compereContactEntity.setHeader(SharePrefUtil.getString("yzx_photo_path", ""));
                    compereContactEntity.setName(SharePrefUtil.getString("yzx_login_nickname", ""));
                    compereContactEntity.setNumber(SharePrefUtil.getString("yzx_login_userid", ""));
                    compereContactEntity.setSortLetters(StringUtils.getSortLetters(
                            SharePrefUtil.getString("yzx_login_nickname", "")));
                    mPersonalContactEntities.add(0, compereContactEntity);
                    containsCompere = true;
                    break;
                }
            }
        }
        // The host is added even when not picked, so the list always has at least one entry; for
        // example, picking Ann and Bob gives [host, Ann, Bob].
        if (!containsCompere) {
            PersonalContactEntity compereContactEntity = new PersonalContactEntity();
            compereContactEntity.setHeader(SharePrefUtil.getString("yzx_photo_path", ""));
            compereContactEntity.setName(SharePrefUtil.getString("yzx_login_nickname", ""));
            compereContactEntity.setNumber(SharePrefUtil.getString("yzx_login_userid", ""));
            compereContactEntity.setSortLetters(
                    StringUtils.getSortLetters(SharePrefUtil.getString("yzx_login_nickname", "")));
            mPersonalContactEntities.add(0, compereContactEntity);
        }
        // The adapter gets the list object itself, not a copy of it.
        meetingPrepareAdapter = new MeetingPrepareAdapter(MeetingPrepareActivityV2.this, mPersonalContactEntities);

        // Starts at 1 to skip the host. Names are sent as typed, here and for members added later
        // through events.
        if (mPersonalContactEntities != null && mPersonalContactEntities.size() > 1){
            for (int i = 1; i<mPersonalContactEntities.size(); i++) {
                MeetingMembers meetingMember = new MeetingMembers();
                meetingMember.setName(mPersonalContactEntities.get(i).getName());
                meetingMember.setMebid("");
                meetingMember.setPhoneno(mPersonalContactEntities.get(i).getNumber());
                meetingMember.setMode("Talk");
                meetingMembers.add(meetingMember);
            }
        }
    }

    @Override
    public void initView() {
        TittleBarUtil
                .showLeftTextView(MeetingPrepareActivityV2.this, R.string.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the adapter is in shake mode, Cancel only leaves that mode; a second press
                // closes the screen.
                if (meetingPrepareAdapter.isStartShake == true) {
                    meetingPrepareAdapter.setStartShake(false);
                } else {
                    finish();
                }
            }
        });
        gridMeetingMember.setAdapter(meetingPrepareAdapter);
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves shake mode before validating, so the grid is back to normal whether or
                // not the start goes ahead.
                if (meetingPrepareAdapter.isStartShake == true) {
                    meetingPrepareAdapter.setStartShake(false);
                }
                checkMembersAndStartMeeting();
            }
        });
        // The onViewClick switch has the case for this id.
        findViewById(R.id.meeting_rename).setOnClickListener(this);
        meetingName = (TextView) findViewById(R.id.meeting_name);
    }

    @Override
    public void afterInitView() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.meeting_rename:
                // The edited name comes back through the rename event in onEventMainThread, not as
                // an activity result.
                Intent intent = new Intent(MeetingPrepareActivityV2.this, ModifyMeetingNameActivity.class);
                intent.putExtra("yzx_extra_meeting_name", mMeetingName);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count in the title includes the host, so a host plus two contacts shows 3.
        tvTittle = TittleBarUtil.showTittle(MeetingPrepareActivityV2.this, getString(R.string.meeting_info, mPersonalContactEntities.size() + ""));
        // Builds a default name only while none is set; with [Me, Ann, Bob] it grows to
        // "Me,Ann,Bob," and the last comma is cut next. Once set it is kept on later resumes.
        if (mPersonalContactEntities.size() > 0 && TextUtils.isEmpty(mMeetingName)) {
            for (int i = 0; i < mPersonalContactEntities.size(); i++) {
                mMeetingName += mPersonalContactEntities.get(i).getName() + ",";
            }
            // Drops the trailing comma added by the last pass of the loop.
            mMeetingName = mMeetingName.substring(0, mMeetingName.length() - 1);
        }
        meetingName.setText(mMeetingName);
    }

    public List<PersonalContactEntity> getmPersonalContactEntities() {
        return mPersonalContactEntities;
    }

    public void setmPersonalContactEntities(List<PersonalContactEntity> mPersonalContactEntities) {
        this.mPersonalContactEntities = mPersonalContactEntities;
    }

    /**
     * Opens the contact picker in meeting mode, handing it the current list so it knows who is
     * already chosen.
     */
    public void addMembers() {
        Intent intent = new Intent(MeetingPrepareActivityV2.this, CheckAllContactActivity.class);
        intent.putExtra("yzx_extra_start_type", 1);
        intent.putExtra("yzx_checked_discuss_member", (Serializable) mPersonalContactEntities);
        intent.putExtra("yzx_boolean_meeting_start", true);
        startActivity(intent);
    }

    @Subscribe()
    public void onEventMainThread(EventBean eventBean) {
        // New contacts are appended after the existing ones, so the host stays at index 0, and
        // each one also becomes a participant for the start request.
        if (eventBean.get_string().equals("yzx_event_add_member_success")) {
            List<PersonalContactEntity> addPersonalContactEntities = (List<PersonalContactEntity>) eventBean.get_bundle()
                    .getSerializable("yzx_extra_checked_member");
            if (addPersonalContactEntities != null && addPersonalContactEntities.size() != 0) {
                mPersonalContactEntities.addAll(addPersonalContactEntities);
                meetingPrepareAdapter.updateData(mPersonalContactEntities);

                //添加为参会成员
                if (addPersonalContactEntities != null && addPersonalContactEntities.size() > 0){
                    for (int i = 0; i < addPersonalContactEntities.size(); i++) {
                        MeetingMembers meetingMember = new MeetingMembers();
                        meetingMember.setName(addPersonalContactEntities.get(i).getName());
                        meetingMember.setMebid("");
                        meetingMember.setPhoneno(addPersonalContactEntities.get(i).getNumber());
                        meetingMember.setMode("Talk");
                        meetingMembers.add(meetingMember);
                    }
                }
            }
        }

        // A rename replaces both the stored name and the label; onResume then skips building a
        // default because the name is no longer empty.
        if (eventBean.get_string().equals("yzx_event_modify_meetingname")) {
            mMeetingName = eventBean.get_bundle().getString("yzx_extra_meeting_name");
            meetingName.setText(mMeetingName);
        }
    }

    public static final int MSG_START_MEETING_TIMEOUT = 10;

    /**
     * Created when the activity is constructed on the main thread, so the timeout toast runs on
     * the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_MEETING_TIMEOUT:
                    dismissLoadingDialog();
                    ToastUtils.showToast(MyApplication.getContext(), "发起会议超时");
                    break;
                default:
                    break;
            }
        }
    };

    private void requestStartMeeting() {
            // The host is sent apart from meetingMembers, which never holds the host.
            String hostPhone = SharePrefUtil.getString("yzx_login_userid", "");
            String hostName = SharePrefUtil.getString("yzx_login_nickname", "主持人");
            // Timeout of 10 × 1000 ms = 10 s; it is cancelled on a connection failure and in
            // onDestroy, which also runs after a successful start because that path finishes the
            // activity.
            mHandler.sendEmptyMessageDelayed(MSG_START_MEETING_TIMEOUT, 10 * 1000);
            // No callback is passed here; the result is awaited through onConferenceStateListener
            // and onConnectionListener.
            WebServiceUtils.getInstance().requestStartMeetingV2(mMeetingName, hostPhone,hostName,meetingMembers);
    }

    /**
     * 校验参会人数后发起会议
     */
    public void checkMembersAndStartMeeting(){
        // An empty participant list means only the host remains, so the user is told at least two
        // people are needed and nothing is sent.
        if (meetingMembers.size() == 0){
            ToastUtils.showToast(MeetingPrepareActivityV2.this,"会议人数不能少于两人");
        }else {
            showLoadingDialog();
            requestStartMeeting();
        }
    }

    /**
     * An empty conference id ends the attempt at once with an error toast and the dialog
     * dismissed.
     */
    private void requestStopMeeting(final String confId) {
        if (TextUtils.isEmpty(confId)) {
            dismissLoadingDialog();
            ToastUtils.showToast(this, R.string.net_error);
            return;
        }
        if (MyNetWorkUtils.isNetworkConnected(this, true)) {
            WebServiceUtils.getInstance().requestStopMeeting(confId, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils.showToast(MeetingPrepareActivityV2.this, R.string.net_error);
                    dismissLoadingDialog();
                }

                @Override
                public void onResponse(String response) {
                    MeetingStopResponse meetingStopResponse = JSON.parseObject(response, MeetingStopResponse.class);
                    // Only a response code equal to Constants.MEETING_CODE_SUCCESS goes on to
                    // start the new meeting; any other code dismisses the dialog and shows an
                    // error.
                    if (meetingStopResponse.getResponse().getCode().equals(Constants.MEETING_CODE_SUCCESS)) {
                        requestStartMeeting();
                    } else {
                        dismissLoadingDialog();
                        ToastUtils.showToast(MeetingPrepareActivityV2.this, R.string.net_error);
                    }
                }
            });
        }
    }

    /**
     * Removes the first entry with this number from each list, then refreshes the grid; a number
     * found in neither list leaves both unchanged.
     */
    public void delMember(String number){
        for (int i=0;i<meetingMembers.size();i++){
            // The host is never in meetingMembers, so for the host's number this loop finds
            // nothing.
            if (meetingMembers.get(i).getPhoneno().equals(number)){
                meetingMembers.remove(i);
                break;
            }
        }
        for (int i=0;i<mPersonalContactEntities.size();i++){
            if (mPersonalContactEntities.get(i).getNumber().equals(number)){
                mPersonalContactEntities.remove(i);
                break;
            }
        }
        meetingPrepareAdapter.updateData(mPersonalContactEntities);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here keeps the conference, connection and event callbacks from reaching a
        // destroyed activity.
        super.onDestroy();
        ConferenceManager.removeConnectionListener(this);
        ConferenceManager.removeConferenceListener(this);
        EventBus.getDefault().unregister(this);
        // Drops a pending timeout so its toast cannot fire after the screen is gone.
        mHandler.removeMessages(MSG_START_MEETING_TIMEOUT);
    }

    @Override
    public void onConferenceStateListener(final ConferenceStateModel conferenceState) {
        // The callback's thread is not the UI thread for certain, so the dialog and toast work is
        // posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the create-success state leads to the meeting room; every other state just
                // shows its description.
                if(conferenceState.getState() == DefinitionErrorCode.CODE_CONFERENCE_STATE_CREATE_SUCCESS){
                    //会议开启成功
                    dismissLoadingDialog();
                   ToastUtils.show(MyApplication.getContext(),conferenceState.getDesc());

                    //移除监听
                    ConferenceManager.removeConferenceListener(MeetingPrepareActivityV2.this);

                        /*保存当前的会议房间号到xml中*/
                    UserConfig.saveCurrentConferenceId(MyApplication.getContext(), conferenceState.getConferenceId());
                    // The id is kept both in stored preferences and in a static field on
                    // UserConfig.
                    UserConfig.tempCurrentConferrenceId = conferenceState.getConferenceId();

                    //走到这一步会议房间号已经存入xml中
                    Intent intent = new Intent(MeetingPrepareActivityV2.this, MeetingRoomActivityV2.class);
                    intent.putExtra("yzx_extra_checked_member",
                            (Serializable) mPersonalContactEntities);
                    intent.putExtra("yzx_extra_meeting_room_id", conferenceState.getConferenceId());
                    intent.putExtra("yzx_extra_meeting_name", mMeetingName);
                    startActivity(intent);
                    finish();
                }else{
                    ToastUtils.show(MyApplication.getContext(),conferenceState.getDesc());
                }
            }
        });
    }

    @Override
    public void onConferenceMemberStateListener(MemberStateModel memberState) {

    }

    @Override
    public void onConnectionListener(final UcsReason reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only these two reasons count as failure; they cancel the timeout and hide the
                // dialog, and all other connection reasons are ignored here.
                if(reason.getReason() == DefinitionErrorCode.CODE_NETWORK_NOT_CONN||
                        reason.getReason() == DefinitionErrorCode.CODE_CONNECTION_FAIL){
                    mHandler.removeMessages(MSG_START_MEETING_TIMEOUT);
                    dismissLoadingDialog();
                    ToastUtils.show(MyApplication.getContext(),"连接失败");
                }
            }
        });
    }

    private void requestAuthToken() {
        // Requests a fresh auth token; code "0" with a non-empty token stores it under
        // yzx_login_authToken.
        if (MyNetWorkUtils.isNetworkConnected(MeetingPrepareActivityV2.this, true)) {
            showLoadingDialog();
            WebServiceUtils.getInstance().requestRefreshAuthToken(MeetingPrepareActivityV2.this, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissLoadingDialog();
                    ToastUtils.showToast(MeetingPrepareActivityV2.this, "网络错误");
                }

                @Override
                public void onResponse(String response) {
                    RefreshAuthTokenResponse refreshAuthTokenResponse = JSON.parseObject(response, RefreshAuthTokenResponse.class);
                    // A missing response body or any code other than "0" clears the login state,
                    // closes every activity and opens the login screen.
                    if (refreshAuthTokenResponse.getResponse() != null) {
                        if (refreshAuthTokenResponse.getResponse().getCode().equals("0")) {
                            if (!TextUtils.isEmpty(refreshAuthTokenResponse.getResponse().getContent().getAuthToken())) {
                                // 更新 authtoken
                                SharePrefUtil.putString("yzx_login_authToken", refreshAuthTokenResponse.getResponse().getContent().getAuthToken());
                            }
                        } else {
                            dismissLoadingDialog();
                            ToastUtils.showToast(MeetingPrepareActivityV2.this, "认证失败，请重新登录");
                            MyApplication.getInstance().clearLoginState();
                            MyApplication.getInstance().removeAllActivity();
                            Intent intent = new Intent(MeetingPrepareActivityV2.this, LoginCheckNumberActivity.class);
                            startActivity(intent);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            finish();
                        }
                    } else {
                        dismissLoadingDialog();
                        ToastUtils.showToast(MeetingPrepareActivityV2.this, "认证失败，请重新登录");
                        MyApplication.getInstance().clearLoginState();
                        MyApplication.getInstance().removeAllActivity();
                        Intent intent = new Intent(MeetingPrepareActivityV2.this, LoginCheckNumberActivity.class);
                        startActivity(intent);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        finish();
                    }
                }
            });
        }
    }


}
