/*
 * Base activity that hides the title bar and hosts child activities through a
 * LocalActivityManager. It keeps each child's decor view under a name so that subclasses can place
 * it in tabs. A list shared by all instances tracks added activities so that finishActivity can
 * close them together.
 */
package com.nordanor.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.nordanor.tools.ScreenTools;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings({ "rawtypes"})
public class BaseActivity extends Activity {

	private LocalActivityManager activityManager = null;//TabHost与子activity管理器
	private HashMap viewList = new HashMap();//存储tab界面
	private static ArrayList activityList = new ArrayList();//管理ACTIVITY
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before the
		// superclass setup.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		activityManager = new LocalActivityManager(this, true); // 使子activity可以出现在tab中
		activityManager.dispatchCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityManager.dispatchDestroy(isFinishing());
		activityList.remove(this);
	}
	
	/**
	 * 获取View界面
	 */
	public View getView(String id) {
		// Returns null for a name never passed to initView.
		return (View)viewList.get(id);
	}
	
	/**
	 * 新增一个View界面
	 */
	public void initView(String name,Intent intent) {
		// Needs onCreate to have run first, since the manager is created there; reusing a name
		// overwrites the stored view.
		viewList.put(name, activityManager.startActivity(name,intent).getDecorView());
	}
	
	/**
	 * 加入一个Activity实例到管理器
	 */
	public void addActivity(Activity activity) {
		// The list is static, so it is shared by every BaseActivity; an activity leaves it when it
		// is destroyed.
		activityList.add(activity);
	}

	/**
	 * 退出所有Activity
	 */
	public void finishActivity() {
		for (Object object : activityList) {
			((Activity)object).finish();
		}
	}
	
	public boolean checkDeviceHasNavigationBar() {
		return ScreenTools.checkDeviceHasNavigationBar(BaseActivity.this);
    }
    
    public int getNavigationBarHeight() {
    	return ScreenTools.getNavigationBarHeight(BaseActivity.this);
    }
    
    public int getStatusHeight() {
    	return ScreenTools.getStatusHeight(BaseActivity.this);
    }
}
