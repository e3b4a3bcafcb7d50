/*
 * Collects a username on the first registration screen and checks it as an email address. A
 * TextWatcher keeps the commit button enabled only while the trimmed input is non-empty. A click
 * runs the email check and shows or hides an error label. A Handler can run a sixty-second
 * countdown on the same button. onDestroy undoes the EventBus registration made in beforeInitView
 * and drops any pending countdown ticks.
 */
package com.lanlevio.ujia.main.otherpage;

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
import com.lanlevio.ujia.main.EventBean;
import com.lanlevio.ujia.utils.StringUtils;
import com.lanlevio.ujia.utils.TittleBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RegisterStep1Activity extends BaseActivity {
    private static final int MSG_REQUEST_AUTH_CODE = 0;
    private Button btn_commit;
    private EditText edit_username;
    private TextView tv_error_email;
    /**
     * Seconds left in the button countdown; starts at 60 and is set back to 60 by resetNextBtn.
     */
    private int count = 60;
    private int registerType;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_register_step1);
    }

    @Override
    public void beforeInitView() {
        // The extra defaults to 0 when the intent lacks it. Registering here pairs with the
        // unregister in onDestroy, and EventBus needs at least one @Subscribe method, which
        // onEventMainThread provides.
        registerType = getIntent().getIntExtra("yzx_register_type", 0);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        TittleBarUtil.showBack(this);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
        edit_username = (EditText) findViewById(R.id.register_username);
        tv_error_email = (TextView) findViewById(R.id.tv_error_email);
        // Re-evaluates the commit button after every edit so its enabled state tracks the field.
        edit_username.addTextChangedListener(new TextWatcher() {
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
    }

    @Override
    public void afterInitView() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                registerCommit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Trimming makes whitespace-only input count as empty, so "   " leaves the button disabled.
     */
    private void checkBtnEnable() {
        String username = edit_username.getText().toString().trim();
        if (!TextUtils.isEmpty(username)) {
            btn_commit.setEnabled(true);
        } else {
            btn_commit.setEnabled(false);
        }
    }

    /**
     * Reads the text without trimming, so surrounding spaces reach the email check. Empty text
     * does nothing; text that fails StringUtils.emailFormat shows the error label and returns
     * early.
     */
    private void registerCommit() {
        String username = edit_username.getText().toString();
        if (!TextUtils.isEmpty(username)) {
            boolean isEmail = StringUtils.emailFormat(username);
            if (!isEmail) {
                tv_error_email.setText(R.string.edit_right_number);
                tv_error_email.setVisibility(View.VISIBLE);
                return;
            }
            // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift
            // when the error reappears.
            tv_error_email.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops any pending countdown tick so the handler does not touch the button after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    // Counts down once per second on the commit button, then restores it
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REQUEST_AUTH_CODE:
                    // Clears any other queued tick first, so only one countdown chain runs even if
                    // the message was posted twice.
                    mHandler.removeMessages(MSG_REQUEST_AUTH_CODE);
                    // Each tick shows the remaining seconds: from 60 the first tick shows "59s".
                    // After sixty one-second ticks count reaches 0, and the next tick restores the
                    // button.
                    if (count > 0) {
                        count--;
                        btn_commit.setEnabled(false);
                        btn_commit.setText(count + "s");
                        mHandler.sendEmptyMessageDelayed(MSG_REQUEST_AUTH_CODE, 1000);
                    } else if (count == 0) {
                        resetNextBtn();
                    }
                    break;
            }
        }
    };

    @Subscribe
    public void onEventMainThread(EventBean eventBean) {

    }

    /**
     * Re-arms count at 60, re-enables the button only if the field holds text, and puts back the
     * next-step label.
     */
    private void resetNextBtn() {
        mHandler.removeMessages(MSG_REQUEST_AUTH_CODE);
        count = 60;
        checkBtnEnable();
        btn_commit.setText(R.string.next_step);
    }

}
