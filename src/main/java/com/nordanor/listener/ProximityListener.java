package com.nordanor.listener;

/**
 * 获取距离属性监听
 */
public interface ProximityListener {
	/**
	 * 返回true表示已经靠近手机，返回false表示离开手机或者其他
	 * @param isProximity
	 */
	public void onProximity(boolean isProximity);
}
