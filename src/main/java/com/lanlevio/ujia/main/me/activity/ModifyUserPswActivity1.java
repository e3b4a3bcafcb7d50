/*
 * Changes the account password after checking the old one. Edits in any of the three fields call
 * checkBtnEnable, which turns the done button on or off. Tapping done runs requestCommit, which
 * checks the input locally and then calls modifyPsw to send the request through LoginTools. On
 * success it posts an EventBean tagged "yzx_event_modify_password", so every subscribed screen
 * closes. It then clears the activity stack and login state and opens LoginCheckNumberActivity.
 * The screen registers with EventBus in beforeInitView and unregisters in onDestroy, and these two
 * calls must stay paired.
 */
package com.lanlevio.ujia.main.me.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.okhttp.Request;
import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.base.MyApplication;
import com.lanlevio.ujia.httpnetwork.OkHttpClientManager;
import com.lanlevio.ujia.main.EventBean;
import com.lanlevio.ujia.main.otherpage.LoginCheckNumberActivity;
import com.lanlevio.ujia.tools.LoginTools;
import com.lanlevio.ujia.utils.MyNetWorkUtils;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.StringUtils;
import com.lanlevio.ujia.utils.TittleBarUtil;
import com.lanlevio.ujia.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserPswActivity1 extends BaseActivity {
    @BindView(R.id.titleholderview)
    View titleholderview;
    @BindView(R.id.title_im_left)
    ImageView titleImLeft;
    @BindView(R.id.title_tv_left)
    TextView titleTvLeft;
    @BindView(R.id.title_tv_middle)
    TextView titleTvMiddle;
    @BindView(R.id.title_tv_right)
    TextView titleTvRight;
    @BindView(R.id.title_im_right)
    ImageView titleImRight;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.edit_last_password)
    EditText editLastPassword;
    @BindView(R.id.edit_new_password)
    EditText editNewPassword;
    @BindView(R.id.edit_confirm_password)
    EditText editConfirmPassword;
    @BindView(R.id.tv_done)
    TextView tvDone;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_modify_psw1);
        // Binding has to follow setContentView because the @BindView fields are looked up in the
        // content just set; until then they are null.
        ButterKnife.bind(this);
    }

    @Override
    public void beforeInitView() {
        // Registering here lets onEventMainThread close this screen; without the matching
        // unregister in onDestroy the bus would keep a reference to the finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        TittleBarUtil.showBack(this);
        TittleBarUtil.showTittle(this, R.string.user_modify_password);

        // The activity itself is the click listener, and onViewClick sends tv_done to
        // requestCommit.
        tvDone.setOnClickListener(this);

        // All three watchers re-run checkBtnEnable after each edit, so the button state reflects
        // every field, not only the one being typed in.
        editLastPassword.addTextChangedListener(new TextWatcher() {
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

        editNewPassword.addTextChangedListener(new TextWatcher() {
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

        editConfirmPassword.addTextChangedListener(new TextWatcher() {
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
        // Only tv_done has an action; any other id falls through and is ignored.
        switch (v.getId()) {
            case R.id.tv_done:
                requestCommit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Other EventBean tags are ignored. This activity also receives its own success event, and it
     * calls finish in that path as well.
     */
    @Subscribe
    public void onEventMainThread(EventBean eventBean) {
        if (eventBean.get_string().equals("yzx_event_modify_password")) {
            finish();
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure, each with its own toast. The
     * old password is verified by hashing the stored username with the typed old password and
     * comparing the result to the stored "yzx_login_password" value, so that value must be kept in
     * the same hashed form. For example, a new password "abc12" (5 characters) fails on length,
     * and "abcdef" confirmed as "abcdeg" fails on the mismatch.
     */
    private void requestCommit() {
        String lastPsw = editLastPassword.getText().toString().trim();
        String newPsw = editNewPassword.getText().toString().trim();
        String confirmPsw = editConfirmPassword.getText().toString().trim();
        String loginPsw = SharePrefUtil.getString("yzx_login_password", "");
        if (!StringUtils.passwordHash(SharePrefUtil.getString("yzx_login_username", ""), lastPsw).equals(loginPsw)) {
            ToastUtils.showToast(this, "原密码错误");
            return;
        }
        // Both bounds are inclusive after trimming: 6 to 12 characters pass, and 13 characters are
        // rejected.
        if (newPsw.length() < 6 || newPsw.length() > 12) {
            ToastUtils.showToast(this, R.string.edit_right_password1);
            return;
        }
        if (!newPsw.equals(confirmPsw)) {
            ToastUtils.showToast(this, "两次输入的新密码不一致");
            return;
        }
        // Both sides are trimmed, so "123456 " entered as the new password counts as equal to an
        // old "123456".
        if (newPsw.equals(lastPsw)) {
            ToastUtils.showToast(this, "新密码与原密码不能相同");
            return;
        }
        // The plain old password, not its hash, is sent, and the stored username is passed as the
        // userid argument.
        modifyPsw(SharePrefUtil.getString("yzx_login_username", ""), lastPsw, newPsw);
    }

    /**
     * Whitespace-only input counts as empty because of the trim, so the button stays disabled
     * until all three fields contain visible characters.
     */
    private void checkBtnEnable() {
        String lastPsw = editLastPassword.getText().toString().trim();
        String newPsw = editNewPassword.getText().toString().trim();
        String confirmPsw = editConfirmPassword.getText().toString().trim();
        if (!TextUtils.isEmpty(lastPsw)
                && !TextUtils.isEmpty(newPsw)
                && !TextUtils.isEmpty(confirmPsw)) {
            tvDone.setEnabled(true);
        } else {
            tvDone.setEnabled(false);
        }
    }

    private void modifyPsw(String userid, String oldPsw, String newPsw) {
        // When this check returns false, nothing is sent and no loading dialog is shown.
        if (MyNetWorkUtils.isNetworkConnected(this, true)) {
            showLoadingDialog();
            LoginTools.modifyPassword(userid, oldPsw, newPsw, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    // Each callback dismisses the dialog first, so it closes on a network error,
                    // on a parsed reply and on a JSON failure.
                    dismissLoadingDialog();
                    ToastUtils.showToast(ModifyUserPswActivity1.this, "网络错误");
                }

                @Override
                public void onResponse(String response) {
                    dismissLoadingDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A ret of 0 means success and 2 means a wrong old password. Any other
                        // ret, or a reply without ret, shows the generic failure toast. A reply
                        // that cannot be parsed only prints a stack trace and shows no toast.
                        if (jsonObject.has("ret")) {
                            int ret = jsonObject.getInt("ret");
                            if (ret == 0) {//成功
                                ToastUtils.showToast(ModifyUserPswActivity1.this, "修改成功,请重新登录");
                                // The event is posted before the stack is cleared, so subscribed
                                // screens such as ModifyUserPswActivity2 finish themselves. The
                                // login screen is started before this one finishes.
                                EventBus.getDefault().post(new EventBean("yzx_event_modify_password"));
                                MyApplication.getInstance().removeAllActivity();
                                MyApplication.getInstance().clearLoginState();
                                Intent intent = new Intent(ModifyUserPswActivity1.this, LoginCheckNumberActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            } else if (ret == 2) {//原密码不正确
                                ToastUtils.showToast(ModifyUserPswActivity1.this, "原密码错误");
                            } else {
                                ToastUtils.showToast(ModifyUserPswActivity1.this, "修改失败，请稍后重试");
                            }
                        } else {
                            ToastUtils.showToast(ModifyUserPswActivity1.this, "修改失败，请稍后重试");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
