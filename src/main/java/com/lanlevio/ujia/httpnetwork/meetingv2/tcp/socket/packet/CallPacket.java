/*
 * Builds the request that starts a conference call: stored login credentials plus the topic,
 * limits, tone flag, display number and member list taken from a ConferenceCallModel.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet;

import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.CompereEnum;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.ConferenceCallModel;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.RoleModel;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.db.UserConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallPacket extends BaseDataPacket {
	private ConferenceCallModel conferenceCallModel;

	public CallPacket() {
		setCmd(3);
	}

	public ConferenceCallModel getConferenceCallModel() {
		return conferenceCallModel;
	}

	public void setConferenceCallModel(ConferenceCallModel conferenceCallModel) {
		this.conferenceCallModel = conferenceCallModel;
	}

	@Override
	public String toJSON() {
		// setConferenceCallModel must be called first; a null model throws NullPointerException
		// here, which the JSONException catch does not catch.
		JSONObject json = new JSONObject();
		try {
			json.put("appId", getAppId());
			json.put("userid", getUserid());
			json.put("sid", getSid());
			json.put("authToken", getAuthToken());
			json.put("timestamp", getTimestamp());

			json.put("confTopic", conferenceCallModel.getConfTopic());
			json.put("maxMember", conferenceCallModel.getMaxMember());
			json.put("duration", conferenceCallModel.getMaxTime());
			// playTone goes out as the string "1" or "0", not a number; duration comes from
			// getMaxTime.
			json.put("playTone", conferenceCallModel.isPlayTone() ? "1" : "0");
			// The logged-in phone is sent only when the show-number option is on, otherwise an
			// empty string.
			json.put("showNumber", UserConfig.isOpenShowNumber() ? UserConfig.getLoginPhone() : "");
			JSONArray jsonArray = new JSONArray();
			for (RoleModel role : conferenceCallModel.getRoleList()) {
				JSONObject item = new JSONObject();
				item.put("jnickname", role.getJnickname());
				item.put("number", role.getNumber());
				// COMPERE maps to 2; every other role maps to 1.
				item.put("role", (role.getRole() == CompereEnum.COMPERE)? 2:1);
				jsonArray.put(item);
			}
			json.put("memberList", jsonArray);
		} catch (JSONException e) {
		}
		return json.toString();
	}

}
