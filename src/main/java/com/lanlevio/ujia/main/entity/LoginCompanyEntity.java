/*
 * A serializable holder of four strings, each with a plain getter and setter and no checks; every
 * field stays null until it is set.
 */
package com.lanlevio.ujia.main.entity;

import java.io.Serializable;

/**
 * One company of the company list, with the user's id in it.
 */
public class LoginCompanyEntity implements Serializable {

    private String name;
    private String appId;
    private String sid;
    /**
     * Stored on each entry, so every company in a list carries its own value instead of one shared
     * value.
     */
    private String userid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
