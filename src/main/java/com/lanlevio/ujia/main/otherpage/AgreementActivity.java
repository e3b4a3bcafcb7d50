/*
 * Shows one legal page in a WebView, chosen by the integer extra "yzx_extra_notice_check_type": 0
 * loads the privacy policy and 1 loads the legal notices. BaseActivity calls beforeInitView before
 * initView, so the type is read before initView uses it to pick the title and URL.
 */
package com.lanlevio.ujia.main.otherpage;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.tools.UplusTools;
import com.lanlevio.ujia.utils.TittleBarUtil;
import com.lanlevio.ujia.utils.ToastUtils;

/**
 * 用户协议展示页
 */
public class AgreementActivity extends BaseActivity {

    private String url;
    /**
     * -1 matches no branch in initView, so url stays null and a toast appears instead of a page
     * load.
     */
    private int checkType = -1;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_agreement);
    }

    @Override
    public void beforeInitView() {
        checkType = getIntent().getIntExtra("yzx_extra_notice_check_type", -1);
    }

    @Override
    public void initView() {
        TittleBarUtil.showBack(this);
        if(checkType == 0){
            TittleBarUtil.showTittle(this, "隐私政策");
            url = UplusTools.URL_PRIVACY_POLICY;
        }else if(checkType == 1){
            TittleBarUtil.showTittle(this,"法律声明");
            url = UplusTools.URL_LEGAL_NOTICES;
        }
        WebView mWebview = (WebView) findViewById(R.id.user_arguement);
        // This encoding is only used for pages that declare no charset of their own.
        mWebview.getSettings().setDefaultTextEncodingName("UTF-8");
        if(!TextUtils.isEmpty(url)) {
            mWebview.loadUrl(url);
        }else{
            ToastUtils.showToast(this,"没有获取到加载地址");
        }
    }

    @Override
    public void afterInitView() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            // title_im_left is the back image that TittleBarUtil.showBack shows in initView.
            case R.id.title_im_left:
                finish();
                break;
            default:
                break;
        }
    }


}
