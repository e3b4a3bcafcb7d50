/*
 * Builds the JSON body for each server call and sends it through post, which appends the path to
 * the base URL and hands the text to the shared OkHttp client; the reply reaches the caller's
 * callback as a raw string. A few calls (auth code, login company list, forgotten password) build
 * a bare object, while the others start from sessionJson and add their own keys. Meeting calls
 * share meetingJson, and requestStartMeetingV2 alone goes over the conference link instead of
 * HTTP.
 */
package com.lanlevio.ujia.httpnetwork;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.MediaType;
import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.MyApplication;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.CompereEnum;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.ConferenceCallModel;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.ConferenceManager;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.RoleModel;
import com.lanlevio.ujia.main.Constants;
import com.lanlevio.ujia.main.entity.meeting.MeetingMembers;
import com.lanlevio.ujia.utils.SharePrefUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okio.BufferedSource;
import okio.Okio;

/**
 * The app's HTTP API calls. Every call is a JSON POST to the api_base_url setting plus its path;
 * calls made after login carry the session values saved at login.
 */
public class WebServiceUtils {

    /**
     * The charset in this type makes OkHttp encode the serialized JSON string as UTF-8.
     */
    public static final MediaType JSON_TYPE = MediaType.parse("application/json;charset=utf-8");

    private static WebServiceUtils mInstance;

    /**
     * Lazily created under the class lock; the instance holds no state, only the request methods.
     */
    public static synchronized WebServiceUtils getInstance() {
        if (mInstance == null) {
            mInstance = new WebServiceUtils();
        }
        return mInstance;
    }

    /**
     * Each path is appended with no separator, so the api_base_url string must end with a slash: a
     * base of host/ and the path api/update give host/api/update.
     */
    public static String getBaseUrl() {
        return MyApplication.getContext().getString(R.string.api_base_url);
    }

    /**
     * The values every call after login sends: who is asking and with which token.
     */
    public static JSONObject sessionJson() {
        // Read from preferences on every call, so a token saved by a refresh is sent by the next
        // request; a missing value is sent as an empty string.
        JSONObject json = new JSONObject();
        json.put("userid", SharePrefUtil.getString("yzx_login_userid", ""));
        json.put("appId", SharePrefUtil.getString("yzx_extra_login_appid", ""));
        json.put("sid", SharePrefUtil.getString("yzx_extra_login_sid", ""));
        json.put("authToken", SharePrefUtil.getString("yzx_login_authToken", ""));
        json.put("timestamp", SharePrefUtil.getString("yzx_login_timestamp", ""));
        return json;
    }

    /**
     * The JSON is serialized once here; the callback gets the reply body as text on the main
     * thread, or onError.
     */
    public static void post(String path, JSONObject json, OkHttpClientManager.ResultCallback<String> callback) {
        OkHttpClientManager.getInstance().getPostDelegate().postAsyn(getBaseUrl() + path,
                json.toJSONString(), JSON_TYPE, callback);
    }

    /**
     * Keeps the list's order and writes four keys per member; an empty list gives an empty array.
     */
    private JSONArray membersJson(List<MeetingMembers> members) {
        JSONArray arr = new JSONArray();
        for (MeetingMembers member : members) {
            JSONObject json = new JSONObject();
            json.put("phoneno", member.getPhoneno());
            json.put("name", member.getName());
            json.put("mebid", member.getMebid());
            json.put("mode", member.getMode());
            arr.add(json);
        }
        return arr;
    }

    /**
     * Session values plus confId; members is added only when a list is given, so stop, online-info
     * and all-mute calls send no members key.
     */
    private JSONObject meetingJson(String confId, List<MeetingMembers> members) {
        JSONObject json = sessionJson();
        json.put("confId", confId);
        if (members != null) {
            json.put("members", membersJson(members));
        }
        return json;
    }

    /**
     * Sends only the number, without session values.
     */
    public void requestAuthCode(Context context, String number, OkHttpClientManager.ResultCallback<String> callback) {
        JSONObject json = new JSONObject();
        json.put("number", number);
        post("api/authCode", json, callback);
    }

    /**
     * The number and authCode go out without session values.
     */
    public void requestLoginCompanyList(Context context, String number, String authCode,
                                        OkHttpClientManager.ResultCallback<String> callback) {
        JSONObject json = new JSONObject();
        json.put("number", number);
        json.put("authCode", authCode);
        post("api/loginCompanyList", json, callback);
    }

    /**
     * Session values alone make up the body, as in relogin, refreshAuthToken, update and
     * resetUserHeader.
     */
    public void requestChangeCompanyList(Context context, OkHttpClientManager.ResultCallback<String> callback) {
        post("api/changeCompanyList", sessionJson(), callback);
    }

    public void requestRelogin(Context context, OkHttpClientManager.ResultCallback<String> callback) {
        post("api/relogin", sessionJson(), callback);
    }

    public void requestRefreshAuthToken(Context context, OkHttpClientManager.ResultCallback<String> callback) {
        post("api/refreshAuthToken", sessionJson(), callback);
    }

    /**
     * The appId is passed in by the caller here, since this body is not built from sessionJson.
     */
    public void requestForgetPassword(Context context, String number, String appId, String newPassword,
                                      OkHttpClientManager.ResultCallback<String> callback) {
        JSONObject json = new JSONObject();
        json.put("number", number);
        json.put("appId", appId);
        json.put("password", newPassword);
        post("api/forgetPassword", json, callback);
    }

