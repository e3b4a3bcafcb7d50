// Stand-in for the GeTui push SDK's pass-through message.
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private String appid;
    private String clientId;
    private String messageId;
    private byte[] payload;
    private String pkgName;
    private String taskId;

    public GTTransmitMessage(String appid, String clientId, String messageId, byte[] payload, String pkgName, String taskId) {
        this.appid = appid;
        this.clientId = clientId;
        this.messageId = messageId;
        this.payload = payload;
        this.pkgName = pkgName;
        this.taskId = taskId;
    }

    public String getAppid() {
        return appid;
    }

    public String getClientId() {
        return clientId;
    }

    public String getMessageId() {
        return messageId;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getTaskId() {
        return taskId;
    }
}
