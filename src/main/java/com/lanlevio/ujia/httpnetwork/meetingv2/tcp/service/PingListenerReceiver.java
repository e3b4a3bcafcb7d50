/*
 * Watchdog broadcast target that counts ticks in UserConfig; after too many it passes reason
 * 300506 to every connection listener registered with TcpTools.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.db.UserConfig;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener.ConnectionListener;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.TcpTools;
import com.yzxtcp.data.UcsReason;
import com.yzxtcp.tools.CustomLog;

public class PingListenerReceiver extends BroadcastReceiver {

	public PingListenerReceiver() {
		super();
	}

	@Override
	public void onReceive(Context mContext, Intent intent) {
		UserConfig.saveLostPingSize(UserConfig.getLostPingSize() + 1);
		CustomLog.v("LOST PING SIZE:"+UserConfig.getLostPingSize());
		// Fires on the fourth tick without a reset (1, 2 and 3 pass; 4 > 3 triggers), and zeroes
		// the counter first so counting starts over.
		if(UserConfig.getLostPingSize() > 3){
			UserConfig.saveLostPingSize(0);
			CustomLog.v("PING RECONNECTION ...");
			for(ConnectionListener cl : TcpTools.getConnectionListener()){
				cl.onConnectionListener(new UcsReason(300506).setMsg(""));
			}
		}
	}

}
