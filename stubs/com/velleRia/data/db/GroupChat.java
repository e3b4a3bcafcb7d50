// Stand-in for the IM SDK's group chat message (com.velleRia).
package com.velleRia.data.db;

import com.velleRia.data.CategoryId;

public class GroupChat extends ChatMessage {
    public GroupChat() {
        super(CategoryId.GROUP);
    }
}
