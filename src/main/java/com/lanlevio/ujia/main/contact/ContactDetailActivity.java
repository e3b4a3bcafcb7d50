/*
 * Shows one contact's name, number, section path and avatar and offers net call, video, message,
 * direct call and phone meeting. initView reads the contact from the intent, either a SortModel
 * from the personal list or a CompanyContactEntity, and fills the views; company contacts count as
 * friends. onViewClick starts the activity for each action with this contact's number and name.
 * afterInitView asks the server for the user's info, and a returned avatar is stored under the
 * number and loaded into the header image.
 */
package com.lanlevio.ujia.main.contact;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.lanlevio.api.CallType;
import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.httpnetwork.OkHttpClientManager;
import com.lanlevio.ujia.httpnetwork.WebServiceUtils;
import com.lanlevio.ujia.main.entity.CompanyContactEntity;
import com.lanlevio.ujia.main.entity.Gender;
import com.lanlevio.ujia.main.entity.PersonalContactEntity;
import com.lanlevio.ujia.main.entity.QueryUserInfoResponse;
import com.lanlevio.ujia.main.message.IMMessageActivity;
import com.lanlevio.ujia.main.phone.AudioConverseActivity;
import com.lanlevio.ujia.main.phone.MeetingPrepareActivityV2;
import com.lanlevio.ujia.main.phone.VideoConverseActivity;
import com.lanlevio.ujia.mydefineview.sortlistview.SortModel;
import com.lanlevio.ujia.tools.RalviTia;
import com.lanlevio.ujia.utils.ImageLoadeUtils;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.StringUtils;
import com.lanlevio.ujia.utils.TittleBarUtil;
import com.lanlevio.ujia.utils.ToastUtils;
import com.velleRia.data.CategoryId;
import com.velleRia.data.db.ConversationInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人详情，企业通信录和个人通信录均可以
 */
public class ContactDetailActivity extends BaseActivity {

    /**
     * Falls back to the number when the cleaned name is empty, so it also stands for "no real
     * name" when compared with the number.
     */
    private String userName;

    /**
     * Phone number, also used as the user id: it is compared with the logged-in id and passed as
     * the call or message target.
     */
    private String userNumber;

    /**
     * Avatar URL; stays "" unless an intent extra sets it.
     */
    private String userHeader = "";

    /**
     * Enables net call, message and video; direct call and meeting stay enabled either way.
     */
    private boolean isUplusFriend = false;

    /**
     * Section names from the company list, shown joined with "/".
     */
    private ArrayList<String> sectionList;

    /**
     * Kept as MAN unless a company contact supplies its own gender.
     */
    private Gender gender = Gender.MAN;

