/*
 * Shows the usage guide screen: a WebView that loads a bundled FAQ HTML page, chosen by the app's
 * language setting.
 */
package com.lanlevio.ujia.main.me.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.base.MyApplication;
import com.lanlevio.ujia.utils.TittleBarUtil;

public class UseGuideActivity extends BaseActivity {

	String htmlDate;
	private WebView webView;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_user_guide);
	}

	@Override
	public void beforeInitView() {
		
	}

	@Override
	public void initView() {
		TittleBarUtil.showBack(this);//返回
		TittleBarUtil.showTittle(this, R.string.use_guide);//标题
		
		webView = (WebView) findViewById(R.id.use_guide_web);
		WebSettings webSettings=webView.getSettings();
		// Together with setUseWideViewPort, makes the page use its viewport width and open zoomed
		// out to fit the screen.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDefaultTextEncodingName("UTF-8");// 设置编码格式
		// A language value of 0 loads faq.html from assets; any other value loads faq_en.html.
		if(MyApplication.getInstance().getLanguage() == 0){
			webView.loadUrl("file:///android_asset/faq.html");
		}else{
			webView.loadUrl("file:///android_asset/faq_en.html");
		}
	}

	@Override
	public void afterInitView() {
		 
	}

	@Override
	public void onViewClick(View view) {
		
	}

}
