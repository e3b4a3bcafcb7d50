/*
 * Runs the host's screen for a live conference call. It turns the contacts passed in the launching
 * Intent into a member list shown in a grid. It sends mute, unmute, invite, remove and finish
 * requests through ConferenceManager, and updates that list when the conference and member state
 * callbacks come back. Each request shows a loading dialog, and a ten-second handler timeout
 * closes it with a failure toast unless a callback dismisses it first. membersEntities is the
 * shared state: the adapter, the dialogs, the callbacks and the saved call record all read or
 * change it, and mPersonalContactEntities keeps the contact form of the same people in step with
 * it.
 */
package com.lanlevio.ujia.main.meeting;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.base.MyApplication;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.CompereEnum;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.ConferenceManager;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.ConferenceStateModel;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.DefinitionErrorCode;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.MemberStateModel;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.RoleModel;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.db.UserConfig;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener.ConferenceListener;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener.ConnectionListener;
import com.lanlevio.ujia.main.EventBean;
import com.lanlevio.ujia.main.adapter.MeetingRoomAdapterV2;
import com.lanlevio.ujia.main.contact.CheckAllContactActivity;
import com.lanlevio.ujia.main.entity.PersonalContactEntity;
import com.lanlevio.ujia.main.entity.PhoneRecordEntity;
import com.lanlevio.ujia.main.entity.meeting.MeetingMembers;
import com.lanlevio.ujia.main.entity.meeting.OnlineMeetingInfoResponse;
import com.lanlevio.ujia.mydefineview.dialog.MeetingControlDialog;
import com.lanlevio.ujia.mydefineview.dialog.MeetingControlDialogOperate;
import com.lanlevio.ujia.tools.CallTools;
import com.lanlevio.ujia.tools.DefineAction;
import com.lanlevio.ujia.tools.UIDfineAction;
import com.lanlevio.ujia.utils.DateUtils;
import com.lanlevio.ujia.utils.MyNetWorkUtils;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.ToastUtils;
import com.yzxtcp.data.UcsReason;
import com.yzxtcp.tools.CustomLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

/**
 * Acts as its own conference, connection and sensor listener. beforeInitView registers the first
 * two with ConferenceManager and onDestroy removes them; the sensor listener is registered in
 * onResume.
 */
public class MeetingRoomActivityV2 extends BaseActivity implements ConferenceListener, ConnectionListener, SensorEventListener{

    /**
     * Sent once from afterInitView and falls to the default branch of handleMessage. It shares the
     * value 1000 with REQUEST_ADD_MEMBER, but the two are used in different places.
     */
    private static final int MSG_REQUEST_MEMBERS_INFO = 1000;
    /**
     * Queued ten seconds after each showLoadingDialog and removed by dismissLoadingDialog. If it
     * fires, the dialog closes and an operation-failed toast appears.
     */
    private static final int MSG_OPTION_TIMEOUT = 11;

    /**
     * Becomes true only when the server confirms mute-all and false only when it confirms
     * unmute-all. It picks the request the mute-all button sends and the mode given to members who
     * join later.
     */
    private boolean isAllMute = false;
    public static final int REQUEST_ADD_MEMBER = 1000;

    /**
     * Contact form of the current members. It is first taken from the launching Intent, then added
     * to or trimmed in step with membersEntities; addMembers hands it to the contact picker.
     */
    private List<PersonalContactEntity> mPersonalContactEntities;

    private MeetingRoomAdapterV2 meetingRoomAdapter;

    /**
     * Backing list of the grid adapter. Entries are matched by exact phoneno and edited in place,
     * and notifyDataSetChanged or setData then makes the grid redraw.
     */
    private List<OnlineMeetingInfoResponse.GetonlineconfroomResponseEntity.MembersEntity> membersEntities;

    private String mMeetingName;

    private String meetingRoomId;

    /**
     * Held from requestAddMember until the invite state callback appends the new people to both
     * lists, then reset to null.
     */
    private List<PersonalContactEntity> addPersonalContactEntities;//存放当前添加的联系人

    /**
     * Owns the call timer, which afterInitView starts and onDestroy stops; its total time becomes
     * the saved call duration.
     */
    private CallTools callTools;

    /**
     * Wall-clock start of this screen in milliseconds. It is the call time of the saved record and
     * the memberId of the saved member rows, so it also keys their deletion when the record is
     * saved again.
     */
    private long startTime;

    /**
     * Carries the timer text from an ACTION_CALL_TIME broadcast to the handler, which updates the
     * label.
     */
    private static final int MSG_REFRESH_CALL_TIMER_TEXT = 1001;
    /**
     * Request code of the notification's PendingIntent; NOTIFICATION_ID is the id the ongoing
     * notification is shown and cancelled under.
     */
    public static final int NOTIFICATION_CODE = 113;
    public static final int NOTIFICATION_ID = 114;

    /**
     * Replaced by a new builder on every getNotification call.
     */
    NotificationCompat.Builder builder;

    private SensorManager sensorManager;
    private Sensor mSensor;

    /**
     * Proximity screen-off lock held while something is near the sensor. releaseSensor releases it
     * and sets the field to null.
     */
    private PowerManager.WakeLock wakeLock;

    @BindView(R.id.grid_meeting_member)
    GridView gridMeetingMember;
    @BindView(R.id.img_hangup)
    ImageView imgHangup;
    @BindView(R.id.tv_all_shutup)
    TextView tvAllShutup;
    @BindView(R.id.tv_close_voice)
    TextView tvCloseVoice;
    @BindView(R.id.tv_hands_free)
    TextView tvHandsFree;
    @BindView(R.id.tv_none_network)
    TextView tvNoneNetwork;
    @BindView(R.id.tv_time)
    TextView tvTime;