    private ImageView img_header;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_contact_detail);
    }

    @Override
    public void beforeInitView() {


    }

    @Override
    public void initView() {
        TittleBarUtil.showTittle(ContactDetailActivity.this, R.string.detail);
        TittleBarUtil.showBack(ContactDetailActivity.this);

        if(getIntent().hasExtra("yzx_extra_section_name"))
        {
            sectionList=getIntent().getStringArrayListExtra("yzx_extra_section_name");
        }

        if (getIntent().hasExtra("sortModel")) {
            // A personal-list contact: its name is cleaned and its friend flag is taken as given.
            SortModel sortModel = (SortModel) getIntent().getSerializableExtra("sortModel");
            userNumber = sortModel.getPhoneNumber();
            // 将联系人名称的一些换行、空格符号去除
            userName = StringUtils.removeStringFormat(sortModel.getName());
            userHeader = sortModel.getHeader();
            isUplusFriend = sortModel.isUplusFriend();
            if (userName.isEmpty()) {
                userName = userNumber;
            }
        }
        // Read after the SortModel, so if both extras are present the company contact's values
        // win.
        if (getIntent().hasExtra("companyContactEntity")) {
            CompanyContactEntity companyContactEntity = (CompanyContactEntity) getIntent().getSerializableExtra("companyContactEntity");

            userNumber = companyContactEntity.getPhoneNumber();
            // 将联系人名称的一些换行、空格符号去除
            userName = StringUtils.removeStringFormat(companyContactEntity.getName());
            userHeader = companyContactEntity.getHeadimg();
            // Every company contact is treated as a friend, which enables all five actions.
            isUplusFriend = true;
            if (userName.isEmpty()) {
                userName = userNumber;
            }
            gender = companyContactEntity.getGender();

        }

        // Both values are cleaned again whichever extra supplied them.
        userNumber = StringUtils.removeStringFormat(userNumber);
        userName = StringUtils.removeStringFormat(userName);
        ((TextView) findViewById(R.id.tv_name)).setText(userName);
        ((TextView) findViewById(R.id.tv_number)).setText(userNumber);
        TextView tv_section_name=(TextView)findViewById(R.id.tv_section_name);
        img_header=(ImageView)findViewById(R.id.img_header);

        if(sectionList!=null&&sectionList.size()>0)
        {
            String sectionName="";
            for(int i=0;i<sectionList.size();i++)
            {
                // Each name gets a trailing "/" and the last one is cut off below: Sales, East
                // becomes "Sales/East/" and then "Sales/East".
                sectionName=sectionName+sectionList.get(i)+"/";
            }
            tv_section_name.setVisibility(View.VISIBLE);
            tv_section_name.setText(sectionName.substring(0,sectionName.length()-1));
        }
        else
        {
            tv_section_name.setVisibility(View.GONE);
        }

        // 显示头像
        String lastTwoLetter = RalviTia.getLastTwoLetter(userName);
        // Passes a default image chosen from the name's last two letters along with the avatar
        // URL.
        ImageLoadeUtils.loadRoundImage(userHeader, img_header, ImageLoadeUtils.getHeaderByLetter(lastTwoLetter));

        // Clicks on these five views are routed to onViewClick.
        findViewById(R.id.tv_net_call).setOnClickListener(this);
        findViewById(R.id.tv_message).setOnClickListener(this);
        findViewById(R.id.tv_video).setOnClickListener(this);
        findViewById(R.id.tv_distinct_call).setOnClickListener(this);
        findViewById(R.id.tv_phone_meeting).setOnClickListener(this);

        // Without the friend flag, only direct call and phone meeting stay usable.
        if (isUplusFriend) {
            findViewById(R.id.tv_net_call).setEnabled(true);
            findViewById(R.id.tv_message).setEnabled(true);
            findViewById(R.id.tv_video).setEnabled(true);
        } else {
            findViewById(R.id.tv_net_call).setEnabled(false);
            findViewById(R.id.tv_message).setEnabled(false);
            findViewById(R.id.tv_video).setEnabled(false);
        }



    }

    @Override
    public void afterInitView() {
        // No request is made when there is no number to ask about.
        if (!TextUtils.isEmpty(userNumber))
            requestUserInfo(userNumber);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_net_call://网络电话
            {
                // The number is compared with the stored login id, and calling oneself shows a
                // toast and stops here; video and message do the same check, direct call and
                // meeting do not.
                if (userNumber.equals(SharePrefUtil.getString("yzx_login_userid", ""))) {
                    ToastUtils.showToast(ContactDetailActivity.this, R.string.error_cannot_call_self);
                    return;
                }
                Intent intent2 = new Intent(ContactDetailActivity.this, AudioConverseActivity.class);
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings a running instance of the call activity to
                // the front instead of stacking another one.
                intent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent2.putExtra("yzx_phoneNumber", userNumber);
                intent2.putExtra("userName", userName);
                // Net call and direct call open the same activity; only this call type tells them
                // apart.
                intent2.putExtra("callType", CallType.VOIP);
                startActivity(intent2);
            }
            break;
            case R.id.tv_video:
                if (userNumber.equals(SharePrefUtil.getString("yzx_login_userid", ""))) {
                    ToastUtils.showToast(ContactDetailActivity.this, R.string.error_cannot_call_self);
                    return;
                }
                Intent intentVideo = new Intent(ContactDetailActivity.this, VideoConverseActivity.class);
                intentVideo.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intentVideo.putExtra("userName", userName);
                // The number is passed both as the user id and as the phone number.
                intentVideo.putExtra("userId", userNumber);
                intentVideo.putExtra("yzx_phoneNumber", userNumber);
                startActivity(intentVideo);
                break;
            case R.id.tv_message://发消息
            {
                if (userNumber.equals(SharePrefUtil.getString("yzx_login_userid", ""))) {
                    ToastUtils.showToast(ContactDetailActivity.this, "无法给自己发送消息");
                    return;
                }
                Intent intent = new Intent(ContactDetailActivity.this, IMMessageActivity.class);
                ConversationInfo info = new ConversationInfo();
                info.setConversationTitle(userName);
                info.setTargetId(userNumber);
                // The category is sent as the ordinal of PERSONAL, so it depends on the enum's
                // order.
                info.setCategoryId(CategoryId.PERSONAL.ordinal());//会话类型：个人
                intent.putExtra("conversation", info);
                startActivity(intent);
            }
            break;
            case R.id.tv_distinct_call: {//直拨电话
                Intent intent1 = new Intent(ContactDetailActivity.this, AudioConverseActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent1.putExtra("yzx_phoneNumber", userNumber);
                intent1.putExtra("userName", userName);
                intent1.putExtra("callType", CallType.DIRECT);
                startActivity(intent1);
            }
            break;
            case R.id.tv_phone_meeting: {//手机会议
                // A meeting is prepared with this contact as its single checked member, sent as a
                // Serializable list.
                List<PersonalContactEntity> checkedSourceDataList = new ArrayList<>();
                PersonalContactEntity personalContactEntity = new PersonalContactEntity();
                personalContactEntity.setNumber(userNumber);
                personalContactEntity.setName(userName);
                // Sort letters are derived from the name.
                personalContactEntity.setSortLetters(StringUtils.getSortLetters(userName));
                personalContactEntity.setHeader(userHeader);
                checkedSourceDataList.add(personalContactEntity);
                Intent intent = new Intent(ContactDetailActivity.this, MeetingPrepareActivityV2.class);
                intent.putExtra("yzx_extra_checked_member", (Serializable) checkedSourceDataList);
                startActivity(intent);
            }
            break;
        }
    }

    // 获取用户信息
    private void requestUserInfo(final String number) {
        // Errors are ignored and the header keeps its current image; a response is parsed with
        // fastjson and used only when it reports success and has an avatar.
        WebServiceUtils.getInstance().requestGetUserInfo(this, number, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    QueryUserInfoResponse queryUserInfoResponse = JSON.parseObject(response, QueryUserInfoResponse.class);
                    if (queryUserInfoResponse != null && queryUserInfoResponse.isSuccess()) {
                        if (!TextUtils.isEmpty(queryUserInfoResponse.getHeadimg())) {
                            // 将获取到得头像对应的 url 跟电话号本地关联起来
                            if (!userName.equals(number)) {
                                SharePrefUtil.putString(number + "yzx_userheader", queryUserInfoResponse.getHeadimg());
                                // 显示头像
                                String lastTwoLetter = RalviTia.getLastTwoLetter(userName);
                                ImageLoadeUtils.loadRoundImage(queryUserInfoResponse.getHeadimg(), img_header, ImageLoadeUtils.getHeaderByLetter(lastTwoLetter));
                            }
                        }
                    }
                }
            }
        });
    }

}
