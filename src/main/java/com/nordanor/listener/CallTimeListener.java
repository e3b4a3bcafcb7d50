package com.nordanor.listener;

/**
 * 获取通话每秒时间
 */
public interface CallTimeListener {
	/**
	 * 返回通话秒数和当前通话时长
	 * @param count 递增
	 * @param time 通话时长，如 01:05
	 */
	public void onCallTime(long count, String time);
}
