/*
 * Hosts the app's four tab fragments in one container and switches between them by hiding the
 * current one and then showing or adding the next; mFormerTag holds the tag of the fragment in
 * view. Over the tabs sits a search panel whose one list, adapter, empty view and click handler
 * are re-pointed by an init method at call records, personal contacts, company contacts or
 * conversations. A dial keypad matches typed digits against personal and company contact numbers.
 * The activity also opens the TCP connection, turns login results into a status code pushed to
 * registered observers, checks for an app update and refreshes the stored auth token. Search
 * results reach their adapters through uiHandler messages, and connection events reach the badge
 * and conversation list through mHandler.
 */
package com.lanlevio.ujia.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.lanlevio.api.CallType;
import com.lanlevio.api.UCSCall;
import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.base.MyApplication;
import com.lanlevio.ujia.httpnetwork.BaseApiCallResult;
import com.lanlevio.ujia.httpnetwork.OkHttpClientManager;
import com.lanlevio.ujia.httpnetwork.WebServiceUtils;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.ConferenceManager;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.db.UserConfig;
import com.lanlevio.ujia.listener.IObserverListener;
import com.lanlevio.ujia.main.adapter.CompanyContactAdapter;
import com.lanlevio.ujia.main.adapter.KeyboardSearchAdapter;
import com.lanlevio.ujia.main.adapter.MessageListAdapter;
import com.lanlevio.ujia.main.adapter.PhoneRecordAdapter;
import com.lanlevio.ujia.main.contact.CompanyContactFragment;
import com.lanlevio.ujia.main.contact.ContactDetailActivity;
import com.lanlevio.ujia.main.contact.ContactFragment;
import com.lanlevio.ujia.main.contact.PersonalContactFragment;
import com.lanlevio.ujia.main.entity.CompanyContactEntity;
import com.lanlevio.ujia.main.entity.PhoneRecordEntity;
import com.lanlevio.ujia.main.entity.RefreshAuthTokenResponse;
import com.lanlevio.ujia.main.entity.UpdateBean;
import com.lanlevio.ujia.main.me.MeFragment;
import com.lanlevio.ujia.main.message.IMMessageActivity;
import com.lanlevio.ujia.main.message.MessageFragment;
import com.lanlevio.ujia.main.message.refreshUnReadMessageListener;
import com.lanlevio.ujia.main.otherpage.LoginCheckNumberActivity;
import com.lanlevio.ujia.main.otherpage.LoginOutActivity;
import com.lanlevio.ujia.main.phone.AudioConverseActivity;
import com.lanlevio.ujia.main.phone.PhoneRecordFragment;
import com.lanlevio.ujia.model.LoginOutState;
import com.lanlevio.ujia.model.LoginState;
import com.lanlevio.ujia.mydefineview.dialog.AbstractDialogOperate;
import com.lanlevio.ujia.mydefineview.dialog.IPhoneKeyboard;
import com.lanlevio.ujia.mydefineview.dialog.KeyboardDialogView;
import com.lanlevio.ujia.mydefineview.dialog.UpdateDialog;
import com.lanlevio.ujia.mydefineview.sortlistview.SortAdapter;
import com.lanlevio.ujia.mydefineview.sortlistview.SortModel;
import com.lanlevio.ujia.mydefineview.xListView.XAnimListView;
import com.lanlevio.ujia.service.ConnectionService;
import com.lanlevio.ujia.service.UpdateVersionService;
import com.lanlevio.ujia.tools.DefineAction;
import com.lanlevio.ujia.tools.UplusTools;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.StringUtils;
import com.lanlevio.ujia.utils.ToastUtils;
import com.lanlevio.ujia.utils.VersionUtils;
import com.velleRia.IMManager;
import com.velleRia.data.db.ChatMessage;
import com.velleRia.data.db.ConversationInfo;
import com.velleRia.listener.MessageListener;
import com.yzxtcp.UCSManager;
import com.yzxtcp.data.UcsReason;
import com.yzxtcp.listener.ILoginListener;
import com.yzxtcp.listener.IReLoginListener;
import com.yzxtcp.tools.CustomLog;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as the SDK's login and re-login listener (onLogin, onReLogin), as the EasyPermissions
 * callback for the call permission, and as MessageFragment's unread-count listener.
 */
public class MainActivity extends BaseActivity implements ILoginListener, IReLoginListener, EasyPermissions.PermissionCallbacks, refreshUnReadMessageListener {
    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Each tag names its fragment in the FragmentManager and is also the value kept in mFormerTag.
     * mFormerTag is compared with ==, which matches because it is only ever assigned one of these
     * four constants.
     */
    private static final String FIRST_TAG = "PhoneRecordFragment";
    private static final String SECOND_TAG = "ContactFragment";
    private static final String THIRD_TAG = "MessageFragment";
    private static final String FOURTH_TAG = "MeFragment";

    @BindView(R.id.rb_tab_phone)
    RadioButton rbTabPhone;
    @BindView(R.id.rb_tab_contacts)
    RadioButton rbTabContacts;
    @BindView(R.id.rb_tab_message)
    RadioButton rbTabMessage;
    @BindView(R.id.rb_tab_me)
    RadioButton rbTabMe;
    @BindView(R.id.rg_main)
    RadioGroup rgMain;
    @BindView(R.id.rl_teb)
    RelativeLayout rlTeb;

    /**
     * A fresh transaction is begun for every tab switch, since a committed FragmentTransaction
     * cannot be committed again.
     */
    private FragmentTransaction mTransaction;
    /**
     * Set to FIRST_TAG in beforeInitView, and changed only when a switch finds the current
     * fragment under this tag. handleSearchBtn, the cancel button and the back key all branch on
     * it.
     */
    private String mFormerTag;
    private PhoneRecordFragment mFirstFragment;
    private ContactFragment mSecondFragment;
    private MessageFragment mThirdFragment;
    private MeFragment mFourthFragment;

    private long exitTime;
    private TextView conversations_cout;
    private ImageView conversations_cout_bg;

    /**
     * Set in onResume. The kick-out branch of onEventMainThread calls cancelAll on it, so that
     * branch needs onResume to have run at least once.
     */
    private NotificationManager nm;

    private static final long TIME_DIFF = 2 * 1000;

    // 搜索通话记录
    private LinearLayout ll_record_search;
    private EditText edit_search;
    private ImageView img_edit_clear;
    /**
     * Filled by launchPhoneRecordSearch and read by uiHandler case 1, which hands it to
     * phoneRecordAdapter.
     */
    private List<PhoneRecordEntity> searchPhoneRecordRusult = new ArrayList<>();
    /**
     * Result list for the conversation search. The item click set in initMessageListSearch reads
     * rows straight from this list, so it must stay the list last given to messageListAdapter.
     */
    private List<ConversationInfo> searchConversationInfoResult = new ArrayList<>();
    private PhoneRecordAdapter phoneRecordAdapter;
    private MessageListAdapter messageListAdapter;
    /**
     * Groups the current call-record search results by phone number; uiHandler case 1 rebuilds it
     * from scratch.
     */
    private Map<String, ArrayList<PhoneRecordEntity>> phoneRecordMap;

    /**
     * The contact search thread replaces this field with a new list rather than filling the old
     * one, so a reference taken before a search does not see that search's results.
     */
    private List<SortModel> searchContactRusult = new ArrayList<>();
    private List<CompanyContactEntity> searchCompanyRusult = new ArrayList<>();
    private SortAdapter contactAdapter;
    private CompanyContactAdapter companyContactAdapter;
    /**
     * Set to false by initContactSearch and to true by initCompanySearch. It decides which list
     * launchContactSearch fills and which adapter the cancel button clears.
     */
    private boolean isCompanySearch;
    private boolean isNeedConnect;
    private TextView emptyView;

