/*
 * Shows a centred pop-up menu for one chat message with delete, withdraw, copy and forward, and it
 * opens itself as soon as it is constructed. The constructor reads the logged-in nickname and user
 * id from preferences, wires the buttons and hides entries that do not apply; onClick then runs
 * the chosen action and closes the dialog. Deleting refreshes the conversation's preview text from
 * its newest remaining message and reports the removed message to IMessageHandlerListener.
 * Withdrawing builds a separate withdrawal message and sends it through IMManager.
 */
package com.lanlevio.ujia.mydefineview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.MyApplication;
import com.lanlevio.ujia.main.message.MessageTransmitActivity;
import com.lanlevio.ujia.utils.MyNetWorkUtils;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.velleRia.IMManager;
import com.velleRia.data.MSGTYPE;
import com.velleRia.data.db.ChatMessage;
import com.velleRia.data.db.ConversationInfo;
import com.velleRia.data.db.DiscussionChat;
import com.velleRia.data.db.GroupChat;
import com.velleRia.data.db.SingleChat;
import com.yzxtcp.tools.CustomLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息菜单的Dialog
 */
public class MessageControlDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Handler mHandler;
    private int mType;
    private ConversationInfo mConversationInfo;
    private ChatMessage mChatMessage;
    private IMessageHandlerListener iMessageHandlerListener;
    private TextView tv_copy;
    private TextView tv_delete;
    private TextView tv_withdraw;
    private TextView tv_transmit;
    private View line_copy;
    private View line_withdraw;
    private View line_transmit;
    /**
     * Nickname and user id of the logged-in account, read once at construction with an empty
     * string as the fallback; sendWithdrawMsg stamps both on the withdrawal message.
     */
    private String loginUser;
    private String sendId;

    private MessageControlDialogOperate messageControlDialogOperate;

    public MessageControlDialog(@NonNull Context context, IMessageHandlerListener mListener
            , ConversationInfo info, ChatMessage msg, int type, Handler handler) {
        super(context, R.style.message_dialog);
        setContentView(R.layout.dialog_message_control);
        this.mContext = context;
        this.mHandler =handler;
        loginUser = SharePrefUtil.getString("yzx_login_nickname", "");
        sendId = SharePrefUtil.getString("yzx_login_userid", "");
        this.mType = type;
        this.iMessageHandlerListener = mListener;
        this.mConversationInfo = info;
        this.mChatMessage = msg;
        tv_copy = (TextView) findViewById(R.id.tv_copy);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_withdraw = (TextView) findViewById(R.id.tv_withdraw);
        tv_transmit = (TextView) findViewById(R.id.tv_transmit);
        line_copy = findViewById(R.id.line_copy);
        line_withdraw = findViewById(R.id.line_withdraw);
        line_transmit = findViewById(R.id.line_transmit);
        tv_copy.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_withdraw.setOnClickListener(this);
        tv_transmit.setOnClickListener(this);

        // Withdraw is offered only for the user's own messages sent no more than 2 * 60 * 1000 =
        // 120000 ms ago, checked once when the dialog opens: a message sent 119 s earlier
        // qualifies, one sent 121 s earlier does not, and onClick does not check again.
        if (msg.getIsFromMyself() && (System.currentTimeMillis() - msg.getSendTime() <= 2 * 60 * 1000)) {
            // 显示出消息有撤回功能
            tv_withdraw.setVisibility(View.VISIBLE);
            line_withdraw.setVisibility(View.VISIBLE);
        } else {
            // 消息撤回键隐藏
            tv_withdraw.setVisibility(View.GONE);
            line_withdraw.setVisibility(View.GONE);
        }

        // Type 1 keeps only delete and, if allowed, withdraw; copy, forward and their divider
        // lines are hidden, while any other type leaves them as the layout sets them.
        if (type == 1) {
            tv_copy.setVisibility(View.GONE);
            line_copy.setVisibility(View.GONE);
            tv_transmit.setVisibility(View.GONE);
            line_transmit.setVisibility(View.GONE);
        }
        // Because show() runs here, a new instance is already on screen when the constructor
        // returns.
        show();
    }

    public void setMessageControlDialogOperate(MessageControlDialogOperate messageControlDialogOperate) {
        this.messageControlDialogOperate = messageControlDialogOperate;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                List<ChatMessage> msgs = new ArrayList<>();
                msgs.add(mChatMessage);
                // The preview update, the listener call and dismiss run only when the delete
                // succeeds; on failure the dialog stays open and nothing is reported.
                if (mConversationInfo.deleteMessages(msgs)) {
                    // The newest remaining message (offset 0, count 1) becomes the conversation's
                    // preview: media types get a bracketed label, a voice message with content 5
                    // gives "[语音:5秒]", and other types show their raw content.
                    List<ChatMessage> chatmsgs = mConversationInfo.getLastestMessages(0, 1);
                    if (chatmsgs != null && chatmsgs.size() > 0) {
                        ChatMessage chatmsg = chatmsgs.get(0);
                        switch (chatmsg.getMsgType()) {
                            case MSG_DATA_IMAGE://图片
                                mConversationInfo.setDraftMsg("[图片]");
                                break;
                            case MSG_DATA_VOICE://语音
                                mConversationInfo.setDraftMsg("[语音:"+chatmsg.getContent()+"秒]");
                                break;
                            case MSG_DATA_LOCALMAP://位置
                                mConversationInfo.setDraftMsg("[位置]");
                                break;
                            case MSG_DATA_CUSTOMMSG://自定义消息
                                mConversationInfo.setDraftMsg("[自定义消息]");
                                break;
                            default:
                                mConversationInfo.setDraftMsg(chatmsg.getContent());
                                break;
                        }
                    }else {
                        // With no messages left the preview is cleared to an empty string.
                        mConversationInfo.setDraftMsg("");
                    }
                    iMessageHandlerListener.msgHandle(mChatMessage);
                    dismiss();
                }
                break;
            case R.id.tv_withdraw:
                // The dialog closes before the network check, so with no connection it still
                // closes and nothing is sent.
                dismiss();
                if(MyNetWorkUtils.isNetworkConnected(mContext, true)){
                    sendWithdrawMsg();
                }
                break;
            case R.id.tv_copy:
                //执行复制文本操作
                ClipboardManager cm = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Empty or null content is not copied, but the toast and dismiss below still run.
                if(!TextUtils.isEmpty(mChatMessage.getContent())){
                    cm.setText(mChatMessage.getContent());
                }
                Toast.makeText(mContext,"已复制",Toast.LENGTH_SHORT).show();
                dismiss();
                break;
            case R.id.tv_transmit:
                // The message reaches the forward screen through the application object; the
                // intent itself carries no extras.
                MyApplication.getInstance().setTransMessage(mChatMessage);
                Intent intent = new Intent(mContext, MessageTransmitActivity.class);
                mContext.startActivity(intent);
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 发送撤回消息
     */
    public void sendWithdrawMsg() {
        ChatMessage msg = null;
        //发送撤回属性的消息
        switch (mConversationInfo.getCategoryId()) {
            case PERSONAL:
                msg = new SingleChat();
                break;
            case GROUP:
                msg = new GroupChat();
                break;
            case DISCUSSION:
                msg = new DiscussionChat();
                break;
        }
        if (msg != null) {
            msg.setTargetId(mConversationInfo.getTargetId());
            msg.setNickName(loginUser);
            msg.setSenderId(sendId);
            msg.setMsgType(MSGTYPE.MSG_WITHDRAWAL);
            msg.setContent("消息撤回");
            msg.setFromMyself(true);
            // The original message's extMessage2 value is carried over onto the withdrawal
            // message.
            msg.setExtMessage2(mChatMessage.getExtMessage2());
            CustomLog.d("getCategoryId:" + mConversationInfo.getCategoryId());
            if(IMManager.getInstance(mContext).sendmessage(msg)) {
            }
        }
    }

    @Override
    public void show() {
        // Sets the window width to 65% of the display width before showing, for example 702 px on
        // a 1080 px wide display, and centres the window.
        Window window = getWindow();
        WindowManager m = window.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = (int) (d.getWidth() * 0.65);
        window.setAttributes(p);
        getWindow().setGravity(Gravity.CENTER);
        super.show();
    }

    /**
     * Called once after a successful delete, with the message that was removed.
     */
    public interface IMessageHandlerListener {
        void msgHandle(ChatMessage msg);
    }
}
