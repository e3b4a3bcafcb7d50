/*
 * Lets the user pick phone contacts from a pinyin-sorted list and then, depending on the
 * start-type extra, opens a single chat, creates or extends a discussion group, forwards a stored
 * chat message, or passes the selection on to a meeting. Chosen contacts live in
 * checkedSourceDataList and chosen forward targets in mCheckedConversationInfos. Each chosen entry
 * is mirrored by a clickable avatar in a horizontal strip, and the Done label counts both lists.
 * initSortViews depends on beforeInitView having read the extras first, because it filters by
 * mCheckType. Selection changes also arrive as EventBus events, and IM group results go through
 * mHandler, which cancels a 30-second timeout timer.
 */
package com.lanlevio.ujia.main.contact;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.okhttp.Request;
import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.base.MyApplication;
import com.lanlevio.ujia.httpnetwork.OkHttpClientManager;
import com.lanlevio.ujia.main.Constants;
import com.lanlevio.ujia.main.EventBean;
import com.lanlevio.ujia.main.adapter.CheckContactListAdapter;
import com.lanlevio.ujia.main.entity.PersonalContactEntity;
import com.lanlevio.ujia.main.message.IMMessageActivity;
import com.lanlevio.ujia.main.phone.MeetingPrepareActivityV2;
import com.lanlevio.ujia.mydefineview.CircleImageView;
import com.lanlevio.ujia.mydefineview.HeaderImageView;
import com.lanlevio.ujia.mydefineview.HeaderInfo;
import com.lanlevio.ujia.mydefineview.sortlistview.CharacterParser;
import com.lanlevio.ujia.mydefineview.sortlistview.ContactPinyinComparator;
import com.lanlevio.ujia.mydefineview.sortlistview.SideBar;
import com.lanlevio.ujia.mydefineview.sortlistview.SortModel;
import com.lanlevio.ujia.test.DensityUtil;
import com.lanlevio.ujia.tools.RalviTia;
import com.lanlevio.ujia.tools.UplusTools;
import com.lanlevio.ujia.utils.ImageLoadeUtils;
import com.lanlevio.ujia.utils.MyNetWorkUtils;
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
import com.velleRia.data.db.DiscussionInfo;
import com.velleRia.data.db.GroupChat;
import com.velleRia.data.db.SingleChat;
import com.velleRia.listener.DiscussionGroupCallBack;
import com.yzxtcp.data.UcsReason;
import com.yzxtcp.tools.CustomLog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选择手机联系人界面
 * */
public class CheckContactActivity extends BaseActivity implements DiscussionGroupCallBack {
    private CharacterParser characterParser;// 汉字转拼音
    /**
     * Full contact list, sorted by pinyin. The adapter may show only a filtered view of it (see
     * getUPlusFriendList), but both share the same entry objects. Check status 0 is unchecked and
     * 1 is checked; changeCheckedSourceStatus never changes a 2, and getEnableContactList uses 2
     * for contacts that cannot be chosen.
     */
    private List<PersonalContactEntity> sourceDateList;// 排序好的联系人列表
    /**
     * Entries are matched by phone number throughout, and the list may be replaced wholesale by an
     * intent extra or by onActivityResult.
     */
    private List<PersonalContactEntity> checkedSourceDataList = new ArrayList<PersonalContactEntity>();// 选中联系人的列表
    /**
     * Members already in the discussion. They are shown as status 2, merged into the member list
     * when a group is created, and appended before opening meeting preparation.
     */
    private List<PersonalContactEntity> mCheckedDiscussSourceDataList;//选中讨论组联系人列表
    /**
     * Conversations chosen as forward targets. Their target id plays the same role as a contact
     * number in avatar tags and in delCheckedData.
     */
    private List<ConversationInfo> mCheckedConversationInfos;//选中会话转发列表
    private ContactPinyinComparator pinyinComparator;// 排序比较器
    private ListView sortListView;// listview显示列表
    private SideBar sideBar;// 侧边导航栏
    private TextView dialog;// 中间显示当前所选字母
    private CheckContactListAdapter adapter;// 自定义的Adapter
    /**
     * Held in pixels once beforeInitView has converted it from the dp constant.
     */
    private int mLLSearchMinWidth = 0;// linearlayout搜索栏的最小宽度
    @BindView(R.id.hs_checked_contact)
    HorizontalScrollView hsCheckedContact;
    @BindView(R.id.ll_checked_contact)
    LinearLayout llCheckedContact;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    private TextView tv_done;
    /**
     * Empty means the Done button creates a new group; a value means members are added to that
     * group, but only if mCheckedDiscussSourceDataList is also non-empty.
     */
    private String discussionid = "";// 讨论组ID，若为空，则表示建组，
    // 不为空，则表示加人
    private IMManager imManager;//通讯管理类
    private boolean isMeetingStart = false;//发起视频通话
    public static final int REQUEST_CODE_CHECK_PERSONAL = 10001;//搜索联系人请求码
    /**
     * Message to forward, taken from the application object in beforeInitView and read only by
     * sendMessage.
     */
    private ChatMessage chatMessage;//转发消息
    /**
     * 选择类型，2为发起聊天，3为转发消息，其他为发起会议
     */
    private int mCheckType;
    /**
     * Timeout for group creation or member adding. It is cleared by mHandler cases 1, 2, 4 and 5
     * and by onStop, so a late timeout toast cannot appear after a result or after leaving the
     * screen.
     */
    private Timer mTimer;

