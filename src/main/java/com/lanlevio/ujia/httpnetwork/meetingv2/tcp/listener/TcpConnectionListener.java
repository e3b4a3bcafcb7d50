/*
 * Callback reporting a single flag that says whether the connection is up.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener;

public interface TcpConnectionListener {

	public void onConnectionListener(boolean isConnected);
	
}