    /**
     * One list view serves every tab's search; each init method swaps in its own adapter and
     * listeners.
     */
    private XAnimListView lv_search_result;
    // 键盘的设置
    private LinearLayout ll_keyboard_search, ll_keyboard_edit, ll_dial_buttons, ll_keyboard_list;
    private EditText tv_keyboard_number;
    private ListView lv_keyboard_result;
    /**
     * Given to KeyboardSearchAdapter when the adapter is constructed. After that
     * launchKeyboardSearch only clears and refills it in place and never reassigns it.
     */
    private List<SortModel> keyboardRusultEntities = new ArrayList<>();
    private KeyboardSearchAdapter keyboardSearchAdapter;
    /**
     * The name and number chosen for dialling. They are set by a keypad result click or by the
     * dial key, and read later by the direct-call button, the normal-call button and
     * onPermissionsGranted.
     */
    private String strKeyboardDialName;
    private String strKeyboardDialNumber;
    /**
     * Built once in initKeyboardView; its view lives inside ll_keyboard_search.
     */
    private KeyboardDialogView keyboardDialogView;

    // 底部输入框划入动作
    private Animation slide_bottom_in;
    /**
     * Both animations are loaded once in beforeInitView and reused each time the keypad panel
     * opens or closes.
     */
    private Animation slide_bottom_out;

    /**
     * The section whose company contacts the company search covers. An empty value makes the
     * search read every CompanyContactEntity from the database instead.
     */
    private String mSectionId = "";

    /**
     * Observers of the SDK status. putObserver, removeObserver and the notify loop all hold this
     * list's lock while they use it.
     */
    private List<IObserverListener> observes = new ArrayList<IObserverListener>();
    /**
     * Set to LoginOutState by connect and to LoginState by a successful onLogin, or directly
     * through setState.
     */
    private com.lanlevio.ujia.model.State state;

    /**
     * Company contacts cached for the keypad search. Loaded in beforeInitView and reloaded by
     * launchKeyboardSearch whenever it is empty.
     */
    private List<CompanyContactEntity> mAllcompanyContactList = new ArrayList<>();

