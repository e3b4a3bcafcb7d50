/*
 * Receives the callbacks that UcsIntentService forwards. It hands each new client id to UCSManager
 * and re-sends each pass-through message as a local broadcast; the other callbacks do nothing. The
 * broadcast uses action UcsPushUtils.GETUI_TRANSPARENT and carries extras "appid", "cid" and the
 * raw "payload" bytes, so a listener must register through LocalBroadcastManager in the same
 * process to receive it.
 */
package yzx.com.ucspush;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.igexin.sdk.message.GTNotificationMessage;
import com.yzxtcp.UCSManager;
import com.yzxtcp.core.YzxTCPCore;
import com.yzxtcp.tools.CustomLog;

/**
 * 继承 UcsIntentService 接收来自个推的消息<br>
 * onUcsReceiveMessageData 处理透传消息并以本地广播发出<br>
 * onUcsReceiveClientId 接收并保存 cid <br>
 */
public class DemoIntentService extends UcsIntentService {

    private static final String TAG = "xm_push";

    @Override
    public void onUcsReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onUcsReceiveClientId(Context context, String clientId) {
        CustomLog.v("onUcsReceiveClientId cid = " + clientId);
        Log.d(TAG, "onUcsReceiveClientId cid = " + clientId);
        // The id goes to UCSManager as received; a null or repeated id is not filtered here.
        UCSManager.savePushClientId(clientId);
    }

    @Override
    public void onUcsReceiveMessageData(Context context, UCSTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskid();
        String messageid = msg.getMessageid();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkg();
        String cid = msg.getCid();

        Log.d(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid +
                "\npkg = " + pkg + "\ncid = " + cid);
        //发送透传消息广播
        LocalBroadcastManager.getInstance(YzxTCPCore.getContext()).sendBroadcast(new Intent(UcsPushUtils.GETUI_TRANSPARENT)
                .putExtra("appid", appid)
                .putExtra("cid", cid)
                .putExtra("payload", payload));
    }


    @Override
    public void onUcsReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onUcsReceiveCommandResult(Context context, UCSCmdMessage cmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }
}
