/*
 * Common base for conference command packets. Each packet gets a sequence number and the login
 * session when it is built, its subclass fixes the command code, and toJSON renders the body. The
 * credential getters read stored login values each time they run, so a body carries the values
 * stored when toJSON is called. CreateDataPack maps a command code to a fresh packet of the
 * matching type.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet;

import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.db.UserConfig;
import com.lanlevio.ujia.utils.SharePrefUtil;

public abstract class BaseDataPacket {
	private String appId;
	private String userid;
	private String sid;
	private String authToken;
	private String timestamp;

	private int headLength = 0;
	private int bodyLength = 0;
	private int version = 1;
	private int sn;
	/** The sn of the packet made last, shared by all packets. */
	private static int lastSn;
	private int cmd;
	private int session;

	/**
	 * Each packet takes the next sn after the last one made. It wraps to 0 only once it is above
	 * 9999.
	 */
	public BaseDataPacket() {
		// Locking on the class keeps packets built on two threads from reading the same lastSn and
		// sharing an sn. Trace: after 9999 the next sn is 10000, then 0, then 1, so sn lies in
		// 0..10000.
		synchronized (BaseDataPacket.class) {
			if (lastSn > 9999)
				lastSn = 0;
			else
				lastSn++;
			sn = lastSn;
		}

		// Only a positive session id is copied; otherwise session keeps its default 0 until
		// setSession is called.
		if (UserConfig.getLoginSessionId() > 0)
			session = UserConfig.getLoginSessionId();

	}

	/**
	 * Looked up under its key on every call; getUserid, getSid, getAuthToken and getTimestamp work
	 * the same way.
	 */
	public String getAppId() {
		return SharePrefUtil.getString("yzx_extra_login_appid", "");
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getUserid() {
		return SharePrefUtil.getString("yzx_login_userid", "");
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getSid() {
		return SharePrefUtil.getString("yzx_extra_login_sid", "");
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getAuthToken() {
		return SharePrefUtil.getString("yzx_login_authToken", "");
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public String getTimestamp() {
		return SharePrefUtil.getString("yzx_login_timestamp", "");
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public int getHeadLength() {
		return headLength;
	}

	public void setHeadLength(int headLength) {
		this.headLength = headLength;
	}

	public int getBodyLength() {
		return bodyLength;
	}

	public void setBodyLength(int bodyLength) {
		this.bodyLength = bodyLength;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getSn() {
		return sn;
	}

	public void setSn(int sn) {
		this.sn = sn;
	}

	public int getCmd() {
		return cmd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public int getSession() {
		return session;
	}

	public void setSession(int session) {
		this.session = session;
	}

	/**
	 * Returns null for any code without a case, so callers must check the result. Each packet made
	 * here takes a new sn from the shared counter.
	 */
	public static BaseDataPacket CreateDataPack(int cmd) {
		BaseDataPacket packet = null;
		switch (cmd) {
		case PacketDefineAction.SOCKET_CMD_PING:
			packet = new PingPacket();
			break;
		case 1:
			packet = new LoginPacket();
			break;
		case 14:
			packet = new DurationExtDataPacket();
			break;
		case 7:
			packet = new InviteDataPacket();
			break;
		case 8:
			packet = new UjoinDataPacket();
			break;
		case 9:
			packet = new MemberMuteDataPacket();
			break;
		case 10:
			packet = new DeafDataPacket();
			break;
		case 11:
			packet = new RoleDataPacket();
			break;
		case 12:
			packet = new RecordDataPacket();
			break;
		case 13:
			packet = new PlayDataPacket();
			break;
		case 6:
			packet = new FinishConferencePacket();
			break;
		case 3:
			packet = new CallPacket();
			break;
		case 17:
			packet = new GetVerificationCodeDataPacket();
			break;
		case 20:
			packet = new LockDataPacket();
			break;
		case 21:
			packet = new ConfMuteDataPacket();
			break;
		case 19:
			packet = new IdentificationDatapacket();
			break;
		default:
			break;
		}
		return packet;
	}

	public abstract String toJSON();
}
