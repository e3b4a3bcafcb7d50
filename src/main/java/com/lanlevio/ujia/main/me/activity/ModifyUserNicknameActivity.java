/*
 * Lets the user change their nickname. The title-bar finish text is enabled only while the trimmed
 * field is non-empty. That check runs through mTextWatcher, which is handed to a ByteLimitWatcher
 * built with the value 17 instead of being registered on the field itself. Tapping finish sends
 * the trimmed name to the server and, on success, stores it locally under the login-nickname key
 * before closing the screen.
 */
package com.lanlevio.ujia.main.me.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.httpnetwork.BaseApiCallResult;
import com.lanlevio.ujia.httpnetwork.OkHttpClientManager;
import com.lanlevio.ujia.httpnetwork.WebServiceUtils;
import com.lanlevio.ujia.tools.ByteLimitWatcher;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.TittleBarUtil;
import com.lanlevio.ujia.utils.ToastUtils;
import com.squareup.okhttp.Request;

public class ModifyUserNicknameActivity extends BaseActivity {

    private EditText edit_nickname;
    private TextView tv_save;


    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_modify_nickname);
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void initView() {
        TittleBarUtil.showBack(this);
        TittleBarUtil.showTittle(this, R.string.modify_nickname);
        tv_save = TittleBarUtil.showRightTextView(this, R.string.finish);
        edit_nickname = (EditText) findViewById(R.id.edit_nickname);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnCommit();
            }
        });
        // mTextWatcher is a field that is initialised when the object is constructed, so it
        // already exists when initView passes it here, even though it is declared further down.
        edit_nickname.addTextChangedListener(new ByteLimitWatcher(edit_nickname, mTextWatcher, 17));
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

    /**
     * Rejects an empty or whitespace-only nickname with a toast; a valid name is sent to the
     * server, and once it is stored there it is saved as the login nickname and the screen closes.
     */
    private void btnCommit() {
        final String editNickname = edit_nickname.getText().toString().trim();
        // The empty check is repeated here because this class sets the finish text's enabled state
        // only after a text change, so it can be tapped before any typing.
        if (TextUtils.isEmpty(editNickname)) {
            ToastUtils.showToast(this, R.string.edit_userpsw_again);
            return;
        }
        // editNickname is final so the anonymous callback can save the same trimmed value that was
        // sent.
        WebServiceUtils.getInstance().requestModifyNickname(this, editNickname, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showToast(ModifyUserNicknameActivity.this, R.string.net_error);
            }

            @Override
            public void onResponse(String response) {
                BaseApiCallResult baseApiCallResult = JSON.parseObject(response, BaseApiCallResult.class);
                if (baseApiCallResult.isSuccess()) {
                    // The local copy is written only after the server confirms, so a failed
                    // request leaves the stored nickname unchanged.
                    SharePrefUtil.putString("yzx_login_nickname", editNickname);
                    ToastUtils.showToast(ModifyUserNicknameActivity.this, "昵称修改成功");
                    finish();
                } else {
                    ToastUtils.showToast(ModifyUserNicknameActivity.this, baseApiCallResult.getRetmsg());
                }
            }
        });
    }


    /**
     * Whitespace-only input counts as empty after trimming, so "   " disables finish and shows it
     * in the hint colour. Any other text enables it and shows it in blue.
     */
    private void checkEnterEnable() {
        String nickname = edit_nickname.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            tv_save.setEnabled(false);
            tv_save.setTextColor(getResources().getColor(R.color.text_edit_hint));
        } else {
            tv_save.setEnabled(true);
            tv_save.setTextColor(getResources().getColor(R.color.text_blue));
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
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
    };
}
