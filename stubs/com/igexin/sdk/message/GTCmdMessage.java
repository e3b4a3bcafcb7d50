// Stand-in for the GeTui push SDK's command-result message.
package com.igexin.sdk.message;

public class GTCmdMessage {
    private int action;
    private String appid;
    private String clientId;
    private String pkgName;

    public GTCmdMessage(int action, String appid, String clientId, String pkgName) {
        this.action = action;
        this.appid = appid;
        this.clientId = clientId;
        this.pkgName = pkgName;
    }

    public int getAction() {
        return action;
    }

    public String getAppid() {
        return appid;
    }

    public String getClientId() {
        return clientId;
    }

    public String getPkgName() {
        return pkgName;
    }

    @Override
    public String toString() {
        return "GTCmdMessage{action=" + action + ", appid=" + appid + ", clientId=" + clientId + ", pkgName=" + pkgName + "}";
    }
}
