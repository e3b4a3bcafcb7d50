/*
 * Keeps one lazily created TcpManager that owns a socket together with its PackageReader and
 * PackageWrite. connection opens the socket with a 15-second timeout and wraps its streams. On
 * failure it tears everything down and reports 300503, 300504 or 300505 to the TcpTools connection
 * listeners, depending on the exception. Whatever the outcome, it starts the threads if connected
 * and tells every TcpConnectionListener the result.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket;

import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener.ConnectionListener;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener.TcpConnectionListener;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet.BaseDataPacket;
import com.yzxtcp.data.UcsReason;
import com.yzxtcp.tools.CustomLog;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class TcpManager {
	private static TcpManager connectionInstance;

	public static TcpManager getConnectionInstance() {
		if (connectionInstance == null) {
			connectionInstance = new TcpManager();
		}
		return connectionInstance;
	}

	private Socket socket;
	protected PackageReader packetReader;
	protected PackageWrite packetWriter;
	protected java.io.DataInputStream reader;
	protected OutputStream writer;

	/**
	 * Synchronized on the instance, so concurrent calls open sockets one at a time.
	 */
	public synchronized void connection(String host, int port) {
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(host, port), 15 * 1000);
			packetWriter = new PackageWrite(socket.getOutputStream());
			packetReader = new PackageReader(new DataInputStream(socket.getInputStream()));
		} catch (UnknownHostException e) {
			// Passing false stops PackageWrite from adding its own 300502 report, so the code
			// below is the only one listeners get.
			shutdown(false);
			for (ConnectionListener cl : TcpTools.getConnectionListener()) {
				cl.onConnectionListener(new UcsReason(300503).setMsg(e.toString()));
			}
		} catch (IOException e) {
			shutdown(false);
			for (ConnectionListener cl : TcpTools.getConnectionListener()) {
				cl.onConnectionListener(new UcsReason(300504).setMsg(e.toString()));
			}
		} catch (Exception e) {
			shutdown(false);
			for (ConnectionListener cl : TcpTools.getConnectionListener()) {
				cl.onConnectionListener(new UcsReason(300505).setMsg(e.toString()));
			}
		} finally {
			// This runs after success and after failure. After a failure the fields are null, so
			// startup is skipped and listeners are told false.
			if (isConnection()) {
				startup();
			}
			for (TcpConnectionListener tcpConnectionListener : TcpTools.getTcpConnectionListener()) {
				tcpConnectionListener.onConnectionListener(isConnection());
			}
		}
	}

	public boolean isConnection() {
		// True only while a connected socket exists and neither the reader nor the writer has
		// stopped.
		return socket != null && packetReader != null && packetWriter != null && socket.isConnected() && !packetReader.done && !packetWriter.done;
	}

	public void sendPacket(BaseDataPacket packet) {
		// Packets sent before connecting or after shutdown are dropped.
		if (packetWriter != null) {
			packetWriter.sendPacket(packet);
		}
	}

	private void startup() {
		if (packetReader != null) {
			packetReader.startup();
		}
		if (packetWriter != null) {
			packetWriter.startup();
		}
	}

	public void shutdown(boolean isNotify) {
		// Fields are nulled after being stopped, so isConnection turns false and later sendPacket
		// calls do nothing.
		if (packetReader != null) {
			packetReader.shutdown(isNotify);
			packetReader = null;
		}
		if (packetWriter != null) {
			packetWriter.shutdown(isNotify);
			packetWriter = null;
		}
		try {
			if (socket != null) {
				socket.close();
				CustomLog.v("SOCKET CLOSE ... ");
				socket = null;
			}
		} catch (IOException e) {

		} finally {
			System.gc();
		}
	}
}
