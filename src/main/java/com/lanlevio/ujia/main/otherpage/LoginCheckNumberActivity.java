/*
 * Runs the phone-number and SMS-code step of login. The user types an 11-digit number starting
 * with 1 and taps get-code, which requests a code and starts a 60-second countdown driven by
 * delayed Handler messages. The user then enters the code and taps next, and the size of the
 * company list the server returns decides whether the picker screen or LoginActivity opens. Each
 * onResume re-checks six runtime permissions; once they are held, it starts the meeting core
 * service and initializes the push module. checkBtnEnable alone sets whether the two buttons are
 * enabled, and it is called after text changes, resumes and countdown resets. An EventBus success
 * event finishes the screen.
 */
package com.lanlevio.ujia.main.otherpage;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.service.CoreService;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.tools.PublicResources;
import com.lanlevio.ujia.main.EventBean;
import com.lanlevio.ujia.main.entity.GetAuthCodeResponse;
import com.lanlevio.ujia.main.entity.GetCompanyListResponse;
import com.lanlevio.ujia.main.entity.LoginCompanyEntity;
import com.lanlevio.ujia.utils.MyNetWorkUtils;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.StringUtils;
import com.lanlevio.ujia.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.EasyPermissions;

import yzx.com.ucspush.UcsPushService;
import yzx.com.ucspush.UcsPushUtils;

/**
 * 登录Activity
 */
