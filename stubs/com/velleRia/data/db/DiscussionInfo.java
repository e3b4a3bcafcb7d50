// Stand-in for the IM SDK's discussion group info (com.velleRia): id and comma-joined member ids.
package com.velleRia.data.db;

public class DiscussionInfo {
    private final String discussionId;
    private final String discussionMembers;

    public DiscussionInfo(String discussionId, String discussionMembers) {
        this.discussionId = discussionId;
        this.discussionMembers = discussionMembers;
    }

    public String getDiscussionId() { return discussionId; }
    public String getDiscussionMembers() { return discussionMembers; }

    public int getMemberCount() {
        return discussionMembers.length() == 0 ? 0 : discussionMembers.split(",").length;
    }
}
