/*
 * Holds the server's reply to a withdrawal request; onMsgResponse hands the whole object to
 * ResponseDispatcher, then logs its client message ID.
 */
package com.velleRia.protocol.packet;

import com.yzxtcp.tools.CustomLog;
import com.yzxtcp.tools.tcp.packet.IGGBaseResponse;

public class IGGWithdrawalResponse extends IGGBaseResponse {

    /**
     * 目标用户
     */
    public String tToUserName;
    /**
     * 客户端消息 ID
     */
    public String pcClientMsgId;

    /**
     * 源用户名
     */
    public String tFromUserName;

    /**
     * 错误码
     */
    public int iRet;

    /**
     * 消息类型
     */
    public int iType;

    /**
     * 消息标识
     */
    public int iMsgId;

    /**
     * 创建时间
     */
    public int iCreateTime;

    public int iCount;

    @Override
    public void onMsgResponse() {
        ResponseDispatcher.dispatch(this);

        // Logging runs only after dispatch returns.
        CustomLog.d("pcClientMsgId:" + pcClientMsgId);
    }
}
