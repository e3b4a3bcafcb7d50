/*
 * Callback for unread-count refreshes and for batches of incoming chat messages.
 */
package com.lanlevio.ujia.main.message;

import com.velleRia.data.db.ChatMessage;

import java.util.List;

public interface refreshUnReadMessageListener {
    void onRefreshUnReadMessage();
    void onReceiveMessage(List<ChatMessage> msgblist);
}