    /**
     * Writes nothing and skips super, so neither the fragment manager nor the views put any state
     * into the bundle. The SuppressLint silences the lint check for the missing super call.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * When the running activity is launched again, it returns to the phone tab with the same
     * hide-then-show-or-add steps the tab buttons use. It then has every fragment that is already
     * added reload its data.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mFirstFragment != null) {
            mTransaction = getSupportFragmentManager().beginTransaction();
            // If no fragment carries the current tag, the transaction is dropped uncommitted and
            // mFormerTag keeps its value, yet the phone radio button below is still checked.
            if (getSupportFragmentManager().findFragmentByTag(mFormerTag) != null) {
                mTransaction.hide(getSupportFragmentManager().findFragmentByTag(
                        mFormerTag));
                mFormerTag = FIRST_TAG;
                if (mFirstFragment.isAdded()) {
                    mTransaction.show(mFirstFragment).commit();
                } else {
                    mTransaction.add(R.id.main_frame, mFirstFragment, mFormerTag).commit();
                }
            }
            // Checking the radio button only moves the selection; the fragment switch itself was
            // done by the transaction above.
            rgMain.check(R.id.rb_tab_phone);
            mFirstFragment.startLoadRecord();
        }
        if (mSecondFragment != null && mSecondFragment.isAdded()) {
            mSecondFragment.refreshContact();
        }
        if (mThirdFragment != null && mThirdFragment.isAdded()) {
            mThirdFragment.initdata();
        }
        if (mFourthFragment != null && mFourthFragment.isAdded()) {
            mFourthFragment.initData();
        }
    }

    /**
     * Starts two independent network requests, the update check and the token refresh; their
     * callbacks may later finish this activity or redirect to another screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestUpdate();
        requestAuthToken(this);

        // 重登录监听
        UCSManager.setReLoginListener(this);

        // New messages only post MSG_UPDATE_UNREAD, so checkUnReadMsg redraws the badge on
        // mHandler's thread rather than inside this callback.
        IMManager.getInstance(this).setSendMsgListener(new MessageListener() {
            @Override
            public void onReceiveMessage(List list) {
                mHandler.sendEmptyMessage(MSG_UPDATE_UNREAD);
            }

            @Override
            public void onSendMsgRespone(ChatMessage chatMessage) {

            }

            @Override
            public void onDownloadAttachedProgress(String s, String s1, int i, int i1) {

            }

            @Override
            public void onWithdrawError(int i) {

            }
        });
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
    }

    @Override
    public void beforeInitView() {

        // When UserConfig reports no login, a conference login is made with the saved username and
        // two empty arguments.
        if (!UserConfig.isLogin()) {
            ConferenceManager.login(SharePrefUtil.getString("yzx_login_username", ""), "", "");
        }

        phoneRecordMap = new HashMap<>();
        // Keeps all company contacts in memory for the keypad search, so that search does not
        // query the database on each key.
        mAllcompanyContactList = DataSupport.findAll(CompanyContactEntity.class);

        // Each tab fragment comes from its class's getInstance, and the same objects are reused
        // for every later switch.
        mFirstFragment = PhoneRecordFragment.getInstance();
        mSecondFragment = ContactFragment.getInstance();
        mThirdFragment = MessageFragment.getInstance();
        mFourthFragment = MeFragment.getInstance();
        mFormerTag = FIRST_TAG;

        // Paired with the unregister in onDestroy; events arrive at onEventMainThread.
        EventBus.getDefault().register(this);

        slide_bottom_in = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
        slide_bottom_out = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
    }

    @Override
    public void initView() {

        conversations_cout = (TextView) findViewById(R.id.conversations_cout);
        conversations_cout_bg = (ImageView) findViewById(R.id.conversations_cout_bg);

        rbTabPhone.setOnClickListener(this);
        rbTabContacts.setOnClickListener(this);
        rbTabMessage.setOnClickListener(this);
        rbTabMe.setOnClickListener(this);


        // 搜索页的初始化
        img_edit_clear = (ImageView) findViewById(R.id.img_edit_clear);
        img_edit_clear.setOnClickListener(this);
        ll_record_search = (LinearLayout) findViewById(R.id.ll_record_search);
        ll_keyboard_search = (LinearLayout) findViewById(R.id.ll_keyboard_search);
        ll_keyboard_edit = (LinearLayout) findViewById(R.id.ll_keyboard_edit);
        ll_dial_buttons = (LinearLayout) findViewById(R.id.ll_dial_buttons);
        ll_keyboard_list = (LinearLayout) findViewById(R.id.ll_keyboard_list);
        tv_keyboard_number = (EditText) findViewById(R.id.tv_keyboard_number);
        // Keeps the system soft keyboard from opening on the dial field, so digits come only from
        // the custom keypad.
        disableShowInput(tv_keyboard_number);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        ll_dial_buttons.setOnClickListener(this);
        edit_search = (EditText) findViewById(R.id.edit_search);
        findViewById(R.id.tv_distinct_call).setOnClickListener(this);
        findViewById(R.id.tv_normal_call).setOnClickListener(this);
        findViewById(R.id.tv_cancel_call).setOnClickListener(this);

        tv_keyboard_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The clear icon shows only while the dial field holds text.
                if (TextUtils.isEmpty(tv_keyboard_number.getText())) {
                    img_edit_clear.setVisibility(View.GONE);

                } else {
                    img_edit_clear.setVisibility(View.VISIBLE);
                }

                // Selects the whole number. The keypad click and clear handlers call setSelection
                // with the text length right after changing the text, which moves the cursor back
                // to the end.
                tv_keyboard_number.setSelection(0, tv_keyboard_number.length());
            }
        });

        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key runs the search at once and toggles the soft input, which hides
                // it when it is showing. Returning false lets the field's default action handling
                // continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    handleSearchBtn();
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });

        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit reruns the search for the current tab, so each keystroke on the
                // contacts tab starts a new search thread.
                handleSearchBtn();
            }
        });

        lv_search_result = (XAnimListView) findViewById(R.id.list_search_result);
        // Pull-to-load and pull-to-refresh are both turned off; this list only ever shows search
        // results.
        lv_search_result.setPullLoadEnable(false);
        lv_search_result.setPullRefreshEnable(false);
        lv_keyboard_result = (ListView) findViewById(R.id.list_keyboard_result);

        emptyView = (TextView) findViewById(R.id.tv_empty);
        // Shown while the list adapter is empty. Each init*Search method replaces its icon and
        // text.
        lv_search_result.setEmptyView(emptyView);

        // Needs tv_keyboard_number, img_edit_clear and lv_keyboard_result to be found first,
        // because the keypad handlers use them.
        initKeyboardView();
    }

    /**
     * On API levels up to GINGERBREAD_MR1 the input type becomes TYPE_NULL. Above that, both
     * methods are looked up by name with getMethod, which finds only public methods, and each is
     * called with false. The two attempts are independent and every lookup or call failure is
     * swallowed, so where neither method exists the field is left unchanged.
     */
    public void disableShowInput(EditText editText) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            try {
                Method method = cls.getMethod("setShowSoftInputOnFocus",
                        new Class[]{boolean.class});
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (Exception e) {
            }

            try {
                Method method = cls.getMethod("setSoftInputShownOnFocus",
                        new Class[]{boolean.class});
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The phone, contacts and message tabs each have their own search; on the me tab nothing runs.
     * The result is always true, and callers ignore it.
     */
    private boolean handleSearchBtn() {
        if (mFormerTag == FIRST_TAG) {

            launchPhoneRecordSearch(edit_search.getText().toString());

        } else if (mFormerTag == SECOND_TAG) {

            launchContactSearch(edit_search.getText().toString());

        } else if (mFormerTag == THIRD_TAG) {

            launchMessageListSearch(edit_search.getText().toString());

        }
        return true;
    }

    /**
     * Adding the first fragment under FIRST_TAG is what lets later switches find the current
     * fragment by mFormerTag; without it, every tab switch would do nothing.
     */
    @Override
    public void afterInitView() {
        getSupportFragmentManager().beginTransaction().add(R.id.main_frame, mFirstFragment, FIRST_TAG)
                .commit();
        // Registers this activity as the unread-count listener so onRefreshUnReadMessage can
        // refresh the badge.
        mThirdFragment.setRefreshUnReadMessageListener(this);
        PersonalContactFragment.getInstance().getSourceDateList();

    }

    @Override
    public void onViewClick(View v) {

        switch (v.getId()) {
            // Clearing the keypad resets both the keypad's own search text and the dial field. It
            // then runs the keypad search with an empty key, which hides the edit row and empties
            // the result list.
            case R.id.img_edit_clear:
                keyboardDialogView.setSearchText("");
                keyboardDialogView.clearKeyboardView();
                tv_keyboard_number.setText("");
                tv_keyboard_number.setSelection(tv_keyboard_number.getText().length());

                launchKeyboardSearch(tv_keyboard_number.getText().toString());

                break;
            case R.id.rb_tab_phone:
                // A second tap on the phone tab while it is already showing opens the dial keypad
                // instead of switching.
                if (mFormerTag == FIRST_TAG && mFirstFragment.isAdded()) {
                    showKeyboard();
                    return;
                }

                // Every tab switch follows the same steps: hide the fragment under the current
                // tag, record the new tag, then show the target if it is already added or add it
                // under the new tag. If the current tag is not found, nothing switches, though the
                // tapped radio button stays checked.
                mTransaction = getSupportFragmentManager().beginTransaction();
                if (getSupportFragmentManager().findFragmentByTag(mFormerTag) != null) {
                    mTransaction.hide(getSupportFragmentManager().findFragmentByTag(
                            mFormerTag));
                    mFormerTag = FIRST_TAG;
                    if (mFirstFragment.isAdded()) {
                        mTransaction.show(mFirstFragment).commit();
                    } else {
                        mTransaction.add(R.id.main_frame, mFirstFragment, mFormerTag).commit();
                    }
                }

                break;
            // Direct call: the keypad closes and AudioConverseActivity starts with the stored
            // number, the stored name and CallType.DIRECT. REORDER_TO_FRONT brings an existing
            // instance forward instead of stacking another one.
            case R.id.tv_distinct_call:
                dismissKeyboard();
                Intent intent1 = new Intent(this, AudioConverseActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent1.putExtra("yzx_phoneNumber", strKeyboardDialNumber);
                intent1.putExtra("userName", strKeyboardDialName);
                intent1.putExtra("callType", CallType.DIRECT);
                startActivity(intent1);
                break;
            case R.id.rb_tab_contacts:
                mTransaction = getSupportFragmentManager().beginTransaction();
                if (getSupportFragmentManager().findFragmentByTag(mFormerTag) != null) {
                    mTransaction.hide(getSupportFragmentManager().findFragmentByTag(
                            mFormerTag));
                    mFormerTag = SECOND_TAG;
                    if (mSecondFragment.isAdded()) {
                        mTransaction.show(mSecondFragment).commit();
                    } else {
                        mTransaction.add(R.id.main_frame, mSecondFragment, mFormerTag).commit();
                    }
                }

                break;
            case R.id.rb_tab_message:
                mTransaction = getSupportFragmentManager().beginTransaction();
                if (getSupportFragmentManager().findFragmentByTag(mFormerTag) != null) {
                    mTransaction.hide(getSupportFragmentManager().findFragmentByTag(
                            mFormerTag));
                    mFormerTag = THIRD_TAG;
                    if (mThirdFragment.isAdded()) {
                        mTransaction.show(mThirdFragment).commit();
                    } else {
                        mTransaction.add(R.id.main_frame, mThirdFragment, mFormerTag).commit();
                    }
                }
                break;
            case R.id.rb_tab_me:
                mTransaction = getSupportFragmentManager().beginTransaction();
                if (getSupportFragmentManager().findFragmentByTag(mFormerTag) != null) {
                    mTransaction.hide(getSupportFragmentManager().findFragmentByTag(
                            mFormerTag));
                    mFormerTag = FOURTH_TAG;
                    if (mFourthFragment.isAdded()) {
                        mTransaction.show(mFourthFragment).commit();
                    } else {
                        mTransaction.add(R.id.main_frame, mFourthFragment, mFormerTag).commit();
                    }
                }
                break;
            case R.id.tv_cancel:
                // Cancel only acts while the search panel is open. The background goes back to
                // half_transparent until uiHandler sets bg_main again when results arrive.
                if (ll_record_search.getVisibility() == View.VISIBLE) {
                    ll_record_search.setVisibility(View.GONE);
                    ll_record_search.setBackgroundColor(getResources().getColor(R.color.half_transparent));
                    edit_search.setText("");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);

                    // Empties the result list of the current tab's adapter. That adapter must
                    // already exist, so the tab's init method must have been called before.
                    if (mFormerTag == FIRST_TAG) {
                        searchPhoneRecordRusult.clear();
                        phoneRecordAdapter.setPhoneRecordEntities(searchPhoneRecordRusult, "");
                    } else if (mFormerTag == SECOND_TAG) {
                        // isCompanySearch picks which of the two contact adapters was in use.
                        if (!isCompanySearch) {
                            searchContactRusult.clear();
                            contactAdapter.updateListView(searchContactRusult, "");
                        } else {
                            searchCompanyRusult.clear();
                            companyContactAdapter.updateListView(searchCompanyRusult, "");
                        }
                    } else if (mFormerTag == THIRD_TAG) {
                        searchConversationInfoResult.clear();
                        messageListAdapter.setData(searchConversationInfoResult, "");
                    }
                }
                break;
            // Tapping the dim area around the dial choice, or its cancel button, only hides the
            // choice; the keypad stays open.
            case R.id.ll_dial_buttons:
            case R.id.tv_cancel_call:
                ll_dial_buttons.setVisibility(View.GONE);
                break;
            // A normal call closes the keypad and goes through the CALL_PHONE permission check
            // before dialling.
            case R.id.tv_normal_call:
                dismissKeyboard();
                requestCallPermission();
                break;
        }
    }

    /**
     * If the permission is held, the call starts at once. Otherwise EasyPermissions asks for it
     * under Constants.PR_CALL, and onPermissionsGranted places the call with
     * strKeyboardDialNumber, which still holds the number chosen before the request.
     */
    private void requestCallPermission() {
        String[] callPerms = {Manifest.permission.CALL_PHONE};
        if (EasyPermissions.hasPermissions(this, callPerms)) {
            ConnectionService.startNormalCall(strKeyboardDialNumber);
        } else {
            EasyPermissions.requestPermissions(this, "需要获取拨打系统电话的权限", Constants.PR_CALL, callPerms);
        }
    }

    /**
     * Errors are ignored. The dialog appears only when the response reports success and the
     * installed version compares lower than the server's; equal versions such as 2.0 and 2.0
     * compare as 0 and show nothing.
     */
    private void requestUpdate() {
        WebServiceUtils.getInstance().requestUpdate(this, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.d("", "response" + response);
                UpdateBean updateBean = JSON.parseObject(response, UpdateBean.class);
                // Versions are compared part by part (VersionUtils.compare), so "1.10" is above
                // "1.9.9" and a part with a non-digit suffix reads as its leading digits.
                if (updateBean.isSuccess()) {
                    if (VersionUtils.compare(VersionUtils.getVersionName(MainActivity.this),
                            updateBean.getVersion()) < 0) {
                        showUpdateVersion(updateBean);
                    }
                }
            }
        });
    }

