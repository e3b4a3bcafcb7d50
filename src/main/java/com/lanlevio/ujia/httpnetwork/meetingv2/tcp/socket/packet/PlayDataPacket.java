/*
 * Request to start or stop voice playback in a conference, sent as command 13 with the session
 * fields from BaseDataPacket plus confId and a control flag.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音播报
 */
public class PlayDataPacket extends BaseDataPacket{
	
	private String confId;
	private boolean play;
	public PlayDataPacket() {
		this.setCmd(13);
	}
	public void setConfId(String confId) {
		this.confId = confId;
	}
	public void setPlay(boolean play) {
		this.play = play;
	}
	@Override
	public String toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("appId", this.getAppId());
			json.put("userid", this.getUserid());
			json.put("sid", this.getSid());
			json.put("authToken", this.getAuthToken());
			json.put("timestamp", this.getTimestamp());
			json.put("confId", confId);
			// playCtr is 1 when play is true and 2 when false.
			json.put("playCtr", play ? 1 : 2);
		} catch (JSONException e) {
		}
		return json.toString();
	}
}
