/*
 * Delayed task that dismisses the dialog, then fires onDetermine for the determine button or
 * onCancel for cancel. It fires nothing when the listener or button is null.
 */
package com.nordanor.customview;

final class DialogButtonTask implements Runnable {

	private final ButtonType buttonType;
	final CustomDialogModel dialog;

	DialogButtonTask(CustomDialogModel dialog, ButtonType buttonType) {
		this.dialog = dialog;
		this.buttonType = buttonType;
	}

	@Override
	public final void run() {
		dialog.dismiss();
		if (buttonType == ButtonType.BUTTON_DETERMINE && dialog.customDialogListener != null) {
			dialog.customDialogListener.onDetermine();
		} else if (buttonType == ButtonType.BUTTON_CANCEL && dialog.customDialogListener != null) {
			dialog.customDialogListener.onCancel();
		}
	}
}
