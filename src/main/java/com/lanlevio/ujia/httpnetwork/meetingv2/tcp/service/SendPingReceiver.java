/*
 * Target of the ping alarm. Each delivery arms the watchdog and sends a ping packet through
 * TcpTools, then checks whether the stored auth token has outlived its lifetime and, if so,
 * refreshes it through WebServiceUtils. A successful refresh saves the new token, the server
 * timestamp and the local time in seconds. A response that is not a success logs the user out and
 * opens the login screen. Network errors are only logged, so the next ping tick tries again.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.lanlevio.ujia.base.MyApplication;
import com.lanlevio.ujia.httpnetwork.OkHttpClientManager;
import com.lanlevio.ujia.httpnetwork.WebServiceUtils;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.TcpTools;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet.BaseDataPacket;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet.PacketDefineAction;
import com.lanlevio.ujia.main.entity.RefreshAuthTokenResponse;
import com.lanlevio.ujia.main.otherpage.LoginCheckNumberActivity;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.ToastUtils;
import com.yzxtcp.tools.CustomLog;

public class SendPingReceiver extends BroadcastReceiver {

    /**
     * 19800 seconds, that is 5 h 30 min (18000 + 1800), compared against seconds rather than
     * milliseconds.
     */
    private static final int TOKEN_TIMES_OUT = 5 * 60 * 60 + 30 * 60;           //AuthToken失效时间

    @Override
    public void onReceive(Context mContext, Intent intent) {
        sendPacket(mContext);
        checkAuthToken(mContext);
        CustomLog.d("SendPingReceiver---------onReceive");
    }

    private void sendPacket(Context context) {
        // Arming the watchdog before sending restarts its 16-second window at each ping.
        AlarmTools.startBackTcpPing(context);
        TcpTools.sendPacket(BaseDataPacket.CreateDataPack(PacketDefineAction.SOCKET_CMD_PING));
    }

    private void checkAuthToken(Context context) {
        Long nowTimestamp = System.currentTimeMillis();                                            //现在的时间戳（本地时间戳）
        String lastLocalTimestamp = SharePrefUtil.getString("yzx_login_local_timestamp", "");     //上次token的本地时间戳
        // With no stored local timestamp, no refresh is attempted.
        if (TextUtils.isEmpty(lastLocalTimestamp)){
            return;
        }

        // Both sides are in seconds: with a stored 1000 and a current 20801 s, the gap of 19801
        // exceeds 19800 and a refresh starts. A non-numeric stored value makes parseLong throw.
        if (nowTimestamp / 1000 - Long.parseLong(lastLocalTimestamp) > TOKEN_TIMES_OUT){           //现在的时间戳 减去 上次token的本地时间戳 大于 失效时间，则重新获取
            requestAuthToken(context);
        }

    }

    private void requestAuthToken(final Context context){

        CustomLog.d("requestAuthToken---------");

        // The request is asynchronous; until a success saves a new local timestamp, every ping
        // tick past expiry sends another request.
        WebServiceUtils.getInstance().requestRefreshAuthToken(context, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                CustomLog.d("requestAuthToken--------- onError");
            }

            @Override
            public void onResponse(String response) {
                CustomLog.d("requestAuthToken--------- response");
                RefreshAuthTokenResponse refreshAuthTokenResponse = JSON.parseObject(response, RefreshAuthTokenResponse.class);
                if (refreshAuthTokenResponse.getResponse() != null){
                    if (refreshAuthTokenResponse.getResponse().getCode().equals("0")) {
                        // With code "0" but an empty token nothing is stored, so the check repeats
                        // on the next tick.
                        if (!TextUtils.isEmpty(refreshAuthTokenResponse.getResponse().getContent().getAuthToken())) {
                            SharePrefUtil.putString("yzx_login_authToken",
                                    refreshAuthTokenResponse.getResponse().getContent().getAuthToken());
                            SharePrefUtil.putString("yzx_login_timestamp",
                                    refreshAuthTokenResponse.getResponse().getContent().getTimestamp());
                            // Saved in seconds to match the comparison in checkAuthToken.
                            SharePrefUtil.putString("yzx_login_local_timestamp",
                                    System.currentTimeMillis() / 1000 + "");

                        }
                    }else {
                        reLogin(context);
                    }
                }else {
                    // A missing response body is handled the same way as a non-zero code.
                    reLogin(context);
                }
            }
        });

    }

    private void reLogin(Context context){
        ToastUtils.showToast(context, "认证失败，请重新登录");
        // Login state is cleared and open activities are removed before the login screen starts,
        // so the user cannot navigate back into a logged-in screen.
        MyApplication.getInstance().clearLoginState();
        MyApplication.getInstance().removeAllActivity();

        Intent intent = new Intent(context, LoginCheckNumberActivity.class);
        // Needed because the context comes from a broadcast receiver, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
