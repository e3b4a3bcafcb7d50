// Stand-in for the IM SDK's message listener (com.velleRia): called on the main thread by IMManager.
package com.velleRia.listener;

import com.velleRia.data.db.ChatMessage;

import java.util.List;

public interface MessageListener {
    void onSendMsgRespone(ChatMessage msg);

    void onReceiveMessage(List msgs);

    void onDownloadAttachedProgress(String msgId, String filePath, int type, int progress);

    void onWithdrawError(int code);
}
