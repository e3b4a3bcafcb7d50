/*
 * Shows conversations as selectable rows for forwarding a message, each with a checkbox image, a
 * title, an optional member count and a composite head image. The context must be a
 * MessageTransmitActivity, because both click paths cast it. They ask it for the checked
 * conversations and checked source data, then add or remove the row's target id and let it update
 * check states. Each row's check status comes from its ConversationInfo, where 0, 1 and 2 pick
 * three different checkbox images. Rows are recycled through a ViewHolder kept as the view's tag.
 */
package com.lanlevio.ujia.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.main.Constants;
import com.lanlevio.ujia.main.message.MessageTransmitActivity;
import com.lanlevio.ujia.mydefineview.HeaderImageView;
import com.lanlevio.ujia.mydefineview.HeaderInfo;
import com.lanlevio.ujia.tools.RalviTia;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.ToastUtils;
import com.velleRia.data.CategoryId;
import com.velleRia.data.db.ChatMessage;
import com.velleRia.data.db.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference; check status, titles and categories are read from these objects on every
     * bind and every click.
     */
    private List<ConversationInfo> conversationInfos;
    private LayoutInflater mInflater;

    public ConversationListAdapter(Context context,
                                   List<ConversationInfo> conversationInfos, ChatMessage chatMessage) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.conversationInfos = conversationInfos;
    }

    @Override
    public int getCount() {
        return conversationInfos.size();
    }

    @Override
    public Object getItem(int position) {

        return conversationInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup paremt) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.listitem_transmit, null);
            holder.conversation_rl = (LinearLayout) view.findViewById(R.id.rl_conversation_item);
            holder.conversation_head = (HeaderImageView) view.findViewById(R.id.conversation_head);
            holder.conversation_name = (TextView) view.findViewById(R.id.conversation_name);
            holder.conversation_number = (TextView) view.findViewById(R.id.conversation_number);
            holder.contact_checkbox = (ImageView) view.findViewById(R.id.contact_checkbox);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A status other than 0, 1 or 2 leaves whatever image the recycled row showed last.
        if (conversationInfos.get(position).getCheckStatus() == 0) {
            holder.contact_checkbox.setImageResource(R.mipmap.checkbox_normal);
        } else if (conversationInfos.get(position).getCheckStatus() == 1) {
            holder.contact_checkbox.setImageResource(R.mipmap.checkbox_checked);
        } else if (conversationInfos.get(position).getCheckStatus() == 2) {
            holder.contact_checkbox.setImageResource(R.mipmap.icon_checkbox_enable);
        }
        // The target id rides on the checkbox as its tag, so the click handler reads the id of the
        // row the view was last bound to.
        holder.contact_checkbox.setTag(conversationInfos.get(position).getTargetId());
        //点击选择框事件
        holder.contact_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String number = (String) arg0.getTag();
                if (conversationInfos.get(position).getCheckStatus() == 0) {
                    if (((MessageTransmitActivity) mContext).getCheckedConversationLists().size()
                            + ((MessageTransmitActivity) mContext).getCheckedSourceDataList().size() == Constants.TRANSMIT_MAX_MEMBERS) {
                        ToastUtils.showToast(mContext, R.string.transmit_member_limit);
                    } else {
                        ((MessageTransmitActivity) mContext).addCheckedData(number);
                        ((MessageTransmitActivity) mContext).changeCheckedSourceStatus(number);
                    }
                } else if (conversationInfos.get(position).getCheckStatus() == 1) {
                    ((MessageTransmitActivity) mContext).delCheckedData(number);
                    ((MessageTransmitActivity) mContext).changeCheckedSourceStatus(number);
                }
            }
        });
        // The whole row repeats the checkbox logic but takes the id straight from the entity
        // instead of a view tag; both listeners are set again on every bind so a recycled row acts
        // on its current position.
        holder.conversation_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final String number = conversationInfos.get(position).getTargetId();
                if (conversationInfos.get(position).getCheckStatus() == 0) {
                    if (((MessageTransmitActivity) mContext).getCheckedConversationLists().size()
                            + ((MessageTransmitActivity) mContext).getCheckedSourceDataList().size() == Constants.TRANSMIT_MAX_MEMBERS) {
                        ToastUtils.showToast(mContext, R.string.transmit_member_limit);
                    } else {
                        ((MessageTransmitActivity) mContext).addCheckedData(number);
                        ((MessageTransmitActivity) mContext).changeCheckedSourceStatus(number);
                    }
                } else if (conversationInfos.get(position).getCheckStatus() == 1) {
                    ((MessageTransmitActivity) mContext).delCheckedData(number);
                    ((MessageTransmitActivity) mContext).changeCheckedSourceStatus(number);
                }
            }
        });

        // Pinned conversations get a flat colour and others get the selector back, which a
        // recycled pinned row would otherwise keep.
        if (conversationInfos.get(position).getIsTop()) {
            holder.conversation_rl.setBackgroundColor(mContext.getResources().getColor(R.color.bg_top_color));
        } else {
            holder.conversation_rl.setBackground(mContext.getResources().getDrawable(R.drawable.selector_list_bg));
        }

        String title;
        title = conversationInfos.get(position).getConversationTitle();
        // Titles longer than 12 characters are cut, so a 15-character title becomes its first 12
        // characters plus "...". The avatar letters below are taken from this shortened text.
        if (title.length() > 12) {
            title = title.substring(0, 12) + "...";
        }
        holder.conversation_name.setText(title);

        if (conversationInfos.get(position).getCategoryId() == CategoryId.DISCUSSION) {
            holder.conversation_number.setText("(" + conversationInfos.get(position).getMemberSize() + ")");
            holder.conversation_number.setVisibility(View.VISIBLE);
        } else {
            holder.conversation_number.setVisibility(View.GONE);
        }

        // The head image for personal rows, and for discussions without a member list, is read
        // under the target id plus a fixed suffix, defaulting to an empty string.
        String header = SharePrefUtil.getString(conversationInfos.get(position).getTargetId() + "yzx_userheader", "");// 取头像
        String lastTwoLetter = RalviTia.getLastTwoLetter(title);

        // Only the personal and discussion categories rebuild the head; any other category keeps
        // the head image from the row's previous bind.
        if (conversationInfos.get(position).getCategoryId() == CategoryId.PERSONAL) {
            List<HeaderInfo> list = new ArrayList<>();
            HeaderInfo headerInfo = new HeaderInfo(lastTwoLetter, header);
            list.add(headerInfo);
            holder.conversation_head.setTextSize1(20).setTextSizeOther(15).setList(list);
        } else if (conversationInfos.get(position).getCategoryId() == CategoryId.DISCUSSION) {
            // The comma-separated member list supplies at most four faces: "a,b,c,d,e" gives five
            // entries and only a to d are read. Each face gets its name and image from preferences
            // and has its index passed to HeaderInfo.
            String number = conversationInfos.get(position).getDiscussMemberList();

            if (!TextUtils.isEmpty(number)) {
                String[] numberList = number.split(",");
                int length;
                if (numberList.length >= 4) {
                    length = 4;
                } else {
                    length = numberList.length;
                }

                List<HeaderInfo> list = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    String name = SharePrefUtil.getString(numberList[i] + "yzx_user_name", "");
                    String imgUrl = SharePrefUtil.getString(numberList[i] + "yzx_userheader", "");
                    HeaderInfo headerInfo = new HeaderInfo(name, imgUrl, i);
                    list.add(headerInfo);
                }
                holder.conversation_head.setTextSize1(20).setTextSizeOther(15).setList(list);
            } else {
                List<HeaderInfo> list = new ArrayList<>();
                HeaderInfo headerInfo = new HeaderInfo(lastTwoLetter, header);
                list.add(headerInfo);
                holder.conversation_head.setTextSize1(20).setTextSizeOther(15).setList(list);
            }
        }
        return view;
    }

    class ViewHolder {
        LinearLayout conversation_rl;
        ImageView contact_checkbox;//checkbox
        HeaderImageView conversation_head;
        TextView conversation_name;
        TextView conversation_number;
    }

}
