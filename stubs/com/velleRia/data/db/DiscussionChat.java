// Stand-in for the IM SDK's discussion chat message (com.velleRia).
package com.velleRia.data.db;

import com.velleRia.data.CategoryId;

public class DiscussionChat extends ChatMessage {
    public DiscussionChat() {
        super(CategoryId.DISCUSSION);
    }
}
