package com.lanlevio.ujia.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.ConferenceManager;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.service.CoreService;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.tools.PublicResources;
import com.lanlevio.ujia.service.ConnectionService;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.velleRia.data.db.ChatMessage;
import com.yzxtcp.UCSManager;

import org.litepal.tablemanager.Connector;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    private static MyApplication instance;
    private List<Activity> activityList = new ArrayList<Activity>();
    /** The message being forwarded, from the message menu to the contact pickers. */
    private ChatMessage transMessage;
    /** 1 while an intelligent dial switches a network call over to a direct call. */
    private int intelligentDialType;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: getInstance and getContext return null until here, and the calls below may
        // use them.
        instance = this;
        // Opens (and on first start creates) the LitePal database.
        Connector.getDatabase();
        // Calls, IM and the SDK status run in ConnectionService; phone meetings in CoreService.
        startService(new Intent(this, ConnectionService.class));
        PublicResources.setContext(this);
        CoreService.startCurrentService(this);
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    public void removeAllActivity() {
        // Iterates over a copy, so removeActivity calls during the loop cannot break it.
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            // Activities already finishing are skipped, so finish is not called twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is empty afterwards even for activities whose onDestroy has not run yet.
        activityList.clear();
    }

    /**
     * Forgets the signed-in session (tokens, the IM login flag, the conference session) and signs
     * out of the IM/VoIP cloud; the user name stays so the login screen can offer it again.
     */
    public void clearLoginState() {
        // The password is blanked too; the user name key is left untouched.
        SharePrefUtil.putBoolean("yzx_is_login", false);
        SharePrefUtil.putString("yzx_login_token", "");
        SharePrefUtil.putString("yzx_login_authToken", "");
        SharePrefUtil.putString("yzx_login_password", "");
        // The conference session is dropped before the IM/VoIP link is closed.
        ConferenceManager.logout(this);
        UCSManager.disconnect();
    }

    public ChatMessage getTransMessage() {
        return transMessage;
    }

    public void setTransMessage(ChatMessage transMessage) {
        this.transMessage = transMessage;
    }

    public int getIntelligentDialType() {
        return intelligentDialType;
    }

    public void setIntelligentDialType(int intelligentDialType) {
        this.intelligentDialType = intelligentDialType;
    }

    /**
     * 0 for Chinese, 1 for any other language.
     */
    public int getLanguage() {
        // Any Chinese locale, such as zh-CN or zh-TW, counts as 0, because only the language part
        // is compared.
        return "zh".equals(getResources().getConfiguration().locale.getLanguage()) ? 0 : 1;
    }
}
