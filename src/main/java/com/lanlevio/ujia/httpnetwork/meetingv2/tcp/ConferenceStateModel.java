/*
 * Holds an id, a description and a state code for a conference; both string getters turn null or
 * empty into "", so callers get a non-null string, while state defaults to 0.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp;

/**
 * @ 描    述：会议状态
 */
public class ConferenceStateModel {

    private String conferenceId;
    private String desc;
    private int state;

    public String getConferenceId() {
        return (conferenceId != null && conferenceId.length() > 0 ? conferenceId : "");
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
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
}
