/*
 * Collects a feedback message and a number from the user and sends both to the server. Each edit
 * field's text watcher runs the same two checks: it enables the title-bar commit text only when
 * both fields hold text, and it updates the character counter. Tapping commit checks the network,
 * shows a loading dialog and posts the trimmed values. The dialog is dismissed on both the error
 * path and the response path, and a successful response closes the screen.
 */
package com.lanlevio.ujia.main.me.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.httpnetwork.BaseApiCallResult;
import com.lanlevio.ujia.httpnetwork.OkHttpClientManager;
import com.lanlevio.ujia.httpnetwork.WebServiceUtils;
import com.lanlevio.ujia.utils.MyNetWorkUtils;
import com.lanlevio.ujia.utils.TittleBarUtil;
import com.lanlevio.ujia.utils.ToastUtils;

public class FeedbackActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private EditText edit_feedback_text;
    private EditText edit_number;
    private TextView tv_commit;
    private TextView tv_text_num;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void initView() {
        // The back button's default behaviour is replaced so that the soft keyboard is hidden,
        // using the decor view's window token, before the activity finishes.
        ImageView tv_back= TittleBarUtil.showBack(this);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                finish();
            }
        });
        TittleBarUtil.showTittle(this, R.string.user_feedback);
        tv_commit= TittleBarUtil.showRightTextView(this,R.string.commit);
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFeedback();
            }
        });
        edit_number = (EditText) findViewById(R.id.edit_number);
        tv_text_num = (TextView) findViewById(R.id.tv_text_num);
        edit_feedback_text = (EditText) findViewById(R.id.edit_feedback_text);

        // Both fields use the same watcher logic, so a change in either one re-checks the commit
        // state from the current contents of both.
        edit_feedback_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkTextEnable();
                checkEditLength();
            }
        });
        edit_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkTextEnable();
                checkEditLength();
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

    private void checkTextEnable() {
        String feedbackText = edit_feedback_text.getText().toString().trim();
        // The feedback text is trimmed before the test but the number is not, so a number made
        // only of spaces still counts as filled.
        if (TextUtils.isEmpty(feedbackText)||TextUtils.isEmpty(edit_number.getText())) {
            tv_commit.setEnabled(false);
            // The disabled state is shown in the hint colour and the enabled state below in blue,
            // so the colour tracks whether commit can be tapped.
            tv_commit.setTextColor(getResources().getColor(R.color.text_edit_hint));
        } else {
            tv_commit.setEnabled(true);
            tv_commit.setTextColor(getResources().getColor(R.color.text_blue));
        }
    }
    private void checkEditLength() {
        // Counts the trimmed text, so leading and trailing spaces are left out: "  hello " shows
        // "5/300". The 300 is only display text here, and this class does not cut input to that
        // length.
        int editTextLength = edit_feedback_text.getText().toString().trim().length();
        tv_text_num.setText(editTextLength+"/300");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            default:
                break;
        }
    }




    private void requestFeedback() {
        // When offline the method returns before the dialog is shown, so no dialog is left open.
        if (!MyNetWorkUtils.isNetworkConnected(this, true)) {
            return;
        }
        String feedbackText = edit_feedback_text.getText().toString().trim();
        String number=edit_number.getText().toString().trim();
        showLoadingDialog();
        WebServiceUtils.getInstance().requestFeedback(this, feedbackText, number,new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showToast(FeedbackActivity.this,"网络错误");
                // Both callbacks dismiss the loading dialog shown above; if either one left it
                // out, the dialog would stay on screen.
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissLoadingDialog();
                BaseApiCallResult baseApiCallResult= JSON.parseObject(response,BaseApiCallResult.class);
                if(baseApiCallResult.isSuccess()){
                    ToastUtils.showToast(FeedbackActivity.this,"提交成功");
                    // Only a success reply closes the screen. Otherwise the server's retmsg is
                    // shown and the typed text stays for another try.
                    finish();
                }else {
                    ToastUtils.showToast(FeedbackActivity.this,baseApiCallResult.getRetmsg());
                }

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
