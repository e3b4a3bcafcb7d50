// Stand-in for the IM SDK's discussion group callback (com.velleRia): reason 0 means success.
package com.velleRia.listener;

import com.velleRia.data.db.DiscussionInfo;
import com.yzxtcp.data.UcsReason;

public interface DiscussionGroupCallBack {
    void onCreateDiscussion(UcsReason reason, DiscussionInfo info);

    void onDiscussionAddMember(UcsReason reason);

    void onDiscussionDelMember(UcsReason reason);

    void onQuiteDiscussion(UcsReason reason);

    void onModifyDiscussionName(UcsReason reason);
}
