/*
 * Password change form with a new-password field and a confirmation field. A watcher on each field
 * enables the title-bar save text only when both trimmed values are non-empty. Tapping save runs
 * btnCommit, which checks the new password in a fixed order and shows the toast for the first rule
 * it breaks.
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

public class ModifyUserPswActivity extends BaseActivity {

    private EditText lock_psw,lock_psw_confirm;
    private TextView tv_save;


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
        tv_save= TittleBarUtil.showRightTextView(this,R.string.save);
        lock_psw = (EditText) findViewById(R.id.lock_psw);
        lock_psw_confirm = (EditText) findViewById(R.id.lock_psw_confirm);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnCommit();
            }
        });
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
            default:
                break;
        }
    }

    private void btnCommit(){
        // Both values are trimmed first, so surrounding spaces are dropped before any length or
        // match test: "  abc123 " is checked as the six-character "abc123".
        String lockPsw= lock_psw.getText().toString().trim();
        String lockPswConfirm = lock_psw_confirm.getText().toString().trim();
        if (TextUtils.isEmpty(lockPsw)) {
            ToastUtils.showToast(this, R.string.edit_new_userpsw);
            return;
        } else if (lockPsw.length()<6 || lockPsw.length()>11) {
            ToastUtils.showToast(this, R.string.edit_right_password1);
            return;
        } else if (!StringUtils.matchPwd(lockPsw)) {
            ToastUtils.showToast(this, R.string.edit_right_password2);
            return;
        } else if (TextUtils.isEmpty(lockPswConfirm)) {
            ToastUtils.showToast(this, R.string.edit_userpsw_again);
            return;
        } else if (!lockPsw.equals(lockPswConfirm)) {
            ToastUtils.showToast(this, R.string.edit_match_password);
            return;
        }

    }

    /**
     * Only emptiness matters here. Length, pattern and matching are left to btnCommit, so save can
     * be enabled while the input would still be rejected.
     */
    private void checkEnterEnable(){
        String lockPsw= lock_psw.getText().toString().trim();
        String lockPswConfirm = lock_psw_confirm.getText().toString().trim();
        if (TextUtils.isEmpty(lockPsw)||TextUtils.isEmpty(lockPswConfirm)) {
            tv_save.setEnabled(false);
            tv_save.setTextColor(getResources().getColor(R.color.text_edit_hint));
        } else {
            tv_save.setEnabled(true);
            tv_save.setTextColor(getResources().getColor(R.color.text_blue));
        }
    }
}
