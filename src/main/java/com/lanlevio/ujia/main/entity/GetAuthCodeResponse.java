/*
 * A one-field holder for the SMS code reply: authCode is set and read only through its plain
 * accessors, with no checks.
 */
package com.lanlevio.ujia.main.entity;

import com.lanlevio.ujia.httpnetwork.BaseApiCallResult;

/**
 * Reply of the SMS code request.
 */
public class GetAuthCodeResponse extends BaseApiCallResult {

    private String authCode;

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
