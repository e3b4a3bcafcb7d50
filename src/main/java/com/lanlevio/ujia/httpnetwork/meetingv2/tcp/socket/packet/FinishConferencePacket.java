/*
 * Builds the command that ends a conference, command 6, along with the stored login credentials.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class FinishConferencePacket extends BaseDataPacket {
	private String callId;

	public FinishConferencePacket() {
		setCmd(6);
	}

	public void setCallId(String callId) {
		this.callId = callId;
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

			// The value passed to setCallId is sent under the key "confId".
			json.put("confId", callId);

		} catch (JSONException e) {
		}
		return json.toString();
	}

}
