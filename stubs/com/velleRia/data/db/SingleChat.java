// Stand-in for the IM SDK's one-to-one chat message (com.velleRia).
package com.velleRia.data.db;

import com.velleRia.data.CategoryId;

public class SingleChat extends ChatMessage {
    public SingleChat() {
        super(CategoryId.PERSONAL);
    }
}
