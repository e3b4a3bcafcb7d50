/*
 * Base for the app's screens: onCreate adds the activity to the application's activity list,
 * records the screen width in pixels and builds the loading dialog before the layout hooks run,
 * and onDestroy removes it from the list again.
 */
package com.lanlevio.ujia.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lanlevio.ujia.mydefineview.dialog.LoadingDialog;

/**
 * Screens set their layout, then prepare, find and fill their views, in that order; clicks on
 * views that have the activity as listener go to onViewClick.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected LoadingDialog mLoadingDialog;
    public int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Built before the hooks run, so any of them, or onViewClick, may call showLoadingDialog.
        mLoadingDialog = new LoadingDialog(this);
        setContentLayout();
        beforeInitView();
        initView();
        afterInitView();
    }

    @Override
    protected void onDestroy() {
        // Taken off the list before super.onDestroy, so removeAllActivity does not find this
        // screen once it is destroyed.
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public abstract void setContentLayout();

    public abstract void beforeInitView();

    public abstract void initView();

    public abstract void afterInitView();

    public abstract void onViewClick(View view);

    @Override
    public void onClick(View view) {
        onViewClick(view);
    }

    protected void showLoadingDialog() {
        mLoadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        mLoadingDialog.dismiss();
    }
}
