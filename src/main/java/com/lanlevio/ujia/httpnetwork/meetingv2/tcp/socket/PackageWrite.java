/*
 * Sends outgoing packets over a socket output stream from one daemon thread. sendPacket puts
 * packets on a concurrent queue and wakes the writer, which takes them through nextPacket and
 * blocks while the queue is empty. A ping goes out as four zero bytes. Any other packet is framed
 * as a 4-byte length header, a TLV header and the packet's JSON body. startup must be called once
 * to run the thread, and shutdown stops it and closes the stream.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket;

import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener.ConnectionListener;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet.BaseDataPacket;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet.PacketDefineAction;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.tools.ByteTools;
import com.yzxtcp.data.UcsReason;
import com.yzxtcp.tools.CustomLog;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PackageWrite {
	protected OutputStream writer;
	protected Thread writerThread;
	protected Queue<BaseDataPacket> queue = new ConcurrentLinkedQueue<BaseDataPacket>();
	protected boolean done = false;
	/**
	 * Cleared by shutdown(false), so a write that fails after a requested shutdown reports
	 * nothing.
	 */
	protected boolean isNotifyDisconnect = true;

	public PackageWrite(OutputStream writer) {
		done = false;
		this.writer = writer;
		writerThread = new Thread() {
			@Override
			public void run() {
				writePackets(this);
			}
		};
		writerThread.setDaemon(true);
	}

	protected void writePackets(Thread thisThread) {
		// The loop runs only on the thread made in the constructor, and it ends once done is set
		// by shutdown or by a write failure.
		while (!done && (thisThread == writerThread)) {
			BaseDataPacket packet = nextPacket();
			if (packet != null) {
				try {
					byte[] messageByte = null;
					byte[] bodyByte = null;
					if (packet.getCmd() == PacketDefineAction.SOCKET_CMD_PING) {
						messageByte = new byte[0x04];
						writer.write(messageByte);
					} else {
						// TLV header: version, sequence number, command and optional session
						byte[] tlvByte = null;
						// Each field is a one-byte tag, a one-byte length and a big-endian value:
						// version (2 bytes), sequence number (4) and command (2). That makes 14
						// bytes, or 18 with a 2-byte session field added only when the session is
						// positive.
						int ltlv = 14;
						if (packet.getSession() > 0) {
							ltlv = 18;
						}
						tlvByte = new byte[ltlv];
						int version = packet.getVersion();
						tlvByte[0] = 0x01;
						tlvByte[1] = 0x02;
						tlvByte[2] = (byte) ((version >> 8) & 0xFF);
						tlvByte[3] = (byte) ((version & 0xFF));
						int sn = packet.getSn();
						tlvByte[4] = 0x02;
						tlvByte[5] = 0x04;
						byte[] snByte = ByteTools.int2Bytes(sn);
						tlvByte[6] = snByte[0];
						tlvByte[7] = snByte[1];
						tlvByte[8] = snByte[2];
						tlvByte[9] = snByte[3];
						int cmd = packet.getCmd();
						tlvByte[10] = 0x03;
						tlvByte[11] = 0x02;
						tlvByte[12] = (byte) ((cmd >> 8) & 0xFF);
						tlvByte[13] = (byte) ((cmd & 0xFF));
						if (packet.getSession() > 0) {
							tlvByte[14] = 0x04;
							tlvByte[15] = 0x02;
							tlvByte[16] = (byte) ((packet.getSession() >> 8) & 0xFF);
							tlvByte[17] = (byte) ((packet.getSession() & 0xFF));
						}
						bodyByte = packet.toJSON().toString().getBytes();
						int bodyLength = bodyByte.length;
						// The header gives the TLV and body lengths as two bytes each. For
						// example, no session and a 100-byte body give 00 0E 00 64 and a 118-byte
						// message.
						byte[] headByte = new byte[4];
						headByte[0] = (byte) ((tlvByte.length >> 8) & 0xFF);
						headByte[1] = (byte) ((tlvByte.length & 0xFF));
						headByte[2] = (byte) ((bodyLength >> 8) & 0xFF);
						headByte[3] = (byte) ((bodyLength & 0xFF));
						messageByte = new byte[4 + tlvByte.length + bodyLength];
						System.arraycopy(headByte, 0, messageByte, 0, headByte.length);
						System.arraycopy(tlvByte, 0, messageByte, 4, tlvByte.length);
						System.arraycopy(bodyByte, 0, messageByte, 4 + tlvByte.length, bodyByte.length);
						writer.write(messageByte);
					}
					writer.flush();
				} catch (IOException e) {
					if (packet != null) {
						CustomLog.v("WRITE MESSAGE LOST ... ");
					}
					// Setting done ends the loop, so no further packets are written on this stream
					// after one failed write.
					done = true;
					if (isNotifyDisconnect) {
						for (ConnectionListener cl : TcpTools.getConnectionListener()) {
							cl.onConnectionListener(new UcsReason(300502).setMsg(e.toString()));
						}
					}
				}
			}
		}
		// Packets still queued when the loop ends are dropped.
		queue.clear();
	}

	public BaseDataPacket nextPacket() {
		BaseDataPacket packet = null;
		// Returns null only when done is set while waiting, and the caller's loop then exits.
		while (!done) {
			packet = queue.poll();
			if (packet != null) {
				break;
			} else {
				synchronized (queue) {
					try {
						// Checking again under the lock stops the thread from sleeping through a
						// notify sent after its poll, because sendPacket and shutdown notify while
						// holding this lock.
						if (queue.isEmpty() && !done) queue.wait();
					} catch (InterruptedException ie) {
					}
				}
			}
		}
		return packet;
	}

	public void startup() {
		writerThread.start();
	}

	public void shutdown(boolean isNotify) {
		done = true;
		// This decides whether a write failure caused by the close below still reports 300502 to
		// listeners.
		isNotifyDisconnect = isNotify;
		synchronized (queue) {
			queue.notifyAll();
		}
		try {
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (isNotify) {
				CustomLog.v("PACKET_WRITE : " + done);
			}
		}
	}

	public void sendPacket(BaseDataPacket packet) {
		// Null packets are ignored. Adding to the queue before taking the lock means the woken
		// writer finds the packet.
		if (packet != null) {
			queue.add(packet);
			synchronized (queue) {
				queue.notifyAll();
			}
		}
	}
}
