/*
 * Shows the company list passed in the intent and turns a tap into a login for that company. In
 * first-login mode, which is the default, a tap opens LoginActivity at once. In change mode, set
 * by the change-company extra, the current company (matched by the sid kept in shared preferences)
 * is pre-checked, tapping it only shows a toast, and tapping another company asks for confirmation
 * first. Both paths send the chosen entity, its user id, app id and sid as extras. The screen
 * stays open until the login-or-switch success event arrives on EventBus, which finishes it.
 */
package com.lanlevio.ujia.main.otherpage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.main.EventBean;
import com.lanlevio.ujia.main.adapter.LoginCheckCompanyAdapter;
import com.lanlevio.ujia.main.entity.GetCompanyListResponse;
import com.lanlevio.ujia.main.entity.LoginCompanyEntity;
import com.lanlevio.ujia.mydefineview.dialog.AbstractDialogOperate;
import com.lanlevio.ujia.mydefineview.dialog.CheckCompanyDialog;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.TittleBarUtil;
import com.lanlevio.ujia.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 登陆及切换公司Activity
 */
public class LoginCheckCompanyActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    @BindView(R.id.list_company)
    ListView listCompany;
    private LoginCheckCompanyAdapter loginCheckCompanyAdapter;
    private GetCompanyListResponse companyListResponse;
    private List<LoginCompanyEntity> loginCompanyEntities;
    /**
     * 当前公司的Sid
     */
    private String nowSid;

    //指向选中的公司，切换公司时初始指向当前登陆的公司
    private int checkedPosition = -1;
    /**
     * False unless the intent carries the change-company extra; it chooses the title, the
     * pre-check and what a tap does.
     */
    private boolean isChangeCompany =false;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_login_check_company);
        ButterKnife.bind(this);
    }

    @Override
    public void beforeInitView() {
        // Registered here and unregistered in onDestroy, so the success event can close this
        // screen for as long as it exists.
        EventBus.getDefault().register(this);
        // Falls back to an empty string when no sid is stored; then no entry matches in change
        // mode and nothing is pre-checked.
        nowSid= SharePrefUtil.getString("yzx_extra_login_sid","");
        // The caller must supply this extra, because afterInitView dereferences it; so
        // beforeInitView has to run before afterInitView.
        companyListResponse = (GetCompanyListResponse) getIntent().getSerializableExtra("yzx_extra_company_list");
        if(getIntent().hasExtra("yzx_extra_is_change_company")){
            isChangeCompany=getIntent().getBooleanExtra("yzx_extra_is_change_company",false);
        }
    }
    @Override
    public void initView() {
        TittleBarUtil.showBack(this);
        if(isChangeCompany){
            TittleBarUtil.showTittle(this,"切换企业");
        }else {
            TittleBarUtil.showTittle(this,"选择企业");
        }

    }
    @Override
    public void afterInitView() {
        loginCompanyEntities =companyListResponse.getCompanyList();
        loginCheckCompanyAdapter = new LoginCheckCompanyAdapter(LoginCheckCompanyActivity.this, loginCompanyEntities);
        listCompany.setAdapter(loginCheckCompanyAdapter);
        listCompany.setOnItemClickListener(this);
        if(isChangeCompany){
            // Every entry is scanned. If several share the current sid, the last one wins; if none
            // matches, checkedPosition stays -1 and setCheckPos is never called.
            for (int i=0;i<loginCompanyEntities.size();i++){
                if(loginCompanyEntities.get(i).getSid().equals(nowSid)){
                    checkedPosition=i;
                    loginCheckCompanyAdapter.setCheckPos(i);
                }
            }
        }
    }

    @Override
    public void onViewClick(View v) {

    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // checkedPosition is set before the dialog opens because the confirm callback reads it to
        // build the intent.
        if(isChangeCompany){
            checkedPosition = position;
            loginCheckCompanyAdapter.setCheckPos(position);
            //切换企业选中的是本企业
            if(loginCompanyEntities.get(position).getSid().equals(nowSid)){
                ToastUtils.showToast(LoginCheckCompanyActivity.this,"您已经进入此企业");
            }else {
                showCheckCompanyDialog(loginCompanyEntities.get(position).getName());
            }
        }else {
            // First-login mode skips any confirmation and builds the same four extras as the
            // confirm path.
            loginCheckCompanyAdapter.setCheckPos(position);
            checkedPosition = position;
            Intent intent = new Intent(LoginCheckCompanyActivity.this, LoginActivity.class);
            intent.putExtra("yzx_check_company", loginCompanyEntities.get(checkedPosition));
            intent.putExtra("yzx_user_name", loginCompanyEntities.get(checkedPosition).getUserid());
            intent.putExtra("yzx_extra_login_appid", loginCompanyEntities.get(checkedPosition).getAppId());
            intent.putExtra("yzx_extra_login_sid", loginCompanyEntities.get(checkedPosition).getSid());
            startActivity(intent);
        }

    }
    private void showCheckCompanyDialog(String companyName){
        final CheckCompanyDialog myBaseDialog = new CheckCompanyDialog(this,companyName,false);
        myBaseDialog.setAbstractDialogOperate(new AbstractDialogOperate() {
            @Override
            public void executeSureOperate(String text) {
                myBaseDialog.dismiss();
                // Posted before LoginActivity starts, so other subscribers learn of the switch
                // first.
                EventBus.getDefault().post(new EventBean("yzx_event_change_company"));
                Intent intent = new Intent(LoginCheckCompanyActivity.this, LoginActivity.class);
                intent.putExtra("yzx_check_company", loginCompanyEntities.get(checkedPosition));
                intent.putExtra("yzx_user_name", loginCompanyEntities.get(checkedPosition).getUserid());
                intent.putExtra("yzx_extra_login_appid", loginCompanyEntities.get(checkedPosition).getAppId());
                intent.putExtra("yzx_extra_login_sid", loginCompanyEntities.get(checkedPosition).getSid());
                startActivity(intent);
            }

            @Override
            public void executeCancelOperate() {
                myBaseDialog.dismiss();
            }
        });
        myBaseDialog.show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe
    public void onEventMainThread(EventBean eventBean){
        // Any other event string is ignored. A bare @Subscribe uses the default thread mode, so
        // this runs on the posting thread whatever its name says.
        if(eventBean.get_string().equals("ujia_event_login_or_check_company_success")){
            finish();
        }
    }

}
