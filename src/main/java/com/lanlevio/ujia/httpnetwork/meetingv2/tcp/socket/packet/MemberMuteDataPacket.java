/*
 * Builds the command that mutes or unmutes one member, named by conference id, call id and number,
 * along with the stored login credentials.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberMuteDataPacket extends BaseDataPacket {
	private String callId;
	private String confId;
	private String number;
	private boolean mute;

	public MemberMuteDataPacket() {
		setCmd(9);
	}

	public void setCallId(String callId) {
		this.callId = callId;
	}

	public void setConfId(String confId) {
		this.confId = confId;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setMute(boolean mute) {
		this.mute = mute;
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

			json.put("confId", confId);
			json.put("callId", callId);
			json.put("number", number);
			// The key is "Mute" with a capital M, and the flag is 1 or 0, unlike the 1/2 used by
			// ConfMuteDataPacket.
			json.put("Mute", mute ? 1 : 0);

		} catch (JSONException e) {
		}
		return json.toString();
	}

}
