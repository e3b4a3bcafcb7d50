/*
 * Holds the eight string fields of the login reply, each with a plain getter and setter. Nothing
 * is parsed or checked here, so any value the caller never set stays null.
 */
package com.lanlevio.ujia.main.entity;

import com.lanlevio.ujia.httpnetwork.BaseApiCallResult;

/**
 * Reply of the login: the user's profile and the session values.
 */
public class LoginUserInfo extends BaseApiCallResult {

    private String name;
    private String headimg;
    private String userid;
    /**
     * imToken and authToken are kept as two separate values; this class neither links nor compares
     * them.
     */
    private String imToken;
    private String authToken;
    /**
     * Kept as text, so callers that compare it or compute with it must parse it themselves.
     */
    private String timestamp;
    private String appId;
    private String sid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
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
}
