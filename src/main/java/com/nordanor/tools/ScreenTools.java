/*
 * Static helpers that measure the system bars in pixels. checkDeviceHasNavigationBar starts from
 * the framework's config_showNavigationBar resource and lets the qemu.hw.mainkeys system property,
 * read by reflection on android.os.SystemProperties, override it. getNavigationBarHeight returns
 * the framework dimension only when that check is true. getStatusHeight reads the top of the
 * window's visible frame and falls back to the internal status_bar_height dimension when that top
 * is 0.
 */
package com.nordanor.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;

import java.lang.reflect.Method;

/**
 * 获取屏幕数据
 */
public class ScreenTools {

	/**
	 * 获取NavigationBar状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkDeviceHasNavigationBar(Context context) {
		boolean hasNavigationBar = false;
		Resources rs = context.getResources();
		// An id of 0 means the resource was not found, so the default of false stands.
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			hasNavigationBar = rs.getBoolean(id);
		}
		try {
			Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			// get is static, so the receiver passed to invoke is ignored. "1" forces no navigation
			// bar, "0" forces one, and any other value keeps the resource-based result. A
			// reflection failure is printed and also keeps that result.
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			if ("1".equals(navBarOverride)) {
				hasNavigationBar = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasNavigationBar;
	}

	/**
	 * 获取navigationbar高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getNavigationBarHeight(Context context) {
		int height = 0;
		Resources rs = context.getResources();
		int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
		// Both the resource id and the bar check must pass; otherwise the height is 0.
		if (id > 0 && ScreenTools.checkDeviceHasNavigationBar(context)) {
			height = rs.getDimensionPixelSize(id);
		}
		return height;
	}

	/**
	 * 获取状态栏高度
	 * 
	 * @param activity
	 * @return
	 */
	public static int getStatusHeight(Activity activity) {
		int statusHeight = 0;
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		statusHeight = frame.top;
		// A visible-frame top of 0 triggers the reflective fallback. Every reflection failure is
		// caught silently and leaves the result at 0.
		if (0 == statusHeight) {
			Class<?> dimenClass;
			try {
				dimenClass = Class.forName("com.android.internal.R$dimen");
				Object dimen = dimenClass.newInstance();
				int statusBarHeightId = Integer.parseInt(dimenClass
						.getField("status_bar_height").get(dimen)
						.toString());
				statusHeight = activity.getResources()
						.getDimensionPixelSize(statusBarHeightId);
			} catch (ClassNotFoundException e) {
			} catch (NumberFormatException e) {
			} catch (IllegalArgumentException e) {
			} catch (SecurityException e) {
			} catch (IllegalAccessException e) {
			} catch (NoSuchFieldException e) {
			} catch (InstantiationException e) {
			}
		}
		return statusHeight;
	}
}
