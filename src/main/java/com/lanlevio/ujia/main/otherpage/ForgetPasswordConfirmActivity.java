/*
 * Lets the user set a new password after the forgot-password flow. Two fields must hold the same
 * trimmed value of 6 to 12 characters before it is sent, together with the number and app id taken
 * from the launching intent. Text watchers and focus changes keep the confirm button's enabled
 * state, the clear icons and the underline colours in step with the fields. On a successful reply
 * it broadcasts an event. Half a second later it clears the login state, closes every tracked
 * activity and opens the number-entry login screen.
 */
package com.lanlevio.ujia.main.otherpage;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.lanlevio.ujia.httpnetwork.BaseApiCallResult;
import com.lanlevio.ujia.httpnetwork.OkHttpClientManager;
import com.lanlevio.ujia.httpnetwork.WebServiceUtils;
import com.lanlevio.ujia.main.EventBean;
import com.lanlevio.ujia.utils.MyNetWorkUtils;
import com.lanlevio.ujia.utils.TittleBarUtil;
import com.lanlevio.ujia.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * description:忘记密码确认密码界面
 */

public class ForgetPasswordConfirmActivity extends BaseActivity implements View.OnFocusChangeListener {

    /**
     * The views below are filled in by ButterKnife.bind in setContentLayout and are null before
     * that call.
     */
    @BindView(R.id.login_password)
    EditText loginPassword;
    @BindView(R.id.img_clear_pwd)
    ImageView imgClearPwd;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.login_password_confirm)
    EditText loginPasswordConfirm;
    @BindView(R.id.img_clear_pwd_confirm)
    ImageView imgClearPwdConfirm;
    @BindView(R.id.line2)
    View line2;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    /**
     * The account number and app id are read from intent extras in beforeInitView and passed
     * unchanged to the reset request; either is null if the caller left that extra out.
     */
    private String mNumber;
    private String mAppId;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_forget_password_confirm);
        // Binding must follow setContentView, since the views are looked up in the layout that was
        // just set.
        ButterKnife.bind(this);
    }

    @Override
    public void beforeInitView() {
        mNumber = getIntent().getStringExtra("yzx_user_name");
        mAppId = getIntent().getStringExtra("yzx_extra_login_appid");
    }

    @Override
    public void initView() {
        TittleBarUtil.showBack(this);

        loginPassword.setOnFocusChangeListener(this);
        imgClearPwd.setOnClickListener(this);

        loginPasswordConfirm.setOnFocusChangeListener(this);
        imgClearPwdConfirm.setOnClickListener(this);

        // The clear icons and the confirm button all use this activity as their click listener,
        // and onViewClick tells them apart by id.
        tvConfirm.setOnClickListener(this);

        loginPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit of the first field so the button tracks both fields. The icon
                // test uses the untrimmed text, so a field holding only spaces shows its clear
                // icon while the button stays disabled.
                checkBtnEnable();
                if (TextUtils.isEmpty(loginPassword.getText().toString())) {
                    imgClearPwd.setVisibility(View.GONE);
                } else {
                    imgClearPwd.setVisibility(View.VISIBLE);
                }
            }
        });


        loginPasswordConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same handling for the confirmation field, so an edit in either field
                // re-evaluates the button against both values.
                checkBtnEnable();
                if (TextUtils.isEmpty(loginPasswordConfirm.getText().toString())) {
                    imgClearPwdConfirm.setVisibility(View.GONE);
                } else {
                    imgClearPwdConfirm.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Enables the confirm button only when both fields are non-empty after trimming. It does not
     * compare them, so a mismatch is caught later, in confirmPassword.
     */
    private void checkBtnEnable() {
        String userPassword = loginPassword.getText().toString().trim();
        String userPasswordConfirm = loginPasswordConfirm.getText().toString().trim();
        if (!TextUtils.isEmpty(userPassword) && !TextUtils.isEmpty(userPasswordConfirm)) {
            tvConfirm.setEnabled(true);
        } else {
            tvConfirm.setEnabled(false);
        }
    }

    @Override
    public void afterInitView() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                confirmPassword();
                break;

            case R.id.img_clear_pwd:
                // Setting empty text fires the field's watcher, which hides the icon and disables
                // the button.
                loginPassword.setText("");
                break;
            case R.id.img_clear_pwd_confirm:
                loginPasswordConfirm.setText("");
                break;
            default:
                break;

        }
    }

    /**
     * Checks run in order: the trimmed values must match first, then the length must lie between 6
     * and 12 inclusive. For example, "abc12" typed twice passes the match but fails on its length
     * of 5, while "abc123" against "abc124" only shows the mismatch toast.
     */
    private void confirmPassword() {
        String userPassword = loginPassword.getText().toString().trim();
        String userPasswordConfirm = loginPasswordConfirm.getText().toString().trim();
        if (!userPassword.equals(userPasswordConfirm)) {
            ToastUtils.showToast(this, "两次输入的密码不一致");
        } else if (userPassword.length() < 6 || userPassword.length() > 12) {
            ToastUtils.showToast(this, R.string.edit_right_password1);
        } else {
            requestForgetPassword(userPassword);
        }
    }

    private void requestForgetPassword(String userPassword) {
        // Without a connection nothing is sent, and the button stays enabled for another try.
        if (MyNetWorkUtils.isNetworkConnected(this, true)) {

            WebServiceUtils.getInstance().requestForgetPassword(this, mNumber, mAppId, userPassword, new OkHttpClientManager.ResultCallback<String>() {

                @Override
                public void onError(Request request, Exception e) {
                    // A transport failure only shows a network-error toast; the user stays on this
                    // screen with the entries intact.
                    ToastUtils.showToast(ForgetPasswordConfirmActivity.this, R.string.net_error);

                }

                @Override
                public void onResponse(String response) {
                    BaseApiCallResult baseApiCallResult = JSON.parseObject(response, BaseApiCallResult.class);
                    // Only the success flag of the parsed reply is read; any other result shows a
                    // failure toast and leaves the screen open.
                    if (baseApiCallResult.isSuccess()) {
                        ToastUtils.showToast(ForgetPasswordConfirmActivity.this, "密码重置成功");
                        // Event bus listeners learn of the reset before the activity stack is torn
                        // down.
                        EventBus.getDefault().post(new EventBean("ujia_event_forget_modify_password_success"));
                        // The 500 ms delay lets the success toast show before this screen is
                        // replaced. clearLoginState runs before the jump, so the login screen
                        // opens without the old session.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MyApplication.getInstance().clearLoginState();
                                MyApplication.getInstance().removeAllActivity();
                                Intent intent = new Intent(ForgetPasswordConfirmActivity.this, LoginCheckNumberActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                ForgetPasswordConfirmActivity.this.finish();

                            }
                        }, 500);
                    } else {
                        ToastUtils.showToast(ForgetPasswordConfirmActivity.this, "密码重置失败");
                    }
                }
            });
        }
    }


    /**
     * Gaining focus shows the field's clear icon and turns its underline blue even when the field
     * is empty. Losing focus hides the icon and greys the underline, independent of the watcher's
     * text-based choice.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.login_password:
                if (hasFocus) {
                    imgClearPwd.setVisibility(View.VISIBLE);
                    line1.setBackgroundColor(getResources().getColor(R.color.text_blue));
                } else {
                    imgClearPwd.setVisibility(View.GONE);
                    line1.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                }
                break;
            case R.id.login_password_confirm:
                if (hasFocus) {
                    imgClearPwdConfirm.setVisibility(View.VISIBLE);
                    line2.setBackgroundColor(getResources().getColor(R.color.text_blue));
                } else {
                    imgClearPwdConfirm.setVisibility(View.GONE);
                    line2.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                }
                break;
            default:
                break;
        }
    }
}
