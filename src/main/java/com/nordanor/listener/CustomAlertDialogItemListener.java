package com.nordanor.listener;

/**
 * 自定义AlertDialog监听英
 *
 */
public interface CustomAlertDialogItemListener {
	/**
	 * 返回点击下标
	 * @param position 0 开始
	 */
	public void onClick(int position);
}
