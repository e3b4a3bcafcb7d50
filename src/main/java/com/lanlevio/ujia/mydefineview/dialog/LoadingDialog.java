package com.lanlevio.ujia.mydefineview.dialog;

import android.app.Dialog;
import android.content.Context;

import com.lanlevio.ujia.R;

/**
 * Spinner shown while a request runs; only the back key closes it early.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.FullHeightDialog);
        setContentView(R.layout.views_loading);
        // Outside taps don't close it; back still cancels because the dialog stays cancelable.
        setCanceledOnTouchOutside(false);
    }
}
