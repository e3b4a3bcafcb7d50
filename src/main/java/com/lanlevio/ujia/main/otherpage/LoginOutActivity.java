/*
 * Shows an alert, made non-cancelable, saying the account was signed in elsewhere. Its cancel
 * callback clears the stored login state, closes every activity the application tracks, opens the
 * number-entry login screen and finishes this one.
 */
package com.lanlevio.ujia.main.otherpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.MyApplication;
import com.lanlevio.ujia.mydefineview.YZXDialog;

/**
 * 被踢掉
 */
public class LoginOutActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginout);

        YZXDialog.showAlertView(LoginOutActivity.this,0,"踢线提醒","您的账号已经在别的地方登录！","我知道了",null,
                new YZXDialog.OnAlertViewClickListener() {
            // The confirm callback does nothing; all handling is in cancel.
            @Override
            public void confirm(String result) {

            }

            @Override
            public void cancel() {
                MyApplication.getInstance().clearLoginState();
                MyApplication.getInstance().removeAllActivity();
                Intent intent=new Intent(LoginOutActivity.this,LoginCheckNumberActivity.class);
                startActivity(intent);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                finish();
            }
        }).setCancelable(false);
    }
}
