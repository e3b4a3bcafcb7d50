// Stand-in for the UCS TCP SDK's UCSManager: sign-in to the calling/IM cloud, done locally.
// connect(token) answers on the main thread: 300107 for a non-empty token, 300109 (service error)
// for an empty one, 300602 while the network is down. The status listener hears 300110 (connecting),
// then 300108 (connected) or the failure code. isConnect/disconnect keep the session state.
// Test hooks (the cloud side, which has no server here):
//   UCSManager.setNetworkUp(false) - the link drops: not connected, status 300602;
//   UCSManager.setNetworkUp(true)  - the link returns: a signed-in session reconnects by itself
//                                    (status 300110, 300108, then onReLogin(300106));
//   UCSManager.setServiceUp(false) - the cloud stops answering while the network stays up: a session
//                                    drops with status 300109 and sign-ins fail with 300109;
//   UCSManager.setServiceUp(true)  - it answers again; nothing reconnects by itself (the SDK gave up);
//   UCSManager.kickOut()           - the account signed in elsewhere: not connected, status 300102,
//                                    UCSService connection listeners get onConnectionFailed(300207).
package com.yzxtcp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanlevio.api.UCSService;
import com.yzxtcp.data.UcsReason;
import com.yzxtcp.listener.ILoginListener;
import com.yzxtcp.listener.IReLoginListener;
import com.yzxtcp.listener.ISdkStatusListener;
import com.yzxtcp.tools.CustomLog;
import com.yzxtcp.tools.tcp.packet.IGGBaseRequest;

public class UCSManager {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static volatile boolean connected;
    private static volatile boolean networkUp = true;
    private static volatile boolean serviceUp = true;
    private static String token;
    private static String pushClientId;
    private static IReLoginListener reLoginListener;
    private static ISdkStatusListener statusListener;

    public static void connect(final String loginToken, final ILoginListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                connected = false;
                status(300110);
                int reason;
                if (!networkUp) {
                    reason = 300602;
                } else if (TextUtils.isEmpty(loginToken) || !serviceUp) {
                    reason = 300109;
                } else {
                    token = loginToken;
                    connected = true;
                    reason = 300107;
                }
                status(connected ? 300108 : reason);
                if (listener != null) {
                    listener.onLogin(new UcsReason(reason));
                }
                if (connected) {
                    UCSService.onSignedIn();
                }
            }
        });
    }

    public static void disconnect() {
        connected = false;
        token = null;
    }

    public static boolean isConnect() {
        return connected;
    }

    public static void setReLoginListener(IReLoginListener listener) {
        reLoginListener = listener;
    }

    public static void setISdkStatusListener(ISdkStatusListener listener) {
        statusListener = listener;
    }

    public static void savePushClientId(String cid) {
        pushClientId = cid;
    }

    public static String getPushClientId() {
        return pushClientId;
    }

    public static void sendPacket(int cmd, IGGBaseRequest request) {
        CustomLog.v("sendPacket cmd=" + cmd + " " + request.getClass().getSimpleName() + (connected ? "" : " (not connected, dropped)"));
    }

    /** Test hook: the network link goes down (false) or comes back (true). */
    public static void setNetworkUp(final boolean up) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                networkUp = up;
                if (!up && connected) {
                    connected = false;
                    status(300602);
                } else if (up && !connected && token != null) {
                    status(300110);
                    connected = true;
                    status(300108);
                    if (reLoginListener != null) {
                        reLoginListener.onReLogin(new UcsReason(300106));
                    }
                    UCSService.onSignedIn();
                }
            }
        });
    }

    /** Test hook: the cloud stops answering (false) or answers again (true), see the file header. */
    public static void setServiceUp(final boolean up) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                serviceUp = up;
                if (!up && connected) {
                    connected = false;
                    status(300109);
                }
            }
        });
    }

    /** Test hook: the cloud signs this account out because it logged in on another device. */
    public static void kickOut() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                connected = false;
                token = null;
                status(300102);
                UCSService.onKickedOut();
            }
        });
    }

    private static void status(int reason) {
        if (statusListener != null) {
            statusListener.onSdkStatus(new UcsReason(reason));
        }
    }
}
