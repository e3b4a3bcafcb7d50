/*
 * Hands each received broadcast and its context to a task on a new thread, so onReceive returns at
 * once.
 */
package com.lanlevio.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收RTPP广播
 * 
 */
public class RtppReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 在新线程中处理广播
		new Thread(new ReceiveTask(RtppReceiver.this, context)).start();
	}
	
}
