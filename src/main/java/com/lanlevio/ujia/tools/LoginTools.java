package com.lanlevio.ujia.tools;

import com.alibaba.fastjson.JSONObject;
import com.lanlevio.ujia.httpnetwork.OkHttpClientManager;
import com.lanlevio.ujia.httpnetwork.WebServiceUtils;

/**
 * Login and password change against the app's API.
 */
public class LoginTools {

    /**
     * Password login into one company (appId, sid); the reply is a LoginUserInfo.
     */
    public static void loginUplus(String userNumber, String appId, String sid, String password,
                                  OkHttpClientManager.ResultCallback<String> callback) {
        // Unlike the other requests, this body starts empty and not from sessionJson(), so it
        // carries only the four login fields.
        JSONObject json = new JSONObject();
        json.put("userNumber", userNumber);
        json.put("appId", appId);
        json.put("sid", sid);
        json.put("password", password);
        WebServiceUtils.post("api/login", json, callback);
    }

    /**
     * Changes the password of userid; the reply's ret is 0 on success, 2 for a wrong old password.
     */
    public static void modifyPassword(String userid, String oldPsw, String newPsw,
                                      OkHttpClientManager.ResultCallback<String> callback) {
        // Starts from WebServiceUtils.sessionJson(), the same base the other logged-in requests
        // use, and adds the three fields to it.
        JSONObject json = WebServiceUtils.sessionJson();
        json.put("userid", userid);
        json.put("oldPsw", oldPsw);
        json.put("newPsw", newPsw);
        WebServiceUtils.post("api/modifyPassword", json, callback);
    }
}
