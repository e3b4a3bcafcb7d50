/*
 * Request inviting one or more call ids into a conference, sent as command 8. addCallId collects
 * the ids, and toJSON writes them as memberList after the session fields inherited from
 * BaseDataPacket.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请参会人
 *
 */
public class UjoinDataPacket extends BaseDataPacket{
	
	private String confId;
	private ArrayList<String> callIdList = new ArrayList<>();
	public UjoinDataPacket() {
		this.setCmd(0x0008);
	}
	/**
	 * Keeps each id once, in the order first added, so adding the same id twice has no effect.
	 */
	public void addCallId( String callId ){
		if( ! callIdList.contains(callId) ){
			callIdList.add(callId);
		}
	}
	public void setConfId( String confId ){
		this.confId = confId;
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
		    JSONArray array = new JSONArray();
		    for( String callId:callIdList ){
		    	JSONObject jsonObj = new JSONObject();
		    	jsonObj.put("callId", callId);
		    	array.put(jsonObj);
		    }
		    // memberList holds the array as a JSON string rather than a nested array: ids a and b
		    // give the text [{"callId":"a"},{"callId":"b"}], and an empty list gives [].
		    json.put("memberList", array.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
