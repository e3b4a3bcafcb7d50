// Stand-in for the UCS calling SDK's app-info helper.
package com.lanlevio.c;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfoUtils {
    public static String getDemoVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
