package com.lanlevio.ujia.main.entity;

import com.lanlevio.ujia.httpnetwork.BaseApiCallResult;

/**
 * Reply of the user info request: the user's profile picture address.
 */
public class QueryUserInfoResponse extends BaseApiCallResult {

    private String headimg;

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }
}
