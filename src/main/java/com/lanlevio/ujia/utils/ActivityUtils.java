package com.lanlevio.ujia.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ActivityUtils {

    /**
     * Whether a task of the package has activities, that is the app is open in the foreground
     * or in the recent tasks.
     */
    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From Android 5.0 on, getRunningTasks returns mainly the caller's own tasks. At most 100
        // tasks are checked.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : tasks) {
            // A task can have a null baseActivity, and such a task is skipped.
            if (info.baseActivity != null && info.baseActivity.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
