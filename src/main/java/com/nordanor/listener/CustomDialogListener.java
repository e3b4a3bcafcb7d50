/*
 * Callbacks for the confirm and cancel clicks of a dialog.
 */
package com.nordanor.listener;

public interface CustomDialogListener {
	/**
	 * 确定点击响应
	 */
	public void onDetermine();
	
	/**
	 * 取消点击响应
	 */
	public void onCancel();
}
