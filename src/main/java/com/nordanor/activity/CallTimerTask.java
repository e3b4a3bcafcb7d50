/*
 * Timer task that adds one second to the call activity's duration on each run. It formats the
 * total as elapsed time and reports both to the activity's listener, if one is set.
 */
package com.nordanor.activity;

import java.util.TimerTask;

final class CallTimerTask extends TimerTask {
	
	final BaseCallActivity callActivity;

	CallTimerTask(BaseCallActivity callActivity) {
		this.callActivity = callActivity;
	}

	@Override
	public final void run() {
		callActivity.isRunningTime = true;
		callActivity.duration = callActivity.duration + 1;
		// Hours wrap at 24 and appear only when nonzero, so 3725 seconds gives 1:02:05 and 65
		// seconds gives 01:05.
		int hour = callActivity.duration/3600%24;
		int minute = callActivity.duration/60%60;
		int second = callActivity.duration%60;
		StringBuffer sb = new StringBuffer();
		if (hour > 0) {
			sb.append(hour + ":");
		}
		if (minute > 9) {
			sb.append(minute + ":");
		} else {
			sb.append("0" + minute + ":");
		}
		if (second > 9) {
			sb.append(second);
		} else {
			sb.append("0" + second);
		}
		if (callActivity.callTimeListener != null) {
			callActivity.callTimeListener.onCallTime(callActivity.duration, sb.toString());
		}
	}
}
