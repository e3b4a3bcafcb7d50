// Stand-in for the UCS calling SDK's UCSCall. No media device here: the call state is real, the
// media is not. Callbacks go to the CallStateListeners on the main thread, in call order:
//   dial             -> onAlerting(id) (the far end rings); not signed in -> onDialFailed(id, 300318);
//                       a network (VOIP/VIDEO) call to a callee that is offline rings nowhere: no callback
//   answer           -> onAnswer(id) for a call ringing in
//   hangUp           -> onHangUp(id, 300225) (local hang-up) for any call in progress
// Rings go through com.lanlevio.tools.RingtoneController (system ringtone; the asset ringback
// looped with AudioTrack); mute and speaker keep their state (speaker through AudioManager).
// Test hooks (the far end, which has no server here):
//   UCSCall.simulateIncomingCall(CallType.VOIP|VIDEO, phone, nickName) -> onIncomingCall(id, "0"|"1",
//       phone, nickName, ""); returns the call id, or null when a call is already in progress (busy).
//   UCSCall.simulateRemoteAnswer()  -> the far end picks up an outgoing call: onAnswer(id).
//   UCSCall.setOnline(number, false) -> that callee's app is not signed in (UCSService.init forgets it).
//   UCSCall.simulateRemoteHangUp()  -> the far end hangs up: onDialFailed(id, 300212) while an
//       outgoing call still rings, otherwise onHangUp(id, 10001) (shown as "对方已挂机").
package com.lanlevio.api;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gl.softphone.UGoManager;
import com.lanlevio.listenerInterface.CallStateListener;
import com.lanlevio.tools.RingtoneController;
import com.yzxtcp.UCSManager;
import com.yzxtcp.data.UcsReason;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCSCall {
    private static final int IDLE = 0, OUTGOING = 1, INCOMING = 2, TALKING = 3;
    private static final int EV_ALERTING = 0, EV_ANSWER = 1, EV_HANGUP = 2, EV_DIAL_FAILED = 3, EV_INCOMING = 4;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final List<CallStateListener> listeners = new CopyOnWriteArrayList<CallStateListener>();
    private static int state = IDLE;
    private static String callId = "";
    private static int callSeq;
    private static boolean micMute;
    private static final Set<String> offline = new HashSet<String>();

    public static void addCallStateListener(CallStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    static void clearListeners() {
        listeners.clear();
    }

    public static void setCameraPreViewStatu(Context context, boolean enable) {
    }

    public static void setExtAudioTransEnable(Context context, boolean enable) {
    }

    public static void set720pEnable(boolean enable) {
    }

    public static int setCallPushConfig() {
        return UCSManager.getPushClientId() != null ? 0 : -1;
    }

    public static synchronized void dial(CallType type, String calledNumber, String userData) {
        String id = "call" + (++callSeq);
        if (!UCSManager.isConnect()) {
            post(EV_DIAL_FAILED, id, 300318, null, null, null);
            return;
        }
        callId = id;
        state = OUTGOING;
        if (type == CallType.DIRECT || !offline.contains(calledNumber)) {
            post(EV_ALERTING, id, 0, null, null, null);
        }
    }

    /** Test hook: the callee's app is signed in (true, the default) or not (false). */
    public static synchronized void setOnline(String number, boolean online) {
        if (online) {
            offline.remove(number);
        } else {
            offline.add(number);
        }
    }

    /** A fresh SDK (UCSService.init): no call, nothing muted, every callee online. */
    static synchronized void reset() {
        state = IDLE;
        callId = "";
        micMute = false;
        offline.clear();
    }

    public static void groupDial(CallType type, String[] numbers) {
        dial(type, TextUtils.join(",", numbers), "");
    }

    public static synchronized void answer(String id) {
        if (state == INCOMING) {
            state = TALKING;
            post(EV_ANSWER, callId, 0, null, null, null);
        }
    }

    public static synchronized void hangUp(String id) {
        end(EV_HANGUP, 300225);
    }

    public static void setSpeakerphone(Context context, boolean on) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(on);
        UGoManager.getInstance().pub_UGoSetLoudSpeakerStatus(on);
    }

    public static boolean isSpeakerphoneOn(Context context) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn();
    }

    public static void setMicMute(boolean mute) {
        micMute = mute;
    }

    public static boolean isMicMute() {
        return micMute;
    }

    public static void startRinging(Context context, boolean vibrate) {
        RingtoneController.getInstance(context).startRinging(vibrate);
    }

    public static void stopRinging(Context context) {
        RingtoneController.getInstance(context).stopRinging();
    }

    public static void startCallRinging(Context context, String assetName) {
        RingtoneController.getInstance(context).startTask(assetName, false);
    }

    public static void stopCallRinging(Context context) {
        RingtoneController.getInstance(context).stopPlayer();
    }

    /** Test hook: the far end calls in. */
    public static synchronized String simulateIncomingCall(CallType type, String phone, String nickName) {
        if (state != IDLE) {
            return null;
        }
        callId = "call" + (++callSeq);
        state = INCOMING;
        post(EV_INCOMING, callId, 0, String.valueOf(type.ordinal()), phone, nickName);
        return callId;
    }

    /** Test hook: the far end answers the outgoing call. */
    public static synchronized void simulateRemoteAnswer() {
        if (state == OUTGOING) {
            state = TALKING;
            post(EV_ANSWER, callId, 0, null, null, null);
        }
    }

    /** Test hook: the far end hangs up or declines. */
    public static synchronized void simulateRemoteHangUp() {
        if (state == OUTGOING) {
            end(EV_DIAL_FAILED, 300212);
        } else {
            end(EV_HANGUP, 10001);
        }
    }

    private static void end(int event, int reason) {
        if (state != IDLE) {
            state = IDLE;
            micMute = false;
            post(event, callId, reason, null, null, null);
        }
    }

    private static void post(final int event, final String id, final int reason,
                             final String type, final String phone, final String nickName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (CallStateListener l : listeners) {
                    switch (event) {
                        case EV_ALERTING:
                            l.onAlerting(id);
                            break;
                        case EV_ANSWER:
                            l.onAnswer(id);
                            break;
                        case EV_HANGUP:
                            l.onHangUp(id, new UcsReason(reason));
                            break;
                        case EV_DIAL_FAILED:
                            l.onDialFailed(id, new UcsReason(reason));
                            break;
                        case EV_INCOMING:
                            l.onIncomingCall(id, type, phone, nickName, "");
                            break;
                    }
                }
            }
        });
    }
}
