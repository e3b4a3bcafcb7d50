/*
 * Runs one daemon thread that reads length-prefixed frames from the conference TCP stream and
 * hands each TLV header and UTF-8 JSON body to a new MessageDistributeTools. A heartbeat echo only
 * calls AlarmTools.stopBackTcpPing. The loop ends on shutdown or on the first read error, and an
 * error while still running tells every connection listener, with reason 300501.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket;

import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener.ConnectionListener;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.service.AlarmTools;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.service.TcpCoreService;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet.MessageDistributeTools;
import com.yzxtcp.data.UcsReason;
import com.yzxtcp.tools.CustomLog;

import java.io.DataInputStream;
import java.io.IOException;

public class PackageReader {
	protected DataInputStream reader;
	protected Thread readerThread;
	protected boolean done = false;
	protected boolean isNotifyDisconnect = true;

	public PackageReader(DataInputStream reader) {
		done = false;
		this.reader = reader;
		readerThread = new Thread() {
			@Override
			public void run() {
				readPackets(this);
			}
		};
		// Daemon so the reader never keeps the process alive; it does not start until startup is
		// called.
		readerThread.setDaemon(true);
	}

	/**
	 * Reads frames as PackageWrite writes them: u16 TLV length, u16 body length, the TLV block and
	 * the JSON body. A frame of 4 zero bytes is the heartbeat echo.
	 */
	protected void readPackets(Thread thisThread) {
		try {
			// The identity check lets only the thread built in the constructor loop.
			while (!done && (thisThread == readerThread)) {
				int tlvLength = reader.readUnsignedShort();
				int bodyLength = reader.readUnsignedShort();
				if (tlvLength == 0 && bodyLength == 0) {
					AlarmTools.stopBackTcpPing(TcpCoreService.getContext());
					continue;
				}
				// Lengths are unsigned 16-bit, so each part is at most 65535 bytes; readFully
				// blocks until all of it arrives or the stream ends.
				byte[] tlvByte = new byte[tlvLength];
				reader.readFully(tlvByte);
				byte[] bodyByte = new byte[bodyLength];
				reader.readFully(bodyByte);
				MessageDistributeTools distributeTools = new MessageDistributeTools();
				distributeTools.setHeadTlv(tlvByte);
				distributeTools.setJsonBody(new String(bodyByte, "UTF-8"));
				try {
					distributeTools.distributeAction();
				} catch (RuntimeException e) {
					CustomLog.e("READ MESSAGE ERROR:" + e.toString());
				}
			}
		} catch (IOException e) {
			boolean wasDone = done;
			// Set before notifying, so listeners are told at most once per reader.
			done = true;
			if (!wasDone && isNotifyDisconnect) {
				CustomLog.v("READ MESSAGE LOST ... ");
				for (ConnectionListener cl : TcpTools.getConnectionListener()) {
					cl.onConnectionListener(new UcsReason(300501).setMsg(e.toString()));
				}
			}
		}
	}

	public void startup() {
		readerThread.start();
	}

	public void shutdown(boolean isNotify) {
		done = true;
		isNotifyDisconnect = isNotify;
		try {
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
