/*
 * Thin static wrappers over one private SharedPreferences file, fetched from the application
 * context on each call. Every write uses commit, which writes to disk synchronously before
 * returning and so blocks the caller. The boolean that commit returns is ignored.
 */
package com.lanlevio.ujia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanlevio.ujia.base.MyApplication;

/**
 * The app's saved settings and login session (keys such as yzx_login_token, yzx_is_login,
 * yzx_extra_login_appid, &lt;number&gt;yzx_userheader), kept in one preferences file.
 */
public class SharePrefUtil {
    private static final String FILE_NAME = "ujia_share_pref";

    private static SharedPreferences getPreferences() {
        // MyApplication.getContext() must already be available. The platform caches the instance
        // per file name, so fetching it each time does not reload the file.
        return MyApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).commit();
    }

    public static boolean getBoolen(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }

    public static void clear() {
        // Removes every key in the file, including the login session and the per-number avatars
        // and counters.
        getPreferences().edit().clear().commit();
    }

    /**
     * How many verification codes were asked for this number today.
     */
    public static int getAuthCodeCounts(String number) {
        // The key ends with today's date. Example: number 13800138000 reads
        // "13800138000yzx_auth_code_count" followed by today's yyyy-MM-dd. A new day gives a new
        // key, so the count starts again at 0 without any reset.
        return getInt(number + "yzx_auth_code_count" + DateUtils.getYMDDate(), 0);
    }
}
