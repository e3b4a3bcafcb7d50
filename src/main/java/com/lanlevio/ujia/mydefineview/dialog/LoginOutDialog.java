package com.lanlevio.ujia.mydefineview.dialog;

import android.content.Context;

import com.lanlevio.ujia.R;

/**
 * Asks the user to confirm logging out; the buttons report through AbstractDialogOperate.
 */
public class LoginOutDialog extends MyBaseDialog {

    public LoginOutDialog(Context context) {
        // Passes the message as a string resource id, with isShowEdit off.
        super(context, R.string.views_login_out, false);
    }
}
