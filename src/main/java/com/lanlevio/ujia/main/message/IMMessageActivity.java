/*
 * beforeInitView reads the conversation and registers this screen with IMManager and EventBus;
 * initView must come after it because the title is taken from that conversation. Every send goes
 * through send. Each send result, incoming batch, dialog action and resume ends in loadMessages,
 * which replaces the messages list that MessageAdapter and both item listeners index by position.
 * startRecord and stopRecord share the recording state (recorder, voiceFile, recordStart), while
 * taps and auto-play share one MediaPlayer. onDestroy undoes the registrations and releases the
 * player.
 */
package com.lanlevio.ujia.main.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.main.EventBean;
import com.lanlevio.ujia.main.ExtrasKey;
import com.lanlevio.ujia.main.contact.CheckAllContactActivity;
import com.lanlevio.ujia.main.entity.PersonalContactEntity;
import com.lanlevio.ujia.mydefineview.dialog.MessageControlDialog;
import com.lanlevio.ujia.tools.UplusTools;
import com.lanlevio.ujia.utils.ImageLoadeUtils;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.TittleBarUtil;
import com.lanlevio.ujia.utils.ToastUtils;
import com.velleRia.IMManager;
import com.velleRia.data.CategoryId;
import com.velleRia.data.MSGTYPE;
import com.velleRia.data.db.ChatMessage;
import com.velleRia.data.db.ConversationInfo;
import com.velleRia.data.db.DiscussionChat;
import com.velleRia.data.db.DiscussionInfo;
import com.velleRia.data.db.GroupChat;
import com.velleRia.data.db.SingleChat;
import com.velleRia.listener.MessageListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A chat with one person or a discussion group. Extra "conversation" (ConversationInfo) names it.
 * Text, a picture (the system picker) and a voice message (hold to talk, MediaRecorder; the
 * content is its length in seconds) are sent through the IM SDK; a tap plays a voice message, and
 * one arriving here plays by itself while the voice message setting is on (0, the default); a
 * long press opens MessageControlDialog; the title-bar menu
 * adds members (through CheckAllContactActivity, chat mode) and, for a group, removes members and
 * renames it; typing "@" in a group picks a member to mention.
 */
