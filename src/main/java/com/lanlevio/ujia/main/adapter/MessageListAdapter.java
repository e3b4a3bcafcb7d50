/*
 * Backs the conversation list, which may be filtered by a search key. Each ConversationInfo
 * becomes a row with a title whose matching part is highlighted, a header image, the draft message
 * and an unread badge. setData replaces both the list and the key and then redraws. getView reuses
 * row views through a ViewHolder stored as the view's tag. Header images are built from
 * shared-preference entries keyed by a user id plus a suffix: one entry for single-target chats
 * and up to four for discussions.
 */
package com.lanlevio.ujia.main.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.mydefineview.HeaderImageView;
import com.lanlevio.ujia.mydefineview.HeaderInfo;
import com.lanlevio.ujia.tools.RalviTia;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.StringUtils;
import com.velleRia.data.CategoryId;
import com.velleRia.data.db.ConversationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 消息Adapter
 *
 */
public class MessageListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Starts as an empty list, so getCount returns 0 until setData is called.
     */
    List<ConversationInfo> mConversationInfos = new ArrayList<ConversationInfo>();
    private Context mContext;
    private String keyStr;

    public MessageListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The part of a title that matches the key is highlighted by replaceFirst below, quoted, so it
     * is matched as plain text.
     */
    public void setData(List<ConversationInfo> conversations, String keyStr) {
        this.mConversationInfos = conversations;
        this.keyStr = keyStr;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mConversationInfos.size();
    }

    @Override
    public ConversationInfo getItem(int position) {
        return mConversationInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        ConversationInfo cinfo = mConversationInfos.get(position);
        // A holder is created only for a freshly inflated view and stored as its tag, so each row
        // view runs findViewById just once and recycled views pick up their cached references.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listitem_conversation, null);
            viewHolder.conversation_rl = (RelativeLayout) convertView.findViewById(R.id.rl_conversation_item);
            viewHolder.conversation_head = (HeaderImageView) convertView.findViewById(R.id.conversation_head);
            viewHolder.conversation_name = (TextView) convertView.findViewById(R.id.conversation_name);
            viewHolder.conversation_content = (TextView) convertView.findViewById(R.id.conversation_content);
            viewHolder.conversation_time = (TextView) convertView.findViewById(R.id.conversation_time);
            viewHolder.conversation_cout = (TextView) convertView.findViewById(R.id.conversation_cout);
            viewHolder.conversation_cout_bg = (ImageView) convertView.findViewById(R.id.conversation_cout_bg);
            viewHolder.conversation_sendstatus = (ImageView) convertView.findViewById(R.id.conversation_send_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String conversationTitle = cinfo.getConversationTitle();
        // The text StringUtils.containsStr returns for the title and the key is wrapped in a font
        // tag using the red color resource; the first occurrence in the title is then replaced by
        // that tag before Html.fromHtml renders it.
        String keyString = StringUtils.containsStr(conversationTitle, keyStr);
        String keyStringTo = String.format("<font color='%s'>%s</font>", mContext.getResources().getColor(R.color.red), keyString);
        viewHolder.conversation_name.setText(Html.fromHtml(conversationTitle.replaceFirst(Pattern.quote(keyString), Matcher.quoteReplacement(keyStringTo))));
        String header = SharePrefUtil.getString(cinfo.getTargetId() + "yzx_userheader", "");
        // The content color is reset on every bind so that a recycled row cannot keep a color set
        // elsewhere.
        viewHolder.conversation_content.setTextColor(mContext.getResources().getColor(R.color.item_content_color));
        // These letters and the avatar read above are used only for the single-header cases below.
        String letterStr = RalviTia.getLastTwoLetter(conversationTitle);
        // Personal, group and broadcast chats show a single header built from the title letters
        // and the stored avatar for the target id.
        if (cinfo.getCategoryId() == CategoryId.PERSONAL || cinfo.getCategoryId() == CategoryId.GROUP
                || cinfo.getCategoryId() == CategoryId.BROADCAST) {
            List<HeaderInfo> headerInfos = new ArrayList<HeaderInfo>();
            HeaderInfo headerInfo = new HeaderInfo(letterStr, header);
            headerInfos.add(headerInfo);
            viewHolder.conversation_head.setTextSize1(20).setTextSizeOther(15).setList(headerInfos);
        } else if (cinfo.getCategoryId() == CategoryId.DISCUSSION) {
            String members = cinfo.getDiscussMemberList();
            if (!TextUtils.isEmpty(members)) {
                // Member ids are comma separated and at most the first four get a header: 6 ids
                // give 4 headers, 2 ids give 2. Each header uses the name and avatar stored under
                // that id plus a suffix, together with its index.
                String[] ids = members.split(",");
                int count = 0;
                if (ids.length >= 4) {
                    count = 4;
                } else {
                    count = ids.length;
                }
                List<HeaderInfo> headerInfos = new ArrayList<HeaderInfo>();
                for (int i = 0; i < count; i++) {
                    String name = SharePrefUtil.getString(ids[i] + "yzx_user_name", "");
                    String header_random = SharePrefUtil.getString(ids[i] + "yzx_userheader", "");
                    HeaderInfo headerInfo = new HeaderInfo(name, header_random,i);
                    headerInfos.add(headerInfo);
                }
                viewHolder.conversation_head.setTextSize1(20).setTextSizeOther(15).setList(headerInfos);
            } else {
                // A discussion with an empty member list falls back to the same single,
                // title-based header used for personal chats.
                List<HeaderInfo> headerInfos = new ArrayList<HeaderInfo>();
                HeaderInfo headerInfo = new HeaderInfo(letterStr, header);
                headerInfos.add(headerInfo);
                viewHolder.conversation_head.setTextSize1(20).setTextSizeOther(15).setList(headerInfos);
            }

        }
        viewHolder.conversation_content.setText(cinfo.getDraftMsg());
        int cout = cinfo.getUnreadCount();
        // A count of 0 hides the badge and clears its text so a recycled row shows nothing; counts
        // from 1 to 99 are shown as the number, and anything above 99, for example 150, is shown
        // as "99+".
        if (cout != 0) {
            if (cout > 99) {
                viewHolder.conversation_cout.setText("99+");
            } else {
                viewHolder.conversation_cout.setText(String.valueOf(cout));
            }
            viewHolder.conversation_cout_bg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.conversation_cout_bg.setVisibility(View.GONE);
            viewHolder.conversation_cout.setText("");
        }
        return convertView;
    }

    /**
     * Caches the child views of one row so rebinding a recycled view needs no lookups.
     */
    class ViewHolder {
        TextView conversation_name;
        TextView conversation_content;
        TextView conversation_time;
        TextView conversation_cout;
        ImageView conversation_cout_bg;
        ImageView conversation_sendstatus;
        HeaderImageView conversation_head;
        RelativeLayout conversation_rl;
    }


}