    /**
     * Forwards the "timer" extra of each ACTION_CALL_TIME broadcast to the handler as a message
     * rather than touching tvTime here.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(UIDfineAction.ACTION_CALL_TIME)) {//监听通话时长
                Message message = new Message();
                message.what = MSG_REFRESH_CALL_TIMER_TEXT;
                message.obj = intent.getStringExtra("timer");
                mHandler.sendMessage(message);
            }
        }
    };

    /**
     * Handler on the activity's thread, built with a Callback. Returning false also lets the
     * Handler's own handleMessage run, which adds nothing here.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what){
                case MSG_REFRESH_CALL_TIMER_TEXT:
                    // Drops any timer updates still queued, so only the newest text is shown.
                    mHandler.removeMessages(MSG_REFRESH_CALL_TIMER_TEXT);
                    String timer = (String) message.obj;
                    // The time label is made visible on the first update.
                    if(tvTime.getVisibility()==View.GONE){
                        tvTime.setVisibility(View.VISIBLE);
                    }
                    if (tvTime != null) {
                        tvTime.setText(timer);
                    }
                    break;
                // Reached only if no callback dismissed the loading dialog within ten seconds.
                case MSG_OPTION_TIMEOUT:
                    dismissLoadingDialog();
                    ToastUtils.showToast(MyApplication.getContext(),"操作失败");
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Binds the ButterKnife fields right after the layout is set, so the bound views exist before
     * beforeInitView uses gridMeetingMember.
     */
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_meeting_room);
        ButterKnife.bind(this);
    }

    @Override
    public void beforeInitView() {
        // The ConferenceManager listeners and EventBus are registered before any request is sent
        // from this screen.
        callTools = new CallTools();
        ConferenceManager.addConnectionListener(this);
        ConferenceManager.addConferenceListener(this);
        EventBus.getDefault().register(this);
        mPersonalContactEntities = new ArrayList<>();
        startTime = System.currentTimeMillis();
        membersEntities = new ArrayList<>();
        //PersonalContactEntity 变为 GetonlineconfroomResponseEntity.MembersEntity
        mPersonalContactEntities = (List<PersonalContactEntity>) getIntent().getSerializableExtra("yzx_extra_checked_member");

        // The meeting name may be empty; startSaveRecord then names the record after the members.
        mMeetingName = getIntent().getStringExtra("yzx_extra_meeting_name");
        meetingRoomId = getIntent().getStringExtra("yzx_extra_meeting_room_id");

        // The extra list is iterated directly, so it must be non-null. Each contact becomes one
        // member entry, with its number as phoneno and its sort letters as firstLetter; mode,
        // mebid and channel state stay unset until a callback or dialog action fills them.
        for(int i = 0; i<mPersonalContactEntities.size(); i++){
            OnlineMeetingInfoResponse.GetonlineconfroomResponseEntity.MembersEntity membersEntity = new OnlineMeetingInfoResponse.GetonlineconfroomResponseEntity.MembersEntity();
            membersEntity.setHeader(mPersonalContactEntities.get(i).getHeader());
            membersEntity.setName(mPersonalContactEntities.get(i).getName());
            membersEntity.setPhoneno(mPersonalContactEntities.get(i).getNumber());
            membersEntity.setFirstLetter(mPersonalContactEntities.get(i).getSortLetters());
            membersEntities.add(membersEntity);
        }

        // The adapter gets the same list instance that the rest of the class edits.
        meetingRoomAdapter = new MeetingRoomAdapterV2(this, membersEntities);
        gridMeetingMember.setAdapter(meetingRoomAdapter);

        //监听通话时间
        IntentFilter ift = new IntentFilter();
        ift.addAction(UIDfineAction.ACTION_CALL_TIME);
        // Unregistered in onDestroy.
        registerReceiver(broadcastReceiver, ift);

        //距离传感器
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);//获取距离传感器
        // Null on a device with no proximity sensor; onResume checks for that before registering.
        mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        //休眠锁
        wakeLock = ((PowerManager) this.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "TAG");
    }

    @Override
    public void initView() {
        // Only the hang-up and mute-all views get click listeners here; both clicks arrive in
        // onViewClick.
        imgHangup.setOnClickListener(this);
        tvAllShutup.setOnClickListener(this);
    }

    @Override
    public void afterInitView() {
        mHandler.sendEmptyMessage(MSG_REQUEST_MEMBERS_INFO);
        // Starts the call timer; startSaveRecord later reads its getTotalTime as the record's
        // duration.
        callTools.startCallTimer(this);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {

            case R.id.tv_all_shutup://全员禁言
                // The button toggles: with isAllMute true it asks to unmute all, otherwise to mute
                // all. The label and flag change only when the matching success callback arrives.
                if (isAllMute) {
                    requestAllMute(meetingRoomId, "Unmute");
                } else {
                    requestAllMute(meetingRoomId, "Mute");
                }
                break;

            case R.id.img_hangup://解散会议
                requestStopMeeting(meetingRoomId);
                break;

            default:
                break;
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it show in the grid once the
     * adapter is notified.
     */
    public List<OnlineMeetingInfoResponse.GetonlineconfroomResponseEntity.MembersEntity> getMembersEntities() {
        return membersEntities;
    }

    /**
     * 全员禁言或取消全员禁言
     */
    private void requestAllMute(String confId, String option) {
        if (MyNetWorkUtils.isNetworkConnected(this, true)) {
            showLoadingDialog();
            // The conference id is read from UserConfig, and the option string becomes a boolean:
            // "Mute" gives true, while "Unmute" or any other text gives false. The result comes
            // back through onConferenceStateListener.
            ConferenceManager.setConfMute(UserConfig.getCurrentConferenceId(MyApplication.getContext()),"Mute".equals(option));
        }
    }

    /**
     * 设置图片在文本上方
     *
     * @param tv
     * @param res
     */
    private void setDrawableTop(TextView tv, int res) {
        Drawable drawable = getResources().getDrawable(res);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are first set
        // to its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * 解散会议
     */
    private void requestStopMeeting(String confId) {

        // A finish is scheduled one second ahead whatever follows, so the screen closes even if no
        // finish-success callback arrives.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);

        // The record is saved before finishing, so it captures the current member list and the
        // timer total.
        startSaveRecord();

        //会议id不为空，就解散会议
        if(TextUtils.isEmpty(UserConfig.getCurrentConferenceId(this))){
            // With no current conference id there is nothing to end on the server, so the screen
            // closes at once. Otherwise the finish-success callback closes it.
            finish();
        }else{
            showLoadingDialog();
            ConferenceManager.finishConference(UserConfig.getCurrentConferenceId(this));
        }

    }

    /**
     * 重新呼叫、移除会议弹框
     * @param number 呼入方 phoneNo
     */
    public void showMeetingReDialDialog(String number) {

        // Collects every entry whose phoneno equals number, copying the mode and channel state
        // unchanged.
        final List<MeetingMembers> meetingMembers = new ArrayList<>();

        for (int i = 0; i < membersEntities.size(); i++) {
            if (membersEntities.get(i).getPhoneno().equals(number)) {
                MeetingMembers members = new MeetingMembers();
                members.setName(membersEntities.get(i).getName());
                //存放当前点击item  的模式，禁言or 非禁言
                members.setMode(membersEntities.get(i).getMode());
                members.setPhoneno(membersEntities.get(i).getPhoneno());
                members.setMebid(membersEntities.get(i).getMebid());
                members.setState(membersEntities.get(i).getChannelstate());
                meetingMembers.add(members);
            }
        }

        // Button one re-dials the member and button two removes it from the meeting.
        final MeetingControlDialog meetingControlDialog = new MeetingControlDialog(this, "重新呼叫", "移除会议");
        meetingControlDialog.setAbstractDialogOperate(new MeetingControlDialogOperate() {
            @Override
            public void executeSureOperate1() {
                meetingControlDialog.dismiss();
                // requestReDialMembers matches the grid against the first collected entry only,
                // but invites every collected entry.
                requestReDialMembers(meetingMembers);
            }

            // The remove button refuses when number equals the stored login username. It shows a
            // toast and leaves the dialog open, so the host's own entry cannot be removed this
            // way.
            @Override
            public void executeSureOperate2() {
                //自己不能移除自己
                if(number.equals(SharePrefUtil.getString("yzx_login_username",""))){
                    ToastUtils.showToast(MeetingRoomActivityV2.this,"不能移除主持人");
                }else{
                    meetingControlDialog.dismiss();
                    requestRemoveMembers(meetingMembers);
                }
            }

            @Override
            public void executeCancelOperate() {
                meetingControlDialog.dismiss();
            }
        });
        meetingControlDialog.show();
    }

    /**
     * 出列、静音、移除会议弹框
     *
     * @param number 呼入方phoneNo
     */
    public void showMeetingMuteDialog(String number) {

        // The first button is labelled from the member's current mode, while the copy carries the
        // opposite mode as its target. Talk gives the mute label and target Listen; Listen gives
        // the unmute label and target Talk. Any other mode keeps the mute label and leaves the
        // target null.
        final List<MeetingMembers> meetingMembers = new ArrayList<>();
        String muteTitle = "静音";

        for (int i = 0; i < membersEntities.size(); i++) {
            if (membersEntities.get(i).getPhoneno().equals(number)) {
                MeetingMembers members = new MeetingMembers();
                members.setName(membersEntities.get(i).getName());
                //存放当前点击item  的模式，禁言or 非禁言---> 当前点击的item 的模式
                if (membersEntities.get(i).getMode().equals("Talk")) {
                    muteTitle = "静音";
                    members.setMode("Listen");

                } else if (membersEntities.get(i).getMode().equals("Listen")) {
                    muteTitle = "取消静音";
                    members.setMode("Talk");
                }
                members.setPhoneno(membersEntities.get(i).getPhoneno());
                members.setMebid(membersEntities.get(i).getMebid());
                meetingMembers.add(members);
            }
        }

        // No dialog is shown when number matches no entry.
        if (meetingMembers.size() != 0) {
            final MeetingControlDialog meetingControlDialog = new MeetingControlDialog(this, muteTitle, "移除会议");
            meetingControlDialog.setAbstractDialogOperate(new MeetingControlDialogOperate() {
                @Override
                public void executeSureOperate1() {
                    meetingControlDialog.dismiss();
                    // The copy holds the target mode, so requestSetMute sends the change the label
                    // names.
                    requestSetMute(meetingMembers);
                }

                @Override
                public void executeSureOperate2() {
                    meetingControlDialog.dismiss();
                    requestRemoveMembers(meetingMembers);
                }

                @Override
                public void executeCancelOperate() {
                    meetingControlDialog.dismiss();
                }
            });
            meetingControlDialog.show();
        }

    }

    /**
     * 设置（禁言-非禁言）
     *
     * @param meetingMembers
     */
    private void requestSetMute(List<MeetingMembers> meetingMembers) {
        if (MyNetWorkUtils.isNetworkConnected(this, true)) {
            showLoadingDialog();
            // The target mode becomes the mute flag: target Listen or null gives true, target Talk
            // gives false. For example, a member in Talk opens the dialog, the copy holds Listen,
            // and setMute is sent with true. Only the first entry is used.
            ConferenceManager.setMute(UserConfig.getCurrentConferenceId(MyApplication.getContext()), meetingMembers.get(0).getMebid(),meetingMembers.get(0).getPhoneno(), !"Talk".equals(meetingMembers.get(0).getMode()));
        }
    }

    private void requestRemoveMembers(List<MeetingMembers> meetingMembers) {
        if (MyNetWorkUtils.isNetworkConnected(this, true)) {
            // A member goes through the server only if it has a member id and a state other than
            // OutLine. Entries built by showMeetingMuteDialog carry no state, so for them only the
            // id counts. Any other member is dropped from the lists locally and no callback
            // follows.
            String callId = meetingMembers.get(0).getMebid();
            if (!TextUtils.isEmpty(callId)&&!"OutLine".equals(meetingMembers.get(0).getState())) {

                showLoadingDialog();
                //会议id，mebid
                ConferenceManager.uJoinConference(UserConfig.getCurrentConferenceId(MyApplication.getContext()), callId);
            }else{
                // No loading dialog is shown on this path because the removal is purely local.
                removeFromList(meetingMembers.get(0).getPhoneno());
            }
        }
    }

    /**
     * Removes the first member entry with an equal phoneno. It also removes the first contact
     * whose number ends the given phoneno, so phoneno "0012345" drops a contact stored as "12345".
     * Each loop breaks right after removing, which keeps the index valid.
     */
    private void removeFromList(String phoneno) {

        for (int i = 0; i < membersEntities.size(); i++) {
            if (membersEntities.get(i).getPhoneno().equals(phoneno)) {
                //当前member headers 移除
                membersEntities.remove(i);
                meetingRoomAdapter.setData(membersEntities);
                break;
            }
        }
        //自己的 membersEntities 移除
        for(int i = 0; i < mPersonalContactEntities.size(); i++){
            if(phoneno.endsWith(mPersonalContactEntities.get(i).getNumber())){
                mPersonalContactEntities.remove(i);
                break;
            }
        }
    }

    /**
     * The matching entry is shown as calling again (unmuted, Talk, CallOuting) before the invite
     * is sent, so the grid shows the re-dial right away.
     */
    private void requestReDialMembers(List<MeetingMembers> meetingMembers) {
        if (MyNetWorkUtils.isNetworkConnected(this, true)) {
            showLoadingDialog();
            //存放当前重新呼叫人列表
            for (int i = 0; i < membersEntities.size(); i++) {
                OnlineMeetingInfoResponse.GetonlineconfroomResponseEntity.MembersEntity entity = membersEntities.get(i);
                if (entity.getPhoneno().equals(meetingMembers.get(0).getPhoneno())) {

                    membersEntities.get(i).setIsmute(false);
                    membersEntities.get(i).setMode("Talk");
                    membersEntities.get(i).setChannelstate("CallOuting");

                    break;
                }
            }

            meetingRoomAdapter.notifyDataSetChanged();

            //判断当前的当前账号是否是 主持人，
            String host = SharePrefUtil.getString("yzx_login_userid", "");
            ArrayList<RoleModel> modelList = new ArrayList<RoleModel>();
            for (int i = 0; i < meetingMembers.size(); i++) {
                RoleModel roleModel = new RoleModel();
                roleModel.setJnickname(meetingMembers.get(i).getName());
                roleModel.setNumber(meetingMembers.get(i).getPhoneno());
                // The host role goes to an entry whose number equals the stored login user id;
                // every other entry joins as an attendee.
                roleModel.setRole(host.equals(meetingMembers.get(i).getPhoneno()) ? CompereEnum.COMPERE : CompereEnum.ATTEND);
                modelList.add(roleModel);
            }

            // showLoadingDialog runs twice on this path and queues two timeouts; the
            // removeMessages in dismissLoadingDialog clears both.
            showLoadingDialog();
            ConferenceManager.inviteConference(UserConfig.getCurrentConferenceId(this), modelList);
        }

    }

    /**
     * 添加联系人
     */
    public void addMembers() {
        Intent intent = new Intent(this, CheckAllContactActivity.class);
        intent.putExtra("yzx_extra_start_type", 1);
        // Passes the current contacts, start type 1 and the meeting-started flag to the contact
        // picker.
        intent.putExtra("yzx_checked_discuss_member", (Serializable) mPersonalContactEntities);
        intent.putExtra("yzx_boolean_meeting_start", true);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Teardown mirrors beforeInitView and onResume. removeCallbacksAndMessages(null) clears
        // timer updates, the loading timeout and the delayed finish from requestStopMeeting.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(broadcastReceiver);
        callTools.stopCallTimer();
        ConferenceManager.removeConferenceListener(this);
        ConferenceManager.removeConnectionListener(this);
        cancelNotify();
        releaseSensor();
    }

    /**
     * Called only from onDestroy. wakeLock is null afterwards, so nothing may touch it after this
     * point.
     */
    private void releaseSensor() {
        sensorManager.unregisterListener(this);//取消注册距离传感器
        if (wakeLock.isHeld()) {
            wakeLock.release(); // 释放
        }
        wakeLock = null;
    }

    /**
     * Acts only on the add-member-success event, and only when its bundle holds a non-empty
     * contact list.
     */
    @Subscribe
    public void onEventMainThread(EventBean eventBean) {
        if (eventBean.get_string().equals("yzx_event_add_member_success")) {
            List<PersonalContactEntity> addPersonalContactEntities = (List<PersonalContactEntity>) eventBean.get_bundle().getSerializable("yzx_extra_checked_member");
            if (addPersonalContactEntities != null && addPersonalContactEntities.size() != 0) {
                requestAddMember(addPersonalContactEntities);
            }
        }
    }

    private void requestAddMember(List<PersonalContactEntity> addPersonalContactEntities) {
        if (MyNetWorkUtils.isNetworkConnected(this, true)) {

            // Every selected contact is invited as an attendee.
            ArrayList<RoleModel> modelList = new ArrayList<RoleModel>();
            for (int i = 0; i < addPersonalContactEntities.size(); i++) {
                RoleModel roleModel = new RoleModel();
                roleModel.setJnickname(addPersonalContactEntities.get(i).getName());
                roleModel.setNumber(addPersonalContactEntities.get(i).getNumber());
                roleModel.setRole(CompereEnum.ATTEND);
                modelList.add(roleModel);
            }

            //判断移除、添加用户是否存在
            for (int i = 0; i < membersEntities.size(); i++) {
                OnlineMeetingInfoResponse.GetonlineconfroomResponseEntity.MembersEntity entity = membersEntities.get(i);
                // The existing-member check looks only at the first selected contact. If that
                // contact is already in the grid, its entry is reset to the calling state; new
                // contacts are appended later by the invite callback.
                if (entity.getPhoneno().equals(addPersonalContactEntities.get(0).getNumber())) {
                    membersEntities.get(i).setIsmute(false);
                    membersEntities.get(i).setMode("Talk");
                    membersEntities.get(i).setChannelstate("CallOuting");
                    break;
                }
            }
            meetingRoomAdapter.notifyDataSetChanged();
            showLoadingDialog();

            // Kept so the invite callback can append whoever is not yet listed.
            this.addPersonalContactEntities = addPersonalContactEntities;

            ConferenceManager.inviteConference(UserConfig.getCurrentConferenceId(this), modelList);
        }

    }

    /**
     * 判断添加的联系人是否已经存在会议
     * @param number
     * @return
     */
    private boolean isExistMember(String number) {
        // Exact phone match against the grid list; returns true on the first hit and false for an
        // empty list.
        for (int i = 0; i < membersEntities.size(); i++) {
            OnlineMeetingInfoResponse.GetonlineconfroomResponseEntity.MembersEntity entity = membersEntities.get(i);
            if (entity.getPhoneno().equals(number)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the call record for this meeting and is run from requestStopMeeting. Earlier rows
     * keyed by startTime are deleted first, so a second call replaces the record instead of adding
     * another.
     */
    public void startSaveRecord() {
        //删除之前的group members表

        DataSupport.deleteAll(MeetingMembers.class, " memberId = ? ", String.valueOf(startTime));
        //删除之前的通话记录
        DataSupport.deleteAll(PhoneRecordEntity.class, " callTime = ? ", String.valueOf(startTime));

        List<MeetingMembers> meetingMembers = new ArrayList<>();
        PhoneRecordEntity phoneRecordEntity = new PhoneRecordEntity();
        // Names are joined with a trailing comma that is cut off below. Members A and B give
        // "A,B," and then "A,B"; with no members the name stays empty, and the isEmpty check
        // avoids a substring to -1.
        String name = "";
        for (int i = 0; i < membersEntities.size(); i++) {
            MeetingMembers members = new MeetingMembers();
            members.setMebid(membersEntities.get(i).getMebid());
            members.setMode("Talk");
            members.setPhoneno(membersEntities.get(i).getPhoneno());
            members.setName(membersEntities.get(i).getName());
            meetingMembers.add(members);
            name = name + membersEntities.get(i).getName() + ",";
            //以通话为标记，保存
            members.setMemberId(startTime);
            // Each member row is stored with mode Talk, whatever its live mode.
            members.save();
        }

        if (TextUtils.isEmpty(mMeetingName)) {
            phoneRecordEntity.setName(name.isEmpty() ? name : name.substring(0, name.length() - 1));
        } else {
            phoneRecordEntity.setName(mMeetingName);
        }
        // The meeting room id goes in the phone number field. The call is stored as outgoing and
        // answered, with no call type.
        phoneRecordEntity.setPhoneNumber(meetingRoomId);
        phoneRecordEntity.setCallType(null);
        phoneRecordEntity.setInCall(false);
        phoneRecordEntity.setIsAnswer(true);
        phoneRecordEntity.setCallTime(startTime);
        phoneRecordEntity.setCallDuration(callTools.getTotalTime());
        // The owner key is the login username followed directly by the app id, with no separator.
        String curUserName = SharePrefUtil.getString("yzx_login_username", "") + SharePrefUtil.getString("yzx_extra_login_appid", "");
        phoneRecordEntity.setCurUserNumber(curUserName);
        phoneRecordEntity.setUplusFriend(false);
        phoneRecordEntity.setHeader("");
        phoneRecordEntity.setDate(DateUtils.getYMDDate());
        phoneRecordEntity.save();
        // Broadcasts the saved entity so other screens can refresh their call log.
        Intent intent = new Intent(DefineAction.ACTION_CALL_RECORD_UPDATE);
        intent.putExtra("phoneRecordEntity", phoneRecordEntity);
        sendBroadcast(intent);
    }

    /**
     * The back key is consumed, so the call screen is left by hanging up, not by going back.
     */
    @Override
    //KeyEvent:封装了按键动作的数据。
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //keyCode:按下设备上某个键的键码。keyCode=KeyEvent.KEYCODE_BACK：手机回退键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConferenceStateListener(final ConferenceStateModel conferenceState) {

        // Events are taken when no temporary conference id is set, or when the event's id equals
        // it; events for other conferences are ignored.
        if(TextUtils.isEmpty(UserConfig.tempCurrentConferrenceId) || conferenceState.getConferenceId().equals(UserConfig.tempCurrentConferrenceId)) {

            // Handling moves to the UI thread because it changes views and the adapter's list.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Every accepted state closes the loading dialog first, which also removes the
                    // pending timeout.
                    dismissLoadingDialog();

                    // Finish success clears the temporary conference id before finishing, so later
                    // events are no longer filtered against it.
                    if (DefinitionErrorCode.CODE_CONFERENCE_STATE_FINISH_SUCCESS == conferenceState.getState()) {
                        //结束会议
                        ToastUtils.show(MyApplication.getContext(), "解散会议成功");
                        UserConfig.tempCurrentConferrenceId = "";
                        finish();
                    } else if (DefinitionErrorCode.CODE_CONFERENCE_STATE_FINISH_FAILED == conferenceState.getState()) {//结束会议失败
                        ToastUtils.show(MyApplication.getContext(), "解散会议失败");
                    }
                    //全员禁言成功
                    if (DefinitionErrorCode.CODE_CONFERENCE_STATE_MUTE_SUCCESS == conferenceState.getState()) {
                        dismissLoadingDialog();
                        isAllMute = true;
                        setDrawableTop(tvAllShutup, R.mipmap.icon_all_shutup_checked);
                        tvAllShutup.setText("取消全员禁言");
                        ToastUtils.show(MyApplication.getContext(), "全员禁言成功");
                        // The loop starts at index 1, so the first entry keeps its mode while
                        // every other member is shown muted in Listen.
                        for (int i = 1; i < membersEntities.size(); i++) {
                            membersEntities.get(i).setIsmute(true);
                            membersEntities.get(i).setMode("Listen");
                        }
                        meetingRoomAdapter.notifyDataSetChanged();
                    } else if (DefinitionErrorCode.CODE_CONFERENCE_STATE_UMUTE_SUCCESS == conferenceState.getState()) {
                        //取消全员禁言成功
                        isAllMute = false;
                        setDrawableTop(tvAllShutup, R.mipmap.icon_all_shutup);
                        tvAllShutup.setText("全员禁言");
                        ToastUtils.show(MyApplication.getContext(), "取消禁言成功");
                        // Unmute-all resets every entry, the first one included, to unmuted Talk.
                        for (int i = 0; i < membersEntities.size(); i++) {
                            membersEntities.get(i).setIsmute(false);
                            membersEntities.get(i).setMode("Talk");
                        }
                        meetingRoomAdapter.notifyDataSetChanged();
                    } else if (DefinitionErrorCode.CODE_CONFERENCE_STATE_MUTE_FAILED == conferenceState.getState()) {
                        ToastUtils.show(MyApplication.getContext(), "全员禁言失败");
                        //取消全员禁言失败
                    } else if (DefinitionErrorCode.CODE_CONFERENCE_STATE_UMUTE_FAILED == conferenceState.getState()) {
                        ToastUtils.show(MyApplication.getContext(), "取消全员禁言失败");
                    }
                    // State 300505 has no branch above but still closes the loading dialog.
                    if(300505 == conferenceState.getState()){
                        dismissLoadingDialog();
                    }
                    // Every accepted state code is logged.
                    CustomLog.e("会议命令：" + conferenceState.getState());
                }
            });

        }
    }

    @Override
    public void onConferenceMemberStateListener(final MemberStateModel memberStateModel) {

        // Applies the same conference-id filter as onConferenceStateListener.
        if(TextUtils.isEmpty(UserConfig.tempCurrentConferrenceId) || memberStateModel.getConferenceId().equals(UserConfig.tempCurrentConferrenceId)) {

            CustomLog.e("memberStateModel 会议命令：" + memberStateModel.getState());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //添加联系人成功返回
                    if (memberStateModel.getState() == DefinitionErrorCode.CODE_MEMBER_STATE_JOIN_CONF) {
                        // Join: the entry with the member's number gets a formatted join time, a
                        // mode that follows isAllMute, the server call id as mebid, and channel
                        // state CallOut.
                        dismissLoadingDialog();//300503
                        for (int i = 0; i < membersEntities.size(); i++) {
                            OnlineMeetingInfoResponse.GetonlineconfroomResponseEntity.MembersEntity entity = membersEntities.get(i);
                            if (entity.getPhoneno().equals(memberStateModel.getMember())) {
                                membersEntities.get(i).setAddtime(DateUtils.format("yyyy-MM-dd HH:mm:ss", memberStateModel.getTime()));
                                if (isAllMute) {
                                    membersEntities.get(i).setIsmute(true);
                                    membersEntities.get(i).setMode("Listen");
                                } else {
                                    membersEntities.get(i).setIsmute(false);
                                    membersEntities.get(i).setMode("Talk");
                                }
                                membersEntities.get(i).setMebid(memberStateModel.getCallId());
                                membersEntities.get(i).setChannelstate("CallOut");
                                break;
                            }
                        }
                        meetingRoomAdapter.notifyDataSetChanged();
                    } else if (memberStateModel.getState() == DefinitionErrorCode.CODE_MEMBER_STATE_INVITE_FAILED) {
                        //添加联系人not 成功
                        for (int i = 0; i < membersEntities.size(); i++) {
                            // Invite failure marks the member OutLine with reason NoAnswer and
                            // shows the server's description. Because of the OutLine state,
                            // requestRemoveMembers later drops that member locally.
                            OnlineMeetingInfoResponse.GetonlineconfroomResponseEntity.MembersEntity entity = membersEntities.get(i);
                            if (entity.getPhoneno().equals(memberStateModel.getMember())) {

                                membersEntities.get(i).setAddtime(DateUtils.format("yyyy-MM-dd HH:mm:ss", memberStateModel.getTime()));
                                if (isAllMute) {
                                    membersEntities.get(i).setIsmute(true);
                                    membersEntities.get(i).setMode("Listen");
                                } else {
                                    membersEntities.get(i).setIsmute(false);
                                    membersEntities.get(i).setMode("Talk");
                                }

                                membersEntities.get(i).setMebid(memberStateModel.getCallId());
                                membersEntities.get(i).setChannelstate("OutLine");
                                membersEntities.get(i).setDisconnectreason("NoAnswer");
                                break;
                            }
                        }
                        meetingRoomAdapter.notifyDataSetChanged();
                        dismissLoadingDialog();
                        ToastUtils.showToast(MeetingRoomActivityV2.this, memberStateModel.getDesc());
                    } else if (memberStateModel.getState() == DefinitionErrorCode.CODE_MEMBER_STATE_INVITE) {
                        dismissLoadingDialog();
                        ToastUtils.showToast(MeetingRoomActivityV2.this, memberStateModel.getDesc());

                        // Invite accepted: each held contact not already in the grid is appended
                        // to both lists, so a re-dialed or already listed member is not
                        // duplicated. The held list is then cleared, so a later invite event with
                        // no new request adds nothing.
                        if (addPersonalContactEntities != null) {
                            for (int i = 0; i < addPersonalContactEntities.size(); i++) {
                                if (!isExistMember(addPersonalContactEntities.get(i).getNumber())) {
                                    OnlineMeetingInfoResponse.GetonlineconfroomResponseEntity.MembersEntity membersEntity = new OnlineMeetingInfoResponse.GetonlineconfroomResponseEntity.MembersEntity();
                                    membersEntity.setHeader(addPersonalContactEntities.get(i).getHeader());
                                    membersEntity.setName(addPersonalContactEntities.get(i).getName());
                                    membersEntity.setPhoneno(addPersonalContactEntities.get(i).getNumber());
                                    membersEntity.setFirstLetter(addPersonalContactEntities.get(i).getSortLetters());
                                    membersEntities.add(membersEntity);

                                    //自己的 membersEntities 添加
                                    PersonalContactEntity personalContactEntity = new PersonalContactEntity();
                                    personalContactEntity.setNumber(addPersonalContactEntities.get(i).getNumber());
                                    personalContactEntity.setSortLetters(addPersonalContactEntities.get(i).getSortLetters());
                                    personalContactEntity.setName(addPersonalContactEntities.get(i).getName());
                                    personalContactEntity.setHeader(addPersonalContactEntities.get(i).getHeader());
                                    personalContactEntity.setUplusFriends(addPersonalContactEntities.get(i).isUplusFriends());
                                    mPersonalContactEntities.add(personalContactEntity);
                                }
                            }
                            addPersonalContactEntities = null;
                        }

                        // setData hands the grown list back to the adapter.
                        meetingRoomAdapter.setData(membersEntities);
                    } else if (memberStateModel.getState() == DefinitionErrorCode.CODE_MEMBER_STATE_LEAVE) {
                        dismissLoadingDialog();
                        CustomLog.e(memberStateModel.getDesc());
                        //300506 成员离开会议
                        if (memberStateModel.getDesc().contains("用户主动调用移除成员接口")) {
                            // The leave reason is read from substrings of the description. The
                            // remove-member text deletes the member from both lists; the self-exit
                            // text only marks it OutLine with a toast. Any other leave only closes
                            // the dialog.
                            removeFromList(memberStateModel.getMember());
                            ToastUtils.showToast(MeetingRoomActivityV2.this, "移除成员成功");
                        } else if (memberStateModel.getDesc().contains("用户主动退出会议")) {
                            String number = memberStateModel.getMember();
                            for (int i = 0; i < membersEntities.size(); i++) {
                                if (membersEntities.get(i).getPhoneno().equals(number)) {
                                    ToastUtils.showToast(MeetingRoomActivityV2.this, membersEntities.get(i).getName() + "已退出会议");
                                    membersEntities.get(i).setChannelstate("OutLine");
                                    membersEntities.get(i).setDisconnectreason("NoAnswer");
                                    meetingRoomAdapter.setData(membersEntities);
                                    break;
                                }
                            }
                        }
                    } else if (DefinitionErrorCode.CODE_MEMBER_STATE_NOSOUND_FAILED == memberStateModel.getState()) {
                        // A failed mute shows the server's description and leaves the member's
                        // mode as it was.
                        dismissLoadingDialog();
                        ToastUtils.show(MyApplication.getContext(), memberStateModel.getDesc());
                    } else if (DefinitionErrorCode.CODE_MEMBER_STATE_NOSOUND_SUCCESS == memberStateModel.getState()) {
                        //设置静音成功
                        for (int i = 0; i < membersEntities.size(); i++) {
                            // Mute success marks the matching member muted, in Listen.
                            OnlineMeetingInfoResponse.GetonlineconfroomResponseEntity.MembersEntity entity = membersEntities.get(i);
                            if (entity.getPhoneno().equals(memberStateModel.getMember())) {
                                membersEntities.get(i).setIsmute(true);
                                membersEntities.get(i).setMode("Listen");
                                break;
                            }
                        }
                        meetingRoomAdapter.notifyDataSetChanged();
                        dismissLoadingDialog();
                        ToastUtils.show(MyApplication.getContext(), memberStateModel.getDesc());
                    } else if (DefinitionErrorCode.CODE_MEMBER_STATE_NOSOUND_FAILED == memberStateModel.getState()) {
                        dismissLoadingDialog();
                        ToastUtils.show(MyApplication.getContext(), memberStateModel.getDesc());
                        //设置取消静音成功
                    } else if (DefinitionErrorCode.CODE_MEMBER_STATE_U_NOSOUND_SUCCESS == memberStateModel.getState()) {
                        // Unmute success marks the matching member unmuted, in Talk.
                        for (int i = 0; i < membersEntities.size(); i++) {
                            OnlineMeetingInfoResponse.GetonlineconfroomResponseEntity.MembersEntity entity = membersEntities.get(i);
                            if (entity.getPhoneno().equals(memberStateModel.getMember())) {
                                membersEntities.get(i).setIsmute(false);
                                membersEntities.get(i).setMode("Talk");
                                break;
                            }
                        }
                        dismissLoadingDialog();
                        meetingRoomAdapter.notifyDataSetChanged();
                        ToastUtils.show(MyApplication.getContext(), memberStateModel.getDesc());
                        //设置取消静音失败
                    } else if (DefinitionErrorCode.CODE_MEMBER_STATE_U_NOSOUND_FAILED == memberStateModel.getState()) {
                        dismissLoadingDialog();
                        ToastUtils.show(MyApplication.getContext(), memberStateModel.getDesc());
                    }else if(DefinitionErrorCode.CODE_MEMBER_STATE_REMOVE_FAILED == memberStateModel.getState()){
                        dismissLoadingDialog();
                    }
                }
            });

        }

    }

    @Override
    public void onConnectionListener(UcsReason reason) {

        // Loss of network or a failed connection closes any pending dialog with an
        // operation-failed toast. A successful connection posts an empty task.
        if (reason.getReason() == DefinitionErrorCode.CODE_NETWORK_NOT_CONN || reason.getReason() == DefinitionErrorCode.CODE_CONNECTION_FAIL) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    dismissLoadingDialog();

                    ToastUtils.show(MyApplication.getContext(),"操作失败");
                }
            });
        } else if (reason.getReason() == DefinitionErrorCode.CODE_CONNECTION_SUCCESS) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

    }

    @Override
    protected void showLoadingDialog() {
        // Does nothing without a dialog; otherwise each show queues a new ten-second timeout.
        if(mLoadingDialog!=null){
            mLoadingDialog.show();
            mHandler.sendEmptyMessageDelayed(MSG_OPTION_TIMEOUT,10000);
        }
    }

    @Override
    protected void dismissLoadingDialog() {
        if(mLoadingDialog!=null){
            try {
                mLoadingDialog.dismiss();
                // The timeout is removed only after dismiss returns. If dismiss throws, the
                // timeout stays queued and still fires.
                mHandler.removeMessages(MSG_OPTION_TIMEOUT);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //监听距离传感器
        if (mSensor != null) {
            // Registered on each resume and unregistered only in releaseSensor at destroy.
            sensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        // Returning to the screen removes the ongoing-call notification shown in onPause.
        cancelNotify();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Whenever the screen leaves the foreground, an ongoing notification offers a way back to
        // it.
        showNotification();
    }

    public void showNotification() {
        Notification notification = getNotification("正在电话会议中...");
        // FLAG_NO_CLEAR stops the user from clearing it from the shade; only cancelNotify removes
        // it.
        notification.flags = Notification.FLAG_NO_CLEAR;
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, notification);
    }

    public void cancelNotify() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }

    private Notification getNotification(String content) {
        builder = new NotificationCompat.Builder(MeetingRoomActivityV2.this);
        Intent intent = new Intent(MeetingRoomActivityV2.this.getApplicationContext(), MeetingRoomActivityV2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tapping opens this activity with FLAG_ACTIVITY_NEW_TASK. FLAG_CANCEL_CURRENT replaces
        // any earlier PendingIntent with the same request code, so the newest intent is the one
        // used.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setSmallIcon(R.mipmap.ic_launcher_ujia)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(content)
                .setContentIntent(pendingIntent);
        // getNotification is the builder's older name for build.
        return builder.getNotification();
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        //监听距离感应器
        if (sensorEvent.values[0] == 0.0) {// 贴近手机
            // A reading of 0 means something is close, as when the phone is at the ear, so the
            // lock turns the screen off. Any other reading releases it. The isHeld checks keep
            // acquire and release balanced across repeated readings.
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else {// 远离手机
            if (wakeLock.isHeld()) {
                wakeLock.release(); // 释放
            }
        }
    }

    /**
     * Accuracy changes need no handling here.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
