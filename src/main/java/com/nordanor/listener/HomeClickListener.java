package com.nordanor.listener;

/**
 * 管理服务Home点击接口
 *
 */
public interface HomeClickListener {
	/**
	 * 点击监听
	 */
	public void onHomeClick();
}
