/*
 * Lists the companies tied to a phone number during password recovery, taken from the serialized
 * GetCompanyListResponse that the previous page puts in "yzx_extra_company_list". afterInitView
 * feeds that list to the adapter. Tapping a row marks it checked and opens
 * ForgetPasswordConfirmActivity with that row's user id and app id. ButterKnife binds listCompany
 * in setContentLayout, which runs before afterInitView uses it. The page registers on EventBus in
 * beforeInitView, unregisters in onDestroy, and finishes when the reset-success event arrives.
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

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 类名：忘记密码选择公司页面
 */
public class ForgetPasswordCheckCompanyActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    @BindView(R.id.list_company)
    ListView listCompany;
    private LoginCheckCompanyAdapter loginCheckCompanyAdapter;
    private String nowSid;
    private GetCompanyListResponse companyListResponse;
    private List<LoginCompanyEntity> loginCompanyEntities;
    /**
     * Stays -1 until a row is tapped; the dialog's confirm action indexes the list with it, so a
     * row must be tapped before that dialog is used.
     */
    private int checkedPosition = -1;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_forget_password_check_company);
        ButterKnife.bind(this);
    }

    @Override
    public void beforeInitView() {
        EventBus.getDefault().register(this);
        nowSid = SharePrefUtil.getString("yzx_extra_login_sid","");
        // The caller must supply this extra; afterInitView dereferences it without a null check.
        companyListResponse = (GetCompanyListResponse) getIntent().getSerializableExtra("yzx_extra_company_list");
    }

    @Override
    public void initView() {
        TittleBarUtil.showBack(this);
    }

    @Override
    public void afterInitView() {
        loginCompanyEntities = companyListResponse.getCompanyList();
        loginCheckCompanyAdapter = new LoginCheckCompanyAdapter(this,loginCompanyEntities);
        listCompany.setAdapter(loginCheckCompanyAdapter);
        listCompany.setOnItemClickListener(this);
    }

    @Override
    public void onViewClick(View v) {}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter keeps its own checked index for drawing; checkedPosition mirrors it for the
        // lookups below.
        loginCheckCompanyAdapter.setCheckPos(position);
        checkedPosition = position;
        Intent intent = new Intent(ForgetPasswordCheckCompanyActivity.this,ForgetPasswordConfirmActivity.class);
        // Each company entry carries its own user id, so the confirm page gets the account for
        // that company rather than the typed phone number.
        intent.putExtra("yzx_user_name",loginCompanyEntities.get(checkedPosition).getUserid());
        intent.putExtra("yzx_extra_login_appid",loginCompanyEntities.get(checkedPosition).getAppId());
        startActivity(intent);
    }

    /**
     * 确认所选企业后进入重置密码页面
     */
    private void showCheckCompanyDialog(String companyName) {
        final CheckCompanyDialog myBaseDialog = new CheckCompanyDialog(ForgetPasswordCheckCompanyActivity.this,companyName,false);
        myBaseDialog.setAbstractDialogOperate(new AbstractDialogOperate() {
            @Override
            public void executeSureOperate(String content) {
                Intent intent = new Intent(ForgetPasswordCheckCompanyActivity.this,ForgetPasswordConfirmActivity.class);
                intent.putExtra("yzx_user_name",loginCompanyEntities.get(checkedPosition).getUserid());
                intent.putExtra("yzx_extra_login_appid",loginCompanyEntities.get(checkedPosition).getAppId());
                startActivity(intent);
                myBaseDialog.dismiss();
            }

            @Override
            public void executeCancelOperate() {
                myBaseDialog.dismiss();
            }
        });
        myBaseDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBean eventBean) {
        // ForgetPasswordCheckNumberActivity listens for the same string, so both recovery pages
        // close together once the password change succeeds.
        if (eventBean.get_string().equals("ujia_event_forget_modify_password_success")) {
            finish();
        }
    }
}
