// Stand-in for the UCS calling SDK's UCSService: keeps the context and the connection listeners;
// UCSManager (the sign-in stand-in) tells it when the session is up or kicked out.
package com.lanlevio.api;

import android.content.Context;

import com.lanlevio.listenerInterface.ConnectionListener;
import com.yzxtcp.UCSManager;
import com.yzxtcp.core.YzxTCPCore;
import com.yzxtcp.data.UcsReason;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCSService {
    private static final List<ConnectionListener> listeners = new CopyOnWriteArrayList<ConnectionListener>();

    public static void init(Context context, boolean flag) {
        UCSCall.reset();
        YzxTCPCore.init(context);
        if (UCSManager.isConnect()) {
            onSignedIn();
        }
    }

    public static void uninit() {
        UCSCall.hangUp("");
        UCSCall.clearListeners();
        listeners.clear();
    }

    public static void addConnectionListener(ConnectionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static String getSDKVersion() {
        return "stand-in-1.0";
    }

    /** Called by the UCSManager stand-in once the session is signed in. */
    public static void onSignedIn() {
        for (ConnectionListener l : listeners) {
            l.onConnectionSuccessful();
        }
    }

    /** Called by the UCSManager stand-in when the account signed in elsewhere. */
    public static void onKickedOut() {
        UCSCall.hangUp("");
        for (ConnectionListener l : listeners) {
            l.onConnectionFailed(new UcsReason(300207));
        }
    }
}
