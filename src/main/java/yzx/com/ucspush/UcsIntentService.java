/*
 * Turns the igexin GTIntentService callbacks into the abstract onUcs* methods, so subclasses never
 * handle igexin message types. Each onReceive method first logs its input. For message data and
 * command results, it then copies the igexin object's fields into a new UCSTransmitMessage or
 * UCSCmdMessage and calls the matching abstract method. Pid, client id and online state are passed
 * through unchanged. As the class comment says, a subclass must be declared in AndroidManifest or
 * no messages arrive.
 */
package yzx.com.ucspush;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 继承  GTIntentService 接收来自个推的消息, 如果注册了该服务, 则务必要在 AndroidManifest中声明, 否则无法接受消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid  <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public abstract class UcsIntentService extends GTIntentService {

    private static final String TAG = "UcsIntentService";

    private static int cnt = 0;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
        onUcsReceiveServicePid(context, pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {

        // A new wrapper is built for each message. Some names differ from igexin's: getClientId
        // maps to setCid, getMessageId to setMessageid, and getPkgName to setPkg.
        UCSTransmitMessage ucsTransmitMessage = new UCSTransmitMessage();
        ucsTransmitMessage.setAppid(gtTransmitMessage.getAppid());
        ucsTransmitMessage.setCid(gtTransmitMessage.getClientId());
        ucsTransmitMessage.setMessageid(gtTransmitMessage.getMessageId());
        ucsTransmitMessage.setPayload(gtTransmitMessage.getPayload());
        ucsTransmitMessage.setPkg(gtTransmitMessage.getPkgName());
        ucsTransmitMessage.setTaskid(gtTransmitMessage.getTaskId());

        onUcsReceiveMessageData(context, ucsTransmitMessage);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        onUcsReceiveClientId(context, clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
        onUcsReceiveOnlineState(context, online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);

        // Only action, appid, client id and package name are copied. Any other fields of the
        // igexin command message never reach the subclass, although the whole object is logged
        // above.
        UCSCmdMessage ucsCmdMessage = new UCSCmdMessage();
        ucsCmdMessage.setAction(cmdMessage.getAction());
        ucsCmdMessage.setAppid(cmdMessage.getAppid());
        ucsCmdMessage.setClientId(cmdMessage.getClientId());
        ucsCmdMessage.setPkgName(cmdMessage.getPkgName());

        onUcsReceiveCommandResult(context, ucsCmdMessage);
    }

    public abstract void onUcsReceiveServicePid(Context context, int pid);

    public abstract void onUcsReceiveMessageData(Context context, UCSTransmitMessage msg);

    public abstract void onUcsReceiveClientId(Context context, String clientId);

    public abstract void onUcsReceiveOnlineState(Context context, boolean online);

    public abstract void onUcsReceiveCommandResult(Context context, UCSCmdMessage cmdMessage);
}
