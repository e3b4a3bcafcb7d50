/*
 * Static facade over PhoneLocationData. initPhoneNumberLocations must run before location lookups,
 * because it fills the tables those lookups search. The operator lookup uses a built-in table and
 * works without it. Each method is synchronized on this class.
 */
package com.ralvitia;

import android.content.Context;

import com.ralvitia.lookup.PhoneLocationData;

/**
 * 根据输入电话号码返回其所在地点
 * 
 */
public class PhoneNumberLocations {
	/**
	 * 初始化资源数据，程序开始时调用
	 * 
	 * @param context
	 */
	public static synchronized void initPhoneNumberLocations(Context context) {

		// Reads the bundled asset file into PhoneLocationData's static tables; a read failure is
		// printed, not thrown.
		PhoneLocationData.loadData(context);

	}

	/**
	 * 返回电话号码所在地点
	 * 
	 * @param phoneNumber
	 *            需要查询的电话号码
	 * @param fullname
	 *            仅对手机号码有效，true：返回所在地的区号，false：返回地点名称
	 * @return 所在地点，查不到时返回空字符串
	 */
	public static synchronized String searchPhoneNumberLocations(String phoneNumber,
			boolean fullname) {
		return PhoneLocationData.getPhoneNumberLocation(phoneNumber, fullname);
	}

	/**
	 * 返回电话号码所属运行商
	 * 
	 * @param phoneNumber
	 */
	public static synchronized String searchPhoneNumberOperator(String phoneNumber) {
		return PhoneLocationData.getOperatorName(phoneNumber);
	}

}
