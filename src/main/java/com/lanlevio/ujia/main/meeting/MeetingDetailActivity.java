/*
 * Shows one recorded phone meeting passed in as a serializable extra: the host's avatar and
 * nickname from shared preferences, the call date, time and duration, and the members stored under
 * the call time. initView reads the record, so beforeInitView must run first. Editing the name
 * opens ModifyMeetingNameActivity, and the new name comes back as an EventBus event. That is why
 * the activity registers in beforeInitView and unregisters in onDestroy. The phone-meeting button
 * turns the members, minus the logged-in user, into PersonalContactEntity items and starts
 * MeetingPrepareActivityV2 with them.
 */
package com.lanlevio.ujia.main.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.main.EventBean;
import com.lanlevio.ujia.main.adapter.MeetingDetailMemberAdapter;
import com.lanlevio.ujia.main.entity.PersonalContactEntity;
import com.lanlevio.ujia.main.entity.PhoneRecordEntity;
import com.lanlevio.ujia.main.entity.meeting.MeetingMembers;
import com.lanlevio.ujia.main.phone.MeetingPrepareActivityV2;
import com.lanlevio.ujia.mydefineview.CircleImageView;
import com.lanlevio.ujia.tools.RalviTia;
import com.lanlevio.ujia.utils.DateUtils;
import com.lanlevio.ujia.utils.ImageLoadeUtils;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.StringUtils;
import com.lanlevio.ujia.utils.TittleBarUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

public class MeetingDetailActivity extends BaseActivity {

