/*
 * Request that sets a conference member's role, sent as command 0x0B (11). The setters fill the
 * conference, call, phone and role fields, and toJSON writes them after the inherited session
 * fields.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet;

import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.CompereEnum;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色(主持人)
 */
public class RoleDataPacket extends BaseDataPacket{
	
	public String confId;
	private String callId;
	private String phone;
	private CompereEnum compereRole;
	public RoleDataPacket() {
		this.setCmd(0x0B);
	}
	public void setConfId(String confId) {
		this.confId = confId;
	}
	public void setCallId(String callId) {
		this.callId = callId;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setCompereRole(CompereEnum compereRole) {
		this.compereRole = compereRole;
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
			json.put("callId", callId);
			// The phone value goes out under the key number.
			json.put("number", phone);
			// role is 2 for COMPERE and 1 for any other value, including a role that was never set
			// (null).
			json.put("role", compereRole == CompereEnum.COMPERE ? 2 : 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
}
