/*
 * Lets the user tick members of a discussion group and remove them through IMManager. The activity
 * registers itself as IMManager's discussion callback and builds sourceDateList in initdata. It
 * keeps a second list, checkedSourceDataList, which the public addCheckedData and delCheckedData
 * methods maintain. changeTextDoneStatus shows the selection count on the done button and enables
 * the button only while at least one member is selected. Pressing done with a network connection
 * sends the numbers of the selected members and posts an update event at once. The outcome arrives
 * in onDiscussionDelMember, which passes it through mHandler to show a toast and, on success,
 * close the screen.
 */
package com.lanlevio.ujia.main.message;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.main.EventBean;
import com.lanlevio.ujia.main.adapter.DelGroupMembersAdapter;
import com.lanlevio.ujia.main.entity.GroupMembersEntity;
import com.lanlevio.ujia.tools.UplusTools;
import com.lanlevio.ujia.utils.MyNetWorkUtils;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.StringUtils;
import com.lanlevio.ujia.utils.TittleBarUtil;
import com.lanlevio.ujia.utils.ToastUtils;
import com.velleRia.IMManager;
import com.velleRia.data.CategoryId;
import com.velleRia.data.db.ConversationInfo;
import com.velleRia.data.db.DiscussionInfo;
import com.velleRia.listener.DiscussionGroupCallBack;
import com.yzxtcp.data.UcsReason;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DelGroupMemberActivity extends BaseActivity implements DiscussionGroupCallBack {

    private IMManager imManager;
    private ConversationInfo conversationinfo;
    private ListView memberList;
    /**
     * Holds every listed member; checkedSourceDataList holds references to entries of this list,
     * not copies.
     */
    private List<GroupMembersEntity> sourceDateList = new ArrayList<GroupMembersEntity>();
    private DelGroupMembersAdapter adapter;
    private int discussionNums;
    private List<GroupMembersEntity> checkedSourceDataList = new ArrayList<GroupMembersEntity>();
    private DiscussionInfo discussioninfo;
    private String discussionid;
    private TextView tv_done;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_del_group_member);
    }

    @Override
    public void beforeInitView() {

        imManager = IMManager.getInstance(this);
        // Registering here is what routes onDiscussionDelMember to this activity, so it must
        // happen before any delete request.
        imManager.setDiscussionGroup(this);
        conversationinfo = (ConversationInfo) getIntent().getSerializableExtra("conversationinfo");
        // If the discussion is unknown, initdata() leaves the list empty.
        discussioninfo = imManager.getDiscussionInfo(conversationinfo.getTargetId());
        discussionid = conversationinfo.getTargetId();
        initdata();
    }

    @Override
    public void initView() {
        TittleBarUtil.showBack(this);
        TittleBarUtil.showTittle(this, "删除成员");
        tv_done = TittleBarUtil.showRightTextView(this, R.string.done);
        // changeTextDoneStatus writes to tv_done, so it can run only after tv_done is assigned on
        // the line above.
        changeTextDoneStatus();

        memberList = (ListView) findViewById(R.id.list_member);
        memberList.setAdapter(adapter);
        tv_done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // When there is no connection, nothing is sent and no event is posted.
                if (MyNetWorkUtils.isNetworkConnected(DelGroupMemberActivity.this, true)) {
                    imManager.delDiscussionGroupMember(discussionid, getDelList());
                    // The update event is posted right after the request is sent, before
                    // onDiscussionDelMember reports whether it succeeded.
                    EventBean eventBean = new EventBean("ujia_event_update_group_member");
                    EventBus.getDefault().post(eventBean);
                }
            }

        });
    }

    /**
     * Maps the selected entries to their user numbers in selection order; the list is empty when
     * none are selected.
     */
    private List<String> getDelList() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < checkedSourceDataList.size(); i++) {
            list.add(checkedSourceDataList.get(i).getUserNumber());
        }
        return list;
    }

    @Override
    public void afterInitView() {
        adapter.updateListView(sourceDateList);
    }

    @Override
    public void onViewClick(View v) {

    }

    /**
     * Same list building as ATGroupMemberActivity: the current user is skipped and nameless
     * members are named by their personal conversation's title, if any.
     */
    private void initdata() {
        adapter = new DelGroupMembersAdapter(this);
        // The adapter exists even for an unknown discussion, so afterInitView can still pass it
        // the empty list.
        if (discussioninfo == null) {
            return;
        }
        discussionNums = discussioninfo.getMemberCount();
        String[] userNumber = discussioninfo.getDiscussionMembers().split(",");
        int length = userNumber.length;
        String myPhone = SharePrefUtil.getString("yzx_login_userid", "");
        for (int i = 0; i < length; i++) {
            String name = UplusTools.getNameByNumber(userNumber[i]);
            String firstLetter = StringUtils.getSortLetters(name);
            if (!userNumber[i].equals(myPhone)) {
                Boolean isName = false;
                if (!TextUtils.isEmpty(name)) {
                    GroupMembersEntity memberEntity = new GroupMembersEntity();
                    memberEntity.setChecked(false);
                    memberEntity.setUserNumber(userNumber[i]);
                    memberEntity.setUsername(name);
                    memberEntity.setFirstLetter(firstLetter);
                    memberEntity.setUserHeader(SharePrefUtil.getString(userNumber[i] + "yzx_userheader", ""));
                    sourceDateList.add(memberEntity);
                    isName = true;
                }
                if (!isName) {
                    List<ConversationInfo> personList = imManager.getConversationList(CategoryId.PERSONAL);
                    String number = userNumber[i];
                    if (personList != null && personList.size() > 0) {
                        for (ConversationInfo info : personList) {
                            if (info.getTargetId().equals(userNumber[i])) {
                                name = info.getConversationTitle();
                                firstLetter = StringUtils.getSortLetters(name);
                                break;
                            }
                        }
                    }
                    GroupMembersEntity memberEntity = new GroupMembersEntity();
                    memberEntity.setChecked(false);
                    memberEntity.setUserNumber(userNumber[i]);
                    memberEntity.setUsername(name);
                    memberEntity.setFirstLetter(firstLetter);
                    memberEntity.setUserHeader(SharePrefUtil.getString(userNumber[i] + "yzx_userheader", ""));
                    sourceDateList.add(memberEntity);
                }
            }
        }

    }

    @Override
    public void onCreateDiscussion(UcsReason ucsReason, DiscussionInfo discussionInfo) {


    }

    @Override
    public void onDiscussionAddMember(UcsReason ucsReason) {


    }

    @Override
    public void onDiscussionDelMember(UcsReason ucsReason) {
        // A reason of 0 counts as success; any other value is reported as failure.
        if (ucsReason.getReason() == 0) {
            mHandler.sendEmptyMessage(0);
        } else {
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * A Handler built without a Looper uses the looper of the thread that creates the activity, so
     * the toast and finish run on that thread whichever thread delivers the callback.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Only message 0, success, closes the screen; on failure the selection stays
                    // so the user can retry.
                    finish();
                    ToastUtils.showToast(DelGroupMemberActivity.this, "删除群成员成功");
                    break;
                case 1:
                    ToastUtils.showToast(DelGroupMemberActivity.this, "删除群成员失败");
                    break;


            }


            // Returning true marks the message as handled here.
            return true;
        }
    });

    @Override
    public void onQuiteDiscussion(UcsReason ucsReason) {

    }

    @Override
    public void onModifyDiscussionName(UcsReason ucsReason) {

    }

    /**
     * A number that is already selected returns at once, so the count cannot grow twice. Otherwise
     * every entry with that number is added, because the loop does not stop at the first match.
     */
    public void addCheckedData(String userPhone) {
        for (int i = 0; i < checkedSourceDataList.size(); i++) {
            if (checkedSourceDataList.get(i).getUserNumber().equals(userPhone)) {
                return;
            }
        }
        for (int i = 0; i < sourceDateList.size(); i++) {
            if (sourceDateList.get(i).getUserNumber().equals(userPhone)) {
                checkedSourceDataList.add(sourceDateList.get(i));
            }
        }
        changeTextDoneStatus();
    }

    /**
     * Removes only the first entry with the number; an unknown number leaves the list unchanged
     * but still refreshes the button.
     */
    public void delCheckedData(String userPhone) {
        for (int i = 0; i < checkedSourceDataList.size(); i++) {
            if (checkedSourceDataList.get(i).getUserNumber().equals(userPhone)) {
                checkedSourceDataList.remove(i);
                break;
            }
        }
        changeTextDoneStatus();
    }

    /**
     * Flips isChecked on the first entry with this number and redraws the rows; an empty list
     * returns before the adapter is touched.
     */
    private void changeCheckedSourceStatus(String userPhone) {
        if (sourceDateList == null || sourceDateList.size() == 0) {
            return;
        }
        for (int i = 0; i < sourceDateList.size(); i++) {
            if (sourceDateList.get(i).getUserNumber().equals(userPhone)) {
                if (sourceDateList.get(i).isChecked()) {
                    sourceDateList.get(i).setChecked(false);
                } else {
                    sourceDateList.get(i).setChecked(true);
                }
                break;
            }
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * With two members selected, the button shows R.string.done1 formatted with "2", is enabled
     * and turns blue; at zero it returns to the plain disabled label.
     */
    private void changeTextDoneStatus() {
        if (checkedSourceDataList.size() > 0) {
            tv_done.setText(getString(R.string.done1, "" + checkedSourceDataList.size()));
            tv_done.setEnabled(true);
            tv_done.setTextColor(getResources().getColor(R.color.text_blue));
        } else {
            tv_done.setText(getString(R.string.done));
            tv_done.setEnabled(false);
            tv_done.setTextColor(getResources().getColor(R.color.text_edit_hint));
        }
    }
}
