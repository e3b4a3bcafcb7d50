// Stand-in for the IM SDK's IMManager (com.velleRia). There is no IM server: conversations, messages,
// unread counts and discussion groups of the logged-in user are kept on the device in a SQLite
// database ("velleria_im.db", rows keyed by the user id), values passed as SQL parameters. The
// user is the one the app logged in (stand-in shortcut: read from the app's saved login).
// Sending stores the message and reports the result to every registered MessageListener on the
// main thread; a one-to-one message is also delivered into the peer's own store on this device, as
// the server would deliver it, stamped with the user's id and nickname. A received message's file
// (picture or voice) is downloaded: copied to
// <external storage>/yunzhixun/image/<parentID>/yzx_image_downnewpath_<msgid>.png (where the
// app looks for downloaded pictures) or .../voice/<parentID>/<msgid>.amr, its new path. A
// withdrawal (MSG_WITHDRAWAL carrying the original's extMessage2) turns the original into a
// withdrawal notice if it is the user's own and at most getWithdrawalTimeOut() seconds old,
// otherwise onWithdrawError is called.
// Discussion group calls update the store and answer the DiscussionGroupCallBack with reason 0.
//
// Test hook: receiveMessage(ChatMessage) simulates a message arriving from another user: it is
// stored, the conversation's unread count goes up and every listener gets onReceiveMessage, as a
// real arrival would. Test hook: setClockOffset(ms) sets the IM clock (send times and the
// withdraw window) that far from the device clock, so a test can send "minutes ago" or withdraw
// "minutes later".
package com.velleRia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velleRia.data.CategoryId;
import com.velleRia.data.MSGTYPE;
import com.velleRia.data.db.ChatMessage;
import com.velleRia.data.db.ConversationInfo;
import com.velleRia.data.db.DiscussionInfo;
import com.velleRia.listener.DiscussionGroupCallBack;
import com.velleRia.listener.MessageListener;
import com.yzxtcp.data.UcsReason;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class IMManager {
    private static IMManager instance;
    private final Context context;
    private final SQLiteDatabase db;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();
    private DiscussionGroupCallBack discussionCallBack;
    private long clockOffset;

    private IMManager(Context context) {
        this.context = context;
        db = new SQLiteOpenHelper(context, "velleria_im.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE conv (owner TEXT, target TEXT, category INTEGER, title TEXT, members TEXT,"
                        + " draft TEXT, unread INTEGER, top INTEGER, time INTEGER, PRIMARY KEY (owner, target))");
                db.execSQL("CREATE TABLE msg (id INTEGER PRIMARY KEY AUTOINCREMENT, owner TEXT, target TEXT,"
                        + " msgid TEXT, ext TEXT, data BLOB)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public static synchronized IMManager getInstance(Context context) {
        if (instance == null) {
            instance = new IMManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Seconds within which an own message may be withdrawn. */
    public static int getWithdrawalTimeOut() {
        return 120;
    }

    /** The logged-in user: the id the app saved at login (its "ujia_share_pref" file, "yzx_login_userid"). */
    public static String getCurrentUser() {
        return login("yzx_login_userid");
    }

    private static String login(String key) {
        if (instance == null) {
            return "";
        }
        return instance.context.getSharedPreferences("ujia_share_pref", Context.MODE_PRIVATE).getString(key, "");
    }

    private String owner() {
        return getCurrentUser();
    }

    /** Test hook (see the file header). */
    public void setClockOffset(long millis) {
        clockOffset = millis;
    }

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    public void setSendMsgListener(MessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSendMsgListener(MessageListener listener) {
        listeners.remove(listener);
    }

    public void setDiscussionGroup(DiscussionGroupCallBack callBack) {
        discussionCallBack = callBack;
    }

    public boolean sendmessage(final ChatMessage msg) {
        if (msg.getMsgType() == MSGTYPE.MSG_WITHDRAWAL) {
            return withdraw(msg);
        }
        msg.setFromMyself(true);
        store(owner(), msg, false);
        if (msg.getCategoryId() == CategoryId.PERSONAL) {
            ChatMessage delivered = fromBytes(toBytes(msg));
            delivered.setTargetId(owner());
            // The server stamps the sending account, whatever sender a forwarded message carries.
            delivered.setSenderId(owner());
            delivered.setNickName(login("yzx_login_nickname"));
            delivered.setFromMyself(false);
            store(msg.getTargetId(), delivered, true);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (MessageListener l : listeners) {
                    l.onSendMsgRespone(msg);
                }
            }
        });
        return true;
    }

    /** Test hook: a message from another user arrives (see the file header). */
    public void receiveMessage(ChatMessage msg) {
        msg.setFromMyself(false);
        store(owner(), msg, true);
        final List<ChatMessage> msgs = new ArrayList<>();
        msgs.add(msg);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (MessageListener l : listeners) {
                    l.onReceiveMessage(msgs);
                }
            }
        });
    }

    private void store(String owner, ChatMessage msg, boolean incoming) {
        String target = msg.getTargetId();
        msg.setMsgid(UUID.randomUUID().toString());
        msg.setParentID(target);
        msg.setSendTime(now());
        if (TextUtils.isEmpty(msg.getExtMessage2())) {
            msg.setExtMessage2(msg.getMsgid());
        }
        if (incoming && !TextUtils.isEmpty(msg.getPath())) {
            File file = new File(Environment.getExternalStorageDirectory(), "yunzhixun/" + (msg.getMsgType() == MSGTYPE.MSG_DATA_IMAGE
                    ? "image/" + target + "/yzx_image_downnewpath_" + msg.getMsgid() + ".png" : "voice/" + target + "/" + msg.getMsgid() + ".amr"));
            file.getParentFile().mkdirs();
            try {
                Files.copy(new File(msg.getPath()).toPath(), file.toPath());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            msg.setPath(file.getPath());
        }
        ContentValues conv = new ContentValues();
        conv.put("owner", owner);
        conv.put("target", target);
        conv.put("category", msg.getCategoryId().ordinal());
        conv.put("title", incoming && !TextUtils.isEmpty(msg.getNickName()) ? msg.getNickName() : target);
        conv.put("members", "");
        conv.put("unread", 0);
        conv.put("top", 0);
        db.insertWithOnConflict("conv", null, conv, SQLiteDatabase.CONFLICT_IGNORE);
        ContentValues row = new ContentValues();
        row.put("owner", owner);
        row.put("target", target);
        row.put("msgid", msg.getMsgid());
        row.put("ext", msg.getExtMessage2());
        row.put("data", toBytes(msg));
        db.insert("msg", null, row);
        db.execSQL("UPDATE conv SET unread = unread + ?, time = ?, draft = ? WHERE owner = ? AND target = ?",
                new Object[]{incoming ? 1 : 0, msg.getSendTime(), preview(msg), owner, target});
    }

    private boolean withdraw(final ChatMessage msg) {
        ChatMessage original = null;
        long id = 0;
        Cursor c = db.rawQuery("SELECT id, data FROM msg WHERE owner = ? AND target = ? AND ext = ?",
                new String[]{owner(), msg.getTargetId(), String.valueOf(msg.getExtMessage2())});
        if (c.moveToFirst()) {
            id = c.getLong(0);
            original = fromBytes(c.getBlob(1));
        }
        c.close();
        final int code;
        if (original == null) {
            code = 1;
        } else if (!original.getIsFromMyself()
                || now() - original.getSendTime() > getWithdrawalTimeOut() * 1000L) {
            code = 2;
        } else {
            code = 0;
        }
        if (code != 0) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (MessageListener l : listeners) {
                        l.onWithdrawError(code);
                    }
                }
            });
            return false;
        }
        original.setMsgType(MSGTYPE.MSG_WITHDRAWAL);
        original.setContent(msg.getContent());
        ContentValues row = new ContentValues();
        row.put("data", toBytes(original));
        db.update("msg", row, "id = ?", new String[]{String.valueOf(id)});
        refreshDraft(msg.getTargetId());
        final ChatMessage withdrawn = original;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (MessageListener l : listeners) {
                    l.onSendMsgRespone(withdrawn);
                }
            }
        });
        return true;
    }

    private static String preview(ChatMessage msg) {
        switch (msg.getMsgType()) {
            case MSG_DATA_IMAGE:
                return "[图片]";
            case MSG_DATA_VOICE:
                return "[语音:" + msg.getContent() + "秒]";
            case MSG_DATA_LOCALMAP:
                return "[位置]";
            case MSG_DATA_CUSTOMMSG:
                return "[自定义消息]";
            default:
                return msg.getContent();
        }
    }

    private void refreshDraft(String target) {
        List<ChatMessage> last = getLastestMessages(target, 0, 1);
        ContentValues v = new ContentValues();
        v.put("draft", last.isEmpty() ? "" : preview(last.get(0)));
        db.update("conv", v, "owner = ? AND target = ?", new String[]{owner(), target});
    }

    /** Adds a conversation (e.g. a chat opened from a contact) if it is not stored yet. */
    public void saveConversation(ConversationInfo info) {
        ContentValues conv = new ContentValues();
        conv.put("owner", owner());
        conv.put("target", info.getTargetId());
        conv.put("category", info.getCategoryId().ordinal());
        conv.put("title", info.getConversationTitle());
        conv.put("members", info.getDiscussMemberList());
        conv.put("draft", "");
        conv.put("unread", 0);
        conv.put("top", 0);
        conv.put("time", System.currentTimeMillis());
        db.insertWithOnConflict("conv", null, conv, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public List<ConversationInfo> getConversationList() {
        return queryConversations("owner = ?", new String[]{owner()});
    }

    public List<ConversationInfo> getConversationList(CategoryId categoryId) {
        return queryConversations("owner = ? AND category = ?", new String[]{owner(), String.valueOf(categoryId.ordinal())});
    }

    public ConversationInfo getConversation(String targetId) {
        List<ConversationInfo> list = queryConversations("owner = ? AND target = ?", new String[]{owner(), targetId});
        return list.isEmpty() ? null : list.get(0);
    }

    private List<ConversationInfo> queryConversations(String where, String[] args) {
        List<ConversationInfo> list = new ArrayList<>();
        Cursor c = db.query("conv", new String[]{"target", "category", "title", "members", "draft", "unread", "top"},
                where, args, null, null, "top DESC, time DESC");
        while (c.moveToNext()) {
            list.add(new ConversationInfo(c.getString(0), c.getInt(1), c.getString(2), c.getString(3),
                    c.getString(4), c.getInt(5), c.getInt(6) != 0));
        }
        c.close();
        return list;
    }

    /** Pins or unpins a stored conversation: pinned ones come first in the conversation list. */
    public void setTopConversation(String targetId, boolean top) {
        ContentValues v = new ContentValues();
        v.put("top", top ? 1 : 0);
        db.update("conv", v, "owner = ? AND target = ?", new String[]{owner(), targetId});
    }

    public int getUnreadCountAll() {
        Cursor c = db.rawQuery("SELECT SUM(unread) FROM conv WHERE owner = ?", new String[]{owner()});
        int count = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        return count;
    }

    public void clearUnreadCount(String targetId) {
        ContentValues v = new ContentValues();
        v.put("unread", 0);
        db.update("conv", v, "owner = ? AND target = ?", new String[]{owner(), targetId});
    }

    public boolean deleteMessages(String targetId, List<ChatMessage> msgs) {
        for (ChatMessage msg : msgs) {
            db.delete("msg", "owner = ? AND target = ? AND msgid = ?", new String[]{owner(), targetId, msg.getMsgid()});
        }
        refreshDraft(targetId);
        return true;
    }

    public List<ChatMessage> getLastestMessages(String targetId, int offset, int count) {
        List<ChatMessage> list = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT data FROM msg WHERE owner = ? AND target = ? ORDER BY id DESC LIMIT ? OFFSET ?",
                new String[]{owner(), targetId, String.valueOf(count), String.valueOf(offset)});
        while (c.moveToNext()) {
            list.add(fromBytes(c.getBlob(0)));
        }
        c.close();
        Collections.reverse(list);
        return list;
    }

    public DiscussionInfo getDiscussionInfo(String discussionId) {
        ConversationInfo info = getConversation(discussionId);
        if (info == null || info.getCategoryId() != CategoryId.DISCUSSION) {
            return null;
        }
        return new DiscussionInfo(discussionId, info.getDiscussMemberList());
    }

    public void createDiscussionGroup(String title, List<String> memberIds) {
        Set<String> members = new LinkedHashSet<>();
        members.add(owner());
        members.addAll(memberIds);
        ConversationInfo info = new ConversationInfo("d" + UUID.randomUUID().toString().replace("-", ""),
                CategoryId.DISCUSSION.ordinal(), title, TextUtils.join(",", members), "", 0, false);
        saveConversation(info);
        final DiscussionInfo discussionInfo = new DiscussionInfo(info.getTargetId(), info.getDiscussMemberList());
        final DiscussionGroupCallBack callBack = discussionCallBack;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onCreateDiscussion(new UcsReason(0), discussionInfo);
                }
            }
        });
    }

    public void addDiscussionGroupMember(String discussionId, List<String> memberIds) {
        changeMembers(discussionId, memberIds, true);
    }

    public void delDiscussionGroupMember(String discussionId, List<String> memberIds) {
        changeMembers(discussionId, memberIds, false);
    }

    private void changeMembers(String discussionId, List<String> memberIds, final boolean add) {
        DiscussionInfo info = getDiscussionInfo(discussionId);
        int code = 1;
        if (info != null) {
            Set<String> members = new LinkedHashSet<>();
            Collections.addAll(members, info.getDiscussionMembers().split(","));
            if (add) {
                members.addAll(memberIds);
            } else {
                members.removeAll(memberIds);
            }
            ContentValues v = new ContentValues();
            v.put("members", TextUtils.join(",", members));
            db.update("conv", v, "owner = ? AND target = ?", new String[]{owner(), discussionId});
            code = 0;
        }
        final UcsReason reason = new UcsReason(code);
        final DiscussionGroupCallBack callBack = discussionCallBack;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack == null) {
                    return;
                }
                if (add) {
                    callBack.onDiscussionAddMember(reason);
                } else {
                    callBack.onDiscussionDelMember(reason);
                }
            }
        });
    }

    public void modifyDiscussionTitle(String discussionId, String title) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        int rows = db.update("conv", v, "owner = ? AND target = ? AND category = ?",
                new String[]{owner(), discussionId, String.valueOf(CategoryId.DISCUSSION.ordinal())});
        final UcsReason reason = new UcsReason(rows > 0 ? 0 : 1);
        final DiscussionGroupCallBack callBack = discussionCallBack;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onModifyDiscussionName(reason);
                }
            }
        });
    }

    private static byte[] toBytes(ChatMessage msg) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(msg);
            oos.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ChatMessage fromBytes(byte[] data) {
        try {
            return (ChatMessage) new ObjectInputStream(new ByteArrayInputStream(data)).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
