/*
 * Builds the login packet, command 1; its getters turn unset fields into empty strings, but toJSON
 * sends only appId and phone.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPacket extends BaseDataPacket {
    private String phone;
    private String identifyCode;
    private String password;
    private String smsId;

    public LoginPacket() {
        setCmd(1);
    }

    public String getPhone() {
        // Null and empty both come back as "", so callers never see null; getIdentifyCode,
        // getPassword and getSmsId follow the same rule.
        return this.phone != null && phone.length() > 0 ? phone : "";
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdentifyCode() {
        return this.identifyCode != null && identifyCode.length() > 0 ? identifyCode
                : "";
    }

    public void setIdentifyCode(String identifyCode) {
        this.identifyCode = identifyCode;
    }

    public String getPassword() {
        return this.password != null && password.length() > 0 ? password : "";
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSmsId(String smsId) {
        this.smsId = smsId;
    }

    public String getSmsId() {
        return this.smsId != null && smsId.length() > 0 ? smsId : "";
    }

    @Override
    public String toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("appId", getAppId());
            // Unlike the other packets, no userid, sid, authToken or timestamp is added here;
            // phone is "" when unset.
            json.put("phone", getPhone());
        } catch (JSONException e) {
        }
        return json.toString();
    }

}
