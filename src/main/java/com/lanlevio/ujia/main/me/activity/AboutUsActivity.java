/*
 * Shows the app's About screen: the title bar gets a back button and a title, a label shows the
 * installed version read from the package manager, and two tappable views open other screens.
 * initView looks up the views and registers this activity as their click listener. onViewClick
 * then picks the target by view id and opens either the update screen or the agreement screen.
 */
package com.lanlevio.ujia.main.me.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.main.otherpage.AgreementActivity;
import com.lanlevio.ujia.utils.TittleBarUtil;

public class AboutUsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private String appVersion;
    private String appUpdateUrl;
    ImageView img_update_tip;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_about_us);
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void initView() {
        TittleBarUtil.showBack(this);
        TittleBarUtil.showTittle(this, R.string.user_about_us);
        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText(getVersion());
        RelativeLayout rl_update = (RelativeLayout) findViewById(R.id.rl_update);
        rl_update.setOnClickListener(this);
        ImageView imageUpdateTip = (ImageView) findViewById(R.id.img_update_tip);
        TextView tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(this);
        img_update_tip = (ImageView) findViewById(R.id.img_update_tip);
    }

    /**
     * Looks up this app's own package with flags 0 and puts the R.string.version text in front of
     * its versionName. If the lookup throws, the stack trace is printed and the
     * can_not_find_version_name text is returned, so the label still gets a string.
     */
    public String getVersion() {
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String version = info.versionName;
            return getString(R.string.version)+version;
        } catch (Exception e) {
            e.printStackTrace();
            return getString(R.string.can_not_find_version_name);
        }
    }


    @Override
    public void afterInitView() {



    }



    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.rl_update:
                startActivity(new Intent(this, AppUpdateActivity.class));
                break;

            case R.id.tv_agreement:
                Intent intent=new Intent(this,AgreementActivity.class);
                // AgreementActivity receives 0 under this key, so the key string has to match the
                // one that activity reads.
                intent.putExtra("yzx_extra_notice_check_type", 0);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }


}