    /**
     * 设置contentview
     */
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_check_contact);
        // Binding has to follow setContentView so the annotated views can be found in the inflated
        // layout.
        ButterKnife.bind(this);
    }

    @Override
    public void beforeInitView() {
        //注册EvnetBus
        EventBus.getDefault().register(this);
        // Registers this activity as the receiver of discussion-group results (onCreateDiscussion,
        // onDiscussionAddMember and the others below). The EventBus registration above is undone
        // in onDestroy.
        imManager = IMManager.getInstance(this);
        imManager.setDiscussionGroup(this);
        chatMessage = MyApplication.getInstance().getTransMessage();
        mCheckedDiscussSourceDataList = new ArrayList<PersonalContactEntity>();
        mCheckedConversationInfos = new ArrayList<ConversationInfo>();
        // Each extra overrides a default only when it is present, so missing extras leave an empty
        // id, false, or the empty lists created just above.
        if (getIntent().hasExtra("yzx_extra_discussion_id")) {
            discussionid = getIntent().getStringExtra("yzx_extra_discussion_id");
        }
        if (getIntent().hasExtra("yzx_boolean_meeting_start")) {
            isMeetingStart = getIntent().getBooleanExtra("yzx_boolean_meeting_start", false);
        }
        if (getIntent().hasExtra("yzx_checked_discuss_member")) {
            mCheckedDiscussSourceDataList = (List<PersonalContactEntity>) getIntent()
                    .getSerializableExtra("yzx_checked_discuss_member");
        }
        if (getIntent().hasExtra("yzx_extra_checked_transmit_member")) {
            mCheckedConversationInfos = (List<ConversationInfo>) getIntent()
                    .getSerializableExtra("yzx_extra_checked_transmit_member");
        }
        if (getIntent().hasExtra("yzx_extra_checked_member")) {
            checkedSourceDataList = (List<PersonalContactEntity>) getIntent().getSerializableExtra("yzx_extra_checked_member");
        }
        mLLSearchMinWidth = DensityUtil.dip2px(this, Constants.CONTACT_SEARCH_EDIT_MINWIDTH);
        // A missing extra gives 0, which the Done handler treats as the meeting path. Value 2
        // means start a chat and 3 means forward.
        mCheckType = getIntent().getIntExtra("yzx_extra_start_type", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        TittleBarUtil.showTittle(this, "手机联系人");
        // Back also returns the current selection as RESULT_OK, so a caller that started this
        // screen for a result always receives the list.
        TittleBarUtil.showBack(this, false).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("yzx_extra_checked_member", (Serializable) checkedSourceDataList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        tv_done = TittleBarUtil.showRightTextView(this, R.string.done);
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwarding goes straight to sendMessage without the network check used by the
                // other paths.
                if (mCheckType == 3) {
                    sendMessage();
                    finish();
                } else if (MyNetWorkUtils.isNetworkConnected(CheckContactActivity.this, true)) {
                    if (mCheckType == 2) {
                        // A single chat is opened only when exactly one contact is chosen and no
                        // discussion id was given. For example, one contact with a discussion id
                        // goes to starGroupChat and tries to add that person to the group.
                        if(checkedSourceDataList.size() == 1 && TextUtils.isEmpty(discussionid)){
                            startSingleChat();
                        }else{
                            starGroupChat();
                        }
                    } else {
                        // When a meeting is already running, the selection is sent back as an
                        // event instead of opening a new screen.
                        if (isMeetingStart) {
                            EventBean eventBean = new EventBean("yzx_event_add_member_success");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("yzx_extra_checked_member", (Serializable) checkedSourceDataList);
                            eventBean.set_bundle(bundle);
                            EventBus.getDefault().post(eventBean);
                            finish();
                        } else {
                            Intent intent = new Intent(CheckContactActivity.this, MeetingPrepareActivityV2.class);
                            // Existing discussion members are appended to checkedSourceDataList
                            // itself before the list is handed to meeting preparation.
                            checkedSourceDataList.addAll(mCheckedDiscussSourceDataList);
                            intent.putExtra("yzx_extra_checked_member", (Serializable) checkedSourceDataList);
                            startActivity(intent);
                            EventBean eventBean = new EventBean("yzx_event_add_member_success");
                            EventBus.getDefault().post(eventBean);
                            finish();
                        }


                    }
                }

            }
        });
        // Creates sourceDateList and the adapter, which afterInitView reads afterwards.
        initSortViews();
        // onViewClick has the matching ll_search case.
        llSearch.setOnClickListener(this);
    }

    /**
     * 初始化完成操作
     */
    @Override
    public void afterInitView() {
        // 根据传进来的已选联系人，添加头像并设置联系人为已选中
        if (checkedSourceDataList.size() > 0) {
            // For each preselected contact, this adds its avatar, resizes the search box, and
            // marks every list entry with the same number as checked. changeSearchViewSize reads
            // the full list sizes, so each pass gives the same width.
            for (int i = 0; i < checkedSourceDataList.size(); i++) {
                addCheckedContactHeader(checkedSourceDataList.get(i));
                changeSearchViewSize();
                for (PersonalContactEntity personalContactEntity : sourceDateList) {
                    if (personalContactEntity.getNumber().equals(checkedSourceDataList.get(i).getNumber())) {
                        personalContactEntity.setCheckStatus(1);
                    }
                }
            }
        }
        // Forward targets are matched to contacts by comparing the conversation target id with the
        // contact number.
        if (mCheckedConversationInfos.size() > 0) {
            for (int i = 0; i < mCheckedConversationInfos.size(); i++) {
                addCheckedContactHeader(mCheckedConversationInfos.get(i));
                changeSearchViewSize();
                for (PersonalContactEntity personalContactEntity : sourceDateList) {
                    if (personalContactEntity.getNumber().equals(mCheckedConversationInfos.get(i).getTargetId())) {
                        personalContactEntity.setCheckStatus(1);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
        changeTextDoneStatus();// 是否选中了联系人，是则表示联系人个数
        // Because checkedSourceDataList is consulted here as well, contacts that the loops above
        // set to 1 end with status 2, alongside the logged-in user and existing discussion
        // members.
        sourceDateList = getEnableContactList(sourceDateList);// 设置不可选联系人的状态
        // Refreshes the adapter from sourceDateList, filtered by type, through the main-looper
        // handler.
        handler.sendEmptyMessage(1);
    }

    /**
     * 事件绑定
     */
    @Override
    public void onViewClick(View v) {
        // Passes the whole selection state to the search screen; the answer comes back in
        // onActivityResult under REQUEST_CODE_CHECK_PERSONAL.
        switch (v.getId()) {
            case R.id.ll_search:
                Intent intent = new Intent(CheckContactActivity.this,
                        CheckSearchContactActivity.class);
                intent.putExtra("yzx_extra_checked_member", (Serializable) checkedSourceDataList);
                intent.putExtra("yzx_extra_start_type", mCheckType);
                intent.putExtra("yzx_boolean_meeting_start", isMeetingStart);
                intent.putExtra("yzx_extra_checked_transmit_member", (Serializable) mCheckedConversationInfos);
                intent.putExtra("yzx_checked_discuss_member", (Serializable) mCheckedDiscussSourceDataList);
                startActivityForResult(intent, REQUEST_CODE_CHECK_PERSONAL);
                break;
        }
    }

    /**
     * These getters return the live lists, so any caller reads and changes the activity's own
     * selection state.
     */
    public List<PersonalContactEntity> getCheckedSourceDataList() {
        return checkedSourceDataList;
    }

    public List<PersonalContactEntity> getmCheckedDiscussSourceDataList() {
        return mCheckedDiscussSourceDataList;
    }

    public List<ConversationInfo> getmCheckedConversationInfos() {
        return mCheckedConversationInfos;
    }

    /**
     * Does nothing if the number is already chosen. Otherwise it adds the matching entry from
     * sourceDateList rather than the argument, and builds the avatar from the argument. A number
     * missing from sourceDateList adds nothing. If two entries share a number, both are added and
     * two avatars appear.
     */
    public void addCheckedData(PersonalContactEntity personalContactEntity) {
        for (int i = 0; i < checkedSourceDataList.size(); i++) {
            if (checkedSourceDataList.get(i).getNumber()
                    .equals(personalContactEntity.getNumber())) {
                return;
            }
        }
        for (int i = 0; i < sourceDateList.size(); i++) {
            if (sourceDateList.get(i).getNumber().equals(personalContactEntity.getNumber())) {
                checkedSourceDataList.add(sourceDateList.get(i));
                addCheckedContactHeader(personalContactEntity);
                changeSearchViewSize();
            }
        }
        changeTextDoneStatus();
    }

    public void delCheckedData(String number) {
        // Removes only the first avatar whose tag equals the number; tags hold a contact number or
        // a conversation target id.
        for (int i = 0; i < llCheckedContact.getChildCount(); i++) {
            if (llCheckedContact.getChildAt(i).getTag(R.id.image_name).equals(number)) {
                llCheckedContact.removeViewAt(i);
                // The resize is posted rather than called directly because changeSearchViewSize
                // sizes from the list counts, which are only reduced by the loops below. After 50
                // ms those removals have already happened.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeSearchViewSize();
                    }
                }, 50);
                break;
            }
        }
        // Removes only the first match from each list, because the number may belong to either a
        // contact or a forward target.
        for (int i = 0; i < checkedSourceDataList.size(); i++) {
            if (checkedSourceDataList.get(i).getNumber().equals(number)) {
                checkedSourceDataList.remove(i);
                break;
            }
        }
        for (int i = 0; i < mCheckedConversationInfos.size(); i++) {
            if (mCheckedConversationInfos.get(i).getTargetId().equals(number)) {
                mCheckedConversationInfos.remove(i);
                break;
            }
        }
        changeTextDoneStatus();
    }

    /**
     * Toggles the first entry with this number between 0 and 1 and leaves 2 unchanged. An empty or
     * null list returns before the adapter is notified.
     */
    private void changeCheckedSourceStatus(String number) {
        if (sourceDateList == null || sourceDateList.size() == 0) {
            return;
        }
        for (int i = 0; i < sourceDateList.size(); i++) {
            if (sourceDateList.get(i).getNumber().equals(number)) {
                if (sourceDateList.get(i).getCheckStatus() == 1) {
                    sourceDateList.get(i).setCheckStatus(0);
                } else if (sourceDateList.get(i).getCheckStatus() == 0) {
                    sourceDateList.get(i).setCheckStatus(1);
                } else if (sourceDateList.get(i).getCheckStatus() == 2) {
                    sourceDateList.get(i).setCheckStatus(2);
                }
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void changeTextDoneStatus() {
        // The count combines both lists. For example, two contacts and one conversation pass "3"
        // into the done1 format, and with nothing chosen the button is disabled and shows the
        // plain label.
        if (checkedSourceDataList.size() > 0 || mCheckedConversationInfos.size() > 0) {
            tv_done.setText(getString(R.string.done1, "" + (checkedSourceDataList.size() + mCheckedConversationInfos.size())));
            tv_done.setEnabled(true);
            tv_done.setTextColor(getResources().getColor(R.color.text_blue));
        } else {
            tv_done.setText(getString(R.string.done));
            tv_done.setEnabled(false);
            tv_done.setTextColor(getResources().getColor(R.color.text_edit_hint));
        }
    }

    /**
     * 加载选中转发列表的头像
     */
    private void addCheckedContactHeader(ConversationInfo conversationInfo) {
        // The size is 35 dp converted to pixels, but the margins are raw pixels.
        LinearLayout.LayoutParams imageHeaderParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 35.0F), DensityUtil.dip2px(this, 35.0F));
        imageHeaderParams.setMargins(5, 0, 5, 0);
        HeaderImageView imageHeader = new HeaderImageView(this, null, 35);
        imageHeader.setLayoutParams(imageHeaderParams);
        // Tagging with the target id lets delCheckedData and changeCheckedSourceStatus treat this
        // avatar like a contact avatar.
        imageHeader.setTag(R.id.image_name, conversationInfo.getTargetId());
        loadConversionHeader(conversationInfo, imageHeader);
        imageHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event posted below also reaches this activity's onEventMainThread, which
                // resets any matching list entry to 0 and refreshes the adapter. The repeated
                // delCheckedData there finds nothing left to remove.
                delCheckedData((String) v.getTag(R.id.image_name));
                changeCheckedSourceStatus((String) v.getTag(R.id.image_name));
                // 更改list列表的状态
                EventBean eventBean = new EventBean("ujia_event_del_check_person");
                Bundle bundle = new Bundle();
                bundle.putString("number", (String) v.getTag(R.id.image_name));
                eventBean.set_bundle(bundle);
                EventBus.getDefault().post(eventBean);
            }
        });
        llCheckedContact.addView(imageHeader);
    }

    /**
     * 在导航栏添加该选中联系人的头像
     */
    private void addCheckedContactHeader(PersonalContactEntity personalContactEntity) {
        LinearLayout.LayoutParams imageHeaderParams = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(this, 35.0F), DensityUtil.dip2px(this, 35.0F));
        imageHeaderParams.setMargins(5, 5, 5, 5);
        CircleImageView imageHeader = new CircleImageView(this);
        // The placeholder image is chosen by ImageLoadeUtils.getHeaderByLetter from the string
        // RalviTia.getLastTwoLetter returns for the cleaned name, and is used until or instead of
        // the real header.
        String lastTwoLetter = RalviTia.getLastTwoLetter(StringUtils.removeStringFormat(personalContactEntity.getName()));
        ImageLoadeUtils.loadRoundImage(personalContactEntity.getHeader(), imageHeader , 100, ImageLoadeUtils.getHeaderByLetter(lastTwoLetter));
        imageHeader.setLayoutParams(imageHeaderParams);
        imageHeader.setTag(R.id.image_name, personalContactEntity.getNumber());
        imageHeader.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clicking an avatar unselects that person: it removes the avatar and list entry,
                // flips the row status, and tells listeners, including this activity, which number
                // was dropped.
                delCheckedData((String) v.getTag(R.id.image_name));
                changeCheckedSourceStatus((String) v.getTag(R.id.image_name));
                // 更改list列表的状态
                EventBean eventBean = new EventBean("ujia_event_del_check_person");
                Bundle bundle = new Bundle();
                bundle.putString("number", (String) v.getTag(R.id.image_name));
                eventBean.set_bundle(bundle);
                EventBus.getDefault().post(eventBean);
            }
        });
        llCheckedContact.addView(imageHeader);
    }

    /**
     * 更改搜索框大小,根据选中联系人头像个数
     */
    private void changeSearchViewSize() {
        // Estimated width of the avatar strip: one avatar plus 5 px per chosen item, plus 5 px,
        // plus 10 dp. For example, if dip2px gives 70 for 35 dp and 20 for 10 dp, three items give
        // (70+5)*3+5+20 = 250 px.
        int checkedImageHeaderWidth = (DensityUtil.dip2px(this, 35.0F) + 5)
                * (checkedSourceDataList.size() + mCheckedConversationInfos.size()) + 5
                + DensityUtil.dip2px(this, 10.0F);
        // Once the strip would leave less than the minimum width for the search box, the search
        // box is pinned to that minimum and the strip to the rest of the screen, so the strip
        // scrolls instead of growing.
        if (checkedImageHeaderWidth >= screenWidth - mLLSearchMinWidth) {
            LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(
                    mLLSearchMinWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            searchParams.setMargins(DensityUtil.dip2px(this, 5.0F), DensityUtil.dip2px(this, 5.0F),
                    DensityUtil.dip2px(this, 5.0F), DensityUtil.dip2px(this, 5.0F));
            llSearch.setLayoutParams(searchParams);

            LinearLayout.LayoutParams hsCheckedContactParams = new LinearLayout.LayoutParams(
                    screenWidth - mLLSearchMinWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            hsCheckedContact.setLayoutParams(hsCheckedContactParams);
            // Scrolling is queued through mHandler so it runs after the new layout params are
            // applied, which moves the strip to its end to show the newest avatar.
            mHandler.sendEmptyMessage(1000);
        } else {
            // While everything fits, the strip wraps its content and the search box takes the
            // remaining space.
            LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            searchParams.setMargins(DensityUtil.dip2px(this, 5.0F), DensityUtil.dip2px(this, 5.0F),
                    DensityUtil.dip2px(this, 5.0F), DensityUtil.dip2px(this, 5.0F));
            llSearch.setLayoutParams(searchParams);

            LinearLayout.LayoutParams hsCheckedContactParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            hsCheckedContact.setLayoutParams(hsCheckedContactParams);
        }
    }

    // 建立单聊
    private void startSingleChat() {
        // Only the first chosen contact is used; the caller guarantees there is exactly one.
        String contact_name = checkedSourceDataList.get(0).getName();
        String contact_number = checkedSourceDataList.get(0).getNumber();
        Intent intent = new Intent(this, IMMessageActivity.class);
        ConversationInfo info = new ConversationInfo();
        info.setConversationTitle(contact_name);
        info.setTargetId(contact_number);
        info.setCategoryId(CategoryId.PERSONAL.ordinal());
        intent.putExtra("conversation", info);
        startActivity(intent);
        finish();
    }

    // 初始化排序列表
    private void initSortViews() {
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new ContactPinyinComparator();
        sortListView = (ListView) findViewById(R.id.list_contact);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        // The sidebar uses this view to show the letter currently touched.
        sideBar.setTextView(dialog);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // filledData must run after beforeInitView, since check statuses depend on mCheckType. The
        // adapter receives the type-filtered view, while sourceDateList keeps every contact.
        sourceDateList = filledData();// 根据a-z进行排序源数据
        Collections.sort(sourceDateList, pinyinComparator);
        adapter = new CheckContactListAdapter(this, getUPlusFriendList(sourceDateList),mCheckType);// 初始化adapter
        sortListView.setAdapter(adapter);
    }

    public List<PersonalContactEntity> getUPlusFriendList(List<PersonalContactEntity> personalContactEntities) {
        // For chat (2) and forward (3), only entries flagged as Uplus friends are kept, in a new
        // list. Other types get the same list instance back. Either way the entries are shared, so
        // status changes in sourceDateList show up in the adapter.
        if (mCheckType == 2 || mCheckType == 3) {
            List<PersonalContactEntity> enableSourceDateList = new ArrayList<PersonalContactEntity>();
            for (int i = 0; i < personalContactEntities.size(); i++) {
                if (personalContactEntities.get(i).isUplusFriends()) {
                    enableSourceDateList.add(personalContactEntities.get(i));
                }
            }
            return enableSourceDateList;
        }
        return personalContactEntities;
    }

    /**
     * 为ListView填充数据
     */
    private List<PersonalContactEntity> filledData() {
        // Copies the contacts held by PersonalContactFragment's instance, which must already be
        // loaded, into new entity objects.
        List<SortModel> sourceDateList = PersonalContactFragment.getInstance().getSourceDateList();
        List<PersonalContactEntity> mSortList = new ArrayList<PersonalContactEntity>();
        for (int i = 0; i < sourceDateList.size(); i++) {
            PersonalContactEntity sortModel = new PersonalContactEntity();
            sortModel.setName(sourceDateList.get(i).getName());
            sortModel.setHeader(sourceDateList.get(i).getHeader());
            sortModel.setNumber(sourceDateList.get(i).getUserPhoneNumber());
            sortModel.setUplusFriends(sourceDateList.get(i).isUplusFriend());
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(sourceDateList.get(i).getName());
            // The sort letter is the first pinyin character in upper case. For example, pinyin
            // beginning with "z" gives "Z", while a first character outside A to Z, such as a
            // digit, gives "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            // In chat mode, non-friends get status 2; every other mode starts all entries at 0.
            if (mCheckType == 2) {
                if (sourceDateList.get(i).isUplusFriend()) {
                    sortModel.setCheckStatus(0);
                } else {
                    sortModel.setCheckStatus(2);
                }
            } else {
                sortModel.setCheckStatus(0);
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    /**
     * 停止时关闭加载框并取消超时计时
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen cancels the pending timeout so its toast and dismiss cannot run
        // later.
        dismissLoadingDialog();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void starGroupChat() {
        ArrayList<String> memberIDList = new ArrayList<String>();
        String groupName = "";
        // The group name starts with the user's stored nickname followed by each chosen name, all
        // comma-terminated. For example, nickname "Me" with "A" and "B" gives "Me,A,B,".
        groupName += SharePrefUtil.getString("yzx_login_nickname", "") + ",";
        for (int i = 0; i < checkedSourceDataList.size(); i++) {
            groupName += checkedSourceDataList.get(i).getName() + ",";
            memberIDList.add(checkedSourceDataList.get(i).getNumber());
        }
        showLoadingDialog();
        if (mCheckType == 2) {
            if (mCheckType == 2) {
                // Members are added only when both the existing member list and the discussion id
                // are present; otherwise a new group is created.
                if (mCheckedDiscussSourceDataList != null && mCheckedDiscussSourceDataList.size() > 0 && !TextUtils.isEmpty(discussionid)) {// 加人
                    imManager.addDiscussionGroupMember(discussionid, memberIDList);
                    EventBean eventBean = new EventBean("ujia_event_update_group_member");
                    // The update event is posted right after the request, before
                    // onDiscussionAddMember reports the outcome.
                    EventBus.getDefault().post(eventBean);
                    mTimer = new Timer();
                    // The timer thread posts what=3 with the timeout text to mHandler, so the
                    // toast is shown on mHandler's thread.
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = "添加群成员超时";
                            mHandler.sendMessage(msg);
                        }
                    }, 30000);
                } else {//建群
                    // When creating a group, existing members are merged into both the name and
                    // the id list.
                    if (mCheckedDiscussSourceDataList.size() > 0) {
                        for (int i = 0; i < mCheckedDiscussSourceDataList.size(); i++) {
                            groupName += mCheckedDiscussSourceDataList.get(i).getName() + ",";
                            memberIDList.add(mCheckedDiscussSourceDataList.get(i).getNumber());
                        }
                    }
                    // Drops the final comma: "Me,A,B," becomes "Me,A,B". Names longer than 30
                    // characters are cut to 29 characters and "..." is appended.
                    groupName = groupName.substring(0, groupName.length() - 1);
                    if (groupName.length() > 30) {
                        groupName = groupName.substring(0, 29) + "...";
                    }
                    if (groupName.endsWith(",")) {
                        groupName = groupName.substring(0, groupName.length() - 1);
                    }
                    imManager.createDiscussionGroup(groupName, memberIDList);
                    mTimer = new Timer();
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = "创建讨论组超时";
                            mHandler.sendMessage(msg);
                        }
                    }, 30000);
                }
            }
        }
    }

    /**
     * 聊天管理者创建讨论组回调
     * @param reason
     * @param discussionInfo
     */
    @Override
    public void onCreateDiscussion(UcsReason reason, DiscussionInfo discussionInfo) {
        // A reason code of 0 is success. The what=2 message cancels the timeout, and a random
        // default group header is stored under the target id plus "groupHeader" before the new
        // conversation is opened.
        if (reason.getReason() == 0) {
            mHandler.sendEmptyMessage(2);
            EventBean eventBean = new EventBean("yzx_event_create_discuss_success");
            EventBus.getDefault().post(eventBean);
            Intent intent = new Intent(this, IMMessageActivity.class);
            // If the IM manager has no conversation for the new id, the screen stays open and the
            // loading dialog has already been dismissed by what=2.
            ConversationInfo info = imManager.getConversation(discussionInfo.getDiscussionId());
            if(info!=null){
                SharePrefUtil.putString(info.getTargetId()+"groupHeader",ImageLoadeUtils.getRandomDefaultHeader());
                intent.putExtra("conversation", info);
                startActivity(intent);
                finish();
            }else{
                CustomLog.e("获得讨论组会话为空");
            }
        } else {
            CustomLog.e("创建讨论组失败");
            // what=1 cancels the timeout, hides the dialog and shows the failure toast.
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * 聊天管理者添加讨论组成员回调
     * @param reason
     */
    @Override
    public void onDiscussionAddMember(UcsReason reason) {
        Log.d("xm","onDiscussionAddMember" + reason.getMsg());
        Log.d("xm","onDiscussionAddMember" + reason.getMsg());
        // Success posts the same event name as group creation and closes the screen through
        // what=5; failure goes through what=4, which shows a toast.
        if (reason.getReason() == 0) {
            EventBean eventBean = new EventBean("yzx_event_create_discuss_success");
            EventBus.getDefault().post(eventBean);
            mHandler.sendEmptyMessage(5);
        } else {
            CustomLog.e("创建讨论组失败");
            mHandler.sendEmptyMessage(4);
        }
    }

    /**
     * 聊天管理者删除讨论组成员回调
     * @param reason
     */
    @Override
    public void onDiscussionDelMember(UcsReason reason) {
        // Delete, quit and rename results are only logged here.
        Log.d("xm","onDiscussionDelMember" + reason.getMsg());
    }

    /**
     * 聊天管理者退出讨论组回调
     * @param reason
     */
    @Override
    public void onQuiteDiscussion(UcsReason reason) {
        Log.d("xm","onQuiteDiscussion" + reason.getMsg());
    }

    /**
     * 聊天管理者修改讨论组名称回调
     * @param reason
     */
    @Override
    public void onModifyDiscussionName(UcsReason reason) {
        Log.d("xm","onModifyDiscussionName" + reason.getMsg());
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * 获取Uplus联系人
     */
    private void startQueryFriends() {
        // Sends every number to the server. Numbers named in the reply are flagged as friends and
        // reset to 0, then getEnableContactList reapplies the status-2 rules, and the main-looper
        // handler refreshes the adapter. A null parse result changes nothing.
        String[] memberNumberArray = new String[sourceDateList.size()];
        for (int i = 0; i < sourceDateList.size(); i++) {
            memberNumberArray[i] = sourceDateList.get(i).getNumber();
        }
        UplusTools.queryFriends(memberNumberArray, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                String[] uplusFriendArray = UplusTools.parseQueryFriends(response);
                if (uplusFriendArray != null) {
                    for (int i = 0; i < uplusFriendArray.length; i++) {
                        for (int j = 0; j < sourceDateList.size(); j++) {
                            if (sourceDateList.get(j).getNumber().equals(uplusFriendArray[i])) {
                                sourceDateList.get(j).setUplusFriends(true);
                                sourceDateList.get(j).setCheckStatus(0);
                                break;
                            }
                        }
                    }
                    sourceDateList = getEnableContactList(sourceDateList);
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    // 初始化已在讨论组的成员状态为不可操作
    private List<PersonalContactEntity> getEnableContactList(List<PersonalContactEntity> personalContactEntities) {
        // Changes the given list in place and returns it. The logged-in username, existing
        // discussion members and already-chosen numbers all get status 2, and the username check
        // skips the other two.
        for (int j = 0; j < personalContactEntities.size(); j++) {
            String contactnumber = personalContactEntities.get(j).getNumber();
            if (contactnumber.equals(SharePrefUtil.getString("yzx_login_username", ""))) {
                personalContactEntities.get(j).setCheckStatus(2);
                continue;
            }
            if (mCheckedDiscussSourceDataList != null
                    && mCheckedDiscussSourceDataList.size() > 0) {
                for (int i = 0; i < mCheckedDiscussSourceDataList.size(); i++) {
                    if (mCheckedDiscussSourceDataList.get(i).getNumber()
                            .equals(contactnumber)) {
                        personalContactEntities.get(j).setCheckStatus(2);
                        break;
                    }
                }
            }
            if (checkedSourceDataList != null && checkedSourceDataList.size() > 0) {
                for (int i = 0; i < checkedSourceDataList.size(); i++) {
                    if (checkedSourceDataList.get(i).getNumber().equals(contactnumber)) {
                        personalContactEntities.get(j).setCheckStatus(2);
                        break;
                    }
                }
            }
        }
        return personalContactEntities;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CHECK_PERSONAL:
                // Any result code is accepted as long as data is present. Only the list reference
                // is swapped here.
                if (data != null) {
                    List<PersonalContactEntity> newCheckedSourceDataList = (List<PersonalContactEntity>) data
                            .getSerializableExtra("yzx_extra_checked_member");
                    checkedSourceDataList.clear();
                    checkedSourceDataList = newCheckedSourceDataList;
                }
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(EventBean eventBean) {
        // The two event names are checked independently. Each acts on the first list entry with a
        // non-empty matching number, then refreshes the adapter with the type-filtered list.
        if (eventBean.get_string().equals("ujia_event_del_check_person")) {
            String number = eventBean.get_bundle().getString("number");
            if (!TextUtils.isEmpty(number)) {
                for (int i = 0; i < sourceDateList.size(); i++) {
                    if (!TextUtils.isEmpty(sourceDateList.get(i).getNumber()) && sourceDateList.get(i).getNumber().equals(number)) {
                        // The status is set to 0 explicitly because delCheckedData does not touch
                        // sourceDateList, and a row already at 2 must become selectable again
                        // after removal.
                        delCheckedData(number);
                        sourceDateList.get(i).setCheckStatus(0);
                        adapter.updateListView(getUPlusFriendList(sourceDateList));
                        break;
                    }
                }
            }
        }
        if (eventBean.get_string().equals("ujia_event_add_check_person")) {
            String number = eventBean.get_bundle().getString("number");
            // An add event is ignored while sourceDateList is empty. Otherwise addCheckedData
            // creates the avatar, and the row is then forced to 1.
            if (sourceDateList.size() > 0 && !TextUtils.isEmpty(number)) {
                for (int i = 0; i < sourceDateList.size(); i++) {
                    if (!TextUtils.isEmpty(sourceDateList.get(i).getNumber()) && sourceDateList.get(i).getNumber().equals(number)) {
                        addCheckedData(sourceDateList.get(i));
                        sourceDateList.get(i).setCheckStatus(1);
                        adapter.updateListView(getUPlusFriendList(sourceDateList));
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in beforeInitView.
        EventBus.getDefault().unregister(this);
    }

    public boolean isMeetingStart() {
        return isMeetingStart;
    }

    private void loadConversionHeader(ConversationInfo info,HeaderImageView imageHeader){
        // Header URLs and names are stored in shared preferences under the target id plus a fixed
        // suffix. Missing values come back as empty strings.
        String userHeader = SharePrefUtil.getString(info.getTargetId()+ "yzx_userheader","");
        String headerName = RalviTia.getLastTwoLetter(info.getConversationTitle());
        if(info.getCategoryId()==CategoryId.PERSONAL){
            List<HeaderInfo> mHeaderInfoList = new ArrayList<HeaderInfo>();
            HeaderInfo headerInfo  = new HeaderInfo(headerName,userHeader);
            mHeaderInfoList.add(headerInfo);
            imageHeader.setTextSize1(20).setTextSizeOther(15).setList(mHeaderInfoList);
        }else if(info.getCategoryId()==CategoryId.DISCUSSION){
            String discussMemberList =  info.getDiscussMemberList();
            if(!TextUtils.isEmpty(discussMemberList)){
                String [] numberList = discussMemberList.split(",");
                int max = numberList.length>=4?4:numberList.length;
                List<HeaderInfo> mHeaderInfoList = new ArrayList<HeaderInfo>();
                for(int i=0;i<max;i++){
                    String name =  SharePrefUtil.getString(numberList[i]+ "yzx_user_name","");
                    String header = SharePrefUtil.getString(numberList[i]+ "yzx_userheader","");
                    HeaderInfo headerInfo  = new HeaderInfo(name,header,i);
                    mHeaderInfoList.add(headerInfo);
                }
                imageHeader.setTextSize1(20).setTextSizeOther(15).setList(mHeaderInfoList);
            }else{
                List<HeaderInfo> mHeaderInfoList = new ArrayList<HeaderInfo>();
                HeaderInfo headerInfo  = new HeaderInfo(headerName,userHeader);
                mHeaderInfoList.add(headerInfo);
                imageHeader.setTextSize1(20).setTextSizeOther(15).setList(mHeaderInfoList);
            }

        }
    }

    /**
     * Built without an explicit Looper, so messages run on the thread that created the activity.
     * Timer and IM results are funnelled through here. Returning false lets the Handler's own
     * handleMessage run after this callback.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    dismissLoadingDialog();
                    Toast.makeText(CheckContactActivity.this, "创建讨论组失败", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // The dialog is dismissed only if the timer was still pending; after a
                    // timeout, what=3 has already dismissed it.
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                        dismissLoadingDialog();
                    }
                    break;
                case 3:
                    String msgStr = (String) message.obj;
                    dismissLoadingDialog();
                    Toast.makeText(CheckContactActivity.this, msgStr, Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    dismissLoadingDialog();
                    Toast.makeText(CheckContactActivity.this, "添加成员失败", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    dismissLoadingDialog();
                    finish();
                    break;
                case 1000:
                    Log.d("test_width", "llCheckedContact.getWidth():" + llCheckedContact.getWidth());
                    // Scrolling to the content width moves the strip to its last, newest avatar.
                    hsCheckedContact.scrollTo(llCheckedContact.getWidth(), 0);
                    break;
            }
            return false;
        }
    });

    /**
     * Bound to the main looper, so any thread can request a list refresh with what=1.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    adapter.updateListView(getUPlusFriendList(sourceDateList));
                    break;
            }
        }
    };

    private void sendMessage(){
        // Each forward target gets a message subclass chosen by its category, carrying the
        // original sender, type and content.
        for(int i=0;i<mCheckedConversationInfos.size();i++){
            ConversationInfo conversationInfo = mCheckedConversationInfos.get(i);
            ChatMessage message = null;
            switch (conversationInfo.getCategoryId()){
                case PERSONAL:
                    message = new SingleChat();
                    break;
                case GROUP:
                    message = new GroupChat();
                    break;
                case DISCUSSION:
                    message = new DiscussionChat();
                    break;
            }
            message.setTargetId(conversationInfo.getTargetId());
            message.setNickName(chatMessage.getNickName());
            message.setSenderId(chatMessage.getSenderId());
            message.setMsgType(chatMessage.getMsgType());
            message.setContent(chatMessage.getContent());
            if(chatMessage.getMsgType() == MSGTYPE.MSG_DATA_IMAGE) {
                // For image messages, the code looks for a downloaded copy under the parent id
                // folder, named by message id. For example, parent "p1" and message "m9" give
                // .../image/p1/yzx_image_downnewpath_m9.png. If it exists, both content and path
                // point to the copy; otherwise the path is the original content.
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/yunzhixun/image/"+chatMessage.getParentID());
                File directory = file.getAbsoluteFile();
                String filePath = directory + "/" + "yzx_image_downnewpath_" + chatMessage.getMsgid() + ".png";
                File mImgFile = new File(filePath);
                if(mImgFile.exists()){
                    message.setContent(filePath);
                    message.setPath(filePath);
                }else{
                    message.setPath(chatMessage.getContent());
                }
            }
            message.setFromMyself(true);
            imManager.sendmessage(message);
            // One success event is posted per sent message, carrying that message.
            EventBean eventBean = new EventBean("ujia_event_send_transmit_message_success");
            Bundle bundle = new Bundle();
            bundle.putSerializable("yzx_extra_chatmessage",message);
            eventBean.set_bundle(bundle);
            EventBus.getDefault().post(eventBean);

        }
        // Chosen contacts always receive a single-chat message addressed to their number, built
        // the same way as above.
        for(int i=0;i<checkedSourceDataList.size();i++){
            ChatMessage message =new SingleChat();
            message.setTargetId(checkedSourceDataList.get(i).getNumber());
            message.setNickName(chatMessage.getNickName());
            message.setSenderId(chatMessage.getSenderId());
            message.setMsgType(chatMessage.getMsgType());
            message.setContent(chatMessage.getContent());
            if(chatMessage.getMsgType() == MSGTYPE.MSG_DATA_IMAGE) {
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/yunzhixun/image/"+chatMessage.getParentID());
                File directory = file.getAbsoluteFile();
                String filePath = directory + "/" + "yzx_image_downnewpath_" + chatMessage.getMsgid() + ".png";
                File mImgFile = new File(filePath);
                if(mImgFile.exists()){
                    message.setContent(filePath);
                    message.setPath(filePath);
                }else{
                    message.setPath(chatMessage.getContent());
                }
            }
            message.setFromMyself(true);
            imManager.sendmessage(message);
            EventBean eventBean = new EventBean("ujia_event_send_transmit_message_success");
            Bundle bundle = new Bundle();
            bundle.putSerializable("yzx_extra_chatmessage",message);
            eventBean.set_bundle(bundle);
            EventBus.getDefault().post(eventBean);
        }
        ToastUtils.show(this,"已发送");
        finish();
    }

}
