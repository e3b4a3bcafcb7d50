/*
 * Schedules and cancels the two repeating wake-up alarms behind the TCP keep-alive. One is a
 * 20-second ping alarm delivered to SendPingReceiver; the other is a 16-second watchdog alarm
 * delivered to PingListenerReceiver. SendPingReceiver re-arms the watchdog on every ping, and
 * AlarmManager replaces a pending alarm with a matching PendingIntent, so the watchdog fires about
 * once per ping cycle until it is stopped. Each cancel builds a PendingIntent equal to the
 * scheduled one (same target class, request code 0), so AlarmManager can match it.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.db.UserConfig;

public class AlarmTools {

	/**
	 * Watchdog period in ms. It is shorter than the 20000 ms ping period, so one watchdog tick
	 * lands before the next ping re-arms it.
	 */
	public final static long PING_BACK = 16000;
	private final static int PING_TIME = 20000;


	public static void startAlarm(Context mContext) {
		if (mContext != null) {
			Intent intent = new Intent(mContext, SendPingReceiver.class);
			PendingIntent pendIntent = PendingIntent.getBroadcast(mContext, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) mContext
					.getSystemService(Context.ALARM_SERVICE);
			// The first delivery comes one full period from now, not immediately.
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + PING_TIME, PING_TIME, pendIntent);
		}
	}

	public static void stopAlarm(Context mContext) {
		if (mContext != null) {
			Intent intent = new Intent(mContext, SendPingReceiver.class);
			PendingIntent pendIntent = PendingIntent.getBroadcast(mContext, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) mContext
					.getSystemService(Context.ALARM_SERVICE);
			am.cancel(pendIntent);
		}
	}

	public static void startBackTcpPing(Context mContext) {
		if (mContext != null) {
			Intent intent = new Intent(mContext, PingListenerReceiver.class);
			PendingIntent pendIntent = PendingIntent.getBroadcast(mContext, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) mContext
					.getSystemService(Context.ALARM_SERVICE);
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
					+ PING_BACK, PING_BACK, pendIntent);
		}
	}

	public static void stopBackTcpPing(Context mContext) {
		if (mContext != null) {
			// Clearing the counter here means a restarted watchdog counts from zero again.
			UserConfig.saveLostPingSize(0);
			Intent intent = new Intent(mContext, PingListenerReceiver.class);
			PendingIntent pendIntent = PendingIntent.getBroadcast(mContext, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) mContext
					.getSystemService(Context.ALARM_SERVICE);
			am.cancel(pendIntent);
		}
	}

	public static void stopAll(Context mContext) {
		stopAlarm(mContext);
		stopBackTcpPing(mContext);
	}

}