    public void requestUpdate(Context context, OkHttpClientManager.ResultCallback<String> callback) {
        post("api/update", sessionJson(), callback);
    }

    public void requestFeedback(Context context, String feedback, String number,
                                OkHttpClientManager.ResultCallback<String> callback) {
        JSONObject json = sessionJson();
        json.put("feedback", feedback);
        json.put("number", number);
        post("api/feedback", json, callback);
    }

    /**
     * The looked-up number is added to the session values, which still carry the caller's own
     * userid.
     */
    public void requestGetUserInfo(Context context, String number, OkHttpClientManager.ResultCallback<String> callback) {
        JSONObject json = sessionJson();
        json.put("number", number);
        post("api/getUserInfo", json, callback);
    }

    /**
     * Sends the picture at filePath as Base64 text in the "file" key.
     */
    public void requestUploadUserHeader(Context context, String filePath,
                                        OkHttpClientManager.ResultCallback<String> callback) {
        // If the file cannot be read, the stack trace is printed and the request still goes out
        // without the file key.
        JSONObject json = sessionJson();
        try {
            BufferedSource source = Okio.buffer(Okio.source(new File(filePath)));
            // The whole file is held in memory and then encoded, so the text is about four thirds
            // of the file size, for example about 4 MB for a 3 MB picture; NO_WRAP keeps the
            // Base64 on one line.
            byte[] data = source.readByteArray();
            source.close();
            json.put("file", Base64.encodeToString(data, Base64.NO_WRAP));
        } catch (IOException e) {
            e.printStackTrace();
        }
        post("api/uploadUserHeader", json, callback);
    }

    public void requestResetUserHeader(Context context, OkHttpClientManager.ResultCallback<String> callback) {
        post("api/resetUserHeader", sessionJson(), callback);
    }

    public void requestModifyNickname(Context context, String nickname, OkHttpClientManager.ResultCallback<String> callback) {
        JSONObject json = sessionJson();
        json.put("nickname", nickname);
        post("api/modifyNickname", json, callback);
    }

    public void requestStartMeeting(String title, String hostPhone, List<MeetingMembers> members,
                                    OkHttpClientManager.ResultCallback<String> callback) {
        // confId is null here; title and hostPhone are added on top of the session values and
        // members.
        JSONObject json = meetingJson(null, members);
        json.put("title", title);
        json.put("hostPhone", hostPhone);
        post("api/meeting/start", json, callback);
    }

    /**
     * Creates the conference over the conference TCP link (cmd 3): the host as compere, then each
     * member. The outcome comes back to the conference listeners (state 300402 when created).
     */
    public void requestStartMeetingV2(String meetingName, String hostPhone, String hostName,
                                      List<MeetingMembers> members) {
        ConferenceCallModel model = new ConferenceCallModel();
        model.setConfTopic(meetingName);
        // Room size comes from Constants.MEETING_MAX_MEMBERS, not from the size of members.
        model.setMaxMember(Constants.MEETING_MAX_MEMBERS);
        // The host is added first with the COMPERE role; every listed member follows with ATTEND,
        // in list order.
        RoleModel host = new RoleModel();
        host.setNumber(hostPhone);
        host.setJnickname(hostName);
        host.setRole(CompereEnum.COMPERE);
        model.addRoleModel(host);
        for (MeetingMembers member : members) {
            RoleModel role = new RoleModel();
            role.setNumber(member.getPhoneno());
            role.setJnickname(member.getName());
            role.setRole(CompereEnum.ATTEND);
            model.addRoleModel(role);
        }
        ConferenceManager.createConference(model);
    }

    public void requestStopMeeting(String confId, OkHttpClientManager.ResultCallback<String> callback) {
        post("api/meeting/stop", meetingJson(confId, null), callback);
    }

    public void requestOnlineMeetingInfo(String confId, OkHttpClientManager.ResultCallback<String> callback) {
        post("api/meeting/onlineInfo", meetingJson(confId, null), callback);
    }

    /**
     * option is sent as the caller gives it.
     */
    public void requestAllMute(String confId, String option, OkHttpClientManager.ResultCallback<String> callback) {
        JSONObject json = meetingJson(confId, null);
        json.put("option", option);
        post("api/meeting/allMute", json, callback);
    }

    public void requestSetMemberMode(String confId, List<MeetingMembers> members,
                                     OkHttpClientManager.ResultCallback<String> callback) {
        // These four member calls send the same body shape and differ only by path.
        post("api/meeting/setMemberMode", meetingJson(confId, members), callback);
    }

    public void requestRemoveMember(String confId, List<MeetingMembers> members,
                                    OkHttpClientManager.ResultCallback<String> callback) {
        post("api/meeting/removeMember", meetingJson(confId, members), callback);
    }

    public void requestReDial(String confId, List<MeetingMembers> members,
                              OkHttpClientManager.ResultCallback<String> callback) {
        post("api/meeting/reDial", meetingJson(confId, members), callback);
    }

    public void requestAddMember(String confId, List<MeetingMembers> members,
                                 OkHttpClientManager.ResultCallback<String> callback) {
        post("api/meeting/addMember", meetingJson(confId, members), callback);
    }
}
