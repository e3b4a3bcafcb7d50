/*
 * Builds a JSON record of device, app and SDK details, the caller's client number and the current
 * time. It posts this to a fixed log endpoint and reports the outcome through the callback. run
 * waits for the post's returned JSON and calls the callback from the same thread. The codes are
 * the server's own code, -1 when there is no usable response, and -2 when building or reading the
 * JSON fails.
 */
package com.lanlevio.tools;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.lanlevio.api.UCSService;
import com.lanlevio.b.HttpUtils2;
import com.lanlevio.c.AppInfoUtils;
import com.lanlevio.listenerInterface.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

final class LogUploadTask implements Runnable
{
	final Context context;
	final String clientNumber;
	final ResponseCallback listener;
	
	LogUploadTask(Context context, String clientNumber, ResponseCallback listener)
	{
		this.context = context;
		this.clientNumber = clientNumber;
		this.listener = listener;
	}
	
	@Override
	public final void run()
	{
		JSONObject request = new JSONObject();
		try
		{
			request.put("imei", DeviceUtils.getImei(context));
			request.put("brand", Build.BRAND);
			// Spaces are removed from the model name, so a model such as "Pixel 7" is sent as
			// "Pixel7".
			request.put("model", Build.MODEL.replaceAll(" ", ""));
			final WifiManager manager = (WifiManager)context
					.getSystemService(Context.WIFI_SERVICE);
			final WifiInfo info = manager != null ? manager.getConnectionInfo() : null;
			String macAddress = info != null ? info.getMacAddress() : null;
			// The MAC address is sent as an empty string when the Wi-Fi service, the connection
			// info or the address is unavailable.
			macAddress = macAddress == null || macAddress.length() <= 0 ? "" : macAddress;
			request.put("mac", macAddress);
			request.put("os", "android");
			request.put("version", Build.VERSION.SDK_INT);
			request.put("sdkVersion", UCSService.getSDKVersion());
			request.put("demoVersion", AppInfoUtils.getDemoVersion(context));
			request.put("packageName", AppInfoUtils.getPackageName(context));
			request.put("clientNumber", clientNumber);
			// The timestamp is local time as 14 digits, from the year down to the second.
			request.put("logDate", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			
			final JSONObject response = HttpUtils2.post(
					"https://log.example/ulog/log?event=mobileLog", request.toString());
			// 判断是否有返回值
			if (response != null && response.has("code"))
			{
				// The result text defaults to an empty string when the response has no result
				// field. A code that is not numeric throws JSONException and ends in the -2
				// branch.
				listener.onResult(response.getInt("code"),
						response.has("result") ? response.getString("result") : "");
			}
			else
				listener.onResult(-1, "response is null");
		}
		catch (JSONException e)
		{
			// -2 sets JSON failures apart from the -1 case, where the response is missing or has
			// no code field.
			listener.onResult(-2, e.toString());
			e.printStackTrace();
		}
		
	}
}
