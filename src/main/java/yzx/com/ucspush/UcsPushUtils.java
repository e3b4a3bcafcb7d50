/*
 * Static access to the igexin GTServiceManager and PushManager singletons, plus the
 * GETUI_TRANSPARENT action under which DemoIntentService broadcasts pass-through messages.
 * getInstance creates its own instance on the first call.
 */
package yzx.com.ucspush;

import com.igexin.sdk.GTServiceManager;
import com.igexin.sdk.PushManager;

public class UcsPushUtils {
    public static String GETUI_TRANSPARENT = "YZX_GETUI_TRANSPARENT";

    private static UcsPushUtils instance;

    public static UcsPushUtils getInstance() {
        if (instance == null) {
            instance = new UcsPushUtils();
        }
        return instance;
    }

    //获取服务管理类
    public static GTServiceManager getUcsServiceManager() {
        return GTServiceManager.getInstance();
    }

    //获取推送管理类
    public static PushManager getUcsPushManager() {
        return PushManager.getInstance();
    }
}
