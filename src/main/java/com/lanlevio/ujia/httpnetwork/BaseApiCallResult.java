/*
 * Serializable bean for the status part of a reply; ret is public as well as behind its getter and
 * setter, and retmsg stays null when never set.
 */
package com.lanlevio.ujia.httpnetwork;

import java.io.Serializable;

/**
 * Common part of the flat replies: ret (0 = success) and retmsg.
 */
public class BaseApiCallResult implements Serializable {

    public int ret;
    private String retmsg;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getRetmsg() {
        return retmsg;
    }

    public void setRetmsg(String retmsg) {
        this.retmsg = retmsg;
    }

    public boolean isSuccess() {
        return ret == 0;
    }
}
