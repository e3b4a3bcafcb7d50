package com.nordanor.listener;

/**
 * 获取通话每秒时间
 */
public interface CallTimeListener {
	/**
	 * 返回通话号码和当前时间
	 * @param count 递增
	 * @param number 如果是通话中则返回当前通话中file主叫方向的号码
	 */
	public void onCallTime(long count, String number);
}
