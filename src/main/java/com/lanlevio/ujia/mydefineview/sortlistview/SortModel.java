/*
 * Plain data holder for one contact in the A-Z list. It is Serializable, so it can be put in an
 * Intent or Bundle. sortLetters drives the comparator and the adapter's section lookups, and
 * header is what the adapter passes to the image loader for the avatar. The copy constructor
 * copies every field, so changing the phoneNumber of a copy leaves the source model as it was.
 */
package com.lanlevio.ujia.mydefineview.sortlistview;

import java.io.Serializable;

/**
 * A phone contact in the A-Z list. phoneNumber is the shown number (search results may wrap the
 * typed digits in a font tag); userPhoneNumber is the plain number to dial.
 */
public class SortModel implements Serializable {

    private String name;
    private String phoneNumber;
    private String userPhoneNumber;
    private String header;
    /**
     * The comparator sorts "#" after every other value, and the adapter reads only the first
     * character, upper-cased.
     */
    private String sortLetters;
    private boolean uplusFriend;

    public SortModel() {
    }

    public SortModel(SortModel other) {
        name = other.name;
        phoneNumber = other.phoneNumber;
        userPhoneNumber = other.userPhoneNumber;
        header = other.header;
        sortLetters = other.sortLetters;
        uplusFriend = other.uplusFriend;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        this.userPhoneNumber = userPhoneNumber;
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

    public boolean isUplusFriend() {
        return uplusFriend;
    }

    public void setUplusFriend(boolean uplusFriend) {
        this.uplusFriend = uplusFriend;
    }
}
