/*
 * Builds the command that extends a conference's duration by durationExt, sent with confId and the
 * stored login credentials.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class DurationExtDataPacket extends BaseDataPacket {
	private String confId;
	private int durationExt;

	public DurationExtDataPacket() {
		setCmd(14);
	}

	public void setConfId(String confId) {
		this.confId = confId;
	}

	public void setDurationExt(int durationExt) {
		this.durationExt = durationExt;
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
			// durationExt stays 0 if setDurationExt is never called, and goes out as a number.
			json.put("durationExt", durationExt);

		} catch (JSONException e) {
		}
		return json.toString();
	}

}