public class LoginCheckNumberActivity extends BaseActivity implements View.OnFocusChangeListener ,
        EasyPermissions.PermissionCallbacks {

    private EditText login_userNumber;
    public TextView tv_gain_code;
    public EditText edit_code;
    private TextView tv_next_step;
    private ImageView img_clear_username;
    /**
     * Seconds left on the code countdown. It runs 60 down to 0, and resetGainCodeBtn puts it back
     * to 60.
     */
    private int count = 60;
    private View line1,line2;

    private static final int MSG_REQUEST_AUTH_CODE = 0;
    private static final int LOGIN_MEETING_TIME_OUT = 1;//登陆会议超时
    private static final int MSG_PERMISSION_DENIED = 2;//权限被拒绝
    /**
     * Created without a Looper argument on the thread that builds the activity, so its messages
     * run on the UI thread and may touch views.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REQUEST_AUTH_CODE:
                    // Drops any other pending tick first, so at most one countdown chain is
                    // queued, for example when a second code request succeeds during a countdown.
                    mHandler.removeMessages(MSG_REQUEST_AUTH_CODE);
                    // Trace from 60: the first tick shows 59s, each later tick one second apart
                    // lowers it, the sixtieth shows 0s, and the sixty-first finds 0 and resets the
                    // button, so the label returns after about a minute.
                    if(count >0){
                        count --;
                        tv_gain_code.setEnabled(false);
                        tv_gain_code.setText(count+"s");
                        tv_gain_code.setTextColor(getResources().getColor(R.color.text_gray));
                        // This pending message is what checkBtnEnable detects with hasMessages to
                        // keep get-code disabled while counting.
                        mHandler.sendEmptyMessageDelayed(MSG_REQUEST_AUTH_CODE,1000);
                    } else if(count == 0){
                        resetGainCodeBtn();
                    }
                    break;
                case MSG_PERMISSION_DENIED:
                    // Shows the hint, then ends the whole process with System.exit two seconds
                    // later so the toast has time to appear.
                    ToastUtils.showToast(MyApplication.getContext(), "请先到系统设置中打开权限");
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            System.exit(0);
                        }
                    },2000);
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_login_check_number);
    }
    @Override
    public void beforeInitView() {
        EventBus.getDefault().register(this);
        // Both tested literals are non-empty, so the else branch runs and stores the host and port
        // joined by a colon under YZX_CPSADDRESS; commit writes synchronously before startup
        // continues.
        if (TextUtils.isEmpty("cps.host.example")
                && TextUtils.isEmpty("9997")) {
            getSharedPreferences("YZX_DEMO_DEFAULT",
                    MODE_PRIVATE).edit()
                    .putString("YZX_CPSADDRESS", "").commit();
        } else {
            getSharedPreferences("YZX_DEMO_DEFAULT",
                    MODE_PRIVATE).edit()
                    .putString("YZX_CPSADDRESS",
                            "cps.host.example:9997").commit();
        }
    }
    @Override
    public void initView() {
        tv_next_step = (TextView) findViewById(R.id.tv_next_step);
        tv_next_step.setOnClickListener(this);
        line1=findViewById(R.id.line1);
        line2=findViewById(R.id.line2);
        findViewById(R.id.tv_forget_password).setOnClickListener(this);
        img_clear_username =(ImageView)findViewById(R.id.img_clear_username);
        tv_gain_code=(TextView)findViewById(R.id.tv_gain_code);
        tv_gain_code.setOnClickListener(this);
        edit_code =(EditText)findViewById(R.id.login_code);
        login_userNumber =(EditText)findViewById(R.id.login_usernumber);
        edit_code.setOnFocusChangeListener(this);
        login_userNumber.setOnFocusChangeListener(this);
        // On every edit, including programmatic setText calls such as the one in onResume, this
        // shows or hides the clear icon by emptiness and re-evaluates both buttons.
        login_userNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                if(TextUtils.isEmpty(login_userNumber.getText().toString())){
                    img_clear_username.setVisibility(View.GONE);
                }else{
                    img_clear_username.setVisibility(View.VISIBLE);
                }
                checkBtnEnable();
            }
        });
        // The code field only affects whether next is enabled.
        edit_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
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
                // Clearing fires the text watcher, which hides the icon and disables both buttons.
                login_userNumber.setText("");
                break;
            case R.id.tv_gain_code://获取验证码按钮点击处理
                // Trimmed before sending; the click can only happen after checkBtnEnable has
                // accepted the number's length and prefix.
                String userNumber=login_userNumber.getText().toString().trim();
                requestCode(userNumber);
                break;
            case R.id.tv_next_step://下一步按钮点击处理
                // The boolean result is not used here; validation failures are reported through
                // toasts.
                checkLoginParam();
                break;
            case R.id.tv_forget_password://忘记密码点击处理
                Intent intent = new Intent(LoginCheckNumberActivity.this,ForgetPasswordCheckNumberActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so permissions granted in system settings take effect when the
        // user returns, and while all six are held the service start and push initialization run
        // again each time.
        checkPermission();
        // Prefills the last saved user name and puts the cursor at its end; this setText also
        // triggers the watcher.
        if(!TextUtils.isEmpty(SharePrefUtil.getString("yzx_login_username",""))){
            login_userNumber.setText(SharePrefUtil.getString("yzx_login_username",""));
            login_userNumber.setSelection(login_userNumber.getText().length());
        }
        // Needed when nothing was prefilled, so the buttons still match the current fields and
        // countdown state.
        checkBtnEnable();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()){
            case R.id.login_usernumber:
                if(hasFocus){
                    // Focus shows the clear icon even for an empty field; the next text change
                    // then sets it by emptiness again.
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
            default:break;
        }
    }

    /**
     * 请求验证码
     */
    private void requestCode(final String number){
            // With no network nothing is sent and no countdown starts.
            if (MyNetWorkUtils.isNetworkConnected(LoginCheckNumberActivity.this, true)) {
                showLoadingDialog();
                WebServiceUtils.getInstance().requestAuthCode(LoginCheckNumberActivity.this, number, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissLoadingDialog();
                        ToastUtils.showToast(LoginCheckNumberActivity.this, R.string.net_error);
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissLoadingDialog();
                        GetAuthCodeResponse getAuthCodeResponse = JSON.parseObject(response, GetAuthCodeResponse.class);
                        // Only ret 0 starts the countdown, and sendEmptyMessage runs the first
                        // tick at once so the label becomes 59s immediately; any other ret leaves
                        // the button as it was and warns against requesting too often.
                        if (getAuthCodeResponse.getRet() == 0) {
                            getAuthCodeResponse.getAuthCode();
                            mHandler.sendEmptyMessage(MSG_REQUEST_AUTH_CODE);
                        } else {
                            ToastUtils.showToast(LoginCheckNumberActivity.this, "获取失败，请不要频繁获取验证码");
                        }
                    }
                });
            }
    }

    /**
     * 请求所在服务器公司列表
     */
    private void requestCompany(final String number, final String authCode) {
        if (MyNetWorkUtils.isNetworkConnected(LoginCheckNumberActivity.this, true)) {
            showLoadingDialog();
            WebServiceUtils.getInstance().requestLoginCompanyList(LoginCheckNumberActivity.this, number, authCode, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils.showToast(LoginCheckNumberActivity.this, "网络错误");
                    dismissLoadingDialog();
                }
                @Override
                public void onResponse(String response) {
                    dismissLoadingDialog();
                    GetCompanyListResponse getCompanyListResponse = JSON.parseObject(response, GetCompanyListResponse.class);
                    if (getCompanyListResponse.getRet() == 0) {
                        // Two or more companies open the picker with only the list. Exactly one
                        // goes straight to LoginActivity with the typed number, the code, the list
                        // and that company's app id and sid. An empty list only shows a toast.
                        if (getCompanyListResponse.getCompanyList().size() > 1) {
                            // 如果所在企业大于1个，则弹跳转到企业选择页面
                            Intent intent = new Intent(LoginCheckNumberActivity.this, LoginCheckCompanyActivity.class);
                            intent.putExtra("yzx_extra_company_list", getCompanyListResponse);
                            startActivity(intent);
                        } else if (getCompanyListResponse.getCompanyList().size() == 1) {
                            // 如果所在只有一个企业，直接跳转到登陆页面，不用弹跳转企业列表
                            Intent intent = new Intent(LoginCheckNumberActivity.this, LoginActivity.class);
                            intent.putExtra("yzx_user_name", number);
                            intent.putExtra("yzx_auth_code", authCode);
                            intent.putExtra("yzx_extra_company_list", getCompanyListResponse);
                            intent.putExtra("yzx_extra_login_appid", getCompanyListResponse.getCompanyList().get(0).getAppId());
                            intent.putExtra("yzx_extra_login_sid", getCompanyListResponse.getCompanyList().get(0).getSid());
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(LoginCheckNumberActivity.this, "未获取到企业列表");
                        }
                    } else if (getCompanyListResponse.getRet() == 1) {
                        ToastUtils.showToast(LoginCheckNumberActivity.this, "用户不存在");
                    } else if (getCompanyListResponse.getRet() == 2) {
                        ToastUtils.showToast(LoginCheckNumberActivity.this,"验证码错误或过期");
                    }
                }
            });
        }
    }

    /**
     * 确认按钮是否可用
     */
    private void checkBtnEnable() {
        String username = login_userNumber.getText().toString().trim();
        String editCode = edit_code.getText().toString().trim();

        // Enables "get code" only for an 11-digit number starting with "1" while no countdown runs.
        // Example: "13800000000" passes, while "2380000000" and "1380000000" do not.
        if (TextUtils.isEmpty(username) || username.length() != 11 || !username.startsWith("1")
                || mHandler.hasMessages(MSG_REQUEST_AUTH_CODE)) {
            tv_gain_code.setEnabled(false);
            tv_gain_code.setTextColor(getResources().getColor(R.color.text_gray));
        } else {
            tv_gain_code.setEnabled(true);
            tv_gain_code.setTextColor(getResources().getColor(R.color.text_blue));
        }
        
        // Next only needs both fields non-empty; the number's format is checked later in
        // checkLoginParam.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(editCode)) {
            tv_next_step.setEnabled(false);
        } else {
            tv_next_step.setEnabled(true);
        }
    }
    /**
     * 检查登录参数
     */
    private boolean checkLoginParam() {
        String username = login_userNumber.getText().toString().trim();
        String authCode = edit_code.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showToast(LoginCheckNumberActivity.this, R.string.edit_number);
            return false;
        }
        // This format check is separate from the length and prefix test that gates get-code; the
        // code itself is not validated here, but next stays disabled while it is empty.
        if (!StringUtils.isMobileNO(username)) {
            ToastUtils.showToast(LoginCheckNumberActivity.this, R.string.edit_right_number);
            return false;
        }
        requestCompany(username,authCode);
        return true;
    }

    /**
     * 检查权限
     */
    private void checkPermission() {
        // All six must be held for the service and push start below; if any one is missing, the
        // whole set is requested under request code 1.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            startCoreService();
            UcsPushUtils.getUcsPushManager().initialize(getApplicationContext(),
                    UcsPushService.class);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "需要获取读取存储等权限", 1, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only request code 1, the one checkPermission uses, initializes push here; this callback
        // does not start the core service.
        switch (requestCode) {
            case 1:
                //获取推送模块
                UcsPushUtils.getUcsPushManager().initialize(getApplicationContext(),
                        UcsPushService.class);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Denials are only logged here; the exit path is driven from onRequestPermissionsResult.
        Log.d("requestCode", "requestCode:" + requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 1:
                // Stops at the first denied result and queues the denial message, which exits the
                // process after two seconds; the service and push start after the loop run either
                // way.
                for (int i = 0; i < grantResults.length; ++i) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        //没有获取到相应权限
                        mHandler.sendEmptyMessage(MSG_PERMISSION_DENIED);
                        break;
                    }
                }
                //开启会议服务
                startCoreService();
                //获取推送模块
                UcsPushUtils.getUcsPushManager().initialize(getApplicationContext(),
                        UcsPushService.class);
                break;
        }
    }

    /**
     * 开启会议服务
     */
    public void startCoreService() {
        String[] perms = {Manifest.permission.READ_CONTACTS};
        // Checks contacts access again on its own, so the service starts only when that permission
        // is held, whichever path called this.
        if (EasyPermissions.hasPermissions(this, perms)) {
            //初始化资源
            PublicResources.setContext(getApplicationContext());
            //开启核心服务
            CoreService.startCurrentService(getApplicationContext());

        }
    }

    private void resetGainCodeBtn(){
        // Removing pending ticks first makes hasMessages false, so checkBtnEnable can re-enable
        // get-code for a valid number.
        mHandler.removeMessages(MSG_REQUEST_AUTH_CODE);
        count = 60;
        tv_gain_code.setText("获取验证码");
        checkBtnEnable();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in beforeInitView, so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
    @Subscribe
    public void onEventMainThread(EventBean eventBean){
        // Closes this screen once a later step reports success, so back does not return to number
        // entry.
        if(eventBean.get_string().equals("ujia_event_login_or_check_company_success")){
            finish();
        }
    }

}
