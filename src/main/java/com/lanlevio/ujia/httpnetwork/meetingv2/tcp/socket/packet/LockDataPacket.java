/*
 * Builds the command that locks or unlocks a conference by confId, along with the stored login
 * credentials.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class LockDataPacket extends BaseDataPacket {
	private String confId;
	private boolean lock;

	public LockDataPacket() {
		setCmd(20);
	}

	public void setConfId(String confId) {
		this.confId = confId;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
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
			// Locking is sent as 1 and unlocking as 2, not 0.
			json.put("lockCtr", lock? 1:2);

		} catch (JSONException e) {
		}
		return json.toString();
	}

}
