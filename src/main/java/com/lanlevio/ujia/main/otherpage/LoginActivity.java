/*
 * Signs a user in with a password for the number, app id and sid passed in the intent, once the
 * password is non-empty and the agreement box is ticked. Login runs in three stages. First, an
 * HTTP login whose ret code either picks an error toast or, on 0, stores the session in shared
 * preferences. Second, a conference-system login guarded by a 10-second timeout message. Third,
 * when the connection listener reports success, a UCSManager connect with the stored token that
 * ends in MainActivity. The loading dialog stays up across the stages and closes on each failure
 * path, on the timeout or on the final result. The activity registers as a conference listener in
 * beforeInitView and unregisters in onDestroy.
 */
package com.lanlevio.ujia.main.otherpage;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.base.MyApplication;
import com.lanlevio.ujia.httpnetwork.OkHttpClientManager;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.ConferenceManager;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.DefinitionErrorCode;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.db.UserConfig;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener.ConnectionListener;
import com.lanlevio.ujia.main.EventBean;
import com.lanlevio.ujia.main.MainActivity;
import com.lanlevio.ujia.main.entity.CompanyContactEntity;
import com.lanlevio.ujia.main.entity.LoginUserInfo;
import com.lanlevio.ujia.tools.LoginTools;
import com.lanlevio.ujia.tools.RestTools;
import com.lanlevio.ujia.tools.UplusTools;
import com.lanlevio.ujia.utils.MyNetWorkUtils;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.StringUtils;
import com.lanlevio.ujia.utils.TittleBarUtil;
import com.lanlevio.ujia.utils.ToastUtils;
import com.yzxtcp.UCSManager;
import com.yzxtcp.data.UcsReason;
import com.yzxtcp.listener.ILoginListener;
import com.yzxtcp.tools.CustomLog;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class LoginActivity extends BaseActivity implements View.OnFocusChangeListener, ConnectionListener {

    /**
     * These three views come from ButterKnife.bind in setContentLayout; the other views on the
     * screen are looked up with findViewById in initView.
     */
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.tv_legal_notices)
    TextView tvLegalNotices;
    @BindView(R.id.tv_privacy_policy)
    TextView tvPrivacyPolicy;

    private static final String DEBUG_TAG = LoginActivity.class.getSimpleName();

    private static final int MSG_REQUEST_AUTH_CODE = 0;
    private static final int MSG_PERMISSION_DENIED = 2;

    /**
     * Number, app id and sid come from intent extras in beforeInitView and are sent unchanged to
     * the HTTP login. userNumber is also saved as the conference login phone on success.
     */
    private String userNumber;
    private ImageView img_clear_pwd;
    private EditText login_password;
    private TextView tv_login;
    private View line3;
    private int count = 60;
    private String mAppId;
    private String mSid;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
    }

    @Override
    public void beforeInitView() {
        userNumber = getIntent().getStringExtra("yzx_user_name");
        mAppId = getIntent().getStringExtra("yzx_extra_login_appid");
        mSid = getIntent().getStringExtra("yzx_extra_login_sid");
        // Registered before the views are built so that connection results reach
        // onConnectionListener; onDestroy removes the same listener.
        ConferenceManager.addConnectionListener(this);
    }

    @Override
    public void initView() {
        line3 = findViewById(R.id.line3);
        TittleBarUtil.showBack(this);
        findViewById(R.id.tv_forget_password).setOnClickListener(this);
        img_clear_pwd = (ImageView) findViewById(R.id.img_clear_pwd);
        login_password = (EditText) findViewById(R.id.login_password);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);

        login_password.setOnFocusChangeListener(this);
        img_clear_pwd.setOnClickListener(this);

        login_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                checkBtnEnable();
                if (TextUtils.isEmpty(login_password.getText().toString())) {
                    img_clear_pwd.setVisibility(View.GONE);
                } else {
                    img_clear_pwd.setVisibility(View.VISIBLE);
                }
            }
        });

        // Ticking or clearing the agreement box re-evaluates the login button, since the password
        // and the box together gate it.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                checkBtnEnable();
            }
        });
        tvLegalNotices.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);

    }

    @Override
    public void afterInitView() { }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.img_clear_pwd:
                login_password.setText("");
                break;

            case R.id.tv_privacy_policy:
                Intent intent1 = new Intent(LoginActivity.this, AgreementActivity.class);
                // The extra selects the agreement text: 0 for the privacy policy, 1 for the legal
                // notices.
                intent1.putExtra("yzx_extra_notice_check_type", 0);
                startActivity(intent1);
                break;

            case R.id.tv_legal_notices:
                Intent intent2 = new Intent(LoginActivity.this, AgreementActivity.class);
                intent2.putExtra("yzx_extra_notice_check_type", 1);
                startActivity(intent2);
                break;

            case R.id.tv_login:
                // The password is trimmed before login, so leading or trailing spaces are not
                // sent.
                String userPassword = login_password.getText().toString().trim();
                loginUplus(userNumber, userPassword, mAppId, mSid);
                break;
            case R.id.tv_forget_password:
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordCheckNumberActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }


    /**
     * 登录YoU+
     */
    private void loginUplus(final String userNumber, final String password, String appId, String sid) {
        // With no connection the login button is re-enabled and nothing is sent, so no loading
        // dialog appears.
        if (!MyNetWorkUtils.isNetworkConnected(LoginActivity.this, true)) {
            tv_login.setEnabled(true);
            return;
        } else {
            showLoadingDialog();
            // The loading dialog shown here closes on every outcome except ret 0. In that case it
            // stays up until the conference stage reports or times out.
            LoginTools.loginUplus(userNumber, appId, sid, password, new OkHttpClientManager.ResultCallback<String>() {

                @Override
                public void onError(Request request, Exception e) {
                    dismissLoadingDialog();
                    Log.d(DEBUG_TAG, "loginUplus onError, request url = " + request.urlString() + ", Exception=" + e.getMessage());

                    ToastUtils.showToast(LoginActivity.this, R.string.error_retry_later);
                    checkBtnEnable();
                }

                @Override
                public void onResponse(String response) {
                    // The button state is recomputed before parsing, whatever the result turns out
                    // to be.
                    checkBtnEnable();
                    Log.d(DEBUG_TAG, "loginUplus onResponse");

                    LoginUserInfo loginUserInfo = JSON.parseObject(response, LoginUserInfo.class);

                    // A null parse result is handled like an unknown ret code: the dialog closes
                    // and a retry-later toast appears.
                    if (loginUserInfo != null) {
                        switch (loginUserInfo.getRet()) {
                            case 1:// 账号不存在
                                dismissLoadingDialog();
                                ToastUtils.showToast(LoginActivity.this, R.string.number_not_exist);
                                break;

                            case 7:// 子账号未注册
                                dismissLoadingDialog();
                                ToastUtils.showToast(LoginActivity.this, "子账号未注册");
                                break;

                            case 8:// 企业已经停用，请联系管理员
                                dismissLoadingDialog();
                                ToastUtils.showToast(LoginActivity.this, "企业已经停用，请联系管理员");
                                break;

                            case 4:// 主账号sid或token不存在
                                dismissLoadingDialog();
                                ToastUtils.showToast(LoginActivity.this, "主账号sid或token不存在");
                                break;

                            case 5:// appId不存在
                                dismissLoadingDialog();
                                ToastUtils.showToast(LoginActivity.this, "appId 不存在");
                                break;

                            case 3:// 请输入正确的密码
                                dismissLoadingDialog();
                                ToastUtils.showToast(LoginActivity.this, R.string.error_password);
                                break;

                            case 0:
                                // All stored preferences are cleared first, then the session
                                // fields of the reply are written. The token saved under
                                // yzx_login_token must be in place before requestLoginMeeting
                                // runs, because onConnectionListener reads it back to connect
                                // UCSManager.
                                SharePrefUtil.clear();
                                SharePrefUtil.putString("yzx_login_username", userNumber);
                                SharePrefUtil.putString("yzx_login_nickname", loginUserInfo.getName());
                                SharePrefUtil.putString("yzx_photo_path", loginUserInfo.getHeadimg());
                                // The header image is stored twice: once under a fixed key and
                                // once under a key prefixed with the number, so number 100 gives
                                // the key "100yzx_userheader".
                                SharePrefUtil.putString(userNumber + "yzx_userheader", loginUserInfo.getHeadimg());
                                SharePrefUtil.putString("yzx_login_userid", loginUserInfo.getUserid());
                                SharePrefUtil.putString("yzx_login_token", loginUserInfo.getImToken());
                                SharePrefUtil.putString("yzx_login_authToken", loginUserInfo.getAuthToken());
                                SharePrefUtil.putString("yzx_login_timestamp", loginUserInfo.getTimestamp());

                                SharePrefUtil.putString("yzx_extra_login_appid", loginUserInfo.getAppId());
                                SharePrefUtil.putString("yzx_extra_login_sid", loginUserInfo.getSid());
                                // The local login time is saved in whole seconds; for example,
                                // 5123 ms divided by 1000 is stored as "5".
                                SharePrefUtil.putString("yzx_login_local_timestamp", System.currentTimeMillis() / 1000 + "");
                                // The stored password is what StringUtils.passwordHash returns for
                                // the number and password, not the typed text.
                                SharePrefUtil.putString("yzx_login_password", StringUtils.passwordHash(userNumber, password));

                                // The contact download and the conference login start together;
                                // the contact request does not gate the rest of the login.
                                downloadCompanyContacts();
                                requestLoginMeeting(userNumber, "");
                                break;
                            default:
                                dismissLoadingDialog();
                                ToastUtils.showToast(LoginActivity.this, R.string.error_retry_later);
                                break;
                        }
                    } else {
                        dismissLoadingDialog();
                        ToastUtils.showToast(LoginActivity.this, R.string.error_retry_later);
                    }
                }
            });
        }
    }


    public void requestLoginMeeting(String username, String userPsw) {
        // The timeout message is scheduled first, so a conference login that never reports still
        // ends after 10 seconds. Success or failure reports and onDestroy remove it.
        mHandler.sendEmptyMessageDelayed(LOGIN_MEETING_TIME_OUT, 10 * 1000);
        Log.d("ConferenceManager", "start----------" + System.currentTimeMillis());
        ConferenceManager.login(username, "","");
    }


    /**
     * Fetches the company contacts in the background. On failure every stored CompanyContactEntity
     * row is deleted through LitePal; on success the response is handed to
     * UplusTools.parseCompanyContacts.
     */
    public void downloadCompanyContacts() {
        Log.d(DEBUG_TAG, "It's about to getCompanyContacts");
        UplusTools.getCompanyContacts(new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception ex) {
                DataSupport.deleteAll(CompanyContactEntity.class);
                Log.d(DEBUG_TAG, "getCompanyContacts exception: " + ex.getMessage());
            }

            @Override
            public void onResponse(String response) {
                Log.d(DEBUG_TAG, "getCompanyContacts response: " + response);
                UplusTools.parseCompanyContacts(response);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Login is enabled only when the trimmed password is non-empty and the agreement box is
     * checked; a password of only spaces keeps the button disabled.
     */
    private void checkBtnEnable() {
        String userPassword = login_password.getText().toString().trim();
        if (!TextUtils.isEmpty(userPassword) && checkbox.isChecked()) {
            tv_login.setEnabled(true);
        } else {
            tv_login.setEnabled(false);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        switch (view.getId()) {
            case R.id.login_password:
                // Gaining focus shows the clear icon and turns the underline blue whether or not
                // text is present; losing focus hides the icon and greys the line.
                if (hasFocus) {
                    img_clear_pwd.setVisibility(View.VISIBLE);
                    line3.setBackgroundColor(getResources().getColor(R.color.text_blue));
                } else {
                    img_clear_pwd.setVisibility(View.GONE);
                    line3.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                }
                break;
            default:
                break;
        }
    }

    private static final int LOGIN_MEETING_TIME_OUT = 1;
    private static final int LOGIN_SUCCESS = 3;


    /**
     * The handler is created with the activity on the main thread and runs its messages there, so
     * the timeout and success cases can touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Fires only if no success or failure report has removed it within 10 seconds; the
                // button is then re-evaluated so the user can retry.
                case LOGIN_MEETING_TIME_OUT:
                    dismissLoadingDialog();
                    ToastUtils.showToast(MyApplication.getContext(), "登录超时");
                    checkBtnEnable();
                    CustomLog.e("登录会议系统超时");
                    break;

                case LOGIN_SUCCESS:
                    // Reached through the handler after the UCSManager login succeeds, so the
                    // event is posted from the handler's thread.
                    EventBean eventBean = new EventBean("ujia_event_login_or_check_company_success");
                    EventBus.getDefault().post(eventBean);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        ConferenceManager.removeConnectionListener(this);
        // Removing the pending timeout stops it from toasting and updating views after the
        // activity is gone.
        mHandler.removeMessages(LOGIN_MEETING_TIME_OUT);
        super.onDestroy();
    }

    @Override
    public void onConnectionListener(final UcsReason reason) {
        // The report is handled on the UI thread because it updates views and the handler.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (reason.getReason() == DefinitionErrorCode.CODE_CONNECTION_SUCCESS) {
                    //登录成功
                    Log.d("ConferenceManager", "end success----------" + System.currentTimeMillis());
                    // The timeout is cancelled before the second connection starts, so that
                    // connection is not bound by the 10-second timer.
                    mHandler.removeMessages(LOGIN_MEETING_TIME_OUT);

                    UserConfig.saveLoginPhone(userNumber);
                    // Uses the IM token saved under case 0 of the HTTP login; an empty string is
                    // passed if it was never stored.
                    UCSManager.connect(SharePrefUtil.getString("yzx_login_token", ""), new ILoginListener() {
                        @Override
                        public void onLogin(final UcsReason ucsReason) {
                            Log.i(DEBUG_TAG, "onLogin status ucsReason = " + ucsReason.getReason());
                            dismissLoadingDialog();
                            // Only reason 300107 counts as success. Any other value shows a
                            // failure toast and re-enables the button, leaving the stored session
                            // values in place.
                            if (ucsReason.getReason() == 300107) {
                                // 登陆成功
                                SharePrefUtil.putBoolean("yzx_is_login", true);
                                // The login flags are written before MainActivity starts, and
                                // finish removes this screen from the back stack.
                                SharePrefUtil.putBoolean("yzx_login_auto", true);
                                mHandler.sendEmptyMessage(LOGIN_SUCCESS);
                                RestTools.queryGroupInfo(MyApplication.getInstance(), userNumber, null);// 群组数据请求
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                ToastUtils.showToast(LoginActivity.this, "登录失败");
                                checkBtnEnable();
                            }
                        }
                    });
                } else if (reason.getReason() == DefinitionErrorCode.CODE_CONNECTION_FAIL || reason.getReason() == DefinitionErrorCode.CODE_NETWORK_NOT_CONN) {
                    //登录失败
                    Log.d("ConferenceManager", "end fail----------" + System.currentTimeMillis());
                    // Connection failure or no network cancels the timeout and closes the dialog
                    // without a toast. Any other reason code is ignored here, so the timeout ends
                    // the wait.
                    mHandler.removeMessages(LOGIN_MEETING_TIME_OUT);
                    dismissLoadingDialog();
                    checkBtnEnable();
                }
            }
        });
    }
}
