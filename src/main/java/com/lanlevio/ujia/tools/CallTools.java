/*
 * startCallTimer resets the count and posts a tick every second on the main looper, and each tick
 * broadcasts the elapsed time. stopCallTimer removes the pending tick, and starting again stops
 * any running timer first. writeCallLog is static and does not touch the timer.
 */
package com.lanlevio.ujia.tools;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;

import com.lanlevio.ujia.base.MyApplication;
import com.lanlevio.ujia.main.entity.PhoneRecordEntity;

/**
 * The call timer (ACTION_CALL_TIME every second with the elapsed time) and the phone's call log.
 */
public class CallTools {
    /**
     * Bound to the main looper, so ticks run on the UI thread whichever thread starts the timer.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable tick;
    private int totalTime;

    public void startCallTimer(final Context context) {
        stopCallTimer();
        totalTime = 0;
        tick = new Runnable() {
            @Override
            public void run() {
                totalTime++;
                context.sendBroadcast(new Intent(UIDfineAction.ACTION_CALL_TIME).putExtra("timer", formatTime(totalTime)));
                // Reposts itself each second; every delay counts from when the tick ran, so the
                // timing can slip slightly.
                handler.postDelayed(this, 1000);
            }
        };
        handler.postDelayed(tick, 1000);
    }

    public void stopCallTimer() {
        if (tick != null) {
            handler.removeCallbacks(tick);
            tick = null;
        }
    }

    /**
     * Seconds counted since the last start.
     */
    public int getTotalTime() {
        return totalTime;
    }

    private static String formatTime(int seconds) {
        if (seconds >= 3600) {
            // Example: 3725 seconds gives 01:02:05, while 125 seconds gives 02:05.
            return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Adds the call to the phone's own call log (needs READ/WRITE_CALL_LOG).
     */
    public static void writeCallLog(PhoneRecordEntity record) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, record.getPhoneNumber());
        values.put(CallLog.Calls.CACHED_NAME, record.getName());
        values.put(CallLog.Calls.DATE, record.getCallTime());
        values.put(CallLog.Calls.DURATION, record.getCallDuration());
        int type = CallLog.Calls.OUTGOING_TYPE;
        // An incoming call is logged as incoming when answered and as missed otherwise; every
        // other record is outgoing.
        if (record.getIsInCall()) {
            type = record.getIsAnswer() ? CallLog.Calls.INCOMING_TYPE : CallLog.Calls.MISSED_TYPE;
        }
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.NEW, 1);
        MyApplication.getContext().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }
}
