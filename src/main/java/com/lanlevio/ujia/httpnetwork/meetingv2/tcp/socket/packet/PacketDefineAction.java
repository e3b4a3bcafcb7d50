package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet;

/*
 * 定义包命令
 */
public class PacketDefineAction {

	/** 心跳 **/
	public static final int SOCKET_CMD_PING 						= 0x0000;
	
}
