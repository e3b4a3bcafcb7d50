/*
 * Runs the screen for a phone conference that is in progress. It fills a member grid from the
 * contacts passed in the launching intent, then polls the server every 3 seconds and merges each
 * member's live call state into that same list. The mute-all button, the hang-up button and the
 * per-member dialogs send mute, redial, remove, add and stop requests through WebServiceUtils.
 * Each success callback updates the shared member list and refreshes the adapter. A broadcast
 * receiver passes call-timer text to a Handler, which also drives the polling loop. On destroy the
 * loop, the receiver and the timer are torn down, and the call is saved locally as a record with
 * its members.
 */
package com.lanlevio.ujia.main.meeting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.httpnetwork.OkHttpClientManager;
import com.lanlevio.ujia.httpnetwork.WebServiceUtils;
import com.lanlevio.ujia.main.Constants;
import com.lanlevio.ujia.main.EventBean;
import com.lanlevio.ujia.main.adapter.MeetingRoomAdapter;
import com.lanlevio.ujia.main.contact.CheckAllContactActivity;
import com.lanlevio.ujia.main.entity.PersonalContactEntity;
import com.lanlevio.ujia.main.entity.PhoneRecordEntity;
import com.lanlevio.ujia.main.entity.meeting.MeetingMembers;
import com.lanlevio.ujia.main.entity.meeting.MeetingStopResponse;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Views must be bound in setContentLayout before beforeInitView runs, because beforeInitView hands
 * gridMeetingMember an adapter.
 */
public class MeetingRoomActivity extends BaseActivity {

