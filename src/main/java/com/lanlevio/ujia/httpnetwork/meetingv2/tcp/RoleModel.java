/*
 * One entry in a conference call's role list: phone number, display nickname, a role that defaults
 * to ATTEND and an enabled flag that defaults to false. getJnickname turns null into "", but
 * getNumber returns the raw value, which may be null.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp;

public class RoleModel {

    private String number;
    private String jnickname;
    /**
     * A new entry is an ordinary attendee until setRole picks COMPERE.
     */
    private CompereEnum role = CompereEnum.ATTEND;
    private boolean isEnabled = false;

    public String getJnickname() {
        return jnickname != null && jnickname.length() > 0 ? jnickname : "";
    }

    public void setJnickname(String jnickname) {
        this.jnickname = jnickname;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public CompereEnum getRole() {
        return role;
    }

    public void setRole(CompereEnum role) {
        this.role = role;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }
}
