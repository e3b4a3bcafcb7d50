/*
 * Builds the command that adds members to an existing conference. It gathers RoleModel entries
 * through addRole and addAllRole, then toJSON renders them as memberList next to confId and the
 * stored login credentials.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet;

import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.CompereEnum;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.RoleModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteDataPacket extends BaseDataPacket {
    private String confId;
    /**
     * Entries only accumulate; nothing in this class removes them.
     */
    private ArrayList<RoleModel> roleList = new ArrayList<RoleModel>();

    public InviteDataPacket() {
        setCmd(7);
    }

    public void addRole(RoleModel role) {
        roleList.add(role);
    }

    public void addAllRole(ArrayList<RoleModel> roleList) {
        // Null or empty input is ignored; otherwise the elements are copied into this packet's own
        // list, so later changes to the caller's list are not seen.
        if (roleList != null && roleList.size() > 0)
            this.roleList.addAll(roleList);
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    @Override
    public String toJSON() {

        JSONArray jsonArray = new JSONArray();
        for (RoleModel role : roleList) {
            JSONObject item = new JSONObject();
            // A failure on one item is printed and the partly filled item is still appended, so
            // memberList keeps one entry per role.
            try {
                item.put("jnickname", role.getJnickname());
                item.put("number", role.getNumber());
                // COMPERE is sent as 2 and any other role as 1, as in CallPacket.
                item.put("role", (role.getRole() == CompereEnum.COMPERE) ? 2 : 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(item);
        }

        JSONObject json = new JSONObject();

        try {
            json.put("appId", getAppId());
            json.put("userid", getUserid());
            json.put("sid", getSid());
            json.put("authToken", getAuthToken());
            json.put("timestamp", getTimestamp());
            json.put("memberList", jsonArray);
            json.put("confId", confId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

}
