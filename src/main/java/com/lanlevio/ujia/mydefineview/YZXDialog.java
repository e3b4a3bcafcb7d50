package com.lanlevio.ujia.mydefineview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Alert with a title, a message, a cancel button and up to two other buttons.
 */
public class YZXDialog {

    public interface OnAlertViewClickListener {
        /** One of the other buttons was pressed; result is its text. */
        void confirm(String result);

        void cancel();
    }

    /**
     * Shows the alert and returns it. style is the dialog theme (0: the default); others may be
     * null. Every button closes the alert.
     */
    public static Dialog showAlertView(Context context, int style, String title, String msg, String cancel,
                                       final String[] others, final OnAlertViewClickListener listener) {
        // The title, message and cancel text are passed through as given.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, style);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.cancel();
            }
        });
        DialogInterface.OnClickListener otherListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The first other button is set as positive and the second as neutral, so positive
                // maps to index 0 and neutral to index 1.
                listener.confirm(others[which == DialogInterface.BUTTON_POSITIVE ? 0 : 1]);
            }
        };
        // With others null or empty, only cancel is shown.
        if (others != null && others.length > 0) {
            builder.setPositiveButton(others[0], otherListener);
        }
        if (others != null && others.length > 1) {
            builder.setNeutralButton(others[1], otherListener);
        }
        // Builds and shows in one step; the returned dialog lets the caller dismiss it.
        return builder.show();
    }
}
