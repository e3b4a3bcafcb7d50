/*
 * Holds one member's state within a conference and converts it to and from a flat JSON object with
 * keys callId, confId, desc, member and state. time defaults to the creation time and isRecover is
 * a separate flag; neither is written to or read from JSON. Because the string getters turn null
 * into "", toJSON writes all five keys, with "" for unset strings and 0 for an unset state.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ 描    述：成员状态
 */
public class MemberStateModel {

    private String conferenceId;
    private String callId;
    private String member;
    private String desc;
    private int state;
    private boolean isRecover = false;
    /**
     * Set when the object is built, including when built from JSON, since setJSON never touches
     * it.
     */
    private long time = System.currentTimeMillis();

    public MemberStateModel() {
    }

    /**
     * Parse errors are swallowed inside setJSON, so bad JSON yields an object with default fields
     * instead of an exception.
     */
    public MemberStateModel(String json) {
        setJSON(json);
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getCallId() {
        return (callId != null && callId.length() > 0 ? callId : "");
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getConferenceId() {
        return (conferenceId != null && conferenceId.length() > 0 ? conferenceId : "");
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public String getMember() {
        return (member != null && member.length() > 0 ? member : "");
    }

    public void setMember(String member) {
        this.member = member;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDesc() {
        return (desc != null && desc.length() > 0 ? desc : "");
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isRecover() {
        return isRecover;
    }

    public void setRecover(boolean isRecover) {
        this.isRecover = isRecover;
    }

    /**
     * If a put throws JSONException, the stack trace is printed and the keys already put are still
     * returned as a string.
     */
    public String toJSON() {
        JSONObject item = new JSONObject();
        try {
            item.put("callId", getCallId());
            item.put("confId", getConferenceId());
            item.put("desc", getDesc());
            item.put("member", getMember());
            item.put("state", getState());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item.toString();
    }

    public void setJSON(String json) {
        // Null or empty input changes nothing, and the current field values stay.
        if (json == null || json.length() <= 0) {
            return;
        }
        try {
            JSONObject item = new JSONObject(json);
            // Each key is optional, so this merges into the current values. For example,
            // {"state":3} sets only state and keeps the existing callId and the other fields.
            if (item.has("callId")) {
                setCallId(item.getString("callId"));
            }
            if (item.has("confId")) {
                setConferenceId(item.getString("confId"));
            }
            if (item.has("desc")) {
                setDesc(item.getString("desc"));
            }
            if (item.has("member")) {
                setMember(item.getString("member"));
            }
            if (item.has("state")) {
                // There is no rollback: if a read throws partway, the keys read before it stay
                // applied.
                setState(item.getInt("state"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
