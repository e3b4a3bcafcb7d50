/*
 * A meeting member record that LitePal can store as a table row through DataSupport, and that can
 * travel in an Intent or Bundle because it is Serializable.
 */
package com.lanlevio.ujia.main.entity.meeting;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class MeetingMembers extends DataSupport implements Serializable {
    private long memberId;

    private String phoneno;
    /**
     * mebid and name start as empty strings, so their getters return empty rather than null before
     * any setter runs; phoneno, mode and state start as null, and memberId starts at 0.
     */
    private String mebid = "";
    private String name = "";
    private String mode;
    private String state;

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setPhoneno(String phoneno) {
        this.phoneno = phoneno;
    }

    public void setMebid(String mebid) {
        this.mebid = mebid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getPhoneno() {
        return phoneno;
    }

    public String getMebid() {
        return mebid;
    }

    public String getName() {
        return name;
    }

    public String getMode() {
        return mode;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }
}