    /**
     * Confirm starts UpdateVersionService with the download URL; for a forced update it also
     * clears the login state, disconnects and closes every activity. Cancel on a forced update
     * also disconnects and closes everything, but leaves the login state in place. An update
     * counts as forced only when isforce equals the string "1"; any other value keeps the app
     * running.
     */
    private void showUpdateVersion(final UpdateBean updateBean) {
        final UpdateDialog updateDialog = new UpdateDialog(this, updateBean);
        updateDialog.setAbstractDialogOperate(new AbstractDialogOperate() {

            @Override
            public void executeSureOperate(String text) {
                updateDialog.dismiss();

                Intent intent = new Intent(MainActivity.this, UpdateVersionService.class);
                intent.putExtra("downloadUrl", updateBean.getUrl());
                startService(intent);
                ToastUtils.showToast(MainActivity.this, "正在后台下载，请稍候...");

                if (updateBean.getIsforce().equals("1")) {
                    MyApplication.getInstance().clearLoginState();
                    UCSManager.disconnect();
                    MyApplication.getInstance().removeAllActivity();
                    finish();
                }
            }

            @Override
            public void executeCancelOperate() {
                updateDialog.dismiss();
                // 强制更新
                if (updateBean.getIsforce().equals("1")) {
                    UCSManager.disconnect();
                    MyApplication.getInstance().removeAllActivity();
                    finish();
                }
            }
        });

        updateDialog.show();
    }

