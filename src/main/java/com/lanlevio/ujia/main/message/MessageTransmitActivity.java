/*
 * Lets the user pick conversations and contacts to forward one chat message to, then sends a copy
 * to each pick. The message comes from the application object and the conversation rows from
 * MessageFragment. Picks live in two lists, checkedConversationLists and checkedSourceDataList.
 * They are mirrored by a row of tappable avatars in llCheckedContact and by a check-status flag on
 * each entry (0 unchecked, 1 checked, 2 disabled). Contact pickers started from the header rows or
 * the search box return their selection through onActivityResult, which rebuilds the avatar row
 * and flags from scratch. Done shows the pick count and sends one message per pick, posting an
 * EventBus event each time; this activity hears that event itself and finishes.
 */
package com.lanlevio.ujia.main.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.base.MyApplication;
import com.lanlevio.ujia.main.Constants;
import com.lanlevio.ujia.main.EventBean;
import com.lanlevio.ujia.main.adapter.ConversationListAdapter;
import com.lanlevio.ujia.main.contact.CheckAllContactActivity;
import com.lanlevio.ujia.main.contact.CheckContactActivity;
import com.lanlevio.ujia.main.contact.CheckSearchContactActivity;
import com.lanlevio.ujia.main.entity.PersonalContactEntity;
import com.lanlevio.ujia.mydefineview.CircleImageView;
import com.lanlevio.ujia.mydefineview.HeaderImageView;
import com.lanlevio.ujia.mydefineview.HeaderInfo;
import com.lanlevio.ujia.test.DensityUtil;
import com.lanlevio.ujia.tools.RalviTia;
import com.lanlevio.ujia.utils.ImageLoadeUtils;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.StringUtils;
import com.lanlevio.ujia.utils.TittleBarUtil;
import com.lanlevio.ujia.utils.ToastUtils;
import com.velleRia.IMManager;
import com.velleRia.data.CategoryId;
import com.velleRia.data.MSGTYPE;
import com.velleRia.data.db.ChatMessage;
import com.velleRia.data.db.ConversationInfo;
import com.velleRia.data.db.DiscussionChat;
import com.velleRia.data.db.GroupChat;
import com.velleRia.data.db.SingleChat;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MessageTransmitActivity extends BaseActivity {
    /**
     * Shared by all three picker screens started in onViewClick, so onActivityResult handles their
     * results the same way whichever one returned.
     */
    public final static int REQUEST_CODE_CHECK_PERSONAL = 10000;
    @BindView(R.id.list_conversion)
    ListView listConversion;
    @BindView(R.id.ll_checked_contact)
    LinearLayout llCheckedContact;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    /**
     * Not bound by ButterKnife; it is assigned in initView from the title bar, so
     * changeTextDoneStatus cannot run before initView.
     */
    TextView tv_done;
    @BindView(R.id.hs_checked_contact)
    HorizontalScrollView hsCheckedContact;
    ConversationListAdapter conversationListAdapter;
    public List<ConversationInfo> conversationLists;//会话列表
    public List<ConversationInfo> checkedConversationLists;//已勾选的会话列表
    private List<PersonalContactEntity> checkedSourceDataList;//已选联系人
    private IMManager imManager;
    private int mLLSearchMinWidth = 0;
    /**
     * The message being forwarded; every copy built in sendMessage takes its nickname, sender,
     * type and content from it.
     */
    private ChatMessage chatMessage;
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Scrolls past the current content width plus 10 dp, which takes the avatar
                    // strip to its right end so the newest avatar is visible.
                    hsCheckedContact.scrollTo(llCheckedContact.getWidth() + DensityUtil.dip2px(MessageTransmitActivity.this, 10), 0);
                    break;
            }
            return false;
        }
    });

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_message_tramsmit);
        ButterKnife.bind(this);
    }

    @Override
    public void beforeInitView() {
        // Registers this activity so onEventMainThread receives the delete and send-success
        // events; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        imManager = IMManager.getInstance(this);
        // The width the search box shrinks to once the avatars no longer fit beside it;
        // changeSearchViewSize compares against screenWidth minus this value.
        mLLSearchMinWidth = DensityUtil.dip2px(this, Constants.CONTACT_SEARCH_EDIT_MINWIDTH);
        conversationLists = new ArrayList<>();
        checkedSourceDataList = new ArrayList<>();
        checkedConversationLists = new ArrayList<>();

        chatMessage = MyApplication.getInstance().getTransMessage();
        // Builds the adapter here, so initView, which sets it on the list, depends on this method
        // having run first.
        initData();
    }

    @Override
    public void initView() {
        listConversion.setAdapter(conversationListAdapter);
        TittleBarUtil.showBack(this);
        TittleBarUtil.showTittle(this, "选择聊天");
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_transmit_header, null);
        // Both header rows and the search box route clicks to onViewClick through this activity as
        // the listener.
        headerView.findViewById(R.id.ll_company_contact).setOnClickListener(this);
        headerView.findViewById(R.id.ll_personal_contact).setOnClickListener(this);
        llSearch.setOnClickListener(this);
        listConversion.addHeaderView(headerView);
        tv_done = TittleBarUtil.showRightTextView(this, R.string.done);
        // Starts with the disabled, uncounted Done label, since both pick lists are still empty at
        // this point.
        changeTextDoneStatus();
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
    }

    @Override
    public void afterInitView() {

    }

    @Override
    public void onViewClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.ll_company_contact:
                intent = new Intent(this, CheckAllContactActivity.class);
                // Passes the current picks so the picker can show them; start type 3 is the same
                // value all three branches send.
                intent.putExtra("yzx_extra_checked_transmit_member", (Serializable) checkedConversationLists);
                intent.putExtra("yzx_extra_start_type", 3);
                intent.putExtra("yzx_extra_checked_member", (Serializable) checkedSourceDataList);
                startActivityForResult(intent, REQUEST_CODE_CHECK_PERSONAL);
                break;
            case R.id.ll_personal_contact:
                intent = new Intent(this, CheckContactActivity.class);
                intent.putExtra("yzx_extra_checked_transmit_member", (Serializable) checkedConversationLists);
                intent.putExtra("yzx_extra_start_type", 3);
                intent.putExtra("yzx_extra_checked_member", (Serializable) checkedSourceDataList);
                startActivityForResult(intent, REQUEST_CODE_CHECK_PERSONAL);
                break;
            case R.id.ll_search:
                intent = new Intent(this, CheckSearchContactActivity.class);
                intent.putExtra("yzx_extra_checked_member", (Serializable) checkedSourceDataList);
                intent.putExtra("yzx_extra_start_type", 3);
                intent.putExtra("yzx_boolean_meeting_start", false);
                intent.putExtra("yzx_extra_checked_transmit_member", (Serializable) checkedConversationLists);
                startActivityForResult(intent, REQUEST_CODE_CHECK_PERSONAL);
                break;
        }
    }

    public void initData() {
        // Rows come from the MessageFragment instance, and their check flags are changed in place
        // here; clearCheckStatus resets them to 0 on destroy.
        conversationLists = MessageFragment.getInstance().getConversationLists();
        conversationListAdapter = new ConversationListAdapter(this, conversationLists, chatMessage);
    }



    /**
     * Adds a conversation pick by id. Nothing happens if the id is already in either pick list, or
     * if no conversation row has that target id. The button label is refreshed in every case.
     */
    public void addCheckedData(String senderId) {
        for (int i = 0; i < checkedSourceDataList.size(); i++) {
            if (checkedSourceDataList.get(i).getNumber().equals(senderId)) {
                return;
            }
        }
        for (int i = 0; i < checkedConversationLists.size(); i++) {
            if (checkedConversationLists.get(i).getTargetId().equals(senderId)) {
                return;
            }
        }
        for (ConversationInfo conversationInfo : conversationLists) {
            if (conversationInfo.getTargetId().equals(senderId)) {
                checkedConversationLists.add(conversationInfo);
                // The avatar is added before the size check, so changeSearchViewSize already
                // counts the new pick in checkedConversationLists.
                addCheckedContactHeader(conversationInfo);
                changeSearchViewSize();
                break;
            }
        }
        changeTextDoneStatus();
    }

    /**
     * Removes a pick by id from the avatar row and from both lists, matching avatars by the id
     * stored under the R.id.image_name tag.
     */
    public void delCheckedData(String senderId) {
        for (int i = 0; i < llCheckedContact.getChildCount(); i++) {
            View view = llCheckedContact.getChildAt(i);
            if (view != null && view.getTag(R.id.image_name).equals(senderId)) {
                llCheckedContact.removeViewAt(i);
                // Deferred by 50 ms because changeSearchViewSize reads the list sizes, and the
                // entry is only removed from the lists further down in this method.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeSearchViewSize();
                    }
                }, 50);
                break;
            }
        }
        // Only the first match is removed from each list; addCheckedData keeps an id from being
        // added twice.
        for (int i = 0; i < checkedConversationLists.size(); i++) {
            if (checkedConversationLists.get(i).getTargetId().equals(senderId)) {
                checkedConversationLists.remove(i);
                break;
            }
        }
        for (int i = 0; i < checkedSourceDataList.size(); i++) {
            if (checkedSourceDataList.get(i).getNumber().equals(senderId)) {
                checkedSourceDataList.remove(i);
                break;
            }
        }
        changeTextDoneStatus();
    }

    /**
     * Marks the row or contact with this id as checked (1). Conversation rows are searched first
     * and win; contacts are tried only if no row matches. When conversationLists is empty it
     * returns before looking at contacts.
     */
    public void addCheckedStatus(final String senderId) {
        if (conversationLists == null || conversationLists.size() == 0)
            return;
        for (int i = 0; i < conversationLists.size(); i++) {
            if (conversationLists.get(i).getTargetId().equals(senderId)) {
                conversationLists.get(i).setCheckStatus(1);//选中
                // Only a change in the conversation rows redraws the list; a contact-only match
                // below changes the flag without notifying the adapter.
                conversationListAdapter.notifyDataSetChanged();
                return;
            }
        }
        for (int i = 0; i < checkedSourceDataList.size(); i++) {
            if (checkedSourceDataList.get(i).getNumber().equals(senderId)) {
                checkedSourceDataList.get(i).setCheckStatus(1);
                return;
            }
        }
    }

    /**
     * Toggles the flag for this id: 1 becomes 0 and 0 becomes 1, while 2 is written back
     * unchanged. Rows are searched before contacts, and the same empty-list early return applies
     * as in addCheckedStatus.
     */
    public void changeCheckedSourceStatus(String senderId) {
        if (conversationLists == null || conversationLists.size() == 0)
            return;
        for (int i = 0; i < conversationLists.size(); i++) {
            if (conversationLists.get(i).getTargetId().equals(senderId)) {
                if (conversationLists.get(i).getCheckStatus() == 1) {//选中
                    conversationLists.get(i).setCheckStatus(0);
                } else if (conversationLists.get(i).getCheckStatus() == 0) {//未选中
                    conversationLists.get(i).setCheckStatus(1);
                } else if (conversationLists.get(i).getCheckStatus() == 2) {//禁用
                    conversationLists.get(i).setCheckStatus(2);
                }
                conversationListAdapter.notifyDataSetChanged();
                return;
            }
        }
        for (int i = 0; i < checkedSourceDataList.size(); i++) {
            if (checkedSourceDataList.get(i).getNumber().equals(senderId)) {
                if (checkedSourceDataList.get(i).getCheckStatus() == 1) {//选中
                    checkedSourceDataList.get(i).setCheckStatus(0);
                } else if (checkedSourceDataList.get(i).getCheckStatus() == 0) {//未选中
                    checkedSourceDataList.get(i).setCheckStatus(1);
                } else if (checkedSourceDataList.get(i).getCheckStatus() == 2) {//禁用
                    checkedSourceDataList.get(i).setCheckStatus(2);
                }
                conversationListAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Enables Done with a count when anything is picked. For example, 2 contacts plus 1
     * conversation formats R.string.done1 with "3".
     */
    private void changeTextDoneStatus() {
        if (checkedSourceDataList.size() > 0 || checkedConversationLists.size() > 0) {
            tv_done.setText(getString(R.string.done1, checkedSourceDataList.size() + checkedConversationLists.size() + ""));
            tv_done.setEnabled(true);
            tv_done.setTextColor(getResources().getColor(R.color.text_blue));
        } else {
            tv_done.setText(getString(R.string.done));
            tv_done.setEnabled(false);
            tv_done.setTextColor(getResources().getColor(R.color.text_edit_hint));
        }
    }

    /**
     * 添加已选会话头像
     */
    private void addCheckedContactHeader(ConversationInfo conversationInfo) {
        // Builds a 35 dp square avatar with 5 px side margins. changeSearchViewSize uses the same
        // figures when it estimates the width of the strip.
        LinearLayout.LayoutParams imageHeaderParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 35), DensityUtil.dip2px(this, 35));
        imageHeaderParams.setMargins(5, 0, 5, 0);
        HeaderImageView headerImageView = new HeaderImageView(this, null, 35);
        headerImageView.setLayoutParams(imageHeaderParams);
        // The target id stored here is the key that delCheckedData and the click handler use to
        // find this pick again.
        headerImageView.setTag(R.id.image_name, conversationInfo.getTargetId());

        loadConversionHeader(conversationInfo, headerImageView);
        headerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the pick first, then flips the row or contact flag so the list no longer
                // shows it as checked.
                delCheckedData((String) v.getTag(R.id.image_name));
                changeCheckedSourceStatus((String) v.getTag(R.id.image_name));
            }
        });
        llCheckedContact.addView(headerImageView);
    }

    /**
     * 添加已选联系人头像
     */
    private void addCheckedContactHeader(PersonalContactEntity personalContactEntity) {
        // A contact without a header gets no avatar here, but it still counts toward the pick
        // total and the width estimate.
        if (personalContactEntity.isHasHeader()) {
            LinearLayout.LayoutParams imageHeaderParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 35), DensityUtil.dip2px(this, 35));
            imageHeaderParams.setMargins(5, 0, 5, 0);
            CircleImageView circleImageView = new CircleImageView(this);
            String lastTwoLetter = RalviTia.getLastTwoLetter(StringUtils.removeStringFormat(personalContactEntity.getName()));
            // The fallback image is chosen from the last two letters of the contact's name once
            // its formatting has been removed.
            ImageLoadeUtils.loadRoundImage(personalContactEntity.getHeader(), circleImageView, 100, ImageLoadeUtils.getHeaderByLetter(lastTwoLetter));
            circleImageView.setLayoutParams(imageHeaderParams);
            circleImageView.setTag(R.id.image_name, personalContactEntity.getNumber());

            circleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delCheckedData((String) v.getTag(R.id.image_name));
                    changeCheckedSourceStatus((String) v.getTag(R.id.image_name));
                }
            });
            llCheckedContact.addView(circleImageView);
        }
    }

    public List<PersonalContactEntity> getCheckedSourceDataList() {
        return checkedSourceDataList;
    }

    public List<ConversationInfo> getCheckedConversationLists() {
        return checkedConversationLists;
    }

    private void changeSearchViewSize() {
        // Estimates the strip width as one avatar plus 5 px per pick, plus 5 px and 10 dp. For
        // example, if dip2px(35) returns 70 and dip2px(10) returns 20, three picks give (70 + 5) *
        // 3 + 5 + 20 = 250 px.
        int checkedImageHeaderWidth = (DensityUtil.dip2px(this, 35) + 5) * (checkedSourceDataList.size() + checkedConversationLists.size()) + 5 + DensityUtil.dip2px(this, 10);
        // screenWidth is inherited from BaseActivity. Once the avatars reach the space left beside
        // a minimum-width search box, the search box is pinned to that minimum and the strip is
        // capped to the rest.
        if (checkedImageHeaderWidth >= screenWidth - mLLSearchMinWidth) {
            LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(mLLSearchMinWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            searchParams.setMargins(DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5));
            llSearch.setLayoutParams(searchParams);
            LinearLayout.LayoutParams hsCheckedContactParams = new LinearLayout.LayoutParams(screenWidth - mLLSearchMinWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            hsCheckedContact.setLayoutParams(hsCheckedContactParams);
            // Message 0 asks mHandler to scroll the capped strip to its end after the new layout
            // parameters are set.
            mHandler.sendEmptyMessage(0);
        } else {
            // While the avatars fit, the search box fills the remaining width and the strip wraps
            // its content.
            LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            searchParams.setMargins(DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5));
            llSearch.setLayoutParams(searchParams);
            LinearLayout.LayoutParams hsCheckedContactParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            hsCheckedContact.setLayoutParams(hsCheckedContactParams);
        }
    }

    /**
     * 加载会话列表头像
     */
    private void loadConversionHeader(ConversationInfo conversationInfo, HeaderImageView headerImageView) {
        // The cached header image and the two-letter fallback are both used by the single-avatar
        // branches below.
        String userHeader = SharePrefUtil.getString(conversationInfo.getTargetId() + "yzx_userheader", "");
        String lastTwoLetter = RalviTia.getLastTwoLetter(conversationInfo.getConversationTitle());
        // Personal chats and discussions with no member list get a single avatar. Categories other
        // than PERSONAL and DISCUSSION leave the view without a list.
        if (conversationInfo.getCategoryId() == CategoryId.PERSONAL) {
            List<HeaderInfo> list = new ArrayList<>();
            HeaderInfo headerInfo = new HeaderInfo(lastTwoLetter, userHeader);
            list.add(headerInfo);
            headerImageView.setTextSize1(20).setTextSizeOther(15).setList(list);
        } else if (conversationInfo.getCategoryId() == CategoryId.DISCUSSION) {
            int length;
            String memberList = conversationInfo.getDiscussMemberList();
            if (!TextUtils.isEmpty(memberList)) {
                String[] split = memberList.split(",");
                // At most four members are drawn. For example, "a,b,c,d,e" gives 4 tiles and "a,b"
                // gives 2. Each tile takes its name and header from shared preferences, keyed by
                // the member id.
                if (split.length >= 4) {
                    length = 4;
                } else {
                    length = split.length;
                }
                List<HeaderInfo> list = new ArrayList<>();
                for (int j = 0; j < length; j++) {
                    String userName = SharePrefUtil.getString(split[j] + "yzx_user_name", "");
                    String header = SharePrefUtil.getString(split[j] + "yzx_userheader", "");
                    HeaderInfo headerInfo = new HeaderInfo(userName, header, j);
                    list.add(headerInfo);
                }
                headerImageView.setTextSize1(20).setTextSizeOther(15).setList(list);
            } else {
                List<HeaderInfo> list = new ArrayList<>();
                HeaderInfo headerInfo = new HeaderInfo(lastTwoLetter, userHeader);
                list.add(headerInfo);
                headerImageView.setTextSize1(20).setTextSizeOther(15).setList(list);
            }
        }
    }

    /**
     * 转发消息给所有已选会话和联系人
     */
    private void sendMessage() {
        // Conversations are sent with a chat type that matches their category. Contacts in the
        // second loop are always sent as SingleChat.
        for (int i = 0; i < checkedConversationLists.size(); i++) {
            ConversationInfo conversationInfos = checkedConversationLists.get(i);
            ChatMessage msg = null;
            switch (conversationInfos.getCategoryId()) {
                case PERSONAL:
                    msg = new SingleChat();
                    break;
                case GROUP:
                    msg = new GroupChat();
                    break;
                case DISCUSSION:
                    msg = new DiscussionChat();
                    break;
            }
            msg.setTargetId(conversationInfos.getTargetId());
            msg.setNickName(chatMessage.getNickName());
            msg.setSenderId(chatMessage.getSenderId());
            msg.setMsgType(chatMessage.getMsgType());

            msg.setContent(chatMessage.getContent());
            // For images, a downloaded local copy is looked for under the external storage
            // directory, in a folder named by the parent id, with a file name built from the
            // message id.
            if (chatMessage.getMsgType() == MSGTYPE.MSG_DATA_IMAGE) {
                File new_dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/yunzhixun/image/" + chatMessage.getParentID());
                String newPath = new_dir.getAbsolutePath() + "/yzx_image_downnewpath_" + chatMessage.getMsgid() + ".png";
                File file = new File(newPath);
                // If the local copy exists it becomes both the content and the path; otherwise the
                // original content is kept and also used as the path.
                if (file.exists()) {
                    msg.setContent(newPath);
                    msg.setPath(newPath);
                } else {
                    msg.setPath(chatMessage.getContent());
                }
            }

            msg.setFromMyself(true);
            imManager.sendmessage(msg);
            // Because this activity is subscribed, each post reaches onEventMainThread, which
            // calls finish(). The loops still run to the end, so every pick is sent.
            EventBean eventBean = new EventBean("ujia_event_send_transmit_message_success");
            Bundle bundle = new Bundle();
            bundle.putSerializable("yzx_extra_chatmessage", msg);
            eventBean.set_bundle(bundle);
            EventBus.getDefault().post(eventBean);
        }
        // The same copying and image-path steps as above, with the contact number as the target.
        for (int i = 0; i < checkedSourceDataList.size(); i++) {
            ChatMessage msg = new SingleChat();
            msg.setTargetId(checkedSourceDataList.get(i).getNumber());
            msg.setNickName(chatMessage.getNickName());
            msg.setSenderId(chatMessage.getSenderId());
            msg.setMsgType(chatMessage.getMsgType());

            msg.setContent(chatMessage.getContent());
            if (chatMessage.getMsgType() == MSGTYPE.MSG_DATA_IMAGE) {
                File new_dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/yunzhixun/image/" + chatMessage.getParentID());
                String newPath = new_dir.getAbsolutePath() + "/yzx_image_downnewpath_" + chatMessage.getMsgid() + ".png";
                File file = new File(newPath);
                if (file.exists()) {
                    msg.setContent(newPath);
                    msg.setPath(newPath);
                } else {
                    msg.setPath(chatMessage.getContent());
                }
            }

            msg.setFromMyself(true);
            imManager.sendmessage(msg);
            EventBean eventBean = new EventBean("ujia_event_send_transmit_message_success");
            Bundle bundle = new Bundle();
            bundle.putSerializable("yzx_extra_chatmessage", msg);
            eventBean.set_bundle(bundle);
            EventBus.getDefault().post(eventBean);
        }
        ToastUtils.show(this,"已发送");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets every conversation row to unchecked so the flags set on this screen do not stay
        // on the rows after it closes.
        clearCheckStatus();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 清除勾选状态
     */
    private void clearCheckStatus() {
        for (ConversationInfo conversationInfo : conversationLists) {
            conversationInfo.setCheckStatus(0);
        }
        conversationListAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEventMainThread(EventBean eventBean) {
        // Another screen asks for a pick to be removed. Its id arrives under "number" in the
        // bundle, and an empty id is ignored.
        if (eventBean.get_string().equals("ujia_event_del_check_person")) {
            String sendId = eventBean.get_bundle().getString("number");
            if (!TextUtils.isEmpty(sendId)) {
                delCheckedData(sendId);
            }
        }
        if (eventBean.get_string().equals("ujia_event_send_transmit_message_success")) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the pickers, whatever its result code, replaces the contact picks with
        // the returned list; a null Intent leaves everything as it was.
        if (requestCode == REQUEST_CODE_CHECK_PERSONAL && data != null) {
            List<PersonalContactEntity> newCheckedSourceDataList = (List<PersonalContactEntity>) data.getSerializableExtra("yzx_extra_checked_member");
            checkedSourceDataList.clear();
            // Empties the avatar row and resizes for an empty strip before the picks are added
            // back one by one.
            llCheckedContact.removeAllViews();
            changeSearchViewSize();
            checkedSourceDataList = newCheckedSourceDataList;
            // Clears all row flags so only the picks re-added below end up marked checked.
            clearCheckStatus();
            // Conversation picks are kept across the round trip and redrawn first; contact avatars
            // then follow them in the strip.
            for (int i = 0; i < checkedConversationLists.size(); i++) {
                addCheckedContactHeader(checkedConversationLists.get(i));
                changeSearchViewSize();
                addCheckedStatus(checkedConversationLists.get(i).getTargetId());
            }
            for (int i = 0; i < checkedSourceDataList.size(); i++) {
                addCheckedContactHeader(checkedSourceDataList.get(i));
                changeSearchViewSize();
                addCheckedStatus(checkedSourceDataList.get(i).getNumber());
            }
            changeTextDoneStatus();
        }
    }
}
