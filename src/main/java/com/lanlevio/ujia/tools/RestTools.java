package com.lanlevio.ujia.tools;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.lanlevio.ujia.httpnetwork.OkHttpClientManager;
import com.lanlevio.ujia.httpnetwork.WebServiceUtils;

/**
 * Group data requests.
 */
public class RestTools {

    /**
     * Asks for the groups (departments) the user belongs to in the current company. callback may
     * be null when the reply is not needed.
     */
    public static void queryGroupInfo(Context context, String userNumber,
                                      OkHttpClientManager.ResultCallback<String> callback) {
        // The session fields come from sessionJson(), and the user's number goes under "number".
        JSONObject json = WebServiceUtils.sessionJson();
        json.put("number", userNumber);
        // The callback is passed on as given, including null.
        WebServiceUtils.post("api/queryGroupInfo", json, callback);
    }
}
