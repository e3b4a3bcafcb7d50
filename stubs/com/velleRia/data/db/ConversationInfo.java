// Stand-in for the IM SDK's conversation (com.velleRia): a Serializable snapshot of one stored
// conversation; its message calls go to IMManager's store by targetId. The category is set as the
// CategoryId ordinal and read back as the enum.
package com.velleRia.data.db;

import android.text.TextUtils;

import com.velleRia.IMManager;
import com.velleRia.data.CategoryId;

import java.io.Serializable;
import java.util.List;

public class ConversationInfo implements Serializable {
    private String targetId;
    private String conversationTitle = "";
    private int categoryId;
    private String discussMemberList = "";
    private String draftMsg = "";
    private int unreadCount;
    private boolean isTop;
    private int checkStatus;

    public ConversationInfo() {
    }

    public ConversationInfo(String targetId, int categoryId, String title, String members, String draftMsg, int unreadCount, boolean isTop) {
        this.targetId = targetId;
        this.categoryId = categoryId;
        this.conversationTitle = title == null ? "" : title;
        this.discussMemberList = members == null ? "" : members;
        this.draftMsg = draftMsg == null ? "" : draftMsg;
        this.unreadCount = unreadCount;
        this.isTop = isTop;
    }

    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public String getConversationTitle() { return conversationTitle; }
    public void setConversationTitle(String title) { this.conversationTitle = title == null ? "" : title; }
    public CategoryId getCategoryId() { return CategoryId.values()[categoryId]; }
    public void setCategoryId(int categoryId) { this.categoryId = categoryId; }
    public String getDiscussMemberList() { return discussMemberList; }
    public String getDraftMsg() { return draftMsg; }
    public void setDraftMsg(String draftMsg) { this.draftMsg = draftMsg; }
    public int getUnreadCount() { return unreadCount; }
    public boolean getIsTop() { return isTop; }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
        IMManager.getInstance(null).setTopConversation(targetId, isTop);
    }
    public int getCheckStatus() { return checkStatus; }
    public void setCheckStatus(int checkStatus) { this.checkStatus = checkStatus; }

    public int getMemberSize() {
        return TextUtils.isEmpty(discussMemberList) ? 0 : discussMemberList.split(",").length;
    }

    public boolean deleteMessages(List<ChatMessage> msgs) {
        return IMManager.getInstance(null).deleteMessages(targetId, msgs);
    }

    /** The newest {@code count} messages after skipping {@code offset} newer ones, oldest first. */
    public List<ChatMessage> getLastestMessages(int offset, int count) {
        return IMManager.getInstance(null).getLastestMessages(targetId, offset, count);
    }

    public void clearMessagesUnreadStatus() {
        unreadCount = 0;
        IMManager.getInstance(null).clearUnreadCount(targetId);
    }
}
