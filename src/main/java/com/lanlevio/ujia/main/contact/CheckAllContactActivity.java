/*
 * Lets the user pick people and existing conversations, then acts on the picks according to the
 * start type read from the Intent: it forwards a held chat message (type 3), opens a single chat
 * or creates or extends a discussion group (type 2), or starts or extends a meeting (type 1).
 * Picks come from the company contact fragment, a dial-pad number search and two sub-picker
 * activities, and appear as a horizontal strip of header views beside the search box.
 * checkedSourceDataList and mCheckedConversationInfos hold the selection, and the add and remove
 * paths keep them, the strip, the directory check statuses and the done button in step. IM
 * discussion callbacks are turned into mHandler messages so their UI work runs on the activity's
 * thread.
 */
package com.lanlevio.ujia.main.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.base.MyApplication;
import com.lanlevio.ujia.main.Constants;
import com.lanlevio.ujia.main.EventBean;
import com.lanlevio.ujia.main.adapter.MeetingKeyboardSearchAdapter;
import com.lanlevio.ujia.main.entity.CompanyContactEntity;
import com.lanlevio.ujia.main.entity.PersonalContactEntity;
import com.lanlevio.ujia.main.meeting.CheckCompanyContactFragment;
import com.lanlevio.ujia.main.message.IMMessageActivity;
import com.lanlevio.ujia.main.phone.MeetingPrepareActivityV2;
import com.lanlevio.ujia.mydefineview.CircleImageView;
import com.lanlevio.ujia.mydefineview.HeaderImageView;
import com.lanlevio.ujia.mydefineview.HeaderInfo;
import com.lanlevio.ujia.mydefineview.dialog.IPhoneKeyboard;
import com.lanlevio.ujia.mydefineview.dialog.KeyboardDialogView;
import com.lanlevio.ujia.mydefineview.sortlistview.CharacterParser;
import com.lanlevio.ujia.mydefineview.sortlistview.ContactPinyinComparator;
import com.lanlevio.ujia.mydefineview.sortlistview.SideBar;
import com.lanlevio.ujia.mydefineview.sortlistview.SortModel;
import com.lanlevio.ujia.mydefineview.xListView.XAnimListView;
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
import org.litepal.crud.DataSupport;

