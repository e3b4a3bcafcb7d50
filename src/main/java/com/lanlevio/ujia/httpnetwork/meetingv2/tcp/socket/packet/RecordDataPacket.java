/*
 * Request to start or stop recording in a conference, sent as command 12. toJSON writes the
 * inherited session fields, the conference id and a control flag.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录音
 *
 */
public class RecordDataPacket extends BaseDataPacket{
	
	private String confId;
	private boolean record;
	public RecordDataPacket() {
		this.setCmd(12);
	}
	public void setConfId( String confId ){
		this.confId = confId;
	}
	public void setRecord(boolean record) {
		this.record = record;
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
			// recordCtr is 1 when record is true and 2 when false.
			json.put("recordCtr", record ? 1 : 2);
		} catch (JSONException e) {
		}
		return json.toString();
	}
	
}