    public static final int REQUEST_ADD_MEMBER = 1000;
    @BindView(R.id.grid_meeting_member)
    GridView gridMeetingMember;
    @BindView(R.id.img_hangup)
    ImageView imgHangup;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_none_network)
    TextView tvNoneNetwork;
    @BindView(R.id.tv_all_shutup)
    TextView tvAllShutup;
    @BindView(R.id.tv_hands_free)
    TextView tvHandsFree;
    @BindView(R.id.tv_close_voice)
    TextView tvCloseVoice;
    private MeetingRoomAdapter meetingRoomAdapter;
    /**
     * Member list shown by the grid. The same instance is given to the adapter, edited by the
     * poll, add and remove callbacks, and written out by startSaveRecord.
     */
    private List<OnlineMeetingInfoResponse.GetonlineconfroomResponseEntity.MembersEntity> membersEntities;
    private String meetingRoomId;
    /**
     * Becomes true only after the server reply to a mute-all request contains the success code. A
     * failed or erroring request leaves it, and the button label, unchanged.
     */
    private boolean isAllMute;
    /**
     * Message codes for mHandler: one drives the repeating member poll, the other carries new
     * timer text for tvTime.
     */
    private final static int MSG_REQUEST_MEMBERS_INFO = 1000;
    private final static int MSG_REFRESH_CALL_TIMER_TEXT = 1001;
    private CallTools callTools;
    /**
     * Wall-clock time when the screen set up its state. It becomes the call time of the saved
     * record and the memberId of every saved member row, which ties them together.
     */
    private long startTime;
    private String mMeetingName;
    /**
     * Contacts currently in the meeting. Adds and removes keep it in step so that the add-member
     * screen receives them as already checked.
     */
    private List<PersonalContactEntity> mPersonalContactEntities;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_meeting_room);
        ButterKnife.bind(this);
    }

    @Override
    public void beforeInitView() {
        isAllMute = false;
        callTools = new CallTools();
        // Registration here is paired with the unregister call in onDestroy; the add-member result
        // arrives through this subscription.
        EventBus.getDefault().register(this);
        mPersonalContactEntities = new ArrayList<>();
        startTime = System.currentTimeMillis();
        membersEntities = new ArrayList<>();
        // Replaces the empty list created above with the intent's list, which later add and remove
        // callbacks mutate in place.
        mPersonalContactEntities = (List<PersonalContactEntity>) getIntent().getSerializableExtra("yzx_extra_checked_member");
        mMeetingName = getIntent().getStringExtra("yzx_extra_meeting_name");
        meetingRoomId = getIntent().getStringExtra("yzx_extra_meeting_room_id");
        // Only identity fields (header, name, number, sort letter) are known at this point. Mode,
        // mebid and talking state stay empty until a poll reply matches the number.
        for (int i = 0; i < mPersonalContactEntities.size(); i++) {
            OnlineMeetingInfoResponse.GetonlineconfroomResponseEntity.MembersEntity membersEntity = new OnlineMeetingInfoResponse.GetonlineconfroomResponseEntity.MembersEntity();
            membersEntity.setHeader(mPersonalContactEntities.get(i).getHeader());
            membersEntity.setName(mPersonalContactEntities.get(i).getName());
            membersEntity.setPhoneno(mPersonalContactEntities.get(i).getNumber());
            membersEntity.setFirstLetter(mPersonalContactEntities.get(i).getSortLetters());
            membersEntities.add(membersEntity);
        }
        meetingRoomAdapter = new MeetingRoomAdapter(this, membersEntities);
        gridMeetingMember.setAdapter(meetingRoomAdapter);
        // Registered here and unregistered in onDestroy. It delivers the running timer string as
        // the "timer" extra.
        IntentFilter ift = new IntentFilter();
        ift.addAction(UIDfineAction.ACTION_CALL_TIME);
        registerReceiver(broadcastReceiver, ift);
    }

    @Override
    public void initView() {
        imgHangup.setOnClickListener(this);
        tvAllShutup.setOnClickListener(this);
    }

    @Override
    public void afterInitView() {
        // The first poll runs at once. The handler then re-posts it every 3000 ms until onDestroy
        // clears the queue.
        mHandler.sendEmptyMessage(MSG_REQUEST_MEMBERS_INFO);
        // Timer updates arrive as ACTION_CALL_TIME broadcasts, caught by broadcastReceiver.
        callTools.startCallTimer(this);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all_shutup:
                // The option comes from the last confirmed state: while muted it sends "Unmute",
                // otherwise "Mute".
                if (isAllMute)
                    requestAllMute(meetingRoomId, "Unmute");
                else
                    requestAllMute(meetingRoomId, "Mute");
                break;
            case R.id.img_hangup:
                // Hang-up does not close the screen directly. finish() runs only when the stop
                // reply is accepted.
                requestStopMeeting(meetingRoomId);
                break;
        }
    }

    /**
     * Returns the live list itself, so a caller sees, and can change, the adapter's data.
     */
    public List<OnlineMeetingInfoResponse.GetonlineconfroomResponseEntity.MembersEntity> getMembersEntities() {
        return membersEntities;
    }

    /**
     * 全体禁言
     */
    private void requestAllMute(String confId, String option) {
        // When isNetworkConnected returns false, nothing is sent and no loading dialog appears.
        if (MyNetWorkUtils.isNetworkConnected(this, true)) {
            showLoadingDialog();
            WebServiceUtils.getInstance().requestAllMute(confId, option, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissLoadingDialog();
                }

                @Override
                public void onResponse(String response) {
                    dismissLoadingDialog();
                    // Success is a substring test on the raw reply, not a parsed code. On a match
                    // the flag, the icon and the label flip together, so they stay consistent with
                    // each other.
                    if (response.contains(Constants.MEETING_CODE_SUCCESS)) {
                        if (isAllMute) {
                            isAllMute = false;
                            setDrawableTop(tvAllShutup, R.mipmap.icon_all_shutup);
                            tvAllShutup.setText("全员禁言");
                        } else {
                            isAllMute = true;
                            setDrawableTop(tvAllShutup, R.mipmap.icon_all_shutup_checked);
                            tvAllShutup.setText("取消全员禁言");
                        }
                    }
                }
            });
        }
    }

    /**
     * Puts the resource as tv's top drawable, sized to its minimum width and height, and clears
     * the other three sides to null.
     */
    private void setDrawableTop(TextView tv, int res) {
        Drawable drawable = getResources().getDrawable(res);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * 结束会议
     */
    private void requestStopMeeting(String confId) {
        if (MyNetWorkUtils.isNetworkConnected(this, true)) {
            showLoadingDialog();
            WebServiceUtils.getInstance().requestStopMeeting(confId, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissLoadingDialog();
                    ToastUtils.showToast(MeetingRoomActivity.this, R.string.net_error);

                }

                @Override
                public void onResponse(String response) {
                    // Parses the reply before dismissing the dialog. The code check below compares
                    // the code field exactly, unlike the substring checks elsewhere.
                    MeetingStopResponse meetingStopResponse = JSON.parseObject(response, MeetingStopResponse.class);
                    dismissLoadingDialog();
                    // Either the success code or "S40002" closes the screen. The call record is
                    // then saved by onDestroy, not here.
                    if (meetingStopResponse.getResponse().getCode().equals(Constants.MEETING_CODE_SUCCESS) || meetingStopResponse.getResponse().getCode().equals("S40002")) {
                        finish();
                    } else {
                        ToastUtils.showToast(MeetingRoomActivity.this, R.string.net_error);
                    }
                }
            });
        }
    }


    /**
     * 获取会议室人员
     */
    public void requestRoomMemberInfo() {
        // When offline it shows the no-network banner and skips this poll. The handler still
        // schedules the next one.
        if (!MyNetWorkUtils.isNetworkConnected(this, false)) {
            tvNoneNetwork.setVisibility(View.VISIBLE);
        } else {
            WebServiceUtils.getInstance().requestOnlineMeetingInfo("", new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    // Any finished request, even a failed one, hides the banner. Only the offline
                    // branch above shows it.
                    if (tvNoneNetwork.getVisibility() == View.VISIBLE)
                        tvNoneNetwork.setVisibility(View.GONE);
                }

                @Override
                public void onResponse(String response) {
                    if (tvNoneNetwork.getVisibility() == View.VISIBLE)
                        tvNoneNetwork.setVisibility(View.GONE);

                    OnlineMeetingInfoResponse onlineMeetingInfoResponse = JSON.parseObject(response, OnlineMeetingInfoResponse.class);

                    if (onlineMeetingInfoResponse != null) {
                        if (onlineMeetingInfoResponse.getGetonlineconfroom_response() != null) {
                            List<OnlineMeetingInfoResponse.GetonlineconfroomResponseEntity.MembersEntity> newMembersEntities = onlineMeetingInfoResponse.getGetonlineconfroom_response().getMembers();
                            // A null or empty member list skips the merge but still reaches the
                            // S40002 check and the adapter refresh.
                            if (newMembersEntities != null && newMembersEntities.size() > 0) {
                                for (int i = 0; i < newMembersEntities.size(); i++) {
                                    String number = newMembersEntities.get(i).getPhoneno();
                                    for (int j = 0; j < membersEntities.size(); j++) {
                                        // Suffix match: a server number "8613812345678" updates a
                                        // local entry "13812345678". Every local entry whose
                                        // number is a suffix gets updated. Only live-call fields
                                        // are copied, so the locally set name, header and letter
                                        // stay.
                                        if (number.endsWith(membersEntities.get(j).getPhoneno())) {
                                            membersEntities.get(j).setAddtime(newMembersEntities.get(i).getAddtime());
                                            membersEntities.get(j).setChannelstate(newMembersEntities.get(i).getChannelstate());
                                            membersEntities.get(j).setDirection(newMembersEntities.get(i).getDirection());
                                            membersEntities.get(j).setDisconnectreason(newMembersEntities.get(i).getDisconnectreason());
                                            membersEntities.get(j).setIsmute(newMembersEntities.get(i).getIsmute());
                                            membersEntities.get(j).setIstalking(newMembersEntities.get(i).getIstalking());
                                            membersEntities.get(j).setMebid(newMembersEntities.get(i).getMebid());
                                            membersEntities.get(j).setMode(newMembersEntities.get(i).getMode());
                                        }
                                    }
                                }
                            }

                            // A poll reply with code "S40002" shows a toast and finishes, and
                            // onDestroy then saves the record.
                            if (onlineMeetingInfoResponse.getResponse().getCode().equals("S40002")) {
                                Toast.makeText(MeetingRoomActivity.this, "会议已经结束", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                    }
                    // Runs even when the reply could not be parsed, so the grid re-renders
                    // whatever the list currently holds.
                    meetingRoomAdapter.setData(membersEntities);
                }
            });
        }

    }

    /**
     * 显示会议控制对话框
     */
    public void showMeetingReDialDialog(String number) {
        // Collects every entry whose number equals number exactly, with its current mode and
        // mebid, for the redial or remove request.
        final List<MeetingMembers> meetingMembers = new ArrayList<>();
        for (int i = 0; i < membersEntities.size(); i++) {
            if (membersEntities.get(i).getPhoneno().equals(number)) {
                MeetingMembers members = new MeetingMembers();
                members.setName(membersEntities.get(i).getName());
                members.setMode(membersEntities.get(i).getMode());
                members.setPhoneno(membersEntities.get(i).getPhoneno());
                members.setMebid(membersEntities.get(i).getMebid());
                meetingMembers.add(members);
            }
        }

        // The first button redials and the second removes. Each one dismisses the dialog before
        // sending its request.
        final MeetingControlDialog meetingControlDialog = new MeetingControlDialog(this, "重新呼叫", "移除会议");
        meetingControlDialog.setAbstractDialogOperate(new MeetingControlDialogOperate() {
            @Override
            public void executeSureOperate1() {
                meetingControlDialog.dismiss();
                requestReDialMembers(meetingMembers);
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

    /**
     * 静音或移除会议
     *
     * @param number
     */
    public void showMeetingMuteDialog(final String number) {
        // Default title, kept when the matched member's mode is neither "Talk" nor "Listen".
        String muteTitle = "静音";
        final List<MeetingMembers> meetingMembers = new ArrayList<>();
        for (int i = 0; i < membersEntities.size(); i++) {
            if (membersEntities.get(i).getPhoneno().equals(number)) {
                MeetingMembers members = new MeetingMembers();
                members.setName(membersEntities.get(i).getName());
                // The request carries the opposite mode. A "Talk" member is sent as "Listen" under
                // the mute title, and a "Listen" member is sent as "Talk" under the unmute title.
                // Any other mode leaves the request's mode unset.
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
        // The dialog opens only when at least one entry matched number.
        if (meetingMembers.size() != 0) {
            final MeetingControlDialog meetingControlDialog = new MeetingControlDialog(this, muteTitle, "移除会议");
            meetingControlDialog.setAbstractDialogOperate(new MeetingControlDialogOperate() {
                @Override
                public void executeSureOperate1() {
                    meetingControlDialog.dismiss();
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
     * 设置静音
     *
     * @param meetingMembers
     */
    private void requestSetMute(List<MeetingMembers> meetingMembers) {
        // The result shows only as a toast. The member's mode in membersEntities is not changed
        // here; the next poll brings the server's new mode into the grid.
        if (MyNetWorkUtils.isNetworkConnected(this, true)) {
            showLoadingDialog();
            WebServiceUtils.getInstance().requestSetMemberMode(meetingRoomId, meetingMembers, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissLoadingDialog();
                    ToastUtils.showToast(MeetingRoomActivity.this, "网络错误");
                }

                @Override
                public void onResponse(String response) {
                    dismissLoadingDialog();
                    if (response.contains(Constants.MEETING_CODE_SUCCESS)) {
                        ToastUtils.showToast(MeetingRoomActivity.this, "设置成功");
                    } else {
                        ToastUtils.showToast(MeetingRoomActivity.this, "设置失败");
                    }
                }
            });
        }
    }

    /**
     * 移除会议人员
     *
     * @param meetingMembers
     */
    private void requestRemoveMembers(List<MeetingMembers> meetingMembers) {
        if (MyNetWorkUtils.isNetworkConnected(this, true)) {
            showLoadingDialog();
            // Reads the first member's number before the call, so the callback can find the same
            // person in the local lists.
            final String number = meetingMembers.get(0).getPhoneno();
            WebServiceUtils.getInstance().requestRemoveMember(meetingRoomId, meetingMembers, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissLoadingDialog();
                    ToastUtils.showToast(MeetingRoomActivity.this, "网络错误");
                }

                @Override
                public void onResponse(String response) {
                    dismissLoadingDialog();
                    if (response.contains(Constants.MEETING_CODE_SUCCESS)) {
                        ToastUtils.showToast(MeetingRoomActivity.this, "移除成功");
                        // Removes only the first exact match from the grid list. It then removes
                        // the first contact whose number is a suffix of it, so the next add screen
                        // no longer shows that person as checked.
                        for (int i = 0; i < membersEntities.size(); i++) {
                            if (membersEntities.get(i).getPhoneno().equals(number)) {
                                membersEntities.remove(i);
                                meetingRoomAdapter.setData(membersEntities);
                                break;
                            }
                        }
                        for (int i = 0; i < mPersonalContactEntities.size(); i++) {
                            if (number.endsWith(mPersonalContactEntities.get(i).getNumber())) {
                                mPersonalContactEntities.remove(i);
                                break;
                            }
                        }
                    } else {
                        ToastUtils.showToast(MeetingRoomActivity.this, "移除失败");
                    }
                }
            });
        }
    }

    /**
     * 重新呼叫人员
     *
     * @param meetingMembers
     */
    private void requestReDialMembers(List<MeetingMembers> meetingMembers) {
        if (MyNetWorkUtils.isNetworkConnected(this, true)) {
            showLoadingDialog();
            WebServiceUtils.getInstance().requestReDial(meetingRoomId, meetingMembers, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissLoadingDialog();
                    ToastUtils.showToast(MeetingRoomActivity.this, "网络错误");
                }

                @Override
                public void onResponse(String response) {
                    dismissLoadingDialog();
                    if (response.contains(Constants.MEETING_CODE_SUCCESS)) {
                        ToastUtils.showToast(MeetingRoomActivity.this, "呼叫成功");
                    } else {
                        ToastUtils.showToast(MeetingRoomActivity.this, "呼叫失败");
                    }
                }
            });
        }
    }

    /**
     * 添加人员
     */
    public void addMembers() {
        // The picked contacts come back through the "yzx_event_add_member_success" EventBus event
        // handled in onEventMainThread, not as an activity result.
        Intent intent = new Intent(this, CheckAllContactActivity.class);
        intent.putExtra("yzx_extra_start_type", 1);
        // The cast needs the runtime list to be Serializable, which holds for the ArrayList built
        // here or received from the intent.
        intent.putExtra("yzx_checked_discuss_member", (Serializable) mPersonalContactEntities);
        intent.putExtra("yzx_boolean_meeting_start", true);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clearing every message stops the poll loop. Without it the loop re-posts itself every 3
        // seconds and keeps calling the server after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(broadcastReceiver);
        // The timer stops before startSaveRecord reads callTools.getTotalTime() for the record's
        // duration.
        callTools.stopCallTimer();
        startSaveRecord();
    }

    @Subscribe
    public void onEventMainThread(EventBean eventBean) {
        // Other event strings are ignored. A null or empty list returns early, so no empty add
        // request is sent.
        if (eventBean.get_string().equals("yzx_event_add_member_success")) {
            List<PersonalContactEntity> addPersonalContactEntities = (List<PersonalContactEntity>) eventBean.get_bundle().getSerializable("yzx_extra_checked_member");
            if (addPersonalContactEntities == null || addPersonalContactEntities.size() == 0) {
                return;
            }
            requestAddMember(addPersonalContactEntities);
        }
    }

    private void requestAddMember(final List<PersonalContactEntity> addPersonalContactEntities) {
        if (MyNetWorkUtils.isNetworkConnected(this, true)) {
            // Each new member is sent with mode "Talk" and an empty mebid.
            List<MeetingMembers> addMembers = new ArrayList<>();
            for (int i = 0; i < addPersonalContactEntities.size(); i++) {
                MeetingMembers addMember = new MeetingMembers();
                addMember.setName(addPersonalContactEntities.get(i).getName());
                addMember.setPhoneno(addPersonalContactEntities.get(i).getNumber());
                addMember.setMode("Talk");
                addMember.setMebid("");
                addMembers.add(addMember);
            }

            showLoadingDialog();
            WebServiceUtils.getInstance().requestAddMember(meetingRoomId, addMembers, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissLoadingDialog();
                    ToastUtils.showToast(MeetingRoomActivity.this, "添加失败");
                }

                @Override
                public void onResponse(String response) {
                    dismissLoadingDialog();
                    if (response.contains(Constants.MEETING_CODE_SUCCESS)) {
                        ToastUtils.showToast(MeetingRoomActivity.this, "添加成功");

                        // On success each added contact is appended to both lists. Its grid entry
                        // has no call state until a later poll matches its number, and the contact
                        // is copied field by field into mPersonalContactEntities.
                        for (int i = 0; i < addPersonalContactEntities.size(); i++) {
                            OnlineMeetingInfoResponse.GetonlineconfroomResponseEntity.MembersEntity membersEntity = new OnlineMeetingInfoResponse.GetonlineconfroomResponseEntity.MembersEntity();
                            membersEntity.setHeader(addPersonalContactEntities.get(i).getHeader());
                            membersEntity.setName(addPersonalContactEntities.get(i).getName());
                            membersEntity.setPhoneno(addPersonalContactEntities.get(i).getNumber());
                            membersEntity.setFirstLetter(addPersonalContactEntities.get(i).getSortLetters());
                            membersEntities.add(membersEntity);

                            PersonalContactEntity personalContactEntity = new PersonalContactEntity();
                            personalContactEntity.setNumber(addPersonalContactEntities.get(i).getNumber());
                            personalContactEntity.setSortLetters(addPersonalContactEntities.get(i).getSortLetters());
                            personalContactEntity.setName(addPersonalContactEntities.get(i).getName());
                            personalContactEntity.setHeader(addPersonalContactEntities.get(i).getHeader());
                            personalContactEntity.setUplusFriends(addPersonalContactEntities.get(i).isUplusFriends());
                            mPersonalContactEntities.add(personalContactEntity);
                        }
                        meetingRoomAdapter.setData(membersEntities);

                    } else {
                        ToastUtils.showToast(MeetingRoomActivity.this, "添加失败");
                    }
                }
            });
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes the timer text to mHandler so that tvTime is changed on the handler's thread
            // rather than inside the receiver.
            if (intent.getAction().equals(UIDfineAction.ACTION_CALL_TIME)) {
                Message message = new Message();
                message.what = MSG_REFRESH_CALL_TIMER_TEXT;
                message.obj = intent.getStringExtra("timer");
                mHandler.sendMessage(message);
            }

        }
    };

    /**
     * Built with no Looper argument, so it uses the looper of the thread that creates the
     * activity. Its callbacks run there, as do both the polling loop and the timer updates.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REQUEST_MEMBERS_INFO:
                    requestRoomMemberInfo();
                    // Re-posting right after sending the request gives a 3-second gap between
                    // requests, not between replies. Slow replies can therefore overlap.
                    mHandler.sendEmptyMessageDelayed(MSG_REQUEST_MEMBERS_INFO, 3000);
                    break;
                case MSG_REFRESH_CALL_TIMER_TEXT:
                    // Drops any older timer updates still queued, so the newest text is not
                    // overwritten by a stale one.
                    mHandler.removeMessages(MSG_REFRESH_CALL_TIMER_TEXT);
                    String timer = (String) msg.obj;
                    if (tvTime.getVisibility() == View.GONE)
                        tvTime.setVisibility(View.VISIBLE);
                    if (tvTime != null)
                        tvTime.setText(timer);
                    break;
            }
            // Returning false lets Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * 开始保存会议信息
     */
    public void startSaveRecord() {
        // Called from onDestroy. It writes one MeetingMembers row per grid entry, then one
        // PhoneRecordEntity for the whole call, and broadcasts the record.
        List<MeetingMembers> meetingMembers = new ArrayList<>();
        PhoneRecordEntity phoneRecordEntity = new PhoneRecordEntity();
        String name = "";
        for (int i = 0; i < membersEntities.size(); i++) {
            MeetingMembers members = new MeetingMembers();
            members.setMebid(membersEntities.get(i).getMebid());
            members.setMode("Talk");
            members.setPhoneno(membersEntities.get(i).getPhoneno());
            members.setName(membersEntities.get(i).getName());
            meetingMembers.add(members);
            // Example: members "A" and "B" build "A,B,", which is trimmed below to "A,B". That
            // joined name is used only when no meeting name was passed in.
            name += membersEntities.get(i).getName() + ",";
            // Every member row gets the same memberId, startTime, which also becomes the record's
            // call time.
            members.setMemberId(startTime);
            members.save();
        }
        if (TextUtils.isEmpty(mMeetingName)) {
            // drop the trailing separator, if any member was listed
            phoneRecordEntity.setName(name.isEmpty() ? name : name.substring(0, name.length() - 1));
        } else {
            phoneRecordEntity.setName(mMeetingName);
        }
        // The room id is stored in the phone number field of the record.
        phoneRecordEntity.setPhoneNumber(meetingRoomId);
        phoneRecordEntity.setCallType(null);
        phoneRecordEntity.setInCall(false);
        phoneRecordEntity.setIsAnswer(true);
        phoneRecordEntity.setCallTime(startTime);
        phoneRecordEntity.setCallDuration(callTools.getTotalTime());
        // The current-user key is the stored username followed directly by the app id, with no
        // separator.
        String curUserName = SharePrefUtil.getString("yzx_login_username", "");
        curUserName += SharePrefUtil.getString("yzx_extra_login_appid", "");
        phoneRecordEntity.setCurUserNumber(curUserName);
        phoneRecordEntity.setUplusFriend(false);
        phoneRecordEntity.setHeader("");
        phoneRecordEntity.setDate(DateUtils.getYMDDate());
        phoneRecordEntity.save();

        // Listeners for ACTION_CALL_RECORD_UPDATE receive the saved record under the
        // "phoneRecordEntity" extra.
        Intent intent = new Intent(DefineAction.ACTION_CALL_RECORD_UPDATE);
        intent.putExtra("phoneRecordEntity", phoneRecordEntity);
        sendBroadcast(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the screen closes only through finish(): after an accepted
        // stop, or when a poll reports "S40002".
        return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
    }
}
