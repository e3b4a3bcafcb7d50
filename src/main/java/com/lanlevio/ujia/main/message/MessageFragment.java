/*
 * Keeps one shared fragment that lists IM conversations. initdata pulls the list from IMManager,
 * hands it to the adapter, toggles the empty view and notifies the unread listener. It runs at
 * creation, on resume, when the fragment becomes visible again and on every IM send or receive
 * callback; onCreateView registers the message listener and onDestroyView removes it. Other
 * classes read conversationLists directly or through getConversationLists, which reloads it first.
 */
package com.lanlevio.ujia.main.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseFragment;
import com.lanlevio.ujia.base.MyApplication;
import com.lanlevio.ujia.main.Constants;
import com.lanlevio.ujia.main.MainActivity;
import com.lanlevio.ujia.main.adapter.MessageListAdapter;
import com.velleRia.IMManager;
import com.velleRia.data.db.ChatMessage;
import com.velleRia.data.db.ConversationInfo;
import com.velleRia.listener.MessageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages tab: the conversations of the IM SDK with their unread counts. Tapping one opens the
 * chat; the search header opens MainActivity's search panel, which filters {@link #conversationLists}.
 */
public class MessageFragment extends BaseFragment implements MessageListener {
    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares one
     * fragment and its list.
     */
    private static MessageFragment instance;
    /**
     * Public and replaced as a whole by initdata, so a reference held elsewhere keeps the older
     * list.
     */
    public List<ConversationInfo> conversationLists = new ArrayList<>();
    private MessageListAdapter messageListAdapter;
    private ListView listConversation;
    private TextView tvTitle;
    private TextView tvEmpty;
    private refreshUnReadMessageListener mRefreshUnReadMessageListener;

    public static MessageFragment getInstance() {
        if (instance == null) {
            instance = new MessageFragment();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_im_message, null);
        tvTitle = (TextView) view.findViewById(R.id.title_tv_middle);
        tvTitle.setText(R.string.im_tab_title);
        tvEmpty = (TextView) view.findViewById(R.id.tv_im_empty);
        listConversation = (ListView) view.findViewById(R.id.list_im_conversation);
        View view_search = inflater.inflate(R.layout.layout_edit_search, null);
        view_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showSearch();
                ((MainActivity) getActivity()).initMessageListSearch();
            }
        });
        listConversation.addHeaderView(view_search);
        messageListAdapter = new MessageListAdapter(getActivity());
        listConversation.setAdapter(messageListAdapter);
        listConversation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The search header sits at position 0, so positions are shifted by the header
                // count; the header itself gives a negative index and is ignored here.
                int index = position - listConversation.getHeaderViewsCount();
                if (index < 0) {
                    return;
                }
                Intent intent = new Intent(getActivity(), IMMessageActivity.class);
                // The conversation is sent under the extra name that IMMessageActivity reads.
                intent.putExtra("conversation", messageListAdapter.getItem(index));
                startActivity(intent);
            }
        });
        // Registered before the first load, so replies arriving from now on refresh the list.
        IMManager.getInstance(getActivity()).setSendMsgListener(this);
        initdata();
        return super.initBaseView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        initdata();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initdata();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the application context, which does not depend on this fragment's activity.
        IMManager.getInstance(MyApplication.getContext()).removeSendMsgListener(this);
    }

    /**
     * Reloads the conversations from the IM SDK and tells the host to refresh its unread badge.
     */
    public void initdata() {
        // Uses the application context, so a reload also works before onCreateView.
        conversationLists = IMManager.getInstance(MyApplication.getContext()).getConversationList();
        // Null before onCreateView; tvEmpty is set in the same method, so both are ready together.
        if (messageListAdapter != null) {
            messageListAdapter.setData(conversationLists, "");
            tvEmpty.setVisibility(conversationLists.isEmpty() ? View.VISIBLE : View.GONE);
        }
        // Fires on every reload, even when nothing changed.
        if (mRefreshUnReadMessageListener != null) {
            mRefreshUnReadMessageListener.onRefreshUnReadMessage();
        }
    }

    public void updateStatus() {
        initdata();
    }

    /**
     * The conversations for forwarding; loaded fresh, so it works before this tab was ever shown.
     */
    public List<ConversationInfo> getConversationLists() {
        // The reload also fires the unread listener as a side effect.
        initdata();
        return conversationLists;
    }

    /**
     * 408: the IM login failed, shown in the title; any other status shows the plain title.
     */
    public void handSdkStatus(int status) {
        // tvTitle is null before onCreateView, so a status that arrives earlier is dropped rather
        // than remembered.
        if (tvTitle != null) {
            tvTitle.setText(status == Constants.SERVER_ERROR ? R.string.im_tab_title_offline : R.string.im_tab_title);
        }
    }

    public void setRefreshUnReadMessageListener(refreshUnReadMessageListener listener) {
        mRefreshUnReadMessageListener = listener;
    }

    @Override
    public void onReceiveMessage(List msgs) {
        initdata();
        // initdata has already fired onRefreshUnReadMessage; the listener then also receives the
        // new messages, cast from the raw list.
        if (mRefreshUnReadMessageListener != null) {
            mRefreshUnReadMessageListener.onReceiveMessage((List<ChatMessage>) msgs);
        }
    }

    @Override
    public void onSendMsgRespone(ChatMessage msg) {
        initdata();
    }

    @Override
    public void onDownloadAttachedProgress(String msgId, String filePath, int type, int progress) {

    }

    @Override
    public void onWithdrawError(int code) {

    }
}
