/*
 * Heartbeat packet that carries the ping command from PacketDefineAction and an empty JSON body.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet;

/**
 * 心跳包 
 */
public class PingPacket extends BaseDataPacket{

	public PingPacket() {
		this.setCmd(PacketDefineAction.SOCKET_CMD_PING);
	}
	
	@Override
	public String toJSON() {
		return "";
	}
	
}
