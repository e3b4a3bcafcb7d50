/*
 * Runs the second registration screen, which also serves password recovery, where the user enters
 * a phone number, an auth code and a password typed twice. The register type from the intent picks
 * the title and button text. Four TextWatchers keep the commit button enabled only while all four
 * fields hold text, and a fifth on the number field toggles the get-code label. Clicks are
 * switched by view id in onViewClick to the agreement screen, the code request checks or the
 * validation in registerCommit. A Handler runs a sixty-second countdown on the get-code label.
 */
package com.lanlevio.ujia.main.otherpage;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.utils.MyNetWorkUtils;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.StringUtils;
import com.lanlevio.ujia.utils.TittleBarUtil;
import com.lanlevio.ujia.utils.ToastUtils;

public class RegisterStep2Activity extends BaseActivity {

    private EditText edit_number;
    private EditText edit_auth_code;
    private TextView tv_gain_code;
    private EditText edit_password;
    private EditText edit_password2;
    private Button btn_commit;
    /**
     * Seconds left on the get-code countdown; the handler sets it back to 60 when it reaches 0.
     */
    private int count = 60;
    private int registerType;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_register_step2);
    }

    @Override
    public void beforeInitView() {
        // Defaults to 0, the register case, when the extra is missing.
        registerType = getIntent().getIntExtra("yzx_register_type", 0);
    }

    @Override
    public void initView() {
        TittleBarUtil.showBack(this);
        findViewById(R.id.ll_agreement).setOnClickListener(this);
        TextView tv_type = (TextView) findViewById(R.id.tv_type);
        tv_gain_code = (TextView) findViewById(R.id.tv_gain_code);
        edit_number = (EditText) findViewById(R.id.register_number);
        edit_auth_code = (EditText) findViewById(R.id.register_auth_code);
        edit_password = (EditText) findViewById(R.id.register_password);
        edit_password2 = (EditText) findViewById(R.id.register_password2);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
        tv_gain_code.setOnClickListener(this);
        // 0 = register, 1 = forgot password
        if (registerType == 0) {
            btn_commit.setText(R.string.register);
            tv_type.setText(R.string.register);
        } else if (registerType == 1) {
            btn_commit.setText(R.string.finish);
            tv_type.setText(R.string.forget_password);
        }

        // These four watchers all feed checkBtnEnable, so editing any field re-checks the commit
        // button.
        edit_number.addTextChangedListener(new TextWatcher() {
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
        edit_auth_code.addTextChangedListener(new TextWatcher() {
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
        edit_password.addTextChangedListener(new TextWatcher() {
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
        edit_password2.addTextChangedListener(new TextWatcher() {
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
        // A second watcher on the number field, separate from the first, drives only the get-code
        // label.
        edit_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkAuthCodeEnable();
            }
        });
    }

    @Override
    public void afterInitView() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.title_im_left:
                finish();
                break;
            case R.id.ll_agreement:
                Intent intent = new Intent(this,AgreementActivity.class);
                intent.putExtra("yzx_extra_notice_check_type", 0);
                startActivity(intent);
                break;
            case R.id.btn_commit:
                registerCommit();
                break;
            case R.id.tv_gain_code:
                requestAuthCode();
                break;
            default:
                break;
        }
    }

    /**
     * When the trimmed number holds text, the label is enabled and coloured blue. Otherwise it is
     * disabled and takes the hint colour so it looks inactive.
     */
    private void checkAuthCodeEnable() {
        String number = edit_number.getText().toString().trim();
        if (!TextUtils.isEmpty(number)) {
            tv_gain_code.setEnabled(true);
            tv_gain_code.setTextColor(getResources().getColor(R.color.text_blue));
        } else {
            tv_gain_code.setEnabled(false);
            tv_gain_code.setTextColor(getResources().getColor(R.color.text_edit_hint));
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: first an empty
     * number, then a number rejected by StringUtils.isMobileNO. The per-number request count is
     * read from SharePrefUtil only when MyNetWorkUtils reports a connection. A stored count of
     * exactly 10 shows the limit toast and returns.
     */
    private void requestAuthCode() {
        String number = edit_number.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            ToastUtils.showToast(this, R.string.edit_phone_number);
            return;
        }
        boolean mobileNO = StringUtils.isMobileNO(number);
        if (!mobileNO) {
            ToastUtils.showToast(this, R.string.edit_right_number);
            return;
        }
        if (MyNetWorkUtils.isNetworkConnected(this, true)) {
            int count = SharePrefUtil.getAuthCodeCounts(number);
            if (count == 10){
                ToastUtils.showToast(this, R.string.tip_authcode_count_limit);
                return;
            }
        }
    }

    /**
     * Trimming makes whitespace-only fields count as empty; all four must hold text for the button
     * to be enabled.
     */
    private void checkBtnEnable() {
        String number = edit_number.getText().toString().trim();
        String authCode = edit_auth_code.getText().toString().trim();
        String password = edit_password.getText().toString().trim();
        String password2 = edit_password2.getText().toString().trim();

        if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(authCode) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(password2)) {
            btn_commit.setEnabled(true);
        } else {
            btn_commit.setEnabled(false);
        }
    }

    /**
     * Validates the trimmed fields in a fixed order and toasts only the first failure: missing
     * number, missing code, missing password, a password outside 6 to 12 characters, one rejected
     * by StringUtils.matchPwd, a missing confirmation, then a mismatch.
     */
    private void registerCommit() {
        String number = edit_number.getText().toString().trim();
        String authCode = edit_auth_code.getText().toString().trim();
        String password = edit_password.getText().toString().trim();
        String password2 = edit_password2.getText().toString().trim();

        if (TextUtils.isEmpty(number)) {
            ToastUtils.showToast(this, R.string.edit_phone_number);
            return;
        }

        if (TextUtils.isEmpty(authCode)) {
            ToastUtils.showToast(this, R.string.edit_auth_code);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(this, R.string.edit_userpsw);
            return;
        }

        // Both bounds are inclusive: "abc12" (5 characters) fails, while "abc123" (6) and any
        // 12-character password go on to matchPwd.
        if (password.length() < 6 || password.length() > 12) {
            ToastUtils.showToast(this, R.string.edit_right_password1);
            return;
        }
        if (!StringUtils.matchPwd(password)) {
            ToastUtils.showToast(this, R.string.edit_right_password2);
            return;
        }

        if (TextUtils.isEmpty(password2)) {
            ToastUtils.showToast(this, R.string.edit_new_userpsw);
            return;
        }
        // Both values were trimmed above, so "abc123 " and "abc123" count as equal.
        if (!password.equals(password2)) {
            ToastUtils.showToast(this, R.string.edit_match_password);
            return;
        }
    }

    // Counts down once per second on the "get code" label, then re-enables it
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Clearing queued ticks first keeps a single countdown chain even if message 0
                    // is posted more than once.
                    mHandler.removeMessages(0);
                    // From 60, the first tick shows "59s" in grey with the label disabled and
                    // schedules the next tick one second later. After sixty ticks count is 0, and
                    // the next tick resets the label.
                    if (count > 0) {
                        count--;
                        tv_gain_code.setText(count + "s");
                        tv_gain_code.setTextColor(getResources().getColor(R.color.text_gray));
                        tv_gain_code.setEnabled(false);
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    } else if (count == 0) {
                        // Re-arms the countdown and restores the blue, clickable get-code label
                        // whether or not the number field still holds text.
                        count = 60;
                        tv_gain_code.setTextColor(getResources().getColor(R.color.text_blue));
                        tv_gain_code.setEnabled(true);
                        tv_gain_code.setText(R.string.gain_auth_code);
                    }
                    break;
            }
            return false;
        }
    });
}
