/*
 * First step of password recovery. The user types a phone number, requests an SMS code, and then
 * submits both to fetch the companies for that number. With more than one company, the whole
 * response goes to ForgetPasswordCheckCompanyActivity. With exactly one,
 * ForgetPasswordConfirmActivity opens directly with that company's app id and the typed number.
 * With none, a toast is shown. mHandler runs a one-tick-per-second countdown on the code button.
 * checkBtnEnable treats a pending tick message as "countdown running" and keeps the button
 * disabled while it lasts.
 */
package com.lanlevio.ujia.main.otherpage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.base.MyApplication;
import com.lanlevio.ujia.httpnetwork.OkHttpClientManager;
import com.lanlevio.ujia.httpnetwork.WebServiceUtils;
import com.lanlevio.ujia.main.EventBean;
import com.lanlevio.ujia.main.entity.GetAuthCodeResponse;
import com.lanlevio.ujia.main.entity.GetCompanyListResponse;
import com.lanlevio.ujia.utils.MyNetWorkUtils;
import com.lanlevio.ujia.utils.StringUtils;
import com.lanlevio.ujia.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 类名：忘记密码校验帐号页面
 */
public class ForgetPasswordCheckNumberActivity extends BaseActivity implements View.OnFocusChangeListener {

    private EditText login_userNumber;
    private TextView tv_next_step;
    private ImageView img_clear_username;
    private View line1,line2;
    public EditText edit_code;
    public TextView tv_gain_code;

