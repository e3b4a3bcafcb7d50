package com.lanlevio.ujia.mydefineview.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's themed dialogs.
 */
public class BaseDialog extends Dialog {

    /**
     * themeResId is the style resource that sets the dialog's look.
     */
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
