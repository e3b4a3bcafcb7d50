package com.velleRia.protocol.packet;

import com.yzxtcp.tools.CustomLog;

/**
 * Handles a received withdrawal reply: a non-zero iRet means the withdrawal was refused.
 */
public class ResponseDispatcher {

    /**
     * Only logs. An iRet of 0 is the only success value; any other value is a refusal.
     */
    public static void dispatch(IGGWithdrawalResponse response) {
        if (response.iRet != 0) {
            CustomLog.e("withdrawal of " + response.iMsgId + " refused, iRet=" + response.iRet);
        } else {
            CustomLog.d("withdrawal of " + response.iMsgId + " done");
        }
    }
}
