/*
 * Builds the identification packet, command 19, reporting a device code, a version string and a
 * phone number alongside the stored login credentials.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentificationDatapacket extends BaseDataPacket {
	private String packetVersion;
	private String phone;
	/**
	 * Stays 1 unless setDevice changes it.
	 */
	private int device = 1;

	public IdentificationDatapacket() {
		setCmd(19);
	}

	public void setPacketVersion(String packetVersion) {
		this.packetVersion = packetVersion;
	}

	public void setDevice(int device) {
		this.device = device;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	public String toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("appId", getAppId());
			json.put("userid", getUserid());
			json.put("sid", getSid());
			json.put("authToken", getAuthToken());
			json.put("timestamp", getTimestamp());
			json.put("device", device);
			// This "version" is the string from setPacketVersion, not the int header version held
			// in BaseDataPacket.
			json.put("version", packetVersion);
			json.put("phone", phone);
		} catch (JSONException e) {
		}
		return json.toString();
	}
}
