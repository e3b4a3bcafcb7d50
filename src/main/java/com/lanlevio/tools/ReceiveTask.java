package com.lanlevio.tools;

import android.content.Context;

import com.yzxtcp.tools.CustomLog;

/**
 * Handles an RTPP broadcast off the main thread; the broadcast carries nothing this app uses, so it
 * is only logged.
 */
final class ReceiveTask implements Runnable {
	private final RtppReceiver receiver;
	private final Context context;

	ReceiveTask(RtppReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public void run() {
		// Logs the package that got the broadcast; a null context would throw here.
		CustomLog.v("RTPP broadcast received in " + context.getPackageName());
	}
}
