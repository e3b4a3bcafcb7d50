/*
 * Drives the settings screen for the signed-in user: two on/off switches, links to recording
 * settings and app updates, switching company, and signing out. After setContentLayout binds the
 * views, onResume reads both switch values from SharePrefUtil and picks the icon, and each tap in
 * onViewClick writes the flipped value back. Switching company asks the server for the account's
 * company list and opens the chooser only when the list has entries. Signing out goes through a
 * confirm dialog, then clears login state and opens the login screen. The activity stays
 * registered with EventBus until onDestroy and closes itself on a company-change or
 * password-change event.
 */
package com.lanlevio.ujia.main.me.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.base.MyApplication;
import com.lanlevio.ujia.httpnetwork.OkHttpClientManager;
import com.lanlevio.ujia.httpnetwork.WebServiceUtils;
import com.lanlevio.ujia.main.EventBean;
import com.lanlevio.ujia.main.entity.GetCompanyListResponse;
import com.lanlevio.ujia.main.otherpage.LoginCheckCompanyActivity;
import com.lanlevio.ujia.main.otherpage.LoginCheckNumberActivity;
import com.lanlevio.ujia.mydefineview.dialog.AbstractDialogOperate;
import com.lanlevio.ujia.mydefineview.dialog.LoginOutDialog;
import com.lanlevio.ujia.utils.MyNetWorkUtils;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.TittleBarUtil;
import com.lanlevio.ujia.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserSettingActivity extends BaseActivity {

    @BindView(R.id.img_on_off)
    ImageView imgOnOff;
    @BindView(R.id.img_show_msg_detail_on_off)
    ImageView imgShowMsgDetailOnOff;
    @BindView(R.id.ll_check_update)
    LinearLayout llCheckUpdate;
    @BindView(R.id.tv_exit_login)
    TextView tvExitLogin;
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
    @BindView(R.id.titleholderview)
    View titleholderview;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.ll_record_setting)
    LinearLayout llRecordSetting;
    @BindView(R.id.ll_hook_model)
    LinearLayout llHookModel;
    /**
     * Holds the stored value of the voice-message playback switch: 0 shows icon_on and any other
     * value shows icon_off. It is reloaded in onResume and after each toggle, so it matches the
     * stored value.
     */
    private int audioMsgMode = 0;//默认是打开
    /**
     * Same 0-means-on rule as audioMsgMode, for the message-detail switch.
     */
    private int msgShowMode = 0;//默认是打开

    @Override
    public void setContentLayout() {
        this.setContentView(R.layout.activity_user_setting);
        // Binding has to come after setContentView, because the bound fields are looked up in the
        // layout just inflated.
        ButterKnife.bind(this);
    }

    @Override
    public void beforeInitView() {
        TittleBarUtil.showBack(this);
        TittleBarUtil.showTittle(this,R.string.setting);
        // This registration is paired with the unregister in onDestroy, so events reach
        // onEventMainThread only while the activity exists.
        EventBus.getDefault().register(this);
    }


    @Override
    public void initView() {

        // The activity itself is the click listener for each of these views, and onViewClick picks
        // the action by the clicked view's id.
        this.findViewById(R.id.tv_exit_login).setOnClickListener(this);
        this.findViewById(R.id.ll_check_company).setOnClickListener(this);
        imgOnOff.setOnClickListener(this);
        imgShowMsgDetailOnOff.setOnClickListener(this);
        llRecordSetting.setOnClickListener(this);
        llCheckUpdate.setOnClickListener(this);
    }

    @Override
    public void afterInitView() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both switches are read here rather than once at creation, so a value stored while
        // another screen was in front shows up on return.
        audioMsgMode = SharePrefUtil.getInt("yzx_audio_msg_play_mode",0);
        if(audioMsgMode==0){
            imgOnOff.setImageResource(R.mipmap.icon_on);
        }else {
            imgOnOff.setImageResource(R.mipmap.icon_off);
        }
        msgShowMode = SharePrefUtil.getInt("yzx_show_msg_detail_setting",0);
        if(msgShowMode==0){
            imgShowMsgDetailOnOff.setImageResource(R.mipmap.icon_on);
        }else {
            imgShowMsgDetailOnOff.setImageResource(R.mipmap.icon_off);
        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_exit_login://退出当前账号
               showExitDialog();
                break;
            case R.id.ll_check_company://选择登陆企业
                requestCompany();
                break;
            case R.id.img_on_off://语音消息播放开关
                // Example: stored 0 (on) becomes 1 and shows icon_off, and the next tap writes 0
                // and shows icon_on again.
                if(audioMsgMode==0){
                    SharePrefUtil.putInt("yzx_audio_msg_play_mode",1);
                    imgOnOff.setImageResource(R.mipmap.icon_off);
                }else {
                    SharePrefUtil.putInt("yzx_audio_msg_play_mode",0);
                    imgOnOff.setImageResource(R.mipmap.icon_on);
                }
                // Reading the value back, rather than assigning the literal, keeps the field equal
                // to what the store now holds, and the next tap decides from that.
                audioMsgMode = SharePrefUtil.getInt("yzx_audio_msg_play_mode",0);
                break;
            case R.id.ll_record_setting://录音设置
                Intent recordIntent = new Intent(this, SettingRecordModelActivity.class);
                startActivity(recordIntent);
                break;
            case R.id.img_show_msg_detail_on_off://消息详情开关
                if(msgShowMode==0){
                    SharePrefUtil.putInt("yzx_show_msg_detail_setting",1);
                    imgShowMsgDetailOnOff.setImageResource(R.mipmap.icon_off);
                }else {
                    SharePrefUtil.putInt("yzx_show_msg_detail_setting",0);
                    imgShowMsgDetailOnOff.setImageResource(R.mipmap.icon_on);
                }
                // Same read-back as the voice switch, so the next tap flips from the stored state.
                msgShowMode = SharePrefUtil.getInt("yzx_show_msg_detail_setting",0);
                break;
            case R.id.ll_check_update://检查更新
                Intent intent = new Intent(this, AppUpdateActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 获取当前账户的所有企业
     */
    private void requestCompany() {
        // With no connection nothing is requested and no loading dialog appears.
        if(MyNetWorkUtils.isNetworkConnected(this,true)){
            showLoadingDialog();
            WebServiceUtils.getInstance().requestChangeCompanyList(this, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    // Each failure path also dismisses the loading dialog opened before the
                    // request.
                    ToastUtils.showToast(UserSettingActivity.this,"网络错误");
                    dismissLoadingDialog();
                }

                @Override
                public void onResponse(String response) {
                    dismissLoadingDialog();
                    // The reply body is parsed with fastjson into GetCompanyListResponse, and ret
                    // selects the outcome.
                    GetCompanyListResponse getCompanyListResponse = JSON.parseObject(response, GetCompanyListResponse.class);
                    // ret 0 with one or more companies opens the chooser, passing the whole parsed
                    // response plus a flag marking this as a company change. ret 1 and 2 show
                    // their own toasts, and any other ret only dismisses the loading dialog.
                    if(getCompanyListResponse.getRet()==0){
                        if(getCompanyListResponse.getCompanyList().size()>0){
                            Intent intent = new Intent(UserSettingActivity.this, LoginCheckCompanyActivity.class);
                            intent.putExtra("yzx_extra_company_list",getCompanyListResponse);
                            intent.putExtra("yzx_extra_is_change_company",true);
                            startActivity(intent);
                        }else{
                            ToastUtils.showToast(UserSettingActivity.this,"未获取到企业列表");
                        }
                    }else if(getCompanyListResponse.getRet()==1){
                        ToastUtils.showToast(UserSettingActivity.this,"用户不存在");
                    }else if(getCompanyListResponse.getRet()==2){
                        ToastUtils.showToast(UserSettingActivity.this,"验证码错误或过期");
                    }
                }
            });
        }
    }

    /**
     * 退出登陆对话框
     */
    private void showExitDialog() {
        final LoginOutDialog myBaseDialog = new LoginOutDialog(this);
        myBaseDialog.setAbstractDialogOperate(new AbstractDialogOperate() {
            @Override
            public void executeSureOperate(String tip) {
                // On confirm, the steps run in this order: close the dialog, turn off automatic
                // login, remove the open activities, clear the login data, then start the login
                // screen.
                myBaseDialog.cancel();
                //修改自动登录标识
                SharePrefUtil.putBoolean("yzx_login_auto",false);
                //移除所有Activity
                MyApplication.getInstance().removeAllActivity();
                //清除缓存中所有关于登录的信息
                MyApplication.getInstance().clearLoginState();
                //跳转返回到登陆页面
                Intent intent = new Intent(UserSettingActivity.this, LoginCheckNumberActivity.class);
                // The login screen is launched with FLAG_ACTIVITY_NEW_TASK, starting it in a new
                // task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void executeCancelOperate() {
                myBaseDialog.cancel();
            }
        });
        myBaseDialog.show();
    }

    /**
     * 这个方法名可以随便起
     * 这个方法的参数类型对应发送事件的时候构造的EventBean实例
     */
    @Subscribe
    public void onEventMainThread(EventBean eventBean) {
        // Either of the two event strings closes this screen, and any other string is ignored.
        // With a bare @Subscribe, EventBus delivers on the posting thread whatever the method is
        // called.
        if (eventBean.get_string().equals("yzx_event_change_company")) {//当接收到切换企业时，关闭当前页面
            finish();
        } else if (eventBean.get_string().equals("ujia_event_forget_modify_password_success")) {//当接收到修改密码成功时，关闭当前页面
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from holding and calling into a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
