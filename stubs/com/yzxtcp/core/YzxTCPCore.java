// Stand-in for the UCS TCP SDK's core: holds the application context the SDK was started with
// (set by UCSService.init, or by the IM stand-in through init).
package com.yzxtcp.core;

import android.content.Context;

public class YzxTCPCore {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
