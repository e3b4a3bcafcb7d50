// Stand-in for the GeTui push SDK's PushManager. initialize() starts the app's push service and
// gives this device a client id; nothing is delivered on its own.
// Test hooks (the push cloud, which has no server here; they call the intent service on the
// caller's thread and return false when initialize() has not run):
//   PushManager.getInstance().deliverClientId(DemoIntentService.class)
//       -> the intent service's onReceiveClientId(context, cid)
//   PushManager.getInstance().deliverMessage(DemoIntentService.class, payload)
//       -> the intent service's onReceiveMessageData(context, message carrying payload)
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();
    private Context context;
    private String clientId;
    private int messageSeq;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context ctx, Class<?> userPushService) {
        context = ctx.getApplicationContext();
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        context.startService(new Intent(context, userPushService));
    }

    /** Test hook: the push cloud reports this device's client id to the app's intent service. */
    public boolean deliverClientId(Class<? extends GTIntentService> intentService) {
        if (context == null) {
            return false;
        }
        newService(intentService).onReceiveClientId(context, clientId);
        return true;
    }

    /** Test hook: the push cloud passes a message through to the app's intent service. */
    public boolean deliverMessage(Class<? extends GTIntentService> intentService, byte[] payload) {
        if (context == null) {
            return false;
        }
        messageSeq++;
        newService(intentService).onReceiveMessageData(context, new GTTransmitMessage("stand-in",
                clientId, "msg" + messageSeq, payload, context.getPackageName(), "task" + messageSeq));
        return true;
    }

    /**
     * Unlike a service Android starts, this instance never gets a base context or onCreate, so
     * callbacks must use the context argument.
     */
    private static GTIntentService newService(Class<? extends GTIntentService> intentService) {
        try {
            return intentService.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(intentService.getName(), e);
        }
    }
}
