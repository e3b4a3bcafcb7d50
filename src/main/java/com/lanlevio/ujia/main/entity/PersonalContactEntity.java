/*
 * A serializable holder for one contact row. It has seven fields with plain accessors and an
 * explicit no-argument constructor that leaves every field at its default: null strings,
 * checkStatus 0 and both flags false.
 */
package com.lanlevio.ujia.main.entity;

import java.io.Serializable;

/**
 * A person shown in the contact pickers and chosen for a meeting or a chat.
 */
public class PersonalContactEntity implements Serializable {
    private String name;
    private String number;
    private String header;
    private String sortLetters;
    /** 0 = not checked, 1 = checked, 2 = cannot be changed. */
    private int checkStatus;
    private boolean uplusFriends;
    /**
     * Set separately from header; nothing here keeps the two in step.
     */
    private boolean hasHeader;

    /**
     * Lets callers such as IMMessageActivity.getMembers create an empty entry and then fill it
     * with setters.
     */
    public PersonalContactEntity() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    /**
     * There is no range check, so a value other than 0, 1 or 2 is stored as given.
     */
    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public boolean isUplusFriends() {
        return uplusFriends;
    }

    public void setUplusFriends(boolean uplusFriends) {
        this.uplusFriends = uplusFriends;
    }

    public boolean isHasHeader() {
        return hasHeader;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }
}
