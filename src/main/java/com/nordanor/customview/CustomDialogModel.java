/*
 * Dialog that can close itself after a delay. The timed show variants post a task on a handler
 * bound to the creating thread's looper, and the task dismisses the dialog and calls the optional
 * listener.
 */
package com.nordanor.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.nordanor.listener.CustomDialogListener;

public class CustomDialogModel extends Dialog {
	
	CustomDialogListener customDialogListener;
	private final Handler handler = new Handler();
	
	public CustomDialogModel(Context context, int theme) {
		super(context, theme);
	}

	public CustomDialogModel(Context context, int theme, CustomDialogListener customDialogListener) {
		super(context, theme);
		this.customDialogListener = customDialogListener;
	}

	@Override
	public void show() {
		super.show();
	}
	
	public void show(LengthType length) {
		super.show();
		// Short waits 1200 ms; any other length, including null, waits 3000 ms.
		handler.postDelayed(new DialogDismissTask(this), length == LengthType.LENGTH_SHORT ? 1200 : 3000);
	}
	
	public void show(LengthType length, ButtonType button) {
		super.show();
		// The chosen button decides whether onDetermine or onCancel fires after the delay.
		handler.postDelayed(new DialogButtonTask(this, button), length == LengthType.LENGTH_SHORT ? 1200 : 3000);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Closed by the user, or gone with its activity: the timed task no longer runs.
		handler.removeCallbacksAndMessages(null);
	}
}
