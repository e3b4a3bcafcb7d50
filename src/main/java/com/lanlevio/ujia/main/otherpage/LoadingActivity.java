package com.lanlevio.ujia.main.otherpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanlevio.ujia.main.MainActivity;
import com.lanlevio.ujia.utils.SharePrefUtil;

/**
 * The launcher: a saved login (IM token and the logged-in flag) goes straight to the main
 * screen, anything else to the phone-number step of the login.
 */
public class LoadingActivity extends Activity {

    /**
     * Both the IM token and the logged-in flag must be set. A leftover token without the flag
     * still leads to login.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!TextUtils.isEmpty(SharePrefUtil.getString("yzx_login_token", ""))
                && SharePrefUtil.getBoolen("yzx_is_login", false)) {
            MainActivity.actionStart(this, true);
        } else {
            startActivity(new Intent(this, LoginCheckNumberActivity.class));
        }
        // Finishing keeps the launcher off the back stack, so back never returns here.
        finish();
    }
}
