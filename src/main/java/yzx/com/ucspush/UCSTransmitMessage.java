/*
 * Plain mutable bean for one pass-through push message: app id, client id, message and task ids,
 * package name and the raw payload bytes; each field stays null until its setter runs.
 */
package yzx.com.ucspush;

/**
 * A pass-through push message, copied from the push SDK's message by UcsIntentService.
 */
public class UCSTransmitMessage {
    private String appid;
    private String cid;
    private String messageid;
    /**
     * Stored and returned by reference with no copy, so a caller who changes the array after
     * setPayload or getPayload changes the message's bytes too.
     */
    private byte[] payload;
    private String pkg;
    private String taskid;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }
}
