/*
 * Builds the command that turns deafness on or off for one member, named by conference id, call id
 * and number, along with the stored login credentials.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class DeafDataPacket extends BaseDataPacket {
	private String callId;
	private String confId;
	private String number;
	private boolean deaf;

	public DeafDataPacket() {
		setCmd(10);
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

	public void setDeaf(boolean deaf) {
		this.deaf = deaf;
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
			// Here the flag is 1 or 0, unlike the 1/2 of the conference-wide controls; any of the
			// three ids left null is omitted from the JSON.
			json.put("deaf", deaf ? 1 : 0);

		} catch (JSONException e) {
		}
		return json.toString();
	}

}
