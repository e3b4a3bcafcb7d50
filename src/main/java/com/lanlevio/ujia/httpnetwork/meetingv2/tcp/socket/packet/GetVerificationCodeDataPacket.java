/*
 * Builds the verification-code request, command 17, carrying a phone number and the stored login
 * credentials.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVerificationCodeDataPacket extends BaseDataPacket {
	private String phone;

	public GetVerificationCodeDataPacket() {
		setCmd(17);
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
			// If setPhone was never called, phone is null and the key is left out.
			json.put("phone", phone);
		} catch (JSONException e) {
		}
		return json.toString();
	}

}