    @BindView(R.id.img_header)
    CircleImageView imgHeader;
    @BindView(R.id.tv_record_time)
    TextView tvRecordTime;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.tv_record_date)
    TextView tvRecordDate;
    @BindView(R.id.tv_host)
    TextView tvHost;
    @BindView(R.id.tv_members)
    TextView tvMembers;
    @BindView(R.id.tv_phone_meeting)
    TextView tvPhoneMeeting;
    private PhoneRecordEntity mPhoneRecordEntity;
    private String mMeetingName;
    private List<MeetingMembers> meetingMembers;
    private List<PersonalContactEntity> checkedSourceDataList=new ArrayList<>();

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_meeting_detail);
        ButterKnife.bind(this);
    }

    @Override
    public void beforeInitView() {
        // The record comes from the intent extra, and the editable title starts from its name.
        mPhoneRecordEntity = (PhoneRecordEntity) getIntent().getSerializableExtra("yzx_extra_phone_meeting_record");
        mMeetingName = mPhoneRecordEntity.getName();
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        tvPhoneMeeting.setOnClickListener(this);
        findViewById(R.id.title_im_right).setContentDescription("编辑");
        TittleBarUtil.showRightImageView(this, R.drawable.selector_icon_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MeetingDetailActivity.this, ModifyMeetingNameActivity.class);
                intent.putExtra("yzx_extra_meeting_name", mMeetingName);
                // The call time is passed as a string, alongside the current name.
                intent.putExtra("yzx_extra_meeting_start_time", String.valueOf(mPhoneRecordEntity.getCallTime()));
                startActivity(intent);
            }
        });
        GridView gridMember = (GridView) findViewById(R.id.grid_meeting_members);
        TittleBarUtil.showBack(this);
        String loginNumber = SharePrefUtil.getString("yzx_login_username", "");
        // The avatar key is the login number followed by "yzx_userheader", so each account has its
        // own saved avatar.
        String header = SharePrefUtil.getString(loginNumber + "yzx_userheader", "");
        // The fallback avatar is chosen from the last two letters of the formatted nickname.
        String lastTwoLetter = RalviTia.getLastTwoLetter(StringUtils.removeStringFormat(SharePrefUtil.getString("yzx_login_nickname", "")));
        ImageLoadeUtils.loadRoundImage(header, imgHeader, ImageLoadeUtils.getHeaderByLetter(lastTwoLetter));
        TittleBarUtil.showTittle(this, checkMeetingNameLength(mMeetingName));
        tvRecordDate.setText(DateUtils.getRecordDate(mPhoneRecordEntity.getCallTime()));
        tvRecordTime.setText(DateUtils.convertRecordDeatilTime(mPhoneRecordEntity.getCallTime()));
        String strDuration = "";
        // Minutes are shown from 60 seconds on; for example, 125 s shows "2" minutes and "5"
        // seconds, and exactly 60 s shows "1" minute.
        if (mPhoneRecordEntity.getCallDuration() >= 60) {
            strDuration += mPhoneRecordEntity.getCallDuration() / 60 + getResources().getString(R.string.time_minute);
        }
        if (mPhoneRecordEntity.getCallDuration() % 60 > 0) {
            strDuration += mPhoneRecordEntity.getCallDuration() % 60 + getResources().getString(R.string.time_second);
        }
        tvDuration.setText(strDuration);
        tvHost.setText(SharePrefUtil.getString("yzx_login_nickname", ""));
        // Members are stored with memberId equal to the call time, so that value is used as the
        // lookup key.
        meetingMembers = DataSupport.where(" memberId = ?", String.valueOf(mPhoneRecordEntity.getCallTime())).find(MeetingMembers.class);
        String members = "";
        if (meetingMembers != null && meetingMembers.size() > 0) {
            for (int i = 0; i < meetingMembers.size(); i++) {
                // The logged-in user is left out of the member text, but the grid below gets the
                // full list including them.
                if (!meetingMembers.get(i).getPhoneno().equals(SharePrefUtil.getString("yzx_login_username", ""))) {
                    members += meetingMembers.get(i).getName() + "、";
                }

            }
        }
        MeetingDetailMemberAdapter meetingDetailMemberAdapter = new MeetingDetailMemberAdapter(MeetingDetailActivity.this, meetingMembers);
        gridMember.setAdapter(meetingDetailMemberAdapter);
        // Each name is followed by "、", so the last character is cut off; for example "A、B、"
        // becomes "A、B". With no other members, a placeholder text is shown.
        if (members.length() > 0) {
            tvMembers.setText(members.substring(0, members.length() - 1));
        } else {
            tvMembers.setText("没有参会人");
        }
    }


    @Override
    public void afterInitView() {
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phone_meeting:
                // Cleared first so that repeated clicks do not pile up duplicate members.
                checkedSourceDataList.clear();
                for (int i = 0; i < meetingMembers.size(); i++) {
                    if (!meetingMembers.get(i).getPhoneno().equals(SharePrefUtil.getString("yzx_login_username", ""))) {
                        PersonalContactEntity personalContactEntity = new PersonalContactEntity();
                        personalContactEntity.setNumber(meetingMembers.get(i).getPhoneno());
                        personalContactEntity.setName(meetingMembers.get(i).getName());
                        personalContactEntity.setSortLetters(StringUtils.getSortLetters(meetingMembers.get(i).getName()));
                        checkedSourceDataList.add(personalContactEntity);
                    }
                }
                Intent intent = new Intent(this, MeetingPrepareActivityV2.class);
                // The list is passed as a Serializable extra together with the current meeting
                // name.
                intent.putExtra("yzx_extra_checked_member", (Serializable) checkedSourceDataList);
                intent.putExtra("yzx_extra_meeting_name", mMeetingName);
                startActivity(intent);
                break;
        }
    }

    /**
     * EventBus事件处理
     *
     * @param eventBean
     */
    @Subscribe
    public void onEventMainThread(EventBean eventBean) {
        String event = eventBean.get_string();
        // Only the modify-meeting-name event is handled; it updates both the stored name and the
        // title.
        if (event.equals("yzx_event_modify_meetingname")) {
            Bundle bundle = eventBean.get_bundle();
            mMeetingName = bundle.getString("yzx_extra_meeting_name");
            TittleBarUtil.showTittle(this, checkMeetingNameLength(mMeetingName));
        }
    }

    /**
     * Cuts the name to 10 characters, then drops one trailing comma. For example, "abcdefghi,x"
     * becomes "abcdefghi," and then "abcdefghi"; a shorter name only loses a final comma.
     */
    private String checkMeetingNameLength(String meetingName) {
        String name = meetingName;
        if (name.length() > 10) {
            name = name.substring(0, 10);
        }
        if (name.endsWith(",")) {

            return name.substring(0, name.length() - 1);
        }
        return name;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in beforeInitView, so events stop after the activity is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
