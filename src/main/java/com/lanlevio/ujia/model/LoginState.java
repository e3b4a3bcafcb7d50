/*
 * A State whose action only logs an info message under MainActivity's tag and does nothing else.
 */
package com.lanlevio.ujia.model;

import android.content.Context;
import android.util.Log;

import com.lanlevio.ujia.main.MainActivity;

public class LoginState implements State {

    @Override
    public void action(final Context context,String account) {
        // 这里不处理
        Log.i(MainActivity.TAG, "LoginState，不处理...");
    }
}
