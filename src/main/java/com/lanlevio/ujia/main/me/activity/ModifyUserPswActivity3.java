/*
 * Form for a new password and its confirmation. Edits to either field re-run checkEnterEnable,
 * which enables the finish button only when both fields hold text. Tapping finish runs btnCommit,
 * which checks the input in order and shows a toast for the first rule broken.
 */
package com.lanlevio.ujia.main.me.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.utils.StringUtils;
import com.lanlevio.ujia.utils.TittleBarUtil;
import com.lanlevio.ujia.utils.ToastUtils;

public class ModifyUserPswActivity3 extends BaseActivity {
    private TextView tv_finish;
    private EditText lock_psw;
    private EditText lock_psw_confirm;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_modify_user_psw);
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void initView() {
        TittleBarUtil.showBack(this);
        TittleBarUtil.showTittle(this, R.string.user_modify_password);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        // The button starts disabled until both watchers have seen text in both fields.
        tv_finish.setEnabled(false);
        tv_finish.setOnClickListener(this);
        lock_psw = (EditText) findViewById(R.id.lock_psw);
        lock_psw_confirm = (EditText) findViewById(R.id.lock_psw_confirm);
        // Both watchers call the same check, so the button state follows both fields together.
        lock_psw.addTextChangedListener(new TextWatcher() {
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
        lock_psw_confirm.addTextChangedListener(new TextWatcher() {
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
            case R.id.tv_finish:
                btnCommit();
                break;
        }
    }

    /**
     * The rules are checked in order: not empty, 6 to 11 characters inclusive,
     * StringUtils.matchPwd, confirmation not empty, and confirmation equal. Only the first failure
     * is reported. For example, "abc" gets the length toast even if it would also fail matchPwd.
     * The upper bound here is 11, unlike 12 in ModifyUserPswActivity1.
     */
    private void btnCommit() {
        String lockPsw = lock_psw.getText().toString().trim();
        String lockPswConfirm = lock_psw_confirm.getText().toString().trim();
        if (TextUtils.isEmpty(lockPsw)) {//新锁密码
            ToastUtils.showToast(this, R.string.edit_new_userpsw);
        } else if (lockPsw.length() < 6 || lockPsw.length() > 11) {
            ToastUtils.showToast(this, R.string.edit_right_password1);
        } else if (!StringUtils.matchPwd(lockPsw)) {
            ToastUtils.showToast(this, R.string.edit_right_password2);
        } else if (TextUtils.isEmpty(lockPswConfirm)) {
            ToastUtils.showToast(this, R.string.edit_userpsw_again);
        } else if (!lockPsw.equals(lockPswConfirm)) {
            ToastUtils.showToast(this, R.string.edit_match_password);
        }
    }

    /**
     * Both values are trimmed, so whitespace-only input keeps the button disabled and white.
     */
    private void checkEnterEnable() {
        String lockPsw = lock_psw.getText().toString().trim();
        String lockPswConfirm = lock_psw_confirm.getText().toString().trim();
        if (!TextUtils.isEmpty(lockPsw) && !TextUtils.isEmpty(lockPswConfirm)) {
            tv_finish.setEnabled(true);
            tv_finish.setTextColor(getResources().getColor(R.color.text_blue));
        } else {
            tv_finish.setEnabled(false);
            tv_finish.setTextColor(getResources().getColor(R.color.white));
        }
    }
}
