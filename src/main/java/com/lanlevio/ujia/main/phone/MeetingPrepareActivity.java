/*
 * Prepares a conference call from contacts passed in the launch intent. The logged-in user is
 * placed first as host, everyone is shown in a grid, and a parallel MeetingMembers list holding
 * everyone except the host is what gets sent to the server. Members are added through
 * CheckAllContactActivity or removed with delMember, and the meeting name is edited through
 * ModifyMeetingNameActivity; both results come back as EventBus events. Commit runs a chain of
 * requests: query the online meeting, stop it first if its state is Open, Create or Opening, then
 * start a new one. A successful start opens MeetingRoomActivity with the room id, contact list and
 * name, then finishes.
 */
package com.lanlevio.ujia.main.phone;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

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
import com.lanlevio.ujia.main.adapter.MeetingPrepareAdapter;
import com.lanlevio.ujia.main.contact.CheckAllContactActivity;
import com.lanlevio.ujia.main.entity.PersonalContactEntity;
import com.lanlevio.ujia.main.entity.meeting.CreateMeetingResponse;
import com.lanlevio.ujia.main.entity.meeting.MeetingMembers;
import com.lanlevio.ujia.main.entity.meeting.MeetingStopResponse;
import com.lanlevio.ujia.main.entity.meeting.OnlineMeetingInfoResponse;
import com.lanlevio.ujia.main.meeting.MeetingRoomActivity;
import com.lanlevio.ujia.main.meeting.ModifyMeetingNameActivity;
import com.lanlevio.ujia.utils.MyNetWorkUtils;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.StringUtils;
import com.lanlevio.ujia.utils.TittleBarUtil;
import com.lanlevio.ujia.utils.ToastUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MeetingPrepareActivity extends BaseActivity {

    @BindView(R.id.grid_meeting_member)
    GridView gridMeetingMember;
    private TextView meetingName;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    /**
     * Index 0 always holds the host; meetingMembers mirrors the entries from index 1 onward.
     */
    private List<PersonalContactEntity> mPersonalContactEntities;
    private MeetingPrepareAdapter meetingPrepareAdapter;
    private TextView tvTittle;
    /**
     * Excludes the host, and its size decides whether commit is allowed.
     */
    List<MeetingMembers> meetingMembers;
    /**
     * Stays empty until it is set from the intent, an event, or the joined member names in
     * onResume.
     */
    private String mMeetingName = "";

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_meeting_prepare);
        ButterKnife.bind(this);
    }


    @Override
    public void beforeInitView() {
        EventBus.getDefault().register(this);
        mPersonalContactEntities = new ArrayList<>();
        meetingMembers = new ArrayList<>();
        // Replaces the empty list just created with the contacts from the launch intent.
        mPersonalContactEntities = (List<PersonalContactEntity>) getIntent().getSerializableExtra("yzx_extra_checked_member");
        if (getIntent().hasExtra("yzx_extra_meeting_name"))
            mMeetingName = getIntent().getStringExtra("yzx_extra_meeting_name");
        boolean containsCompere = false;
        //为发起人初始化头像，姓名，号码
        if(mPersonalContactEntities.size() > 0) {
            for (int i = 0; i < mPersonalContactEntities.size(); i++) {
                if (mPersonalContactEntities.get(i).getNumber().equals(SharePrefUtil.getString("yzx_login_userid", ""))) {
                    mPersonalContactEntities.remove(i);
                    PersonalContactEntity compereContactEntity = new PersonalContactEntity();
                    compereContactEntity.setHeader(SharePrefUtil.getString("yzx_photo_path", ""));
                    compereContactEntity.setName(SharePrefUtil.getString("yzx_login_nickname", ""));
                    compereContactEntity.setNumber(SharePrefUtil.getString("yzx_login_userid", ""));
                    compereContactEntity.setSortLetters(StringUtils.getSortLetters(SharePrefUtil.getString("yzx_login_nickname", "")));
                    mPersonalContactEntities.add(0, compereContactEntity);
                    containsCompere = true;
                    break;
                }
            }
        }

        // With no match the host is still inserted first; for example, [A, B] becomes [Me, A, B].
        if (!containsCompere) {
            PersonalContactEntity compereContactEntity = new PersonalContactEntity();
            compereContactEntity.setHeader(SharePrefUtil.getString("yzx_photo_path", ""));
            compereContactEntity.setName(SharePrefUtil.getString("yzx_login_nickname", ""));
            compereContactEntity.setNumber(SharePrefUtil.getString("yzx_login_userid", ""));
            compereContactEntity.setSortLetters(StringUtils.getSortLetters(SharePrefUtil.getString("yzx_login_nickname", "")));
            mPersonalContactEntities.add(0, compereContactEntity);
        }
        meetingPrepareAdapter = new MeetingPrepareAdapter(this, mPersonalContactEntities);

        if(mPersonalContactEntities != null && mPersonalContactEntities.size() > 1) {
            // Starts at 1 to skip the host. Each member gets an empty mebid and mode "Talk", and
            // names are used as they are, whereas names added later through the event are
            // URL-encoded.
            for (int i = 1; i < mPersonalContactEntities.size(); i++) {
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
        // Cancel first leaves the adapter's shake (edit) mode if it is on, and only finishes when
        // it is already off.
        TittleBarUtil.showLeftTextView(this, R.string.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (meetingPrepareAdapter.isStartShake) {
                    meetingPrepareAdapter.setStartShake(false);
                } else {
                    finish();
                }
            }
        });
        // Relies on the adapter built in beforeInitView.
        gridMeetingMember.setAdapter(meetingPrepareAdapter);
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (meetingPrepareAdapter.isStartShake) {
                    meetingPrepareAdapter.setStartShake(false);
                }
                // Starts the query–stop–start chain each time commit is tapped.
                requestOnlineMeetingInfo();
            }
        });

        // onViewClick handles this view by its id.
        findViewById(R.id.meeting_rename).setOnClickListener(this);

        meetingName = (TextView)findViewById(R.id.meeting_name);

    }


    @Override
    public void afterInitView() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.meeting_rename:
                // The edited name comes back as a "yzx_event_modify_meetingname" event, not as an
                // activity result.
                Intent intent = new Intent(this, ModifyMeetingNameActivity.class);
                intent.putExtra("yzx_extra_meeting_name", mMeetingName);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The count in the title includes the host.
        tvTittle = TittleBarUtil.showTittle(this, getString(R.string.meeting_info, mPersonalContactEntities.size() + ""));
        // Builds a default name only while none is set. Names are joined with commas and the
        // trailing comma is dropped; for example, [Me, A, B] gives "Me,A,B". Members added later
        // are not appended to a name already built.
        if (mPersonalContactEntities.size() > 0 && TextUtils.isEmpty(mMeetingName)) {
            for (int i = 0; i < mPersonalContactEntities.size(); i++) {
                mMeetingName += mPersonalContactEntities.get(i).getName() + ",";
            }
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
     * Passes the current list, host included, and start type 1; the chosen contacts return through
     * onEventMainThread.
     */
    public void addMembers() {
        Intent intent = new Intent(this, CheckAllContactActivity.class);
        intent.putExtra("yzx_extra_start_type", 1);
        intent.putExtra("yzx_checked_discuss_member", (Serializable) mPersonalContactEntities);
        intent.putExtra("yzx_boolean_meeting_start", true);
        startActivity(intent);
    }

    @Subscribe
    public void onEventMainThread(EventBean eventBean) {
        if (eventBean.get_string().equals("yzx_event_add_member_success")) {
            List<PersonalContactEntity> addPersonalContactEntities = (List<PersonalContactEntity>) eventBean.get_bundle().getSerializable("yzx_extra_checked_member");
            if (addPersonalContactEntities != null && addPersonalContactEntities.size() != 0) {
                // New contacts are appended after the existing ones, so the host stays at index 0;
                // duplicates are not filtered here.
                mPersonalContactEntities.addAll(addPersonalContactEntities);
                meetingPrepareAdapter.updateData(mPersonalContactEntities);

                if(addPersonalContactEntities != null && addPersonalContactEntities.size() > 0) {
                    for (int i = 0; i < addPersonalContactEntities.size(); i++) {
                        MeetingMembers meetingMember = new MeetingMembers();
                        try {
                            // URL-encodes the name as UTF-8; if the encoding throws, the stack
                            // trace is printed and the name is left unset.
                            meetingMember.setName(URLEncoder.encode(addPersonalContactEntities.get(i).getName(),"utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        meetingMember.setMebid("");
                        meetingMember.setPhoneno(addPersonalContactEntities.get(i).getNumber());
                        meetingMember.setMode("Talk");
                        meetingMembers.add(meetingMember);
                    }
                }
            }
        }
        if (eventBean.get_string().equals("yzx_event_modify_meetingname")) {
            mMeetingName = eventBean.get_bundle().getString("yzx_extra_meeting_name");
            meetingName.setText(mMeetingName);
        }
    }

    /**
     * Sends a fixed placeholder topic, the logged-in user id as host phone, and meetingMembers.
     */
    private void requestStartMeeting() {

        if (MyNetWorkUtils.isNetworkConnected(this, true)) {

            String hostPhone = SharePrefUtil.getString("yzx_login_userid", "");
            WebServiceUtils.getInstance().requestStartMeeting("暂无主题", hostPhone, meetingMembers, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {

                    Log.d("xm", "error");
                    dismissLoadingDialog();
                    ToastUtils.showToast(MeetingPrepareActivity.this, R.string.net_error);
                }

                @Override
                public void onResponse(String response) {
                    Log.d("xm", response);
                    dismissLoadingDialog();
                    CreateMeetingResponse createMeetingResponse = JSON.parseObject(response, CreateMeetingResponse.class);
                    // Counts as success only when the code equals MEETING_CODE_SUCCESS and a
                    // non-empty room id came back.
                    if (createMeetingResponse.getResponse().getCode().equals(Constants.MEETING_CODE_SUCCESS)
                            && !TextUtils.isEmpty(createMeetingResponse.getStartconf_response().getConfroomid())) {
                        Intent intent = new Intent(MeetingPrepareActivity.this, MeetingRoomActivity.class);
                        intent.putExtra("yzx_extra_checked_member", (Serializable) mPersonalContactEntities);
                        intent.putExtra("yzx_extra_meeting_room_id", createMeetingResponse.getStartconf_response().getConfroomid());
                        intent.putExtra("yzx_extra_meeting_name", mMeetingName);
                        startActivity(intent);
                        // Finishes so that going back from the meeting room skips this screen.
                        finish();
                    } else {
                        dismissLoadingDialog();
                        ToastUtils.showToast(MeetingPrepareActivity.this, R.string.net_error);
                    }
                }
            });


        }
    }

    /**
     * Entry point of the commit chain; with no members besides the host it shows a toast and
     * returns before any request or loading dialog.
     */
    public void requestOnlineMeetingInfo() {
        if (MyNetWorkUtils.isNetworkConnected(this, true)) {
            if(meetingMembers.size() == 0){
                ToastUtils.showToast(this,"会议人数不能少于两人");
                return;
            }
            showLoadingDialog();
            // Queried with an empty string argument.
            WebServiceUtils.getInstance().requestOnlineMeetingInfo("", new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils.showToast(MeetingPrepareActivity.this, R.string.net_error);
                    dismissLoadingDialog();
                }

                @Override
                public void onResponse(String response) {
                    OnlineMeetingInfoResponse onlineMeetingInfoResponse = JSON.parseObject(response, OnlineMeetingInfoResponse.class);
                    // A null parse is an error and a non-success code goes straight to starting.
                    // On success, a room in state Open, Create or Opening is stopped before
                    // starting; any other state starts directly.
                    if (onlineMeetingInfoResponse != null) {
                        if (onlineMeetingInfoResponse.getResponse().getCode().equals(Constants.MEETING_CODE_SUCCESS)) {

                            if (onlineMeetingInfoResponse.getGetonlineconfroom_response().getState().equals("Open")
                                    || onlineMeetingInfoResponse.getGetonlineconfroom_response().getState().equals("Create")
                                    || onlineMeetingInfoResponse.getGetonlineconfroom_response().getState().equals("Opening")) {
                                requestStopMeeting(onlineMeetingInfoResponse.getGetonlineconfroom_response().getConfroomid());
                            } else {
                                requestStartMeeting();
                            }

                        } else {
                            requestStartMeeting();
                        }
                    } else {
                        dismissLoadingDialog();
                        ToastUtils.showToast(MeetingPrepareActivity.this, R.string.net_error);
                    }

                }
            });
        }
    }

    /**
     * An empty id ends the chain with the network-error toast. A successful stop moves on to
     * requestStartMeeting, which dismisses the dialog once its response arrives.
     */
    private void requestStopMeeting(String confId) {
        if (TextUtils.isEmpty(confId)) {
            dismissLoadingDialog();
            ToastUtils.showToast(this, R.string.net_error);
            return;
        }
        if (MyNetWorkUtils.isNetworkConnected(this, true)) {
            WebServiceUtils.getInstance().requestStopMeeting(confId, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils.showToast(MeetingPrepareActivity.this, R.string.net_error);
                    dismissLoadingDialog();
                }

                @Override
                public void onResponse(String response) {
                    MeetingStopResponse meetingStopResponse = JSON.parseObject(response, MeetingStopResponse.class);
                    if (meetingStopResponse.getResponse().getCode().equals(Constants.MEETING_CODE_SUCCESS)) {
                        requestStartMeeting();
                    } else {
                        dismissLoadingDialog();
                        ToastUtils.showToast(MeetingPrepareActivity.this, R.string.net_error);
                    }
                }
            });

        }

    }

    /**
     * Removes the first entry with this number from each list. The host exists only in
     * mPersonalContactEntities, so deleting the host's number changes that list alone.
     */
    public void delMember(String number) {
        for (int i = 0; i < meetingMembers.size(); i++) {
            if (meetingMembers.get(i).getPhoneno().equals(number)) {
                meetingMembers.remove(i);
                break;
            }
        }
        for (int i = 0; i < mPersonalContactEntities.size(); i++) {
            if (mPersonalContactEntities.get(i).getNumber().equals(number)) {
                mPersonalContactEntities.remove(i);
                break;
            }
        }
        // Refreshes the grid from the modified contact list.
        meetingPrepareAdapter.updateData(mPersonalContactEntities);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in beforeInitView, so events stop reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
