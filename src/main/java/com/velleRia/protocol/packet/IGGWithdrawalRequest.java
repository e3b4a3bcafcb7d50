/*
 * Builds a message-withdrawal request whose sender is the logged-in user and whose timeout comes
 * from IMManager, then sends itself through UCSManager.sendPacket with command 600201 when
 * onSendMessage runs.
 */
package com.velleRia.protocol.packet;

import com.velleRia.IMManager;
import com.velleRia.data.LoginInfo;
import com.yzxtcp.UCSManager;
import com.yzxtcp.tools.tcp.packet.IGGBaseRequest;

public class IGGWithdrawalRequest extends IGGBaseRequest {
    // 消息类型：撤回请求
    public int iType;

    // 被撤回的消息 ID
    public int iWithdrawalMsgId;

    // 生存时间
    public int iTimeOut;

    // 创建时间
    public int iCreateTime;

    // 本地消息 ID
    public String pcClientMsgId;

    // 消息源
    public String pcMsgSource;

    public int iCount;
    // 目标帐号
    public String tToUserName;
    // 发送帐号
    public String tFromUserName;



    /**
     * Leaves pcClientMsgId null and iCount zero, since only the other fields are set here.
     */
    public IGGWithdrawalRequest(String mToUserName, int mWithdrawalMsgId) {
        this.tFromUserName = LoginInfo.getUserName();
        this.tToUserName = mToUserName;


        this.iType = MsgDataType.MM_DATA_WITHDRAWAL.getValue();
        this.iWithdrawalMsgId = mWithdrawalMsgId;

        this.iTimeOut = IMManager.getWithdrawalTimeOut();

        // Casting the millisecond clock to int keeps only its low 32 bits, so this value wraps and
        // can be negative.
        this.iCreateTime = (int) System.currentTimeMillis();

        this.pcMsgSource = "";

    }


    @Override
    public void onSendMessage() {
        UCSManager.sendPacket(600201, this);

    }
}
