/*
 * Holds the settings for a new conference call (topic, member limit, time limit, a tone flag) and
 * the list of RoleModel entries to include. ConferenceManager.createConference attaches it to a
 * CallPacket. The role list is created with the object and never replaced: addRoleModel appends to
 * it and revoceRoleList empties it in place, so one model can be refilled and reused.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp;

import java.util.ArrayList;

public class ConferenceCallModel {

    private ArrayList<RoleModel> roleList = new ArrayList<RoleModel>();
    private String confTopic;
    private int maxMember;
    private int maxTime;
    private boolean playTone;

    public String getConfTopic() {
        return confTopic;
    }

    public void setConfTopic(String confTopic) {
        this.confTopic = confTopic;
    }

    public int getMaxMember() {
        return maxMember;
    }

    public void setMaxMember(int maxMember) {
        this.maxMember = maxMember;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public boolean isPlayTone() {
        return playTone;
    }

    public void setPlayTone(boolean playTone) {
        this.playTone = playTone;
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes show up in the model and in
     * any packet it was attached to.
     */
    public ArrayList<RoleModel> getRoleList() {
        return roleList;
    }

    public void addRoleModel(RoleModel role) {
        roleList.add(role);
    }

    public void revoceRoleList() {
        roleList.clear();
    }
}
