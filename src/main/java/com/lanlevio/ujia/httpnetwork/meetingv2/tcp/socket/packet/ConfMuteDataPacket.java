/*
 * Builds the command that mutes or unmutes a whole conference by confId, along with the stored
 * login credentials.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfMuteDataPacket extends BaseDataPacket {
	private String confId;
	private boolean mute;

	public ConfMuteDataPacket() {
		setCmd(21);
	}

	public void setConfId(String confId) {
		this.confId = confId;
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
			// Mute is sent as 1 and unmute as 2, not 0; a null confId leaves that key out of the
			// JSON.
			json.put("muteCtr", mute? 1:2);

		} catch (JSONException e) {
		}
		return json.toString();
	}

}
