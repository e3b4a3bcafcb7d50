package com.lanlevio.ujia.tools;

import java.util.HashMap;
import java.util.Map;

/**
 * Broadcast actions between the call service and the call screens, and the status text for the
 * call reason codes the service forwards as ACTION_DIAL_STATE.
 */
public class UIDfineAction {
    /** Dial request to ConnectionService; extras type, call_uid, call_phone. */
    public static String ACTION_DIAL;
    /** extra isStopRecall. */
    public static String ACTION_CALL_STOP_RECALL_TIMER;
    /** extra state (a call reason code). */
    public static String ACTION_DIAL_STATE;
    /** extra callId. */
    public static String ACTION_ANSWER;
    /** Every second of a call; extra timer (mm:ss). */
    public static String ACTION_CALL_TIME;
    public static String ACTION_DIAL_HANGUP;
    /** extras state, videomsg. */
    public static String ACTION_NETWORK_STATE;
    public static String ACTION_NET_ERROR_KICKOUT;
    /** extra previewImgData. */
    public static String ACTION_PREVIEW_IMG_STATE;

    /**
     * A code that isn't in the map has no status text, so get returns null for it.
     */
    public static Map<Integer, String> dialState = new HashMap<Integer, String>();

    static {
        // This runs when the class loads, so the actions are set before any field is read. A later
        // initAction call renames them all.
        initAction("com.lanlevio.ujia");
        dialState.put(300006, "呼叫失败");
        // Every code from 300210 to 300261 first gets the generic failure text. The lines below
        // remove or override single codes.
        for (int code = 300210; code <= 300261; code++) {
            dialState.put(code, "呼叫失败");
        }
        // 300214 and 300221 switch or retry the call, 300222 keeps the call going: no text.
        dialState.remove(300214);
        dialState.remove(300221);
        dialState.remove(300222);
        // These come after the loop so that their texts replace the generic one.
        dialState.put(300212, "对方正忙");
        dialState.put(300247, "对方振铃中...");
        for (int code : new int[]{300213, 300225, 300226, 300227, 300228, 300248, 300261}) {
            dialState.put(code, "通话已结束");
        }
        dialState.put(300318, "当前处于无网络状态");
    }

    /**
     * Names the actions after the app's package so no other app's broadcasts match them.
     */
    public static void initAction(String packageName) {
        ACTION_DIAL = packageName + ".ACTION_DIAL";
        ACTION_CALL_STOP_RECALL_TIMER = packageName + ".ACTION_CALL_STOP_RECALL_TIMER";
        ACTION_DIAL_STATE = packageName + ".ACTION_DIAL_STATE";
        ACTION_ANSWER = packageName + ".ACTION_ANSWER";
        ACTION_CALL_TIME = packageName + ".ACTION_CALL_TIME";
        ACTION_DIAL_HANGUP = packageName + ".ACTION_DIAL_HANGUP";
        ACTION_NETWORK_STATE = packageName + ".ACTION_NETWORK_STATE";
        ACTION_NET_ERROR_KICKOUT = packageName + ".ACTION_NET_ERROR_KICKOUT";
        ACTION_PREVIEW_IMG_STATE = packageName + ".ACTION_PREVIEW_IMG_STATE";
    }
}
