/*
 * Auth-code step of the password change. The stored username is read into number, and the next
 * button is enabled once the code field holds text. Tapping next opens ModifyUserPswActivity3.
 * mHandler runs a 60-second countdown on tv_count_down. The screen closes when the
 * "yzx_event_modify_password" event arrives, and its EventBus registration is paired between
 * beforeInitView and onDestroy.
 */
package com.lanlevio.ujia.main.me.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.main.EventBean;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.TittleBarUtil;
import com.lanlevio.ujia.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ModifyUserPswActivity2 extends BaseActivity {
    private TextView tv_next_step;
    private EditText edit_auth_code;
    private TextView tv_count_down;
    /**
     * Seconds left in the countdown; it is reset to 60 when the countdown ends.
     */
    private int count = 60;

    // Counts down once per second, then restores the "get code" button
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Removing any queued tick before scheduling the next one keeps at most one
                    // pending, so the countdown cannot run faster. From 60, the first tick shows
                    // "59s". After the tick that shows "0s", one more tick a second later
                    // re-enables the button and resets count to 60.
                    mHandler.removeMessages(0);
                    if (count > 0) {
                        count--;
                        tv_count_down.setText(count + "s");
                        tv_count_down.setTextColor(getResources().getColor(R.color.text_gray));
                        tv_count_down.setEnabled(false);
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    } else if (count == 0) {
                        count = 60;
                        tv_count_down.setTextColor(getResources().getColor(R.color.text_blue));
                        tv_count_down.setEnabled(true);
                        tv_count_down.setText(R.string.gain_auth_code);
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // by default.
            return false;
        }
    });
    private String number;


    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_modify_psw2);
    }

    @Override
    public void beforeInitView() {
        EventBus.getDefault().register(this);
        // The username serves as the key for the per-user auth-code counter read in
        // requestAuthCode.
        number = SharePrefUtil.getString("yzx_login_username", "");
    }

    @Override
    public void initView() {
        TittleBarUtil.showBack(this);
        TittleBarUtil.showTittle(this, R.string.user_modify_password);
        tv_next_step = (TextView) findViewById(R.id.tv_next_step);
        // The button starts disabled and only checkEnterEnable turns it on.
        tv_next_step.setEnabled(false);
        tv_next_step.setOnClickListener(this);
        edit_auth_code = (EditText) findViewById(R.id.edit_auth_code);
        edit_auth_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEnterEnable();
            }
        });
    }


    @Override
    public void afterInitView() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next_step:
                Intent intent = new Intent(this, ModifyUserPswActivity3.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * The code is trimmed, so spaces alone keep the button disabled and white. Any visible
     * character enables it and turns it blue.
     */
    private void checkEnterEnable() {
        String authCode = edit_auth_code.getText().toString().trim();
        if (!TextUtils.isEmpty(authCode)) {
            tv_next_step.setEnabled(true);
            tv_next_step.setTextColor(getResources().getColor(R.color.text_blue));
        } else {
            tv_next_step.setEnabled(false);
            tv_next_step.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Only a stored count of exactly 10 triggers the limit toast; other values do nothing here.
     */
    private void requestAuthCode() {
        int authCodeCount = SharePrefUtil.getAuthCodeCounts(number);
        if (authCodeCount == 10) {
            ToastUtils.showToast(this, R.string.tip_authcode_count_limit);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBean eventBean) {
        // The tag matches the one ModifyUserPswActivity1 posts after a successful change.
        if (eventBean.get_string().equals("yzx_event_modify_password")) {
            finish();
        }
    }
}
