/*
 * Click handler for dialog rows that reads the row index from the clicked view's tag and passes it
 * to the item listener, if any. It then dismisses the dialog regardless.
 */
package com.nordanor.customview;

import android.view.View;

import com.nordanor.listener.CustomAlertDialogItemListener;

final class DialogItemClickListener implements View.OnClickListener {
	
	private final CustomDialogModel model;
	private final CustomAlertDialogItemListener listener;

	DialogItemClickListener(CustomAlertDialogItemListener listener, CustomDialogModel model) {
		this.listener = listener;
		this.model = model;
	}

	@Override
	public final void onClick(View view) {
		if (listener != null) {
			listener.onClick(Integer.parseInt(view.getTag().toString()));
		}
		model.dismiss();
	}
}
