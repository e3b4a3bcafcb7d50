// Stand-in for the UCS TCP SDK's CustomLog: forwards to android.util.Log.
package com.yzxtcp.tools;

import android.util.Log;

public class CustomLog {
    private static final String TAG = "YZX";

    public static void v(String msg) { Log.v(TAG, String.valueOf(msg)); }
    public static void v(String tag, String msg) { Log.v(tag, String.valueOf(msg)); }
    public static void d(String msg) { Log.d(TAG, String.valueOf(msg)); }
    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void i(String msg) { Log.i(TAG, String.valueOf(msg)); }
    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void e(String msg) { Log.e(TAG, String.valueOf(msg)); }
}
