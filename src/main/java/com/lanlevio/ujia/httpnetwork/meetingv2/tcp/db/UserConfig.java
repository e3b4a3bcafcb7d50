/*
 * Static key-value store for login, session, update and display settings, kept in Android
 * SharedPreferences so the values survive process restarts. Most accessors reach preferences
 * through the context held by TcpCoreService. When that context is null, setters do nothing and
 * getters return a fixed default, so a caller cannot tell "never saved" apart from "no context".
 * The accessors that take a Context argument for the running conference and the status height skip
 * that check and use the caller's context instead. The session id drives isLogin, and the
 * lost-ping counter is shared with the ping alarm receivers.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.db;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.service.TcpCoreService;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.tools.DefinitionAction;
import com.lanlevio.ujia.utils.StringUtils;

/**
 * 保存用户登录信息
 */
@SuppressLint("WrongConstant")
public class UserConfig {

    //下载url
    private static final String yunzhixun_conference_DWONLOAD_URL = "yunzhixun_conference_DWONLOAD_URL";
    //保存最新版本
    private static final String yunzhixun_conference_UP_VERSION = "yunzhixun_conference_UP_VERSION";
    //是否开启vip
    private static final String yunzhixun_conference_VIP = "yunzhixun_conference_VIP";
    //是否显示下载按钮
    private static final String yunzhixun_conference_SHWO_BUTTON = "yunzhixun_conference_SHWO_BUTTON";
    //日志开关
    private static final String yunzhixun_conference_LOG_SWITCH = "yunzhixun_conference_LOG_SWITCH";
    //日志导出开关
    private static final String yunzhixun_conference_EXPORT_LOG_SWITCH = "yunzhixun_conference_EXPORT_LOG_SWITCH";

    /**
     * Held only in memory and never written to preferences, so it is empty again in each new
     * process, unlike the id kept by saveCurrentConferenceId.
     */
    public static String tempCurrentConferrenceId = "";