    /**
     * Countdown seconds; it runs down to 0 and resetGainCodeBtn puts it back to 60.
     */
    private int count = 60;
    /**
     * Message id for one countdown tick.
     */
    private static final int MSG_REQUEST_AUTH_CODE = 0;
    /**
     * Shows a toast and then ends the process 2000 ms later.
     */
    private static final int MSG_PERMISSION_DENIED = 2;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_REQUEST_AUTH_CODE:
                    // 验证码倒计时
                    mHandler.removeMessages(MSG_REQUEST_AUTH_CODE);
                    // Trace from count 60: the first tick shows "59s", and each later tick lowers
                    // it by one until "0s". The next tick sees 0 and resets, so the button stays
                    // locked for about 61 seconds.
                    if(count>0){
                        count--;
                        tv_gain_code.setEnabled(false);
                        tv_gain_code.setText(count+"s");
                        tv_gain_code.setTextColor(getResources().getColor(R.color.text_gray));
                        // This queued message is what checkBtnEnable detects between ticks,
                        // keeping the button disabled as the user types.
                        mHandler.sendEmptyMessageDelayed(MSG_REQUEST_AUTH_CODE, 1000);
                    }else if(count == 0){
                        resetGainCodeBtn();
                    }
                    break;
                case MSG_PERMISSION_DENIED:
                    ToastUtils.showToast(MyApplication.getContext(),"请先到系统设置中打开权限");
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            System.exit(0);
                        }
                    }, 2000);
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_forget_password_check_number);
    }

    @Override
    public void beforeInitView() {
        // Paired with the unregister in onDestroy; the subscriber below finishes this page after a
        // successful reset.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        tv_next_step = (TextView) findViewById(R.id.tv_next_step);
        tv_next_step.setOnClickListener(this);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        img_clear_username = (ImageView) findViewById(R.id.img_clear_username);
        tv_gain_code = (TextView) findViewById(R.id.tv_gain_code);
        tv_gain_code.setOnClickListener(this);
        edit_code = (EditText) findViewById(R.id.login_code);
        login_userNumber = (EditText) findViewById(R.id.login_usernumber);
        edit_code.setOnFocusChangeListener(this);
        login_userNumber.setOnFocusChangeListener(this);
        login_userNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the number field has text.
                if (TextUtils.isEmpty(login_userNumber.getText().toString())) {
                    img_clear_username.setVisibility(View.GONE);
                }else{
                    img_clear_username.setVisibility(View.VISIBLE);
                }
                // Called on each edit so both buttons follow the current input.
                checkBtnEnable();
            }
        });
        edit_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkBtnEnable();
            }
        });
        img_clear_username.setOnClickListener(this);
    }

    @Override
    public void afterInitView() {
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.img_clear_username:
                login_userNumber.setText("");
                break;
            case R.id.tv_gain_code:
                String userNumber = login_userNumber.getText().toString().trim();
                // No format check happens here; the button is only enabled when checkBtnEnable's
                // rules pass.
                requestCode(userNumber);
                break;
            case R.id.tv_next_step:
                // Validation happens there; the company request is sent only when the number
                // passes.
                checkLoginParam();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluates the buttons when the page comes back into view, for example after returning
        // from a later step.
        checkBtnEnable();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()){
            case R.id.login_usernumber:
                if(hasFocus){
                    // Focus shows the clear icon even while the field is empty; the text watcher
                    // hides it again on the next edit that empties the field.
                    img_clear_username.setVisibility(View.VISIBLE);
                    line1.setBackgroundColor(getResources().getColor(R.color.text_blue));
                }else{
                    img_clear_username.setVisibility(View.GONE);
                    line1.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                }
                break;
            case R.id.login_code:
                if(hasFocus){
                    line2.setBackgroundColor(getResources().getColor(R.color.text_blue));
                }else{
                    line2.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                }
                break;
        }
    }

    /**
     * 向服务器请求验证码
     */
    private void requestCode(String number) {
        // When no network is reported, nothing is sent and no loading dialog appears.
        if (MyNetWorkUtils.isNetworkConnected(this, true)) {
            showLoadingDialog();
            WebServiceUtils.getInstance().requestAuthCode(this,number, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissLoadingDialog();
                        ToastUtils.showToast(ForgetPasswordCheckNumberActivity.this, R.string.net_error);
                    }
                    @Override
                    public void onResponse(String response) {
                        dismissLoadingDialog();
                        GetAuthCodeResponse getAuthCodeResponse = JSON.parseObject(response,GetAuthCodeResponse.class);
                        // ret 0 means the code was sent. Any other value is treated as a refusal
                        // and shows the "don't request too often" toast.
                        if(getAuthCodeResponse.getRet()==0){
                            getAuthCodeResponse.getAuthCode();
                            // An immediate first tick, so "59s" appears as soon as the server
                            // accepts.
                            mHandler.sendEmptyMessage(MSG_REQUEST_AUTH_CODE);
                        }else{
                            ToastUtils.showToast(ForgetPasswordCheckNumberActivity.this, "获取失败，请不要频繁获取验证码");
                        }
                    }
            });
        }
    }

    /**
     * 根据手机号与验证码向服务器获取企业列表
     */
    private void requestCompany(final String number, String authCode) {
        if (MyNetWorkUtils.isNetworkConnected(this, true)) {
            showLoadingDialog();
            WebServiceUtils.getInstance().requestLoginCompanyList(this,number,authCode, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils.showToast(ForgetPasswordCheckNumberActivity.this, R.string.net_error);
                    dismissLoadingDialog();
                }
                @Override
                public void onResponse(String response) {
                    dismissLoadingDialog();
                    // ret 0 means success, 1 unknown user and 2 wrong or expired code. Any other
                    // ret only closes the loading dialog, with no message.
                    GetCompanyListResponse getCompanyListResponse = JSON.parseObject(response,GetCompanyListResponse.class);
                    if(getCompanyListResponse.getRet()==0) {
                        if(getCompanyListResponse.getCompanyList().size()>1){
                            Intent intent = new Intent(ForgetPasswordCheckNumberActivity.this,ForgetPasswordCheckCompanyActivity.class);
                            // The whole parsed response travels as a Serializable;
                            // ForgetPasswordCheckCompanyActivity reads it back with the same key.
                            intent.putExtra("yzx_extra_company_list",getCompanyListResponse);
                            startActivity(intent);
                        }else if(getCompanyListResponse.getCompanyList().size()==1){
                            Intent intent = new Intent(ForgetPasswordCheckNumberActivity.this,ForgetPasswordConfirmActivity.class);
                            intent.putExtra("yzx_extra_login_appid",getCompanyListResponse.getCompanyList().get(0).getAppId());
                            // The single-company path passes the typed phone number as the user
                            // name, whereas the multi-company page passes the chosen entry's user
                            // id.
                            intent.putExtra("yzx_user_name",number);
                            startActivity(intent);
                        }else{
                            ToastUtils.showToast(ForgetPasswordCheckNumberActivity.this,"未获取到企业列表");
                        }
                    }else if(getCompanyListResponse.getRet()==1){
                        ToastUtils.showToast(ForgetPasswordCheckNumberActivity.this, "用户不存在");
                    }else if(getCompanyListResponse.getRet()==2){
                        ToastUtils.showToast(ForgetPasswordCheckNumberActivity.this, "验证码错误或过期");
                    }
                }
            });
        }
    }

    /**
     * 根据手机号与验证码是否为空判断按钮是否能够点击
     */
    private void checkBtnEnable() {
        String username = login_userNumber.getText().toString().trim();
        String editCode = edit_code.getText().toString().trim();
        // The code button needs an 11-digit number starting with 1, for example "13800000000",
        // and no countdown running; this runs on every keystroke.
        if (!TextUtils.isEmpty(username) && username.length() == 11 && username.startsWith("1")
                && !mHandler.hasMessages(MSG_REQUEST_AUTH_CODE)) {
            tv_gain_code.setEnabled(true);
            tv_gain_code.setTextColor(getResources().getColor(R.color.text_blue));
        }else{
            tv_gain_code.setEnabled(false);
            tv_gain_code.setTextColor(getResources().getColor(R.color.text_gray));
        }
        // Next-step needs only two non-empty fields; number format is checked later, in
        // checkLoginParam.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(editCode)) {
            tv_next_step.setEnabled(true);
        }else{
            tv_next_step.setEnabled(false);
        }
    }

    /**
     * 验证输入信息格式是否正确
     */
    private boolean checkLoginParam() {
        String username = login_userNumber.getText().toString().trim();
        String authCode = edit_code.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showToast(this,R.string.edit_number);
        } else if(!StringUtils.isMobileNO(username)) {
            ToastUtils.showToast(this,R.string.edit_right_number);
        } else {
            requestCompany(username,authCode);
            return true;
        }
        return false;
    }

    /**
     * 重置获取验证码按钮上的数字
     */
    private void resetGainCodeBtn() {
        // With the pending tick removed, checkBtnEnable sees no countdown and can re-enable the
        // button if the number is still valid.
        mHandler.removeMessages(MSG_REQUEST_AUTH_CODE);
        // Restores the start value, so the next request counts down from 60 again.
        count = 60;
        tv_gain_code.setText("获取验证码");
        checkBtnEnable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops queued ticks from updating views after the activity is gone.
        mHandler.removeMessages(MSG_REQUEST_AUTH_CODE);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBean eventBean) {
        // Same event string as in ForgetPasswordCheckCompanyActivity, so this page closes too once
        // the reset succeeds.
        if (eventBean.get_string().equals("ujia_event_forget_modify_password_success")) {
            finish();
        }
    }
}
