/*
 * A plain serializable holder for one group member. It has five fields, each with a getter and a
 * setter, and no validation or derived values, so whoever fills it decides what each field holds.
 */
package com.lanlevio.ujia.main.entity;

import java.io.Serializable;

/**
 * A member of a discussion group, as listed for @-mentions and removal.
 */
public class GroupMembersEntity implements Serializable {
    private String userNumber;
    private String username;
    private String userHeader;
    /**
     * Kept exactly as the caller sets it; nothing here derives it from username.
     */
    private String firstLetter;
    /**
     * False for every new instance; setChecked is the only way it changes.
     */
    private boolean checked;

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserHeader() {
        return userHeader;
    }

    public void setUserHeader(String userHeader) {
        this.userHeader = userHeader;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
