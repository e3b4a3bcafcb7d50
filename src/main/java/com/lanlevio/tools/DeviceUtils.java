/*
 * Reads the telephony device ID and returns an empty string when it is null or empty.
 */
package com.lanlevio.tools;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class DeviceUtils
{
	public static String getImei(Context context)
	{
		final String imei = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE))
				.getDeviceId();
		return imei == null || imei.length() <= 0 ? "" : imei;
	}
}
