/*
 * Delayed task that dismisses the dialog, then reports onDetermine to its listener if one is set.
 */
package com.nordanor.customview;

final class DialogDismissTask implements Runnable {
	
	final CustomDialogModel dialog;

	DialogDismissTask(CustomDialogModel dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		dialog.dismiss();
		if (dialog.customDialogListener != null) {
			dialog.customDialogListener.onDetermine();
		}
	}
}
