package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener;

import com.yzxtcp.data.UcsReason;

/**
 * Receives connection changes. PingListenerReceiver also uses it to request a reconnect.
 */
public interface ConnectionListener {

	/**
	 * 网络状态变化回调
	 * @param reason
	 * @see UcsReason
	 */
	public void onConnectionListener(UcsReason reason);

}
