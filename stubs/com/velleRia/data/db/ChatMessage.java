// Stand-in for the IM SDK's chat message (com.velleRia): a plain Serializable value; IMManager
// fills in msgid, parentID, sendTime and extMessage2 when it stores the message.
package com.velleRia.data.db;

import com.velleRia.data.CategoryId;
import com.velleRia.data.MSGTYPE;

import java.io.Serializable;

public abstract class ChatMessage implements Serializable {
    private final CategoryId categoryId;
    private String msgid;
    private String parentID;
    private String targetId;
    private String senderId;
    private String nickName;
    private String content;
    private String path;
    private String extMessage2;
    private MSGTYPE msgType = MSGTYPE.MSG_DATA_TEXT;
    private boolean fromMyself;
    private long sendTime;

    ChatMessage(CategoryId categoryId) {
        this.categoryId = categoryId;
    }

    public CategoryId getCategoryId() { return categoryId; }
    public String getMsgid() { return msgid; }
    public void setMsgid(String msgid) { this.msgid = msgid; }
    public String getParentID() { return parentID; }
    public void setParentID(String parentID) { this.parentID = parentID; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public String getSenderId() { return senderId; }
    public void setSenderId(String senderId) { this.senderId = senderId; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getExtMessage2() { return extMessage2; }
    public void setExtMessage2(String extMessage2) { this.extMessage2 = extMessage2; }
    public MSGTYPE getMsgType() { return msgType; }
    public void setMsgType(MSGTYPE msgType) { this.msgType = msgType; }
    public boolean getIsFromMyself() { return fromMyself; }
    public void setFromMyself(boolean fromMyself) { this.fromMyself = fromMyself; }
    public long getSendTime() { return sendTime; }
    public void setSendTime(long sendTime) { this.sendTime = sendTime; }
}