    /**
     * Stores the link under its key; with no TcpCoreService context the value is dropped and the
     * caller gets no signal.
     */
    public static void saveDownloadUrl(String downloadUrl) {
        // Every TcpCoreService-based accessor repeats this guard, because getSharedPreferences
        // cannot be reached without a context.
        if(TcpCoreService.getContext() != null) {
            // commit() finishes the write before returning, so a getter called right after sees
            // the new value.
            TcpCoreService.getContext().getSharedPreferences(DefinitionAction.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                    .putString(yunzhixun_conference_DWONLOAD_URL, downloadUrl).commit();
        }
    }

    /**
     * Returns an empty string both when nothing was saved and when no context is available.
     */
    public static String getDownloadUrl() {
        if(TcpCoreService.getContext() != null) {
            return TcpCoreService.getContext().getSharedPreferences
                    (DefinitionAction.PREFERENCE_NAME, Context.MODE_PRIVATE).getString(yunzhixun_conference_DWONLOAD_URL, "");
        }
        return "";
    }

    /**
     * Stored as an opaque string; nothing here parses or compares versions.
     */
    public static void saveUpVersion(String upVersion) {
        if(TcpCoreService.getContext() != null) {
            TcpCoreService.getContext().getSharedPreferences(DefinitionAction.PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putString(yunzhixun_conference_UP_VERSION, upVersion).commit();
        }
    }

    public static String getUpVersion() {
        if(TcpCoreService.getContext() != null) {
            return TcpCoreService.getContext().getSharedPreferences
                    (DefinitionAction.PREFERENCE_NAME, Context.MODE_PRIVATE).getString(yunzhixun_conference_UP_VERSION, "");
        }
        return "";
    }

    /**
     * Reads from a file named by a string literal with mode 0 (the value of MODE_PRIVATE), not
     * from DefinitionAction.PREFERENCE_NAME. The flag is only found while saveVip writes to the
     * same literal.
     */
    public static boolean isVip() {
        if(TcpCoreService.getContext() != null) {
            return TcpCoreService.getContext().getSharedPreferences
                    ("yunzhixun_conference" + ".preference", 0).getBoolean(yunzhixun_conference_VIP, false);
        }
        return false;
    }

    /**
     * Writes to the same literal-named file that isVip reads; renaming one file without the other
     * makes isVip fall back to false.
     */
    public static void saveVip(boolean isVip) {
        if(TcpCoreService.getContext() != null) {
            TcpCoreService.getContext().getSharedPreferences("yunzhixun_conference" + ".preference", 0).edit().putBoolean(yunzhixun_conference_VIP, isVip).commit();
        }
    }

    /**
     * Defaults to false, so the button stays hidden until saveShowDownloadButton(true) has run.
     */
    public static boolean isShowDownloadButton() {
        if(TcpCoreService.getContext() != null) {
            return TcpCoreService.getContext().getSharedPreferences
                    (DefinitionAction.PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(yunzhixun_conference_SHWO_BUTTON, false);
        }
        return false;
    }

    public static void saveShowDownloadButton(boolean isShowDownloadButton) {
        if(TcpCoreService.getContext() != null) {
            TcpCoreService.getContext().getSharedPreferences(DefinitionAction.PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putBoolean(yunzhixun_conference_SHWO_BUTTON, isShowDownloadButton).commit();
        }
    }

    /**
     * Unlike the other flags this defaults to true, so logging counts as on when the key was never
     * saved or no context exists.
     */
    public static boolean isLogSwitchOpen() {
        if(TcpCoreService.getContext() != null) {
            return TcpCoreService.getContext().getSharedPreferences
                    (DefinitionAction.PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(yunzhixun_conference_LOG_SWITCH, true);
        }
        return true;
    }

    public static void saveLogSwitchOpen(boolean isLogSwitchOpen) {
        if(TcpCoreService.getContext() != null) {
            TcpCoreService.getContext().getSharedPreferences(DefinitionAction.PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putBoolean(yunzhixun_conference_LOG_SWITCH, isLogSwitchOpen).commit();
        }
    }

    /**
     * Also defaults to true, so log export counts as enabled until something saves false.
     */
    public static boolean isSaveLogCat() {
        if(TcpCoreService.getContext() != null) {
            return TcpCoreService.getContext().getSharedPreferences
                    (DefinitionAction.PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(yunzhixun_conference_EXPORT_LOG_SWITCH, true);
        }
        return true;
    }

    public static void saveLogCat(boolean isSaveLogCat) {
        if(TcpCoreService.getContext() != null) {
            TcpCoreService.getContext().getSharedPreferences(DefinitionAction.PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putBoolean(yunzhixun_conference_EXPORT_LOG_SWITCH, isSaveLogCat).commit();
        }
    }
    /**
     * A stored session id above zero means logged in. The 0 default for a missing key or a null
     * context counts as logged out, and so does any negative id.
     */
    public static boolean isLogin() {
        return getLoginSessionId() > 0;
    }

    private static final String yunzhixun_conference_loginPhone ="yunzhixun_conference_loginPhone";
    /**
     * Key for the hashed value built in saveLoginPassowrd, not for the plain text.
     */
    private static final String yunzhixun_conference_loginPassowrd ="yunzhixun_conference_loginPassowrd";
    private static final String yunzhixun_conference_SESSION_ID = "yunzhixun_conference_SESSION_ID";
    private static final String yunzhixun_conference_expireTime = "yunzhixun_conference_expireTime";
    /**
     * Key for the count of watchdog ticks since the last reset: PingListenerReceiver increments it
     * and AlarmTools.stopBackTcpPing clears it.
     */
    private static final String yunzhixun_conference_LOST_PING_SIZE = "yunzhixun_conference_LOST_PING_SIZE";

    public static void saveLoginPhone(String phone) {
        if(TcpCoreService.getContext() != null) {
            TcpCoreService.getContext().getSharedPreferences(DefinitionAction.PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putString(yunzhixun_conference_loginPhone, phone).commit();
        }
    }

    public static String getLoginPhone() {
        if(TcpCoreService.getContext() != null) {
            return TcpCoreService.getContext().getSharedPreferences
                    (DefinitionAction.PREFERENCE_NAME, Context.MODE_PRIVATE).getString(yunzhixun_conference_loginPhone, "");
        }
        return "";
    }

    /**
     * Hashes the password together with the phone currently stored, so saveLoginPhone must run
     * first. Saving the password before the phone, or changing the phone later, pairs the hash
     * with a different phone.
     */
    public static void saveLoginPassowrd(String password) {
        if(TcpCoreService.getContext() != null) {
            TcpCoreService.getContext().getSharedPreferences(DefinitionAction.PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putString(yunzhixun_conference_loginPassowrd, StringUtils.passwordHash(getLoginPhone(), password)).commit();
        }
    }

    /**
     * Returns the stored hash, never the plain password, or an empty string when nothing is
     * stored.
     */
    public static String getLoginPassowrd() {
        if(TcpCoreService.getContext() != null) {
            return TcpCoreService.getContext().getSharedPreferences
                    (DefinitionAction.PREFERENCE_NAME, Context.MODE_PRIVATE).getString(yunzhixun_conference_loginPassowrd, "");
        }
        return "";
    }

    /**
     * Saving 0 or a negative id is what makes isLogin return false.
     */
    public static void saveLoginSessionId(int sessionid) {

        if(TcpCoreService.getContext() != null) {
            TcpCoreService.getContext().getSharedPreferences(DefinitionAction.PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putInt(yunzhixun_conference_SESSION_ID, sessionid).commit();
        }
    }

    public static int getLoginSessionId() {
        if(TcpCoreService.getContext() != null) {
            return TcpCoreService.getContext().getSharedPreferences
                    (DefinitionAction.PREFERENCE_NAME, Context.MODE_PRIVATE).getInt(yunzhixun_conference_SESSION_ID, 0);
        }
        return 0;
    }

    /**
     * Kept as a string in the same literal-named file as the VIP flag; nothing here parses or
     * compares it.
     */
    public static void saveExpireTime(String expireTime) {
        if(TcpCoreService.getContext() != null) {
            TcpCoreService.getContext().getSharedPreferences("yunzhixun_conference" + ".preference", 0).edit().putString(yunzhixun_conference_expireTime, expireTime).commit();
        }
    }

    /**
     * Reads the literal-named file, so a value written under DefinitionAction.PREFERENCE_NAME
     * would not be found here.
     */
    public static String getExpireTime() {
        if(TcpCoreService.getContext() != null) {
            return TcpCoreService.getContext().getSharedPreferences
                    ("yunzhixun_conference" + ".preference", 0).getString(yunzhixun_conference_expireTime, "");
        }
        return "";
    }

    /**
     * Persisted rather than held in a field, so the count carries over between separate broadcast
     * deliveries.
     */
    public static void saveLostPingSize(int lostPingSize) {
        if(TcpCoreService.getContext() != null) {
            TcpCoreService.getContext().getSharedPreferences(DefinitionAction.PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putInt(yunzhixun_conference_LOST_PING_SIZE, lostPingSize).commit();
        }
    }

    /**
     * Returns 0 when the counter was never saved or no context exists, which matches the reset
     * state.
     */
    public static int getLostPingSize() {
        if(TcpCoreService.getContext() != null) {
            return TcpCoreService.getContext().getSharedPreferences
                    (DefinitionAction.PREFERENCE_NAME, Context.MODE_PRIVATE).getInt(yunzhixun_conference_LOST_PING_SIZE,
                    0);
        }
        return 0;
    }

    private static final String yunzhixun_conference_RINNING_CALL_ACTIVITY = "yunzhixun_conference_RINNING_CALL_ACTIVITY";
    private static final String yunzhixun_conference_RINNING_CALL_ACTIVITY_ID = "yunzhixun_conference_RINNING_CALL_ACTIVITY_ID";

    /**
     * Uses the caller's context with no null check, so it works before TcpCoreService has a
     * context, but a null mContext throws.
     */
    public static void saveCurrentConference(Context mContext, boolean running) {
        mContext.getSharedPreferences(DefinitionAction.PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putBoolean(yunzhixun_conference_RINNING_CALL_ACTIVITY, running).commit();
    }

    public static boolean isCurrentConference(Context mContext) {
        return mContext.getSharedPreferences
                (DefinitionAction.PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(yunzhixun_conference_RINNING_CALL_ACTIVITY,
                false);
    }

    /**
     * CoreService stores an empty string here when a conference finishes, and its float-window
     * paths treat any non-empty id as an active conference.
     */
    public static void saveCurrentConferenceId(Context mContext, String id) {
        mContext.getSharedPreferences(DefinitionAction.PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putString(yunzhixun_conference_RINNING_CALL_ACTIVITY_ID, id).commit();
    }

    /**
     * Returns "" when unset; callers test length() > 0, which that default never passes.
     */
    public static String getCurrentConferenceId(Context mContext) {
        return mContext.getSharedPreferences
                (DefinitionAction.PREFERENCE_NAME, Context.MODE_PRIVATE).getString(yunzhixun_conference_RINNING_CALL_ACTIVITY_ID,
                "");
    }

    private static final String yunzhixun_conference_OPEN_SHOW_NUMBER ="yunzhixun_conference_OPEN_SHOW_NUMBER";
    /**
     * Writes only when a TcpCoreService context exists; otherwise the choice is lost.
     */
    public static void saveOpenShowNumber(boolean isShow){
        if(TcpCoreService.getContext() != null) {
            TcpCoreService.getContext().getSharedPreferences(DefinitionAction.PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putBoolean(yunzhixun_conference_OPEN_SHOW_NUMBER, isShow).commit();
        }
    }
    /**
     * Defaults to false, so the number stays hidden until saveOpenShowNumber(true) has been
     * stored.
     */
    public static boolean isOpenShowNumber() {
        if(TcpCoreService.getContext() != null) {
            return TcpCoreService.getContext().getSharedPreferences
                    (DefinitionAction.PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(yunzhixun_conference_OPEN_SHOW_NUMBER, false);
        }
        return false;
    }

    private static final String yunzhixun_conference_STATUS_HEIGHT = "yunzhixun_conference_STATUS_HEIGHT";
    /**
     * Like the other Context-taking accessors it has no null guard on mContext.
     */
    public static void saveStatusHeight(Context mContext, int statusHeight){
        mContext.getSharedPreferences(DefinitionAction.PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putInt(yunzhixun_conference_STATUS_HEIGHT, statusHeight).commit();
    }

    /**
     * Returns 0 when no height was ever saved.
     */
    public static int getStatusHeight(Context mContext) {
        return mContext.getSharedPreferences
                (DefinitionAction.PREFERENCE_NAME, Context.MODE_PRIVATE).getInt(yunzhixun_conference_STATUS_HEIGHT, 0);
    }
}
