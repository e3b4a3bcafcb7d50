/*
 * Reads two device facts from android.os.Build: the model name with all spaces removed (or an
 * empty string when MODEL is null), and the SDK API level.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.tools;

public class DevicesTools {

    public static String getDeviceModel() {
        String phoneModel = "";
        if (android.os.Build.MODEL != null) {
            phoneModel = android.os.Build.MODEL.replaceAll(" ", "");
        }
        return phoneModel;
    }

    public static int getAndroidApiLevel() {
        return android.os.Build.VERSION.SDK_INT;
    }
}
