package com.lanlevio.ujia.model;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanlevio.ujia.main.MainActivity;
import com.lanlevio.ujia.main.otherpage.LoginCheckNumberActivity;

/**
 * State while the IM connection is not signed in: an action that needs it sends the user to
 * the login screen.
 */
public class LoginOutState implements State {

    @Override
    public void action(Context context, String account) {
        // The account only goes to the log.
        Log.i(MainActivity.TAG, "LoginOutState, go to login: " + account);
        Intent intent = new Intent(context, LoginCheckNumberActivity.class);
        // NEW_TASK is needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