public class IMMessageActivity extends BaseActivity implements MessageListener, MessageControlDialog.IMessageHandlerListener {
    /**
     * These codes let onActivityResult tell the member picker apart from the picture picker; the
     * two values only need to differ.
     */
    private static final int REQUEST_CODE_AT_MEMBER = 100;
    private static final int REQUEST_CODE_PICTURE = 101;
    /**
     * The count passed with start 0 to getLastestMessages on every reload.
     */
    private static final int MESSAGE_COUNT = 200;
    private IMManager imManager;
    private ConversationInfo conversationInfo;
    /**
     * The adapter and both list listeners read this list by position. loadMessages assigns a new
     * list and then notifies the adapter, which keeps the rows and positions in step.
     */
    private List<ChatMessage> messages = new ArrayList<>();
    private ListView listChat;
    private EditText editInput;
    private TextView tvTitle;
    private MessageAdapter adapter;
    /**
     * Created with the activity on the main thread and handed to MessageControlDialog.
     */
    private Handler mHandler = new Handler();
    /**
     * Set by startRecord and cleared by stopRecord. If startRecord failed after creating it, stop
     * throws in stopRecord, the length becomes 0 and nothing is sent.
     */
    private MediaRecorder recorder;
    private File voiceFile;
    /**
     * Taken from elapsedRealtime, so the measured length is unaffected by changes to the wall
     * clock.
     */
    private long recordStart;
    /**
     * There is at most one player: play releases the previous one before creating another, and
     * onDestroy releases the last one.
     */
    private MediaPlayer player;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_im_message);
    }

    @Override
    public void beforeInitView() {
        conversationInfo = (ConversationInfo) getIntent().getSerializableExtra("conversation");
        imManager = IMManager.getInstance(this);
        // Registers this screen for send results and incoming messages; onDestroy removes the
        // registration.
        imManager.setSendMsgListener(this);
        // Needed for onEventMainThread to get the rename event; unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        TittleBarUtil.showBack(this);
        // The returned title view is kept so that onResume and the rename event can update it.
        tvTitle = TittleBarUtil.showTittle(this, conversationInfo.getConversationTitle());
        // This activity is the click listener, so a tap reaches onViewClick, whose menu case is
        // R.id.title_im_right.
        TittleBarUtil.showRightImageView(this, R.mipmap.icon_more).setOnClickListener(this);
        listChat = (ListView) findViewById(R.id.list_im_chat);
        adapter = new MessageAdapter();
        listChat.setAdapter(adapter);
        listChat.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Text and picture messages open the dialog with 0; every other type opens it with
                // 1.
                ChatMessage msg = messages.get(position);
                new MessageControlDialog(IMMessageActivity.this, IMMessageActivity.this, conversationInfo, msg,
                        msg.getMsgType() == MSGTYPE.MSG_DATA_TEXT || msg.getMsgType() == MSGTYPE.MSG_DATA_IMAGE ? 0 : 1, mHandler);
                return true;
            }
        });
        listChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only voice items react to a tap; taps on other types do nothing.
                if (messages.get(position).getMsgType() == MSGTYPE.MSG_DATA_VOICE) {
                    play(messages.get(position));
                }
            }
        });
        editInput = (EditText) findViewById(R.id.edit_im_input);
        editInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // count == 1 means exactly one character was inserted at start, and s.charAt(start) is
            // that character, so pasting several characters that include "@" does not open the
            // picker.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An "@" typed in a group chat opens the member picker.
                if (count == 1 && s.charAt(start) == '@' && conversationInfo.getCategoryId() == CategoryId.DISCUSSION) {
                    Intent intent = new Intent(IMMessageActivity.this, ATGroupMemberActivity.class);
                    intent.putExtra("conversationinfo", conversationInfo);
                    startActivityForResult(intent, REQUEST_CODE_AT_MEMBER);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.tv_im_send).setOnClickListener(this);
        findViewById(R.id.tv_im_picture).setOnClickListener(this);
        // Recording follows the finger: a press starts it, and a lift or a cancel stops and sends
        // it.
        findViewById(R.id.tv_im_talk).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecord();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopRecord();
                }
                // Returning false leaves the touch unconsumed, so the view's own handling still
                // sees it.
                return false;
            }
        });
    }

    @Override
    public void afterInitView() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The group may have been renamed or changed members while another screen was on top.
        ConversationInfo info = imManager.getConversation(conversationInfo.getTargetId());
        // A null result keeps the conversation and title that were passed in.
        if (info != null) {
            conversationInfo = info;
            tvTitle.setText(info.getConversationTitle());
        }
        // Reloads after the possible swap, so the messages come from the current conversation.
        loadMessages();
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_im_send:
                sendText();
                break;
            case R.id.tv_im_picture:
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CODE_PICTURE);
                break;
            case R.id.title_im_right:
                showMenu();
                break;
        }
    }

    /**
     * Marks the conversation read, fetches from offset 0 and redraws; resume, sends and every IM
     * callback funnel through here.
     */
    private void loadMessages() {
        conversationInfo.clearMessagesUnreadStatus();
        messages = conversationInfo.getLastestMessages(0, MESSAGE_COUNT);
        adapter.notifyDataSetChanged();
    }

    private void sendText() {
        String text = editInput.getText().toString();
        // Input made only of whitespace is ignored, but other text is sent untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        // The input is cleared only when sendmessage accepted the message, so after a failure the
        // text stays for another try.
        if (send(MSGTYPE.MSG_DATA_TEXT, text, null)) {
            editInput.setText("");
        }
    }

    /**
     * Sends a message of this type into the chat; a picture or a voice message carries its file.
     */
    private boolean send(MSGTYPE type, String content, String path) {
        ChatMessage msg;
        // The message class follows the category: GROUP and DISCUSSION get their own classes, and
        // anything else becomes a single chat.
        switch (conversationInfo.getCategoryId()) {
            case GROUP:
                msg = new GroupChat();
                break;
            case DISCUSSION:
                msg = new DiscussionChat();
                break;
            default:
                msg = new SingleChat();
                break;
        }
        msg.setTargetId(conversationInfo.getTargetId());
        // Sender id and nickname come from saved preferences; if none are saved, both are empty
        // strings.
        msg.setSenderId(SharePrefUtil.getString("yzx_login_userid", ""));
        msg.setNickName(SharePrefUtil.getString("yzx_login_nickname", ""));
        msg.setMsgType(type);
        msg.setContent(content);
        msg.setPath(path);
        msg.setFromMyself(true);
        // Saved before the send is attempted, so this runs even when sendmessage then fails.
        imManager.saveConversation(conversationInfo);
        // A true result triggers an immediate reload; a false one leaves the list unchanged and
        // lets the caller react.
        if (imManager.sendmessage(msg)) {
            loadMessages();
            return true;
        }
        return false;
    }

    private void startRecord() {
        try {
            // Each recording gets a new temporary .amr file in the cache directory, replacing the
            // previous voiceFile reference.
            voiceFile = File.createTempFile("voice", ".amr", getCacheDir());
            recorder = new MediaRecorder();
            // MediaRecorder needs the source, format, encoder and output file set in this order
            // before prepare; the AMR_NB format and encoder match.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFile.getPath());
            recorder.prepare();
            recorder.start();
            // The start time is taken only after start succeeded.
            recordStart = SystemClock.elapsedRealtime();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the recording and sends it with its length in whole seconds; under one second (or a
     * recording that did not start) nothing is sent.
     */
    private void stopRecord() {
        if (recorder == null) {
            return;
        }
        // Integer division truncates: 1.9 s gives 1 and is sent, while 0.9 s gives 0 and is
        // dropped.
        long seconds = (SystemClock.elapsedRealtime() - recordStart) / 1000;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop throws when no valid audio was recorded; setting 0 sends that case down the
            // too-short branch.
            seconds = 0;
        }
        // The recorder is released and cleared on every path, so the next press starts with a
        // fresh one.
        recorder.release();
        recorder = null;
        if (seconds < 1) {
            // The unused file is deleted; a sent one is kept because the message points to its
            // path.
            voiceFile.delete();
            ToastUtils.showToast(this, R.string.im_voice_too_short);
            return;
        }
        send(MSGTYPE.MSG_DATA_VOICE, String.valueOf(seconds), voiceFile.getPath());
    }

    /**
     * Releasing the earlier player first means a new tap or an incoming voice message cuts off
     * whatever is playing.
     */
    private void play(ChatMessage msg) {
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            // Plays from the message's local path; an IOException is only logged, and the new
            // player stays assigned.
            player.setDataSource(msg.getPath());
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Add members for any chat (a one-to-one chat becomes a new group with the peer); remove
     * members and rename only for a group; last, pin or unpin the chat in the conversation list.
     */
    private void showMenu() {
        // Only DISCUSSION counts as a group here, so GROUP and single chats get the two-item menu.
        final boolean isGroup = conversationInfo.getCategoryId() == CategoryId.DISCUSSION;
        String top = getString(conversationInfo.getIsTop() ? R.string.im_cancel_top : R.string.im_set_top);
        // A group gets four items and any other chat gets two; the pin item is last in both.
        final String[] items = isGroup
                ? new String[]{getString(R.string.im_add_member), getString(R.string.im_del_member), getString(R.string.im_rename_group), top}
                : new String[]{getString(R.string.im_add_member), top};
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Testing the last index first makes pinning work for both menu lengths, so cases
                // 1 and 2 below are reached only in the four-item menu.
                if (which == items.length - 1) {
                    // The Messages tab reloads its list on this event (MainActivity).
                    conversationInfo.setIsTop(!conversationInfo.getIsTop());
                    EventBus.getDefault().post(new EventBean("yzx_event_modify_message_isyop"));
                    return;
                }
                Intent intent;
                switch (which) {
                    case 0:
                        intent = new Intent(IMMessageActivity.this, CheckAllContactActivity.class);
                        // Start type 2 together with the from-message flag; the discussion id is
                        // added only for a group.
                        intent.putExtra("yzx_extra_start_type", 2);
                        intent.putExtra("yzx_extra_is_from_message", true);
                        if (isGroup) {
                            intent.putExtra("yzx_extra_discussion_id", conversationInfo.getTargetId());
                        }
                        // Cast because List is not itself Serializable; getMembers returns an
                        // ArrayList, which is.
                        intent.putExtra("yzx_checked_discuss_member", (Serializable) getMembers());
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(IMMessageActivity.this, DelGroupMemberActivity.class);
                        intent.putExtra("conversationinfo", conversationInfo);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(IMMessageActivity.this, ImModifyDiscussNameActivity.class);
                        // Passes the current id and title; the new name comes back as an EventBus
                        // event carrying the same extra key, which onEventMainThread reads.
                        intent.putExtra("yzx_extra_discussion_id", conversationInfo.getTargetId());
                        intent.putExtra("yzx_extra_discuss_name", conversationInfo.getConversationTitle());
                        startActivity(intent);
                        break;
                }
            }
        }).show();
    }

    /**
     * The people already in this chat, other than the user: the peer, or the group's members.
     */
    private List<PersonalContactEntity> getMembers() {
        List<PersonalContactEntity> members = new ArrayList<>();
        String myId = SharePrefUtil.getString("yzx_login_userid", "");
        String[] ids;
        if (conversationInfo.getCategoryId() == CategoryId.DISCUSSION) {
            // Members are a comma-separated string, so "a,b,c" gives three ids; a discussion that
            // cannot be found gives none.
            DiscussionInfo info = imManager.getDiscussionInfo(conversationInfo.getTargetId());
            ids = info == null ? new String[0] : info.getDiscussionMembers().split(",");
        } else {
            ids = new String[]{conversationInfo.getTargetId()};
        }
        for (String id : ids) {
            // The user's own id is skipped: members "me,b" with myId "me" yield only b.
            if (!id.equals(myId)) {
                PersonalContactEntity entity = new PersonalContactEntity();
                entity.setNumber(id);
                String name = UplusTools.getNameByNumber(id);
                // Falls back to the id when no name is found, so the name is never empty unless
                // the id is.
                entity.setName(TextUtils.isEmpty(name) ? id : name);
                members.add(entity);
            }
        }
        return members;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen member's name and a space are appended after the typed "@"; this needs
        // RESULT_OK and non-null data.
        if (requestCode == REQUEST_CODE_AT_MEMBER && resultCode == RESULT_OK && data != null) {
            editInput.append(data.getStringExtra("yzx_extra_at_username") + " ");
        }
        // The picked picture is copied into a file of the app: the message carries a file.
        if (requestCode == REQUEST_CODE_PICTURE && resultCode == RESULT_OK && data != null) {
            // The timestamp in the name keeps successive pictures apart.
            File file = new File(getCacheDir(), "picture_" + System.currentTimeMillis());
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                // Copies in 8 KB blocks until read yields no more bytes; send runs only after both
                // streams are closed.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
                // Both the content and the path carry the copied file's path.
                send(MSGTYPE.MSG_DATA_IMAGE, file.getPath(), file.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(EventBean eventBean) {
        // Only the rename event is handled; the title takes the new name from the event's bundle.
        if (eventBean.get_string().equals("yzx_event_modify_discuss_name")) {
            tvTitle.setText(eventBean.get_bundle().getString("yzx_extra_discuss_name"));
        }
    }

    /**
     * Called through MessageControlDialog's listener interface; the reload shows whatever the
     * dialog did to the message.
     */
    @Override
    public void msgHandle(ChatMessage msg) {
        loadMessages();
    }

    @Override
    public void onReceiveMessage(List msgs) {
        // Reloads first, so new messages appear even when none of them is a voice message.
        loadMessages();
        for (Object o : msgs) {
            ChatMessage msg = (ChatMessage) o;
            // Auto-play needs all three: a voice message, this chat's target and play mode 0,
            // which is also the default when the setting is unset.
            if (msg.getMsgType() == MSGTYPE.MSG_DATA_VOICE && msg.getTargetId().equals(conversationInfo.getTargetId())
                    && SharePrefUtil.getInt(ExtrasKey.EXTRA_AUDIO_MSG_PLAY_MODE, 0) == 0) {
                play(msg);
            }
        }
    }

    @Override
    public void onSendMsgRespone(ChatMessage msg) {
        // Reloading shows the sent message's updated state.
        loadMessages();
    }

    @Override
    public void onDownloadAttachedProgress(String msgId, String filePath, int type, int progress) {

    }

    @Override
    public void onWithdrawError(int code) {
        // The error code is ignored; the user only sees a toast.
        ToastUtils.showToast(this, R.string.im_withdraw_failed);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in beforeInitView.
        imManager.removeSendMsgListener(this);
        EventBus.getDefault().unregister(this);
        if (player != null) {
            player.release();
        }
    }

    /**
     * Reads the activity's messages field on every call, so the rows always follow the list last
     * assigned by loadMessages.
     */
    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public ChatMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change when a reload shifts the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused, so every view below is set on each call and nothing carries
                // over from an earlier message.
                convertView = getLayoutInflater().inflate(R.layout.listitem_im_message, parent, false);
            }
            ChatMessage msg = messages.get(position);
            TextView tvSender = (TextView) convertView.findViewById(R.id.tv_im_msg_sender);
            TextView tvContent = (TextView) convertView.findViewById(R.id.tv_im_msg_content);
            ImageView imgPicture = (ImageView) convertView.findViewById(R.id.img_im_msg_picture);
            // Withdrawal notices are centered with no sender shown; the user's own messages go
            // right and others go left.
            boolean notice = msg.getMsgType() == MSGTYPE.MSG_WITHDRAWAL;
            ((LinearLayout) convertView).setGravity(notice ? Gravity.CENTER_HORIZONTAL
                    : msg.getIsFromMyself() ? Gravity.RIGHT : Gravity.LEFT);
            tvSender.setVisibility(notice || msg.getIsFromMyself() ? View.GONE : View.VISIBLE);
            tvSender.setText(msg.getNickName());
            // Picture messages show only the image; every other type shows only the text.
            tvContent.setVisibility(msg.getMsgType() == MSGTYPE.MSG_DATA_IMAGE ? View.GONE : View.VISIBLE);
            imgPicture.setVisibility(msg.getMsgType() == MSGTYPE.MSG_DATA_IMAGE ? View.VISIBLE : View.GONE);
            switch (msg.getMsgType()) {
                case MSG_DATA_IMAGE:
                    tvContent.setText("[图片]");
                    ImageLoadeUtils.load(msg.getPath(), imgPicture);
                    break;
                case MSG_DATA_VOICE:
                    // The voice content is the seconds string, so "3" renders as [语音:3秒].
                    tvContent.setText("[语音:" + msg.getContent() + "秒]");
                    break;
                default:
                    tvContent.setText(msg.getContent());
                    break;
            }
            return convertView;
        }
    }
}
