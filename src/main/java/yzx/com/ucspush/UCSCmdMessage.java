/*
 * Plain mutable bean for one command result, holding an action code plus the app id, client id and
 * package name it concerns; getters return exactly what the setters stored, and fields stay null
 * or zero until set.
 */
package yzx.com.ucspush;

/**
 * A command result from the push SDK, copied by UcsIntentService.
 */
public class UCSCmdMessage {
    private int action;
    private String appid;
    private String clientId;
    private String pkgName;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
}