public class CheckAllContactActivity extends BaseActivity implements DiscussionGroupCallBack {
    /**
     * Request code shared by the search picker and the local-contact picker; onActivityResult
     * treats both the same way and rebuilds the whole selection from the returned extras.
     */
    public final static int REQUEST_CODE_CHECK_PERSONAL = 10000;
    @BindView(R.id.hs_checked_contact)
    HorizontalScrollView hsCheckedContact;
    @BindView(R.id.ll_check_local_contact)
    LinearLayout llCheckLocalContact;
    @BindView(R.id.ll_checked_contact)
    LinearLayout llCheckedContact;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.ll_meeting_search)
    LinearLayout llMeetingSearch;
    /**
     * Pixel width below which the search box is not shrunk, set in beforeInitView;
     * changeSearchViewSize caps the header strip at screenWidth minus this value.
     */
    private int mLLSearchMinWidth = 0;
    /**
     * Selected people; each one has a header view in llCheckedContact tagged with its number under
     * R.id.image_name, and its size counts toward the done button label. onActivityResult replaces
     * this reference wholesale.
     */
    private List<PersonalContactEntity> checkedSourceDataList;
    private SideBar sideBar;
    private TextView dialog;
    private ListView sortListView;
    private CharacterParser characterParser;
    private ContactPinyinComparator pinyinComparator;
    /**
     * Company contacts with an empty section id, converted to PersonalContactEntity; checkStatus
     * is 0 unchecked, 1 checked or 2 not selectable, and the add and remove paths flip it as picks
     * change.
     */
    private List<PersonalContactEntity> sourceDateList;
    private CheckCompanyContactFragment checkCompanyContactFragment;
    ImageView tv_back;
    private LinearLayout ll_keyboard_search;
    private ListView list_keyboard_result;
    private EditText tv_keyboard_number;
    /**
     * Read from "yzx_extra_start_type" with default 0; with any other value the done button only
     * runs the network check and does nothing else.
     */
    private int mCheckType;//启动类型 1 呼叫 2 会话/讨论组 3 消息转发
    /**
     * An empty string means no group exists yet, which makes starGroupChat create one instead of
     * adding members.
     */
    private String discussionid = "";//已经创建成员的讨论组id
    private List<PersonalContactEntity> mCheckedDiscussSourceDataList; //已经创建讨论组的用户
    private List<ConversationInfo> mCheckedConversationInfos; //消息转发所需的参数
    private IMManager imManager;
    /**
     * Message to forward, taken from MyApplication; only sendMessage reads it, copying its sender,
     * type and content into each outgoing message.
     */
    private com.velleRia.data.db.ChatMessage chatMessage;
    /**
     * Every company contact row; launchKeyboardSearch reloads it from the database when it is
     * empty, and the add-person event looks numbers up here.
     */
    private List<CompanyContactEntity> mAllcompanyContactList = new ArrayList<>();
    private MeetingKeyboardSearchAdapter meetingKeyboardSearchAdapter;
    private KeyboardDialogView keyboardDialogView;
    /**
     * Dial-pad search results; launchKeyboardSearch reassigns this field after dedupe, so the
     * adapter gets the new list only through updateListView.
     */
    private List<PersonalContactEntity> keyboardRusultEntities;
    private ImageView img_phone_keyboard;
    /**
     * When true, done hands the picks back by event instead of opening the prepare screen, and the
     * dial-pad checkbox counts one slot fewer.
     */
    private boolean isMeetingStart = false;//判断是否是会议中选人
    private boolean isFromImMessage = false;
    private TextView tv_cancel;
    /**
     * Runs the 30-second discussion-group timeout; each handler outcome cancels and nulls it, and
     * onStop cancels it.
     */
    private Timer mTimer;
    /**
     * what codes: 0 scrolls the strip to its end, 1 reports a failed group creation, 2 opens the
     * new group chat with msg.obj as the DiscussionInfo, 3 reports the timeout, 4 reports a failed
     * member add, and 5 closes after a successful add.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The target lies past the strip's content width, so HorizontalScrollView
                    // clamps it to its maximum and the newest header comes into view.
                    hsCheckedContact.scrollTo(llCheckedContact.getWidth() + DensityUtil.dip2px(CheckAllContactActivity.this, 10), 0);
                    break;
                case 1:
                    // Cancelling here stops the 30-second task from showing a timeout toast after
                    // the real outcome; nulling the field lets a later check skip it.
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    dismissLoadingDialog();
                    Toast.makeText(CheckAllContactActivity.this, "创建讨论组失败(非注册用户无法加入)", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    dismissLoadingDialog();
                    DiscussionInfo mDiscussionInfo = (DiscussionInfo) msg.obj;
                    // The result is set before launching the chat so the caller learns that a
                    // group was made.
                    setResult(Activity.RESULT_OK);
                    Intent it = new Intent(CheckAllContactActivity.this, IMMessageActivity.class);
                    // If the IM layer has no conversation for the new id yet, the failure is only
                    // logged and this screen stays open with the dialog dismissed.
                    ConversationInfo conversationInfo = imManager.getConversation(mDiscussionInfo.getDiscussionId());
                    if (conversationInfo != null) {
                        // Stores a random default group avatar under the conversation's target id
                        // plus "groupHeader", where later screens can find it by that key.
                        SharePrefUtil.putString(conversationInfo.getTargetId() + "groupHeader", ImageLoadeUtils.getRandomDefaultHeader());
                        it.putExtra("conversation", conversationInfo);
                        startActivity(it);
                        finish();
                    } else {
                        CustomLog.e("获得讨论组会话为空");
                    }
                    break;
                case 3:
                    // Sent by the TimerTask after it fires; the timer is not cancelled here
                    // because a one-shot schedule that has run has nothing left to cancel.
                    dismissLoadingDialog();
                    Toast.makeText(CheckAllContactActivity.this, "创建讨论组超时", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    dismissLoadingDialog();
                    Toast.makeText(CheckAllContactActivity.this, "添加成员失败", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    // A successful member add closes the screen without setting a result, unlike
                    // the creation path.
                    dismissLoadingDialog();
                    finish();
                    break;
            }
            return false;
        }
    });
    private ImageView img_edit_clear;
    private ImageView img_checkbox;
    /**
     * Set by getCheckBoxEnable on every dial-pad search and read by the img_checkbox click handler
     * to decide between adding and removing.
     */
    private int mCheckBoxStatus;//0 未选中 1 已选中 2 不可选
    private FrameLayout frame_company_contact;
    private TextView tv_done;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_check_all_contact);
        // Binding must follow setContentView, because the @BindView fields are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
    }

    @Override
    public void beforeInitView() {
        // The IM manager is registered as the discussion callback, so onCreateDiscussion and
        // onDiscussionAddMember arrive at this activity.
        chatMessage = MyApplication.getInstance().getTransMessage();
        keyboardRusultEntities = new ArrayList<>();
        checkedSourceDataList = new ArrayList<>();
        mAllcompanyContactList = DataSupport.findAll(CompanyContactEntity.class);
        mCheckedDiscussSourceDataList = new ArrayList<>();
        mCheckedConversationInfos = new ArrayList<>();
        imManager = IMManager.getInstance(this);
        imManager.setDiscussionGroup(this);
        // Paired with the unregister call in onDestroy; the subscriber is onEventMainThread.
        EventBus.getDefault().register(this);
        mLLSearchMinWidth = DensityUtil.dip2px(this, Constants.CONTACT_SEARCH_EDIT_MINWIDTH);
        // Each optional extra below replaces its empty default only when present, so a missing
        // extra leaves an empty list or false.
        mCheckType = getIntent().getIntExtra("yzx_extra_start_type", 0);
        if (getIntent().hasExtra("yzx_extra_discussion_id"))
            discussionid = getIntent().getStringExtra("yzx_extra_discussion_id");
        if (getIntent().hasExtra("yzx_checked_discuss_member"))
            mCheckedDiscussSourceDataList = (List<PersonalContactEntity>) getIntent().getSerializableExtra("yzx_checked_discuss_member");
        if (getIntent().hasExtra("yzx_extra_checked_transmit_member"))
            mCheckedConversationInfos = (List<ConversationInfo>) getIntent().getSerializableExtra("yzx_extra_checked_transmit_member");
        if (getIntent().hasExtra("yzx_boolean_meeting_start"))
            isMeetingStart = getIntent().getBooleanExtra("yzx_boolean_meeting_start", false);
        if (getIntent().hasExtra("yzx_extra_is_from_message"))
            isFromImMessage = getIntent().getBooleanExtra("yzx_extra_is_from_message", false);
        if (getIntent().hasExtra("yzx_extra_checked_member")) {
            checkedSourceDataList = (List<PersonalContactEntity>) getIntent().getSerializableExtra("yzx_extra_checked_member");
        }
        // The fragment instance is only created here; afterInitView attaches it to
        // frame_company_contact.
        checkCompanyContactFragment = CheckCompanyContactFragment.getInstance();
        // Built after the extras are read, so afterInitView can mark the preselected numbers in
        // it.
        sourceDateList = filledData();
    }

    @Override
    public void initView() {
        TittleBarUtil.showTittle(this, R.string.check_contact);
        tv_cancel = TittleBarUtil.showLeftTextView(this, R.string.cancel);
        // Cancel closes the screen without setting a result, so the picks made here are dropped.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        frame_company_contact = (FrameLayout) findViewById(R.id.frame_company_contact);
        tv_done = TittleBarUtil.showRightTextView(this, R.string.done);
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwarding needs no network check; sendMessage sends to every pick and closes
                // the screen.
                if (mCheckType == 3) {
                    sendMessage();
                    finish();
                } else {
                    // The other modes return without doing anything when isNetworkConnected
                    // reports no connection.
                    if (!MyNetWorkUtils.isNetworkConnected(CheckAllContactActivity.this, true)) {
                        return;
                    }
                    if (mCheckType == 2) {
                        // A single chat opens only for exactly one pick, with no discussion id and
                        // not entered from a message; for example, one pick made from a message
                        // screen still goes to starGroupChat, which adds the existing members.
                        if (checkedSourceDataList.size() == 1 && TextUtils.isEmpty(discussionid) && !isFromImMessage) {
                            startSingleChat();
                        } else {
                            starGroupChat();
                        }
                    } else if (mCheckType == 1) {
                        // This activity also subscribes to "yzx_event_add_member_success", so its
                        // own handler calls finish as well.
                        if (isMeetingStart) {
                            EventBean mEventBean = new EventBean("yzx_event_add_member_success");
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("yzx_extra_checked_member", (Serializable) checkedSourceDataList);
                            mEventBean.set_bundle(mBundle);
                            EventBus.getDefault().post(mEventBean);
                            finish();
                        } else {
                            Intent it = new Intent(CheckAllContactActivity.this, MeetingPrepareActivityV2.class);
                            // addAll mutates the selection list itself; the prepare screen
                            // receives the new picks plus the members passed in under
                            // "yzx_checked_discuss_member".
                            checkedSourceDataList.addAll(mCheckedDiscussSourceDataList);
                            it.putExtra("yzx_extra_checked_member", (Serializable) checkedSourceDataList);
                            startActivity(it);
                            finish();
                        }
                    }
                }
            }
        });
        tv_back = (ImageView) findViewById(R.id.title_im_left);
        tv_back.setOnClickListener(this);
        img_phone_keyboard = (ImageView) findViewById(R.id.img_phone_keyboard);
        img_phone_keyboard.setOnClickListener(this);
        llCheckLocalContact.setOnClickListener(this);
        list_keyboard_result = (ListView) findViewById(R.id.list_keyboard_result);
        ll_keyboard_search = (LinearLayout) findViewById(R.id.ll_keyboard_search);
        tv_keyboard_number = (EditText) findViewById(R.id.tv_keyboard_number);
        img_edit_clear = (ImageView) findViewById(R.id.img_edit_clear);
        img_edit_clear.setOnClickListener(this);
        img_checkbox = (ImageView) findViewById(R.id.img_checkbox);
        // Toggles the number typed on the dial pad: status 0 adds it, status 1 removes it, and
        // status 2 changes nothing except the done-button refresh.
        img_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckBoxStatus == 0) {
                    if (TextUtils.isEmpty(tv_keyboard_number.getText().toString().trim())) {
                        ToastUtils.showToast(CheckAllContactActivity.this, "请输入号码");
                        return;
                    }
                    //当前会议人数
                    int places = getCheckedSourceDataList().size() + getmCheckedDiscussSourceDataList().size();
                    if (isMeetingStart()) {
                        places--;
                    }
                    if (places == 19) {
                        ToastUtils.showToast(CheckAllContactActivity.this, R.string.meeting_member_limit);
                        return;
                    }
                    // The name is empty when the typed number is not among the current search
                    // results, which makes the strip show a number chip instead of an avatar.
                    String name = checkKeyboardIsMatchSearch(tv_keyboard_number.getText().toString());
                    checkKeyboardSearchContact(tv_keyboard_number.getText().toString(), name);
                } else if (mCheckBoxStatus == 1) {
                    delKeyboardSearchContact(tv_keyboard_number.getText().toString());
                }
                changeTextDoneStatus();
            }
        });
        initKeyboardView();
        // Only the clear icon follows the text; searching is started by the keyboard callbacks
        // rather than by this watcher.
        tv_keyboard_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(tv_keyboard_number.getText())) {
                    img_edit_clear.setVisibility(View.GONE);
                } else {
                    img_edit_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        // The dial-pad entry button is offered only in call mode.
        if (mCheckType == 1) {
            img_phone_keyboard.setVisibility(View.VISIBLE);
        } else {
            img_phone_keyboard.setVisibility(View.GONE);
        }
        // Forwarding mode hides the dial pad, local-contact entry and cancel, and shows the back
        // icon, which returns the selection through onViewClick.
        if (mCheckType == 3) {
            img_phone_keyboard.setVisibility(View.GONE);
            llCheckLocalContact.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            tv_back.setVisibility(View.VISIBLE);
        }

        llSearch.setOnClickListener(this);
    }

    @Override
    public void afterInitView() {
        // The fragment is attached only after the views exist.
        getSupportFragmentManager().beginTransaction().add(R.id.frame_company_contact, checkCompanyContactFragment, "").commit();
        // Rebuilds the strip for conversations passed in, resizing after each header so the search
        // box shrinks once the strip fills.
        if (mCheckedConversationInfos.size() > 0) {
            for (int i = 0; i < mCheckedConversationInfos.size(); i++) {
                addCheckedContactHeader(mCheckedConversationInfos.get(i));
                changeSearchViewSize();
                //改变选人列表中的状态
                if (sourceDateList != null && sourceDateList.size() > 0) {
                    for (PersonalContactEntity contactEntity : sourceDateList) {
                        // A directory entry whose number equals a conversation's target id is
                        // marked checked (1).
                        if (contactEntity.getNumber().equals(mCheckedConversationInfos.get(i).getTargetId())) {
                            contactEntity.setCheckStatus(1);
                        }
                    }
                }
            }
        }
        // filledData always returns a list, so sourceDateList needs no null check here, unlike the
        // loop above.
        if (checkedSourceDataList.size() > 0) {
            for (int i = 0; i < checkedSourceDataList.size(); i++) {
                addCheckedContactHeader(checkedSourceDataList.get(i));
                changeSearchViewSize();
                //改变选人列表中的状态
                for (PersonalContactEntity contactEntity : sourceDateList) {
                    if (contactEntity.getNumber().equals(checkedSourceDataList.get(i).getNumber())) {
                        contactEntity.setCheckStatus(1);
                    }
                }
            }
        }
        // Called after both loops so the label counts every restored pick.
        changeTextDoneStatus();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.title_im_left:
                // Inside a company sub-level the back icon steps the fragment up; at the top it
                // returns the selection as RESULT_OK.
                if (!isFirstGrade) {
                    checkCompanyContactFragment.goBack();
                    hideBackButton();
                } else {
                    Intent it = new Intent();
                    it.putExtra("yzx_extra_checked_member", (Serializable) checkedSourceDataList);
                    setResult(Activity.RESULT_OK, it);
                    finish();
                }
                break;
            case R.id.img_edit_clear:
                // Searching with the empty text clears the result list and recomputes the checkbox
                // state for an empty number.
                tv_keyboard_number.setText("");
                tv_keyboard_number.setSelection(tv_keyboard_number.getText().length());
                launchKeyboardSearch(tv_keyboard_number.getText().toString());
                break;
            case R.id.ll_search:
                // The picker receives the full selection state; its returned lists are applied in
                // onActivityResult.
                Intent searchIt = new Intent(CheckAllContactActivity.this, CheckSearchContactActivity.class);
                searchIt.putExtra("yzx_extra_checked_member", (Serializable) checkedSourceDataList);
                searchIt.putExtra("yzx_extra_start_type", mCheckType);
                searchIt.putExtra("yzx_boolean_meeting_start", isMeetingStart);
                searchIt.putExtra("yzx_extra_checked_transmit_member", (Serializable) mCheckedConversationInfos);
                searchIt.putExtra("yzx_checked_discuss_member", (Serializable) mCheckedDiscussSourceDataList);
                startActivityForResult(searchIt, REQUEST_CODE_CHECK_PERSONAL);
                break;
            case R.id.ll_check_local_contact:
                Intent it = new Intent(this, CheckContactActivity.class);
                it.putExtra("yzx_extra_checked_member", (Serializable) checkedSourceDataList);
                it.putExtra("yzx_extra_start_type", mCheckType);
                it.putExtra("yzx_extra_discussion_id", discussionid);
                it.putExtra("yzx_boolean_meeting_start", isMeetingStart);
                it.putExtra("yzx_checked_discuss_member", (Serializable) mCheckedDiscussSourceDataList);
                startActivityForResult(it, REQUEST_CODE_CHECK_PERSONAL);
                break;
            case R.id.img_phone_keyboard:
                // Opens the dial pad only when it is hidden; the entry button is hidden while the
                // pad shows.
                if (ll_keyboard_search.getVisibility() == View.GONE) {
                    img_phone_keyboard.setVisibility(View.GONE);
                    ll_keyboard_search.setVisibility(View.VISIBLE);
                    llMeetingSearch.setVisibility(View.VISIBLE);
                    keyboardDialogView.showKeyboard();
                }
                break;
        }
    }

    /**
     * Returns the live list, not a copy, so callers that change it change the selection.
     */
    public List<ConversationInfo> getmCheckedConversationInfos() {
        return mCheckedConversationInfos;
    }

    public boolean isMeetingStart() {
        return isMeetingStart;
    }

    public void setMeetingStart(boolean meetingStart) {
        isMeetingStart = meetingStart;
    }

    /**
     * 如果是键盘输入的内容则可能会包含已经存在的数据则需要先完成逻辑判断
     *
     * @param number
     */
    public void checkKeyboardSearchContact(String number, String name) {
        PersonalContactEntity contactEntity = new PersonalContactEntity();
        contactEntity.setHeader(SharePrefUtil.getString(number + "yzx_userheader", ""));
        contactEntity.setHasHeader(!TextUtils.isEmpty(name));
        if (!TextUtils.isEmpty(name)) {
            contactEntity.setName(name);
        } else {
            contactEntity.setName(number);
        }
        contactEntity.setNumber(number);
        contactEntity.setCheckStatus(1);
        contactEntity.setSortLetters(StringUtils.getSortLetters(name));
        checkedSourceDataList.add(contactEntity);
        addCheckedContactHeader(contactEntity);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                changeSearchViewSize();
            }
        }, 50);
        if (number.equals(tv_keyboard_number.getText().toString())) {
            clearKeyboardCheckStatus();
        }
    }

    public void clearKeyboardCheckStatus() {
        // Resets the checkbox, empties the typed number and closes the dial-pad panel.
        mCheckBoxStatus = 0;
        img_checkbox.setImageResource(R.mipmap.checkbox_normal);
        tv_keyboard_number.setText("");
        ll_keyboard_search.setVisibility(View.GONE);
        img_phone_keyboard.setVisibility(View.VISIBLE);
        llMeetingSearch.setVisibility(View.GONE);
    }

    /**
     * Besides removing the pick, unticks the dial-pad checkbox when the removed number is the one
     * typed.
     */
    public void delKeyboardSearchContact(String number) {
        delCheckedData(number);
        if (tv_keyboard_number.getText().toString().equals(number)) {
            mCheckBoxStatus = 0;
            img_checkbox.setImageResource(R.mipmap.checkbox_normal);
        }
    }

    /**
     * Returns the live list of members already in the group or meeting.
     */
    public List<PersonalContactEntity> getmCheckedDiscussSourceDataList() {
        return mCheckedDiscussSourceDataList;
    }

    public void setmCheckedDiscussSourceDataList(List<PersonalContactEntity> mCheckedDiscussSourceDataList) {
        this.mCheckedDiscussSourceDataList = mCheckedDiscussSourceDataList;
    }

    public List<PersonalContactEntity> getCheckedSourceDataList() {
        return checkedSourceDataList;
    }

    /**
     * Adds a number only once: a number already picked returns at once. A directory match adds
     * that same entry object, so its checkStatus is shared with sourceDateList; otherwise the
     * number goes through the dial-pad path with the given name.
     */
    public void addCheckedData(String number, String name) {
        for (int i = 0; i < checkedSourceDataList.size(); i++) {
            if (checkedSourceDataList.get(i).getNumber().equals(number)) {
                return;
            }
        }
        for (int i = 0; i < sourceDateList.size(); i++) {
            if (sourceDateList.get(i).getNumber().equals(number)) {
                checkedSourceDataList.add(sourceDateList.get(i));
                addCheckedContactHeader(sourceDateList.get(i));
                // Mode 1 measures the strip's laid-out width, so the resize waits 50 ms for the
                // new header; other modes compute the width arithmetically and resize at once.
                if (mCheckType == 1) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            changeSearchViewSize();
                        }
                    }, 50);
                } else {
                    changeSearchViewSize();
                }
                changeTextDoneStatus();
                return;
            }
        }
        // Falls back to a typed-number entry, which also resets the dial pad when this number is
        // the one typed there.
        checkKeyboardSearchContact(number, name);
        changeTextDoneStatus();
    }

    /**
     * Removes at most one header, one pick and one conversation matching the number, then
     * refreshes the done button.
     */
    public void delCheckedData(String number) {
        for (int i = 0; i < llCheckedContact.getChildCount(); i++) {
            View view = llCheckedContact.getChildAt(i);
            // Each strip child carries a number tag, since both addCheckedContactHeader overloads
            // set R.id.image_name.
            if (view != null && view.getTag(R.id.image_name).equals(number)) {
                // The loop breaks right after removing, so the index shift from removeViewAt never
                // skips a child.
                llCheckedContact.removeViewAt(i);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeSearchViewSize();
                    }
                }, 50);
                break;
            }
        }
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
     * 改变选中状态并通知公司联系人列表
     *
     * @param number
     */
    private void changeCheckedSourceStatus(String number) {
        if (sourceDateList == null || sourceDateList.size() == 0) {
            return;
        }
        for (int i = 0; i < sourceDateList.size(); i++) {
            if (sourceDateList.get(i).getNumber().equals(number)) {
                if (sourceDateList.get(i).getCheckStatus() == 1) {
                    sourceDateList.get(i).setCheckStatus(0);
                    // Unticks the dial-pad checkbox only when the unchecked number is the one
                    // currently typed.
                    if (number.equals(tv_keyboard_number.getText().toString())) {
                        mCheckBoxStatus = 0;
                        img_checkbox.setImageResource(R.mipmap.checkbox_normal);
                    }
                } else if (sourceDateList.get(i).getCheckStatus() == 0) {
                    sourceDateList.get(i).setCheckStatus(1);
                } else if (sourceDateList.get(i).getCheckStatus() == 2) {
                    sourceDateList.get(i).setCheckStatus(2);

                }
                break;
            }
        }
        checkCompanyContactFragment.notifyCheckDataDel(number);
    }

    private void changeTextDoneStatus() {
        //改变右上角完成按钮状态
        if (checkedSourceDataList.size() > 0 || mCheckedConversationInfos.size() > 0) {
            // For example, 2 people plus 1 conversation formats done1 with "3" and enables the
            // button; with nothing picked it reverts to the plain disabled label.
            tv_done.setText(getString(R.string.done1, (checkedSourceDataList.size() + mCheckedConversationInfos.size()) + ""));
            tv_done.setEnabled(true);
            tv_done.setTextColor(getResources().getColor(R.color.text_blue));
        } else {
            tv_done.setText(getString(R.string.done));
            tv_done.setEnabled(false);
            tv_done.setTextColor(getResources().getColor(R.color.text_edit_hint));
        }
    }

    /**
     * Conversation headers use HeaderImageView. A click removes the pick and also posts a delete
     * event, which this activity's subscriber receives and passes on to the fragment.
     */
    private void addCheckedContactHeader(ConversationInfo conversationInfo) {
        LinearLayout.LayoutParams orderImageParams = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(this, 35), DensityUtil.dip2px(this, 35));
        // The size is converted from dp, while these 5-pixel margins are raw pixels.
        orderImageParams.setMargins(5, 0, 5, 0);
        HeaderImageView headerImageView = new HeaderImageView(this, null, 35);
        headerImageView.setLayoutParams(orderImageParams);
        headerImageView.setTag(R.id.image_name, conversationInfo.getTargetId());
        loadConversionHeader(conversationInfo, headerImageView);
        headerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delCheckedData((String) v.getTag(R.id.image_name));
                changeCheckedSourceStatus((String) v.getTag(R.id.image_name));
                EventBean mEventBean = new EventBean("ujia_event_del_check_person");
                Bundle bundle = new Bundle();
                bundle.putString("number", (String) v.getTag(R.id.image_name));
                mEventBean.set_bundle(bundle);
                EventBus.getDefault().post(mEventBean);
            }
        });
        llCheckedContact.addView(headerImageView);
    }

    /**
     * A person with a header gets a round avatar whose fallback image is built from letters of the
     * name; otherwise a white number chip as wide as its text is shown. Both remove the pick when
     * clicked.
     */
    private void addCheckedContactHeader(PersonalContactEntity contactEntity) {
        if (contactEntity.isHasHeader()) {
            LinearLayout.LayoutParams orderImageParams = new LinearLayout.LayoutParams(
                    DensityUtil.dip2px(this, 35), DensityUtil.dip2px(this, 35));
            orderImageParams.setMargins(5, 0, 5, 0);
            CircleImageView circleImageView = new CircleImageView(this);
            // The fallback letters are the last two from the name after
            // StringUtils.removeStringFormat.
            String bitmapContent = RalviTia.getLastTwoLetter(StringUtils.removeStringFormat(contactEntity.getName()));
            ImageLoadeUtils.loadRoundImage(contactEntity.getHeader(), circleImageView, 100, ImageLoadeUtils.getHeaderByLetter(bitmapContent));
            circleImageView.setLayoutParams(orderImageParams);
            circleImageView.setTag(R.id.image_name, contactEntity.getNumber());
            circleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delCheckedData((String) v.getTag(R.id.image_name));
                    changeCheckedSourceStatus((String) v.getTag(R.id.image_name));
                }
            });
            llCheckedContact.addView(circleImageView);
        } else {
            LinearLayout.LayoutParams orderImageParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 35));
            orderImageParams.setMargins(5, 0, 5, 0);
            TextView tvNumber = new TextView(this);
            tvNumber.setLayoutParams(orderImageParams);
            tvNumber.setTag(R.id.image_name, contactEntity.getNumber());
            tvNumber.setText(contactEntity.getNumber());
            tvNumber.setTextColor(getResources().getColor(R.color.white));
            tvNumber.setGravity(Gravity.CENTER);
            tvNumber.setBackgroundResource(R.mipmap.bg_meeting_number);
            tvNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delCheckedData((String) v.getTag(R.id.image_name));
                    changeCheckedSourceStatus((String) v.getTag(R.id.image_name));
                }
            });
            llCheckedContact.addView(tvNumber);
        }
    }

    /**
     * Mode 1 uses the strip's measured width; other modes estimate it as (35dp + 5px) per header
     * plus 5px and 10dp. At density 2 with 3 headers that is (70+5)*3+5+20 = 250px. At or above
     * screenWidth minus the minimum, the search box shrinks to the minimum, the strip gets the
     * remaining fixed width and scrolls to its end; below it, the search box fills the row and the
     * strip wraps its content.
     */
    private void changeSearchViewSize() {
        int checkedImageHeaderWidth;
        if (mCheckType == 1) {
            checkedImageHeaderWidth = llCheckedContact.getWidth();
        } else {
            checkedImageHeaderWidth = ((DensityUtil.dip2px(this, 35) + 5) * (checkedSourceDataList.size() + mCheckedConversationInfos.size())) + 5 + DensityUtil.dip2px(this, 10);
        }
        if (checkedImageHeaderWidth >= screenWidth - mLLSearchMinWidth) {
            LinearLayout.LayoutParams orderLayoutParams = new LinearLayout.LayoutParams(
                    mLLSearchMinWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            orderLayoutParams.setMargins(DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5),
                    DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5));
            llSearch.setLayoutParams(orderLayoutParams);
            LinearLayout.LayoutParams hsLayoutParams = new LinearLayout.LayoutParams(
                    screenWidth - mLLSearchMinWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            hsCheckedContact.setLayoutParams(hsLayoutParams);
            mHandler.sendEmptyMessage(0);
        } else {
            LinearLayout.LayoutParams orderLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            orderLayoutParams.setMargins(DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5),
                    DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5));
            llSearch.setLayoutParams(orderLayoutParams);
            LinearLayout.LayoutParams hsLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            hsCheckedContact.setLayoutParams(hsLayoutParams);
        }
    }

    /**
     * Reads the company table again and keeps only rows with an empty section id, each unchecked
     * (0) with sort letters from its name; with no rows it returns an empty list, never null.
     */
    private List<PersonalContactEntity> filledData() {
        List<PersonalContactEntity> mSortList = new ArrayList<>();
        List<CompanyContactEntity> mCompanyContactEntities = DataSupport.findAll(CompanyContactEntity.class);
        if (mCompanyContactEntities != null && mCompanyContactEntities.size() > 0) {
            for (int i = 0; i < mCompanyContactEntities.size(); i++) {
                if (TextUtils.isEmpty(mCompanyContactEntities.get(i).getSectionId())) {
                    PersonalContactEntity contactEntity = new PersonalContactEntity();
                    contactEntity.setName(mCompanyContactEntities.get(i).getName());
                    contactEntity.setNumber(mCompanyContactEntities.get(i).getPhoneNumber());
                    contactEntity.setHeader(mCompanyContactEntities.get(i).getHeadimg());
                    contactEntity.setSortLetters(StringUtils.getSortLetters(mCompanyContactEntities.get(i).getName()));
                    contactEntity.setCheckStatus(0);
                    mSortList.add(contactEntity);
                }
            }
        }
        return mSortList;
    }

    /**
     * Keeps entries whose name contains the text or whose spelling from characterParser starts
     * with it, then sorts by pinyinComparator; an empty filter sorts sourceDateList itself in
     * place.
     */
    private void filterData(String filterStr) {
        List<PersonalContactEntity> filterDateList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = sourceDateList;
        } else {
            filterDateList.clear();
            for (PersonalContactEntity sortModel : sourceDateList) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        Collections.sort(filterDateList, pinyinComparator);
    }

    /**
     * False while the company fragment shows a sub-level; the back key and back icon then step up
     * instead of leaving.
     */
    public boolean isFirstGrade = true;

    /**
     * Sets the title bar for a sub-level: the given title, the back button, no cancel, and no
     * local-contact entry.
     */
    public void showBackButton(String title) {
        TittleBarUtil.showTittleLayout(this, true);
        TittleBarUtil.showTittle(this, title);
        TittleBarUtil.showBack(this, false);
        tv_cancel.setVisibility(View.GONE);
        isFirstGrade = false;
        llCheckLocalContact.setVisibility(View.GONE);
    }

    /**
     * In forwarding mode cancel stays hidden and the back icon stays visible, matching initView.
     */
    public void hideBackButton() {
        TittleBarUtil.showTittleLayout(this, true);
        TittleBarUtil.showTittle(this, "选择联系人");
        isFirstGrade = true;
        if (mCheckType != 3) {
            tv_cancel.setVisibility(View.VISIBLE);
            tv_back.setVisibility(View.GONE);
        }
        llCheckLocalContact.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open dial pad, then steps up a company sub-level, and only
        // otherwise falls through to the default, which closes without a result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ll_keyboard_search.getVisibility() == View.VISIBLE) {
                img_phone_keyboard.setVisibility(View.VISIBLE);
                ll_keyboard_search.setVisibility(View.GONE);
                llMeetingSearch.setVisibility(View.GONE);
                return true;
            }
            if (!isFirstGrade) {
                checkCompanyContactFragment.goBack();
                hideBackButton();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public int getmCheckType() {
        return mCheckType;
    }

    public void setmCheckType(int mCheckType) {
        this.mCheckType = mCheckType;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //更新搜索
        if (requestCode == REQUEST_CODE_CHECK_PERSONAL && data != null) {
            //更新是否存在已经存在的联系人
            if (data.hasExtra("yzx_extra_checked_transmit_member")) {
                mCheckedConversationInfos = (List<ConversationInfo>) data.getSerializableExtra("yzx_extra_checked_transmit_member");
            }
            List<PersonalContactEntity> newCheckedSourceDataList = (List<PersonalContactEntity>) data.getSerializableExtra("yzx_extra_checked_member");
            // Clearing empties the old list object, so any holder of a reference from
            // getCheckedSourceDataList sees it empty once the field is swapped.
            checkedSourceDataList.clear();
            llCheckedContact.removeAllViews();
            changeSearchViewSize();
            checkedSourceDataList = newCheckedSourceDataList;
            // The strip is rebuilt with conversations first and people second, the same order as
            // afterInitView.
            if (mCheckedConversationInfos != null && mCheckedConversationInfos.size() > 0) {
                for (int i = 0; i < mCheckedConversationInfos.size(); i++) {
                    addCheckedContactHeader(mCheckedConversationInfos.get(i));
                    changeSearchViewSize();
                }
            }
            for (int i = 0; i < checkedSourceDataList.size(); i++) {
                addCheckedContactHeader(checkedSourceDataList.get(i));
                changeSearchViewSize();
            }
            changeTextDoneStatus();
            // Returns the company fragment to its person list after the rebuild.
            checkCompanyContactFragment.goToCompanyPersonList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in beforeInitView so the bus stops delivering to this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBean eventBean) {
        //删除用户
        if (eventBean.get_string().equals("ujia_event_del_check_person")) {
            String number = eventBean.get_bundle().getString("number");
            if (!TextUtils.isEmpty(number)) {
                checkCompanyContactFragment.notifyCheckDataDel(number);
            }
        }
        if (eventBean.get_string().equals("ujia_event_add_check_person")) {
            String number = eventBean.get_bundle().getString("number");
            if (mAllcompanyContactList.size() > 0 && !TextUtils.isEmpty(number)) {
                for (int i = 0; i < mAllcompanyContactList.size(); i++) {
                    // Rows with an empty phone number are skipped; the loop stops at the first
                    // match.
                    if (!TextUtils.isEmpty(mAllcompanyContactList.get(i).getPhoneNumber()) && mAllcompanyContactList.get(i).getPhoneNumber().equals(number)) {
                        checkCompanyContactFragment.addCheckPersonalContactEntity(mAllcompanyContactList.get(i));
                        break;
                    }
                }
            }
        }
        if (eventBean.get_string().equals("yzx_event_create_discuss_success")) {
            finish();
        }
        if (eventBean.get_string().equals("yzx_event_add_member_success")) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        // Leaving the screen dismisses the dialog and cancels a pending timeout; the field is not
        // nulled, but starGroupChat always makes a new Timer.
        super.onStop();
        dismissLoadingDialog();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Builds a personal conversation from the first pick's name and number and opens it; no result
     * is set before closing.
     */
    private void startSingleChat() {
        String userName = checkedSourceDataList.get(0).getName();
        String userNumber = checkedSourceDataList.get(0).getNumber();
        Intent it = new Intent(this, IMMessageActivity.class);
        ConversationInfo conversationInfo = new ConversationInfo();
        conversationInfo.setConversationTitle(userName);
        conversationInfo.setTargetId(userNumber);
        conversationInfo.setCategoryId(CategoryId.PERSONAL.ordinal());
        it.putExtra("conversation", conversationInfo);
        startActivity(it);
        finish();
    }

    /**
     * Names the group with the login nickname and every pick's name, each followed by a comma, and
     * starts the 30-second timeout under a loading dialog. With existing members and a discussion
     * id, only the new picks are added to that group. Otherwise a group is created; existing
     * members' names are always appended, but their ids are added only when entered from a
     * message.
     */
    private void starGroupChat() {
        //创建群聊
        ArrayList<String> memberIDList = new ArrayList<>();
        String discussionName = "";
        String myName = SharePrefUtil.getString("yzx_login_nickname", "");
        discussionName += myName + ",";
        for (int i = 0; i < checkedSourceDataList.size(); i++) {
            discussionName += checkedSourceDataList.get(i).getName() + ",";
            memberIDList.add(checkedSourceDataList.get(i).getNumber());
        }
        showLoadingDialog();
        // The timer thread dismisses the dialog and posts what 3; a handler outcome cancels it
        // first.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                CustomLog.d("创建讨论组超时");
                dismissLoadingDialog();
                mHandler.sendEmptyMessage(3);
            }
        }, 30000);
        //已有讨论组则添加成员，否则创建讨论组
        if (mCheckType == 2) {
            // The add-member path sends only the new picks' ids, and the name built above is not
            // used.
            if (mCheckedDiscussSourceDataList != null && mCheckedDiscussSourceDataList.size() > 0 && !TextUtils.isEmpty(discussionid))
                imManager.addDiscussionGroupMember(discussionid, memberIDList);
            else {
                if (mCheckedDiscussSourceDataList.size() > 0) {
                    for (int i = 0; i < mCheckedDiscussSourceDataList.size(); i++) {
                        discussionName += mCheckedDiscussSourceDataList.get(i).getName() + ",";
                        //如果从消息进入而来
                        if (isFromImMessage)
                            memberIDList.add(mCheckedDiscussSourceDataList.get(i).getNumber());
                    }
                }
                // For example, a 40-character name becomes its first 29 characters plus "...",
                // which no longer ends in a comma; "Me,A,B," is 7 characters and becomes "Me,A,B".
                if (discussionName.length() > 30)
                    discussionName = discussionName.substring(0, 29) + "...";
                if (discussionName.endsWith(",")) {
                    discussionName = discussionName.substring(0, discussionName.length() - 1);
                }
                imManager.createDiscussionGroup(discussionName, memberIDList);
            }
        }
    }

    /**
     * 对应KeyboardDialogView赋值
     */
    private void initKeyboardView() {
        initKeyboardSearch();
        keyboardDialogView = new KeyboardDialogView(this, new IPhoneKeyboard() {
            @Override
            public void executeKeyboardClick(String keyboardNumber) {
                ll_keyboard_search.setVisibility(View.VISIBLE);
                tv_keyboard_number.append(keyboardNumber);
                tv_keyboard_number.setSelection(tv_keyboard_number.getText().length());
                launchKeyboardSearch(tv_keyboard_number.getText().toString());
            }

            @Override
            public void executeKeyboardHide() {
                tv_keyboard_number.setText("");
                ll_keyboard_search.setVisibility(View.GONE);
                img_phone_keyboard.setVisibility(View.VISIBLE);
                llMeetingSearch.setVisibility(View.GONE);
                launchKeyboardSearch(tv_keyboard_number.getText().toString());
            }

            @Override
            public void executeKeyboardCancel() {
                String strBefore = tv_keyboard_number.getText().toString();
                if (strBefore.length() > 0) {
                    tv_keyboard_number.setText(strBefore.substring(0, strBefore.length() - 1));
                    tv_keyboard_number.setSelection(tv_keyboard_number.getText().length());
                    launchKeyboardSearch(tv_keyboard_number.getText().toString());
                } else {
                    tv_keyboard_number.setText("");
                    ll_keyboard_search.setVisibility(View.GONE);
                    img_phone_keyboard.setVisibility(View.VISIBLE);
                    llMeetingSearch.setVisibility(View.GONE);
                }
            }

            @Override
            public void executeKeyboardDial() {
            }
        });
        LinearLayout keyboard = keyboardDialogView.getView();
        keyboardDialogView.setIsShowDialBtn(false);
        ll_keyboard_search.addView(keyboard);
    }


    /**
     * The adapter is created once around keyboardRusultEntities; item clicks do nothing, and a
     * touch scroll of the results hides the grid keyboard to show more rows.
     */
    public void initKeyboardSearch() {
        if (meetingKeyboardSearchAdapter == null) {
            meetingKeyboardSearchAdapter = new MeetingKeyboardSearchAdapter(this, keyboardRusultEntities);
        }
        list_keyboard_result.setAdapter(meetingKeyboardSearchAdapter);
        list_keyboard_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        list_keyboard_result.setOnScrollListener(new XAnimListView.OnXScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    if (keyboardDialogView != null) {
                        keyboardDialogView.hideGridKeyboard();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onXScrolling(View view) {

            }
        });
    }

    /**
     * Updates the checkbox status first, then rebuilds the results. Personal contacts match when
     * their number starts with the key, company contacts when their number contains it, so key
     * "138" finds a personal "13812345678" but a company number only needs "138" somewhere in it.
     * Merged results are deduplicated and given statuses; an empty key leaves the list empty.
     */
    public void launchKeyboardSearch(String strKey) {
        getCheckBoxEnable(strKey);
        keyboardRusultEntities.clear();
        if (!TextUtils.isEmpty(strKey)) {
            // The personal list comes from the PersonalContactFragment instance; when it is null
            // or empty, only company contacts are searched.
            if (PersonalContactFragment.getInstance().getSourceDateList() != null && PersonalContactFragment.getInstance().getSourceDateList().size() > 0) {
                for (SortModel entity : PersonalContactFragment.getInstance().getSourceDateList()) {
                    if (entity.getPhoneNumber().startsWith(strKey)) {
                        PersonalContactEntity personalContactEntity = new PersonalContactEntity();
                        personalContactEntity.setNumber(entity.getPhoneNumber());
                        personalContactEntity.setName(entity.getName());
                        personalContactEntity.setHeader(entity.getHeader());
                        personalContactEntity.setSortLetters(entity.getSortLetters());
                        personalContactEntity.setUplusFriends(entity.isUplusFriend());
                        keyboardRusultEntities.add(personalContactEntity);
                    }
                }
            }
            if (mAllcompanyContactList.size() == 0)
                mAllcompanyContactList = DataSupport.findAll(CompanyContactEntity.class);
            for (CompanyContactEntity entity : mAllcompanyContactList) {
                if (entity != null && !TextUtils.isEmpty(entity.getPhoneNumber()) && entity.getPhoneNumber().contains(strKey)) {
                    PersonalContactEntity personalContactEntity = new PersonalContactEntity();
                    personalContactEntity.setNumber(entity.getPhoneNumber());
                    personalContactEntity.setHeader(entity.getHeadimg());
                    personalContactEntity.setSortLetters(StringUtils.getSortLetters(entity.getName()));
                    personalContactEntity.setName(entity.getName());
                    keyboardRusultEntities.add(personalContactEntity);
                }
            }
        }
        if (keyboardRusultEntities.size() > 0) {
            // Dedupe and status marking run only for a non-empty list.
            keyboardRusultEntities = UplusTools.removePersonalDuplicate(keyboardRusultEntities);
            keyboardRusultEntities = getEnableContactList(keyboardRusultEntities);
        }
        meetingKeyboardSearchAdapter.updateListView(keyboardRusultEntities, strKey);
    }

    /**
     * Returns the name of the result whose number exactly equals the given one, or an empty string
     * when none does.
     */
    private String checkKeyboardIsMatchSearch(String number) {
        if (keyboardRusultEntities.size() > 0) {
            for (PersonalContactEntity contactEntity : keyboardRusultEntities) {
                if (contactEntity.getNumber().equals(number)) {
                    return contactEntity.getName();
                }
            }
        }
        return "";
    }

    /**
     * Order matters: the login user's own number gives 2, an existing member gives 2, an already
     * picked number gives 1, and anything else gives 0. For example, a typed number that is both
     * an existing member and picked shows 2, because the member check returns first.
     */
    private void getCheckBoxEnable(String searchStr) {
        if (searchStr.equals(SharePrefUtil.getString("yzx_login_username", ""))) {
            mCheckBoxStatus = 2;
            img_checkbox.setImageResource(R.mipmap.icon_checkbox_enable);
        } else {
            if (mCheckedDiscussSourceDataList != null && mCheckedDiscussSourceDataList.size() > 0)
                for (int i = 0; i < mCheckedDiscussSourceDataList.size(); i++) {
                    if (mCheckedDiscussSourceDataList.get(i).getNumber().equals(searchStr)) {
                        mCheckBoxStatus = 2;
                        img_checkbox.setImageResource(R.mipmap.icon_checkbox_enable);
                        return;
                    }
                }
            if (checkedSourceDataList != null && checkedSourceDataList.size() > 0)
                for (int i = 0; i < checkedSourceDataList.size(); i++) {
                    if (checkedSourceDataList.get(i).getNumber().equals(searchStr)) {
                        mCheckBoxStatus = 1;
                        img_checkbox.setImageResource(R.mipmap.checkbox_checked);
                        return;
                    }
                }
            mCheckBoxStatus = 0;
            img_checkbox.setImageResource(R.mipmap.checkbox_normal);
        }
    }

    /**
     * 判断键盘框中匹配到的联系人是否已经在讨论组中存在
     *
     * @param personalContactEntities
     * @return
     */
    private List<PersonalContactEntity> getEnableContactList(List<PersonalContactEntity> personalContactEntities) {
        List<PersonalContactEntity> discussEntitys = getmCheckedDiscussSourceDataList();
        for (int i = 0; i < personalContactEntities.size(); i++) {
            String number = personalContactEntities.get(i).getNumber();
            //自己不可选
            if (number.equals(SharePrefUtil.getString("yzx_login_username", ""))) {
                personalContactEntities.get(i).setCheckStatus(2);
            } else {
                if (discussEntitys != null && discussEntitys.size() > 0) {
                    for (int j = 0; j < discussEntitys.size(); j++) {
                        if (discussEntitys.get(j).getNumber().equals(number)) {
                            personalContactEntities.get(i).setCheckStatus(2);
                            break;
                        }
                    }
                }
                if (checkedSourceDataList != null && checkedSourceDataList.size() > 0)
                    for (int j = 0; j < checkedSourceDataList.size(); j++) {
                        if (checkedSourceDataList.get(j).getNumber().equals(number)) {
                            personalContactEntities.get(i).setCheckStatus(1);
                            break;
                        }
                    }
            }
        }
        return personalContactEntities;
    }

    @Override
    public void onCreateDiscussion(UcsReason ucsReason, DiscussionInfo discussionInfo) {
        // Reason 0 counts as success and carries the DiscussionInfo to what 2; any other reason
        // sends what 1.
        if (ucsReason.getReason() == 0) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = discussionInfo;
            mHandler.sendMessage(msg);
        } else {//创建讨论组失败
            CustomLog.e("创建讨论组失败");
            mHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onDiscussionAddMember(UcsReason ucsReason) {
        Log.d("xm", "onDiscussionAddMember" + ucsReason.getMsg());
        // Reason 0 sends what 5, which closes the screen; anything else sends what 4.
        if (ucsReason.getReason() == 0) {
            mHandler.sendEmptyMessage(5);
        } else {//添加成员失败
            CustomLog.e("创建讨论组失败");
            mHandler.sendEmptyMessage(4);
        }
    }

    @Override
    public void onDiscussionDelMember(UcsReason ucsReason) {
        Log.d("xm", "onDiscussionDelMember" + ucsReason.getMsg());
    }

    @Override
    public void onQuiteDiscussion(UcsReason ucsReason) {
        Log.d("xm", "onQuiteDiscussion" + ucsReason.getMsg());
    }

    @Override
    public void onModifyDiscussionName(UcsReason ucsReason) {
        Log.d("xm", "onModifyDiscussionName" + ucsReason.getMsg());
    }

    /**
     * 加载会话头像
     */
    private void loadConversionHeader(ConversationInfo conversationInfo, HeaderImageView headerImageView) {
        String userHeader = SharePrefUtil.getString(conversationInfo.getTargetId() + "yzx_userheader", "");
        String userName = RalviTia.getLastTwoLetter(conversationInfo.getConversationTitle());
        if (conversationInfo.getCategoryId() == CategoryId.PERSONAL) {
            List<HeaderInfo> list = new ArrayList<>();
            HeaderInfo headerInfo = new HeaderInfo(userName, userHeader);
            list.add(headerInfo);
            headerImageView.setTextSize1(20).setTextSizeOther(15).setList(list);
        } else if (conversationInfo.getCategoryId() == CategoryId.DISCUSSION) {
            String userList = conversationInfo.getDiscussMemberList();
            if (!TextUtils.isEmpty(userList)) {
                String userLists[] = userList.split(",");
                int con;
                if (userLists.length >= 4) {
                    con = 4;
                } else {
                    con = userLists.length;
                }
                List<HeaderInfo> list = new ArrayList<>();
                for (int i = 0; i < con; i++) {
                    String userDisName = SharePrefUtil.getString(userLists[i] + "yzx_user_name", "");
                    String userDisHeader = SharePrefUtil.getString(userLists[i] + "yzx_userheader", "");

                    HeaderInfo headerInfo = new HeaderInfo(userDisName, userDisHeader, i);
                    list.add(headerInfo);
                }
                headerImageView.setTextSize1(20).setTextSizeOther(15).setList(list);
            } else {
                List<HeaderInfo> list = new ArrayList<>();
                HeaderInfo headerInfo = new HeaderInfo(userName, userHeader);
                list.add(headerInfo);
                headerImageView.setTextSize1(20).setTextSizeOther(15).setList(list);
            }
        }
    }

    /**
     * 消息转发
     */
    private void sendMessage() {
        for (int i = 0; i < mCheckedConversationInfos.size(); i++) {
            ConversationInfo conversationInfos = mCheckedConversationInfos.get(i);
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
            // For images, a downloaded local file named from the message's parent id and msgid
            // under external storage is preferred as both content and path; if it does not exist,
            // the original content is used as the path.
            if (chatMessage.getMsgType() == MSGTYPE.MSG_DATA_IMAGE) {
                File new_dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/yunzhixun/image/" + chatMessage.getParentID());
                String newPath = new_dir.getAbsolutePath() + "/yzx_image_downnewpath_" + chatMessage.getMsgid() + ".png";
                File file = new File(newPath);
                if (file.exists()) {
                    msg.setContent(newPath);
                    msg.setPath(newPath);
                } else
                    msg.setPath(chatMessage.getContent());
            }
            msg.setFromMyself(true);
            imManager.sendmessage(msg);
            //通知会话界面刷新
            EventBean mEventBean = new EventBean("ujia_event_send_transmit_message_success");
            Bundle bundle = new Bundle();
            bundle.putSerializable("yzx_extra_chatmessage", msg);
            mEventBean.set_bundle(bundle);
            EventBus.getDefault().post(mEventBean);
        }
        // Picked people always get single-chat messages, whatever conversations were also picked.
        for (int i = 0; i < checkedSourceDataList.size(); i++) {
            ChatMessage msg = new SingleChat();
            msg.setTargetId(checkedSourceDataList.get(i).getNumber());
            msg.setNickName(chatMessage.getNickName());
            msg.setSenderId(chatMessage.getSenderId());
            msg.setMsgType(chatMessage.getMsgType());
            msg.setContent(chatMessage.getContent());
            if (chatMessage.getMsgType() == MSGTYPE.MSG_DATA_IMAGE) {
                File new_dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/yunzhixun/image/" + chatMessage.getParentID());
                String newPath = new_dir.getAbsolutePath() + "/yzx_image_downnewpath_" + chatMessage.getMsgid() + ".png";
                File file = new File(newPath);
                if (file.exists()) {
                    msg.setContent(newPath);
                    msg.setPath(newPath);
                } else
                    msg.setPath(chatMessage.getContent());
            }
            msg.setFromMyself(true);
            imManager.sendmessage(msg);
            EventBean mEventBean = new EventBean("ujia_event_send_transmit_message_success");
            Bundle bundle = new Bundle();
            bundle.putSerializable("yzx_extra_chatmessage", msg);
            mEventBean.set_bundle(bundle);
            EventBus.getDefault().post(mEventBean);
        }
        // The toast and finish run after every send call has been made, without waiting for any
        // delivery result.
        ToastUtils.show(CheckAllContactActivity.this, "已发送");
        finish();
    }
}