    private void requestReLogin() {
        WebServiceUtils.getInstance().requestRelogin(this,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        BaseApiCallResult baseApiCallResult = JSON.parseObject(response,
                                BaseApiCallResult.class);
                        switch (baseApiCallResult.ret) {
                            case UplusTools.LOGIN_USER_NOT_EXIT:
                                Log.d(TAG, "用户不存在");
                            case UplusTools.LOGIN_PSW_ERROR:
                                Log.d(TAG, "密码错误");
                            case 3:
                                Log.d(TAG, "登录过期");
                                MyApplication.getInstance().clearLoginState();
                                MyApplication.getInstance().removeAllActivity();
                                Intent intent = new Intent(
                                        MainActivity.this, LoginCheckNumberActivity.class);
                                startActivity(intent);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                finish();
                                break;
                            case UplusTools.LOGIN_SUCCESS:
                                Log.d(TAG, "重登录成功");
                                break;
                        }
                    }
                });
    }

    /**
     * Back never finishes this activity. It either closes an open panel or sends the user to the
     * home screen, leaving this activity alive.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Outside the contacts tab, back hides the keypad, the search panel and the dial
            // choice together and empties both text fields. Only when none of them is visible does
            // it go to the home screen.
            if (mFormerTag != SECOND_TAG) {
                if (ll_keyboard_search.getVisibility() == View.VISIBLE

                        || ll_record_search.getVisibility() == View.VISIBLE
                        || ll_dial_buttons.getVisibility() == View.VISIBLE) {
                    ll_record_search.setVisibility(View.GONE);
                    ll_keyboard_search.setVisibility(View.GONE);
                    ll_dial_buttons.setVisibility(View.GONE);
                    tv_keyboard_number.setText("");
                    edit_search.setText("");
                } else {
                    Intent home=new Intent(Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    startActivity(home);
                }
                return true;
            } else {
                // On the contacts tab, back dismisses an open keypad and empties the search text,
                // which reruns the contact search with an empty key. The search panel itself is
                // not hidden here.
                if (ll_keyboard_search.getVisibility() == View.VISIBLE || ll_record_search.getVisibility() == View.VISIBLE) {
                    dismissKeyboard();
                    edit_search.setText("");
                    return true;
                }

                // When the company list (item 0) is below its first level, back steps up one level
                // in CompanyContactFragment instead of leaving the screen.
                if (mSecondFragment.isAdded() && mSecondFragment.mCurrentItem == 0) {
                    if (!mSecondFragment.isFirstGrade) {
                        CompanyContactFragment.getInstance().goBack();
                        return true;
                    }
                }

                Intent home=new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
                return true;
            }
        }

        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBean eventBean) {
        if (eventBean.get_string().equals("ujia_event_sdk_status")) {
            // A missing status code reads as 0.
            int status = eventBean.get_bundle().getInt("yzx_status_code", 0);
            // A kick-out clears the login, closes every activity, cancels all notifications and
            // opens LoginOutActivity. Any other status only updates the phone tab's status
            // display, and only while that fragment is added.
            if (status == Constants.CONNECT_KICKOUT) {
                MyApplication.getInstance().clearLoginState();
                MyApplication.getInstance().removeAllActivity();
                nm.cancelAll();
                Intent intent = new Intent(this, LoginOutActivity.class);
                startActivity(intent);
                finish();
            } else {
                if (mFirstFragment != null && mFirstFragment.isAdded()) {
                    mFirstFragment.updateSdkStatusUI(status);
                }
            }
        }

        if (eventBean.get_string().equals("yzx_event_modify_message_isyop")) {
            if (mThirdFragment != null && mThirdFragment.isAdded()) {
                mThirdFragment.updateStatus();
            }
        }

        if (eventBean.get_string().equals("ujia_event_update_group_member")) {
            if (mThirdFragment != null && mThirdFragment.isAdded()) {
                mThirdFragment.updateStatus();
            }
        }

        // A company change finishes this activity.
        if (eventBean.get_string().equals("yzx_event_change_company")) {
          finish();
        }

    }

    /**
     * Runs on every return to the screen. A missing app id sends the user back to login, a dropped
     * connection is reopened, the badge is recounted and all notifications are cleared.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkAppIdExit();
        if (!UCSManager.isConnect()) {
            connect();
        }

        checkUnReadMsg();

        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    /**
     * Opens the search panel, focuses its field and toggles the soft keyboard. Which list it
     * searches depends on mFormerTag when text arrives.
     */
    public void showSearch() {
        ll_record_search.setVisibility(View.VISIBLE);
        edit_search.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * An empty saved app id is treated as a lost login: a toast shows, the login state is cleared,
     * every activity closes and the login screen starts.
     */
    private void checkAppIdExit() {
        if (TextUtils.isEmpty(SharePrefUtil.getString("yzx_extra_login_appid", ""))) {
            ToastUtils.showToast(this, "请重新登录");
            MyApplication.getInstance().clearLoginState();
            MyApplication.getInstance().removeAllActivity();

            Intent intent = new Intent(
                    MainActivity.this, LoginCheckNumberActivity.class);
            startActivity(intent);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            finish();
        }

    }

    /**
     * Errors and responses without a response body are ignored. Code "0" with a non-empty token
     * stores the token, the server timestamp and the local time in whole seconds; for example
     * 12345678 ms is stored as "12345". Code "9" shows a toast saying the enterprise is disabled
     * and sends the user to login. Other codes change nothing.
     */
    private void requestAuthToken(Context context) {
        WebServiceUtils.getInstance().requestRefreshAuthToken(context, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                RefreshAuthTokenResponse refreshAuthTokenResponse = JSON.parseObject(response, RefreshAuthTokenResponse.class);
                if (refreshAuthTokenResponse.getResponse() != null) {
                    if (refreshAuthTokenResponse.getResponse().getCode().equals("0")) {
                        if (!TextUtils.isEmpty(refreshAuthTokenResponse.getResponse().getContent().getAuthToken())) {
                            SharePrefUtil.putString("yzx_login_authToken", refreshAuthTokenResponse.getResponse().getContent().getAuthToken());
                            SharePrefUtil.putString("yzx_login_timestamp", refreshAuthTokenResponse.getResponse().getContent().getTimestamp());
                            SharePrefUtil.putString("yzx_login_local_timestamp", System.currentTimeMillis() / 1000 + "");
                        }
                    } else if (refreshAuthTokenResponse.getResponse().getCode().equals("9")) {
                        ToastUtils.showToast(MainActivity.this, "企业已经停用，请联系管理员");
                        MyApplication.getInstance().clearLoginState();
                        MyApplication.getInstance().removeAllActivity();
                        Intent intent = new Intent(MainActivity.this, LoginCheckNumberActivity.class);
                        MainActivity.this.startActivity(intent);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MainActivity.this.finish();
                    }

                }

            }
        });
    }


    /**
     * setCompoundDrawables draws a drawable only when its bounds are set, so the bounds are first
     * taken from the drawable's minimum size.
     */
    private void setTextDrawableTop(TextView tv, int res) {
        Drawable rightDrawable = getResources().getDrawable(res);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        tv.setCompoundDrawables(null, rightDrawable, null, null);
    }

    /**
     * Re-points the shared result list at call records: the empty-view icon and text, the adapter
     * (created once, then reused) and new click and scroll listeners. Only the most recent
     * init*Search call is in effect.
     */
    public void initPhoneRecordSearch() {
        setTextDrawableTop(emptyView, R.mipmap.bg_none_search);
        emptyView.setText("没有搜索结果～");
        if (phoneRecordAdapter == null) {
            phoneRecordAdapter = new PhoneRecordAdapter(this);
        }
        lv_search_result.setAdapter(phoneRecordAdapter);
        lv_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // List positions count one row ahead of the adapter's items, hence i - 1. The
                // record is handed to the phone fragment to act on.
                mFirstFragment.clickRecord(phoneRecordAdapter.getItem(i - 1));
            }
        });

        lv_search_result.setOnScrollListener(new XAnimListView.OnXScrollListener() {

            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                Log.d(TAG, "onScrollStateChanged" + scrollState);
                // Starting a touch scroll hides the soft keyboard so it stops covering the
                // results.
                if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    /**
     * The same set-up for personal contacts. It also clears isCompanySearch, which
     * launchContactSearch reads only when its thread runs.
     */
    public void initContactSearch() {
        setTextDrawableTop(emptyView, R.mipmap.bg_empty_contact);
        emptyView.setText("没有联系人～");
        isCompanySearch = false;
        if (contactAdapter == null) {
            contactAdapter = new SortAdapter(this, new ArrayList<SortModel>());
        }
        lv_search_result.setAdapter(contactAdapter);
        lv_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MainActivity.this, ContactDetailActivity.class);
                // The clicked contact goes to ContactDetailActivity under the extra "sortModel".
                intent.putExtra("sortModel", (SortModel) contactAdapter.getItem(i - 1));
                startActivity(intent);
            }
        });

        lv_search_result.setOnScrollListener(new XAnimListView.OnXScrollListener() {

            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                Log.d(TAG, "onScrollStateChanged" + scrollState);
                if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    /**
     * The same set-up for company contacts. It sets isCompanySearch, so the next contact search
     * takes the company branch.
     */
    public void initCompanySearch() {
        setTextDrawableTop(emptyView, R.mipmap.bg_none_search);
        emptyView.setText("没有搜索结果～");
        isCompanySearch = true;
        if (companyContactAdapter == null) {
            companyContactAdapter = new CompanyContactAdapter(this);
        }
        lv_search_result.setAdapter(companyContactAdapter);
        lv_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MainActivity.this, ContactDetailActivity.class);
                // Company rows travel under "companyContactEntity" instead, so the detail screen
                // receives one of the two extras depending on which search is active.
                intent.putExtra("companyContactEntity", (CompanyContactEntity) companyContactAdapter.getItem(i - 1));
                startActivity(intent);
            }
        });

        lv_search_result.setOnScrollListener(new XAnimListView.OnXScrollListener() {

            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                Log.d(TAG, "onScrollStateChanged" + scrollState);
                if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
    }


    /**
     * Hiding acts only while the bar is visible; showing always sets it visible.
     */
    public void isHideTabButton(boolean isHide) {
        if (isHide) {
            if (rlTeb.getVisibility() == View.VISIBLE) {
                rlTeb.setVisibility(View.GONE);
            }
        } else {
            rlTeb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires the keypad result list. It is a plain ListView, so click positions index the adapter
     * directly, with no offset.
     */
    public void initKeyboardSearch() {
        if (keyboardSearchAdapter == null) {
            keyboardSearchAdapter = new KeyboardSearchAdapter(this, keyboardRusultEntities);
        }
        lv_keyboard_result.setAdapter(keyboardSearchAdapter);
        lv_keyboard_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Keeps the raw number from getUserPhoneNumber for dialling, not the coloured
                // display number, then shows the dial choice.
                strKeyboardDialNumber = keyboardSearchAdapter.getItem(i).getUserPhoneNumber();
                strKeyboardDialName = keyboardSearchAdapter.getItem(i).getName();
                ll_dial_buttons.setVisibility(View.VISIBLE);
            }
        });

        lv_keyboard_result.setOnScrollListener(new XAnimListView.OnXScrollListener() {

            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                Log.d(TAG, "onScrollStateChanged" + scrollState);
                // A touch scroll hides the keypad grid so more results fit. The null check covers
                // scrolls before initKeyboardView has built the keypad.
                if (SCROLL_STATE_TOUCH_SCROLL == scrollState && null != keyboardDialogView) {
                    keyboardDialogView.hideGridKeyboard();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    /**
     * Re-points the shared result list at conversations, in the same way as the other init
     * methods.
     */
    public void initMessageListSearch() {
        setTextDrawableTop(emptyView, R.mipmap.bg_none_search);
        emptyView.setText("没有搜索结果～");
        if (messageListAdapter == null) {
            messageListAdapter = new MessageListAdapter(this);
        }
        lv_search_result.setAdapter(messageListAdapter);
        lv_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MainActivity.this, IMMessageActivity.class);
                // Reads the row from searchConversationInfoResult rather than from the adapter, so
                // this list and the adapter's data must match. The conversation is passed as a
                // Serializable extra.
                intent.putExtra("conversation", (Serializable) searchConversationInfoResult.get(i - 1));
                startActivity(intent);
            }
        });

        lv_search_result.setOnScrollListener(new XAnimListView.OnXScrollListener() {

            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                Log.d(TAG, "onScrollStateChanged" + scrollState);
                if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    /**
     * Runs on the caller's thread and sets the adapter directly, unlike the other searches. An
     * empty key gives no results. Matching is on the conversation title; for example, three
     * conversations with one title containing the key give a one-row list.
     */
    public void launchMessageListSearch(String text) {
        initMessageListSearch();
        searchConversationInfoResult.clear();
        if (!TextUtils.isEmpty(text)) {
            if (mThirdFragment.conversationLists != null && mThirdFragment.conversationLists.size() > 0) {
                for (ConversationInfo conversationInfo : mThirdFragment.conversationLists) {
                    if (StringUtils.containsIgnoreUpperCase(conversationInfo.getConversationTitle(), text)) {
                        searchConversationInfoResult.add(conversationInfo);
                    }
                }
            }
        }
        messageListAdapter.setData(searchConversationInfoResult, text);
    }

    /**
     * Does not call initPhoneRecordSearch, so the list shows records only if that method set the
     * adapter earlier. An empty key clears the results. Otherwise a new PhoneRecordEntity is built
     * from each record whose name contains the key and added to the results.
     */
    public void launchPhoneRecordSearch(String strKey) {
        searchPhoneRecordRusult.clear();

        if (TextUtils.isEmpty(strKey)) {

        } else {
            for (PhoneRecordEntity entity : mFirstFragment.getPhoneRecordEntities()) {
                if (StringUtils.containsIgnoreUpperCase(entity.getName(), strKey)) {
                    PhoneRecordEntity phoneRecordEntity = new PhoneRecordEntity(entity);
                    phoneRecordEntity.setName(phoneRecordEntity.getName());
                    searchPhoneRecordRusult.add(phoneRecordEntity);
                }
            }
        }

        // The results and the key reach the adapter through uiHandler message 1, which also groups
        // them by phone number.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = strKey;
        uiHandler.sendMessage(msg);
    }

    /**
     * The search runs on a new thread and hands its result to uiHandler; a fast typist can start
     * several of these threads, so each fills a list of its own and only then puts it in the
     * result field, which the adapter is given on the main thread.
     */
    public void launchContactSearch(final String strKey) {

        new Thread() {
            @Override
            public void run() {
                super.run();
                // isCompanySearch is read when the thread runs, not when the search was launched.
                if (!isCompanySearch) {
                    List<SortModel> contactResult = new ArrayList<>();
                    if (TextUtils.isEmpty(strKey)) {

                    } else {
                        if (PersonalContactFragment.getInstance().getSourceDateList() != null
                                && PersonalContactFragment.getInstance().getSourceDateList().size() > 0) {
                            for (SortModel entity : PersonalContactFragment.getInstance()
                                    .getSourceDateList()) {
                                if (StringUtils.containsIgnoreUpperCase(
                                        entity.getName(), strKey)) {
                                    SortModel sortModel = new SortModel(entity);
                                    // The avatar comes from the preference keyed by the phone
                                    // number followed by "yzx_userheader". userPhoneNumber is set
                                    // to that same number.
                                    sortModel.setHeader(SharePrefUtil.getString(sortModel.getPhoneNumber()+"yzx_userheader", ""));
                                    sortModel.setName(sortModel.getName());
                                    sortModel.setUplusFriend(entity.isUplusFriend());
                                    sortModel.setUserPhoneNumber(sortModel.getPhoneNumber());
                                    contactResult.add(sortModel);
                                }
                            }
                        }
                    }

                    searchContactRusult = contactResult;
                    Message message = new Message();
                    message.what = 3;
                    message.obj = strKey;
                    uiHandler.sendMessage(message);
                } else {
                    List<CompanyContactEntity> companyResult = new ArrayList<>();
                    if (TextUtils.isEmpty(strKey)) {

                    } else {
                        UplusTools uplusTools = new UplusTools();
                        List<CompanyContactEntity> companyContactList;
                        // A selected section narrows the company search to that section's contacts
                        // via UplusTools. Otherwise all company contacts are read from the
                        // database on this thread.
                        if (!TextUtils.isEmpty(mSectionId)) {
                            companyContactList = uplusTools
                                    .getCompanyContactBySectionId(mSectionId);
                        } else {
                            companyContactList = DataSupport.findAll(CompanyContactEntity.class);
                        }
                        for (CompanyContactEntity entity : companyContactList) {
                            // Keeps only name matches whose own sectionId is empty;
                            // UplusTools.removeDuplicate then thins the list.
                            if (StringUtils.containsIgnoreUpperCase(entity.getName(), strKey) && TextUtils.isEmpty(entity.getSectionId())) {
                                entity.setName(entity.getName());
                                companyResult.add(entity);
                            }
                        }

                        companyResult = UplusTools.removeDuplicate(companyResult);
                    }

                    searchCompanyRusult = companyResult;
                    Message message = new Message();
                    message.what = 4;
                    message.obj = strKey;
                    uiHandler.sendMessage(message);
                }
            }
        }.start();

    }

    /**
     * Runs on the caller's thread. An empty key hides the edit row and makes the list area
     * transparent and not clickable. Otherwise a personal number must start with the key, while a
     * company number need only contain it. For example, key "138" keeps the personal number
     * "13800001111" but not the personal number "02138", while a company number "02138" matches.
     */
    public void launchKeyboardSearch(String strKey) {
        keyboardRusultEntities.clear();
        if (TextUtils.isEmpty(strKey)) {
            ll_keyboard_edit.setVisibility(View.GONE);
            ll_keyboard_list.setClickable(false);
            ll_keyboard_list.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else {
            ll_keyboard_edit.setVisibility(View.VISIBLE);
            ll_keyboard_list.setClickable(true);
            ll_keyboard_list.setBackgroundColor(getResources().getColor(R.color.white));

            if (PersonalContactFragment.getInstance().getSourceDateList() != null
                    && PersonalContactFragment.getInstance().getSourceDateList().size() > 0) {
                for (SortModel entity : PersonalContactFragment.getInstance()
                        .getSourceDateList()) {
                    if (entity.getPhoneNumber().startsWith(strKey)) {
                        SortModel sortModel = new SortModel(entity);
                        // The display number wraps the first occurrence of the digits in a colour
                        // tag, while the raw number is kept as userPhoneNumber for dialling; the
                        // typed keys go into replaceFirst quoted, as plain text.
                        String strColor = String.format("<font color='%s'>%s</font>",
                                getResources().getColor(R.color.red), strKey);
                        sortModel.setPhoneNumber(sortModel.getPhoneNumber().replaceFirst(Pattern.quote(strKey), strColor));
                        sortModel.setUserPhoneNumber(entity.getPhoneNumber());
                        keyboardRusultEntities.add(sortModel);
                    }
                }
            }

            // An empty cache is filled from the database; a cache that already holds contacts is
            // not refreshed here.
            if (mAllcompanyContactList.size() == 0) {
                mAllcompanyContactList = DataSupport.findAll(CompanyContactEntity.class);
            }

            for (CompanyContactEntity entity : mAllcompanyContactList) {
                // Company entries that are null or have no phone number are skipped.
                if (entity != null && !TextUtils.isEmpty(entity.getPhoneNumber())) {
                    if (entity.getPhoneNumber().contains(strKey)) {
                        String strColor = String.format("<font color='%s'>%s</font>",
                                getResources().getColor(R.color.red), strKey);
                        // Each company contact becomes a new SortModel with the coloured display
                        // number, the raw number, the avatar, the name and sort letters, so the
                        // keypad adapter shows both sources alike.
                        SortModel sortModel = new SortModel();
                        sortModel.setPhoneNumber(entity.getPhoneNumber().replaceFirst(Pattern.quote(strKey), strColor));
                        sortModel.setUserPhoneNumber(entity.getPhoneNumber());
                        sortModel.setHeader(entity.getHeadimg());
                        sortModel.setSortLetters(StringUtils.getSortLetters(entity.getName()));
                        sortModel.setName(entity.getName());

                        keyboardRusultEntities.add(sortModel);
                    }
                }
            }
        }

        // The list updates through uiHandler message 2, after this method has returned.
        uiHandler.sendEmptyMessage(2);
    }

    /**
     * Builds the keypad and places its view inside ll_keyboard_search. The callbacks below drive
     * the dial field and the keypad search.
     */
    private void initKeyboardView() {
        initKeyboardSearch();
        keyboardDialogView = new KeyboardDialogView(this, new IPhoneKeyboard() {
            @Override
            public void executeKeyboardClick(String text) {
                ll_keyboard_search.setVisibility(View.VISIBLE);
                tv_keyboard_number.append(text);
                tv_keyboard_number.setSelection(tv_keyboard_number.getText().length());

                launchKeyboardSearch(tv_keyboard_number.getText().toString());
            }

            @Override
            public void executeKeyboardHide() {
                dismissKeyboard();
            }

            // Works as backspace: "1385" becomes "138" and the search reruns with "138". On an
            // empty field it closes the keypad.
            @Override
            public void executeKeyboardCancel() {
                String strBefore = tv_keyboard_number.getText().toString();
                if (strBefore.length() > 0) {
                    tv_keyboard_number.setText(strBefore.substring(0, strBefore.length() - 1));
                    tv_keyboard_number.setSelection(tv_keyboard_number.getText().length());

                    launchKeyboardSearch(tv_keyboard_number.getText().toString());
                } else {
                    dismissKeyboard();
                }
            }

            @Override
            public void executeKeyboardDial() {
                if (TextUtils.isEmpty(tv_keyboard_number.getText().toString())) {
                    ToastUtils.showToast(MainActivity.this, "请输入号码");
                } else {
                    strKeyboardDialNumber = tv_keyboard_number.getText().toString();
                    strKeyboardDialName = strKeyboardDialNumber;
                    ll_dial_buttons.setVisibility(View.VISIBLE);
                }
            }
        });
        LinearLayout keyboard = keyboardDialogView.getView();
        ll_keyboard_search.addView(keyboard);
    }

    /**
     * Starts from an empty field and an empty keypad search, so old results are not shown, then
     * slides the panel in.
     */
    public void showKeyboard() {
        tv_keyboard_number.setText("");
        tv_keyboard_number.requestFocus();

        launchKeyboardSearch("");
        keyboardDialogView.showKeyboard();
        ll_keyboard_search.startAnimation(slide_bottom_in);
        ll_keyboard_search.setVisibility(View.VISIBLE);
    }

    /**
     * Acts only while the panel is visible; it also hides the dial choice and empties the field.
     * The results are not cleared here; showKeyboard clears them the next time.
     */
    public void dismissKeyboard() {
        if (ll_keyboard_search.getVisibility() == View.VISIBLE) {
            ll_keyboard_search.startAnimation(slide_bottom_out);
            ll_keyboard_search.setVisibility(View.GONE);
            ll_dial_buttons.setVisibility(View.GONE);
            tv_keyboard_number.setText("");
        }
    }

    /**
     * Created together with the activity on its thread, so every search result is applied to its
     * adapter there, whichever thread sent it.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mHandler.removeMessages(1);
                    String strKey = (String) msg.obj;

                    // Rebuilds phoneRecordMap from the results. For example, numbers A, B, A give
                    // A mapped to the first and third records and B mapped to the second.
                    phoneRecordMap.clear();
                    if (searchPhoneRecordRusult.size() > 0) {
                        for (int i = 0; i < searchPhoneRecordRusult.size(); i++) {
                            if (phoneRecordMap.containsKey(searchPhoneRecordRusult.get(i).getPhoneNumber())) {
                                phoneRecordMap.get(searchPhoneRecordRusult.get(i).getPhoneNumber()).add(searchPhoneRecordRusult.get(i));
                            } else {
                                ArrayList<PhoneRecordEntity> phoneRecordTemps = new ArrayList<>();
                                phoneRecordTemps.add(searchPhoneRecordRusult.get(i));
                                phoneRecordMap.put(searchPhoneRecordRusult.get(i).getPhoneNumber(), phoneRecordTemps);
                            }
                        }
                    }
                    // If the record search was never initialised, the adapter is null; the results
                    // are then kept but not shown.
                    if (phoneRecordAdapter != null) {
                        phoneRecordAdapter.setPhoneRecordEntities(searchPhoneRecordRusult, strKey);
                        phoneRecordAdapter.setPhoneRecordMap(phoneRecordMap);
                    }


                    // Results replace the half-transparent panel background with bg_main.
                    ll_record_search.setBackgroundResource(R.mipmap.bg_main);

                    break;
                // Keypad results: the adapter receives the same list that launchKeyboardSearch
                // refilled.
                case 2:
                    if (keyboardSearchAdapter != null) {
                        keyboardSearchAdapter.updateListView(
                                keyboardRusultEntities);
                    }
                    break;
                // Contact results from the search thread, passed with the key for highlighting.
                case 3:
                    String persionContactKey = (String) msg.obj;
                    if (contactAdapter != null) {
                        contactAdapter.updateListView(searchContactRusult,
                                persionContactKey);
                    }
                    ll_record_search.setBackgroundResource(R.mipmap.bg_main);
                    break;
                // Company results from the search thread, also passed with their key.
                case 4:
                    String contactKey = (String) msg.obj;
                    if (companyContactAdapter != null) {
                        companyContactAdapter.updateListView(searchCompanyRusult, contactKey);
                    }
                    ll_record_search.setBackgroundResource(R.mipmap.bg_main);
                default:
                    break;
            }
        }
    };

    /**
     * Adds an observer only once; putting an equal observer again is ignored. The lock is the list
     * itself.
     */
    public void putObserver(IObserverListener mObserver) {
        synchronized (observes) {
            if (!observes.contains(mObserver)) {
                boolean successful = observes.add(mObserver);
                if (successful) {
                    Log.d(TAG, "add mObserver successful hashCode = " + mObserver.hashCode());
                } else {
                    Log.d(TAG, "add mObserver fail hashCode = " + mObserver.hashCode());
                }
            }
        }
    }

    /**
     * Removes an observer if it is present; removing one that was never added does nothing.
     */
    public void removeObserver(IObserverListener mObserver) {
        synchronized (observes) {
            if (observes.contains(mObserver)) {
                boolean successful = observes.remove(mObserver);
                if (successful) {
                    Log.d(TAG, "remove mObserver successful hashCode = " + mObserver.hashCode());
                } else {
                    Log.d(TAG, "remove mObserver fail hashCode = " + mObserver.hashCode());
                }
            }
        }
    }

    /**
     * The SDK state stays LoginOutState until onLogin reports success. The thread waits 500 ms,
     * checks the connection again, then connects with the saved token and this activity as the
     * login listener. An interrupt during the wait skips the connect.
     */
    public void connect() {
        state = new LoginOutState();
        new Thread() {
            @Override
            public void run() {
                try {
                    if (!UCSManager.isConnect()) {
                        Thread.sleep(500);
                        String token = SharePrefUtil.getString("yzx_login_token", "");
                        UCSManager.connect(token, MainActivity.this);
                    }
                } catch (InterruptedException e) {
                }
            }
        }.start();
    }

    public void setState(com.lanlevio.ujia.model.State state) {
        this.state = state;
    }

    /**
     * 300107 counts as success: the state becomes LoginState and MSG_CONNECT_SUCCESS is queued.
     * 300602 is reported as a network error; every other code is reported as a server error, which
     * MessageFragment also receives. Observers are then notified on the thread that called
     * onLogin, while the success work runs through mHandler.
     */
    @Override
    public void onLogin(UcsReason reason) {
        int sdkStatus;
        Log.i(TAG, "onLogin status errorCode = " + reason.getReason());
        if (reason.getReason() == 300107) {
            CustomLog.i("connect sdk successfully -----  enjoy --------");
            isNeedConnect = false;
            state = new LoginState();
            sdkStatus = Constants.CONNECT_SUCCESS;
            mHandler.sendEmptyMessage(MSG_CONNECT_SUCCESS);
        } else if (reason.getReason() == 300602) {
            sdkStatus = Constants.NET_ERROR;
        } else {
            MessageFragment.getInstance().handSdkStatus(Constants.SERVER_ERROR);
            sdkStatus = Constants.SERVER_ERROR;
        }

        notifyObserver(sdkStatus);

    }

    /**
     * Only code 300106 leads to the same connect-success work as onLogin; other codes are only
     * logged.
     */
    @Override
    public void onReLogin(UcsReason ucsReason) {
        Log.i(TAG, "onReLogin status errorCode = " + ucsReason.getReason());
        if (ucsReason.getReason() == 300106) {
            mHandler.sendEmptyMessage(MSG_CONNECT_SUCCESS);
        }
    }

    /**
     * Message codes for mHandler, kept apart from uiHandler's codes 1 to 4.
     */
    private static final int MSG_CONNECT_SUCCESS = 100;
    private static final int MSG_UPDATE_UNREAD = 101;

    /**
     * After a connect or re-login it sets the call push config and requests the conversation list.
     * It then queues the unread recount as a separate message, so the recount runs after this
     * message has finished.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECT_SUCCESS:
                    sendPushReceiveData();
                    IMManager.getInstance(MainActivity.this).getConversationList();
                    mHandler.sendEmptyMessage(MSG_UPDATE_UNREAD);
                    break;
                case MSG_UPDATE_UNREAD:
                    checkUnReadMsg();
                    break;
            }
        }
    };

    /**
     * Calls notify on each observer in turn while holding the list's lock. An observer must not
     * add or remove observers from inside notify, or the loop's iterator fails. An empty list
     * returns before the lock is taken.
     */
    public void notifyObserver(int sdkStatus) {

        if (observes == null || observes.size() == 0) {

            return;
        }

        synchronized (observes) {

            for (IObserverListener observer : observes) {

                observer.notify(sdkStatus);
            }
        }
    }

    /**
     * The section id used by the company branch of launchContactSearch.
     */
    public String getmSectionId() {
        return mSectionId;
    }

    public void setmSectionId(String mSectionId) {
        this.mSectionId = mSectionId;
    }

    /**
     * Starts MainActivity with the boolean extra "connectTcp".
     */
    public static void actionStart(Context context, boolean connectTcp) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("connectTcp", connectTcp);
        context.startActivity(intent);
    }

    /**
     * Badge rules: 0 hides the badge and empties the text, 1 to 99 shows the number, and anything
     * higher shows "99+"; for example, 120 shows "99+".
     */
    private void checkUnReadMsg() {
        int unreadcount = IMManager.getInstance(MainActivity.this).getUnreadCountAll();
        Log.i(TAG, "未读消息：" + unreadcount + "条");
        if (unreadcount != 0) {
            if (unreadcount > 99) {
                conversations_cout.setText("99+");
            } else {
                conversations_cout.setText(String.valueOf(unreadcount));
            }
            conversations_cout_bg.setVisibility(View.VISIBLE);
            conversations_cout_bg.setBackgroundResource(R.mipmap.unreadsmall);
        } else {
            conversations_cout_bg.setVisibility(View.GONE);
            conversations_cout.setText("");
        }
    }

    /**
     * show() runs before setContentView on the window, so the custom layout replaces the content
     * the AlertDialog installs when first shown. Only the first option is used; the second view is
     * hidden.
     */
    public void showDeleteRecordDialog(final PhoneRecordEntity phoneRecordEntity) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();

        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setContentView(R.layout.dialog_base1);

        final TextView tv1 = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv1);
        final TextView tv2 = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv2);
        tv1.setText("删除记录");

        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes by phone number with a bound parameter, so every stored record with that
                // number goes, not only this one. The broadcast lets its receivers reload.
                DataSupport.deleteAll(PhoneRecordEntity.class, " phoneNumber = ? ", String.valueOf(phoneRecordEntity.getPhoneNumber()));
                Intent intent = new Intent(DefineAction.ACTION_CALL_RECORD_UPDATE);
                sendBroadcast(intent);
                dialog.dismiss();
            }
        });

        tv2.setVisibility(View.GONE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the result into a call to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Places the call that requestCallPermission could not make before the permission was
        // granted.
        if (requestCode == Constants.PR_CALL) {
            ConnectionService.startNormalCall(strKeyboardDialNumber);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial shows the error_call toast, and no call is made.
        if (requestCode == Constants.PR_CALL) {
            ToastUtils.showToast(MainActivity.this, R.string.error_call);
        }
    }

    /**
     * MessageFragment calls this after afterInitView registered the activity; it recounts the
     * badge.
     */
    @Override
    public void onRefreshUnReadMessage() {
        checkUnReadMsg();
    }

    @Override
    public void onReceiveMessage(List<ChatMessage> list) {

    }

    /**
     * The result code of setCallPushConfig is only logged.
     */
    private void sendPushReceiveData() {
        int result = UCSCall.setCallPushConfig();
        Log.i("xm_push", "setCallPushConfig result = " + result);
    }
}
