/*
 * Asks the server whether a newer build exists and lets the user start its download.
 * beforeInitView stores the installed version name and afterInitView sends the request. The
 * response callback compares the two versions and shows either the upgrade panel, with release
 * notes and a download button, or the up-to-date panel. The download URL from the response is kept
 * in updateUrl, and the button hands it to UpdateVersionService so the download runs in the
 * background.
 */
package com.lanlevio.ujia.main.me.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.httpnetwork.OkHttpClientManager;
import com.lanlevio.ujia.httpnetwork.WebServiceUtils;
import com.lanlevio.ujia.main.entity.UpdateBean;
import com.lanlevio.ujia.service.UpdateVersionService;
import com.lanlevio.ujia.utils.MyNetWorkUtils;
import com.lanlevio.ujia.utils.TittleBarUtil;
import com.lanlevio.ujia.utils.ToastUtils;
import com.lanlevio.ujia.utils.VersionUtils;

/**
 * 版本升级界面
 */
public class AppUpdateActivity extends BaseActivity {

    /** 当前版本号 */
    private String nowVersion = "";
    TextView tv_update_info;
    private Button btn_commit;
    private LinearLayout ll_update_info;
    private LinearLayout ll_none_upgrade;
    private TextView tv_version,tv_device_version;
    /**
     * Holds the download address from a response that reported a higher version. It stays null
     * until then, and the button handler checks it before starting any download.
     */
    private String updateUrl;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_setting_device_update);
    }

    @Override
    public void beforeInitView() {
        // This value must be set before the update response arrives, because onResponse compares
        // against it. For example, an installed "2.0" against a server "2.1" gives a negative
        // result, so the upgrade panel is shown.
        this.nowVersion = VersionUtils.getVersionName(this);

    }

    @Override
    public void initView() {

        TittleBarUtil.showBack(this);
        TittleBarUtil.showTittle(this,"版本更新");
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
        tv_device_version = (TextView) findViewById(R.id.tv_device_version);
        ll_none_upgrade = (LinearLayout) findViewById(R.id.ll_none_upgrade);
        ll_update_info = (LinearLayout) findViewById(R.id.ll_update_info);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_update_info = (TextView) findViewById(R.id.tv_update_info);
    }

    @Override
    public void afterInitView() {


        requestUpdate();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
               // updateUrl is empty or null when no higher version has been reported or the server
               // sent no url. In that case the click shows a toast instead of starting the
               // service.
               if(!TextUtils.isEmpty(updateUrl)){
                   upgrade();
               }else{
                   ToastUtils.showToast(this,"没有获取到下载地址");
               }
                break;
        }
    }

    private void upgrade() {
        // With no connection the method returns at once and no service is started.
        if (!MyNetWorkUtils.isNetworkConnected(this, true)) {
            return;
        }
        ToastUtils.showToast(this, "正在后台下载，请稍候...");
        Intent intent = new Intent(this, UpdateVersionService.class);
        // The service reads the address under the "downloadUrl" key, so the key here must match
        // the name used there.
        intent.putExtra("downloadUrl", updateUrl);
        startService(intent);
    }


    private void requestUpdate() {
        WebServiceUtils.getInstance().requestUpdate(this, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showToast(AppUpdateActivity.this, R.string.net_error);
            }

            @Override
            public void onResponse(String response) {
                Log.d("","response"+response);
                // fastjson maps the response body onto UpdateBean, and the success flag, version,
                // url and content are read from it below.
                UpdateBean updateBean = JSON.parseObject(response, UpdateBean.class);
                // Versions are compared part by part (VersionUtils.compare), so "1.10" is above
                // "1.9.9" and a part with a non-digit suffix reads as its leading digits.
                if (updateBean.isSuccess()) {
                    // Only a strictly higher server version shows the upgrade panel and download
                    // button; an equal or lower one shows the up-to-date panel.
                    if (VersionUtils.compare(nowVersion, updateBean.getVersion()) < 0) {
                        updateUrl = updateBean.getUrl();
                        ll_none_upgrade.setVisibility(View.GONE);
                        ll_update_info.setVisibility(View.VISIBLE);
                        tv_device_version.setText("新版本V" + updateBean.getVersion());
                        btn_commit.setVisibility(View.VISIBLE);
                        tv_update_info.setText(updateBean.getContent());
                    } else {
                        ll_none_upgrade.setVisibility(View.VISIBLE);
                        ll_update_info.setVisibility(View.GONE);
                        tv_version.setText("V" + updateBean.getVersion());
                        btn_commit.setVisibility(View.GONE);
                        tv_device_version.setVisibility(View.GONE);
                    }
                }else {
                    // A reply with success false is reported with the same network-error text as a
                    // failed request.
                    ToastUtils.showToast(AppUpdateActivity.this,R.string.net_error);
                }
            }
        });
    }
}
