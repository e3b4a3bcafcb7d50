/*
 * Lists contacts for a keypad search and lets the user tick contacts for a meeting. In each
 * number, the first place the typed text appears is marked in red. The adapter holds the list and
 * the search text, which updateListView replaces together, and it reads each row's check status to
 * pick the checkbox image. Ticks and unticks are passed on to the hosting CheckAllContactActivity,
 * which keeps the checked sets, so the context given must be that activity or the click handler's
 * casts fail. Section lookups use the first character of each contact's sort letters.
 */
package com.lanlevio.ujia.main.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.main.Constants;
import com.lanlevio.ujia.main.contact.CheckAllContactActivity;
import com.lanlevio.ujia.main.entity.PersonalContactEntity;
import com.lanlevio.ujia.mydefineview.CircleImageView;
import com.lanlevio.ujia.tools.RalviTia;
import com.lanlevio.ujia.utils.ImageLoadeUtils;
import com.lanlevio.ujia.utils.ToastUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MeetingKeyboardSearchAdapter extends BaseAdapter implements SectionIndexer {

    private List<PersonalContactEntity> list = null;
    private Context mContext;

    public MeetingKeyboardSearchAdapter(Context mContext, List<PersonalContactEntity> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Stays empty until updateListView is called, so rows built before then get the empty
     * highlight described below.
     */
    private String searchStr = "";

    public void updateListView(List<PersonalContactEntity> list, String searchStr) {
        this.list = list;
        this.searchStr = searchStr;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public PersonalContactEntity getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Recycled rows keep their ViewHolder in the view tag, so every field must be set again for
     * each position; the checkbox image and its click listener are replaced on every call.
     */
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.keyboard_list_item, null);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.tvPhoneNumber = (TextView) view.findViewById(R.id.phoneNumber);
            viewHolder.img_header = (CircleImageView) view.findViewById(R.id.img_header);
            viewHolder.img_checkbox = (ImageView) view.findViewById(R.id.img_checkbox);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // 0 未选, 1 已选, 2 不可选
        if (list.get(position).getCheckStatus() == 0) {
            viewHolder.img_checkbox.setImageResource(R.mipmap.checkbox_normal);
        } else if (list.get(position).getCheckStatus() == 1) {
            viewHolder.img_checkbox.setImageResource(R.mipmap.checkbox_checked);
        } else if (list.get(position).getCheckStatus() == 2) {
            viewHolder.img_checkbox.setImageResource(R.mipmap.icon_checkbox_enable);
        }
        // The position goes into the checkbox tag so the listener acts on the row that was tapped,
        // not on the row the holder was first built for.
        viewHolder.img_checkbox.setTag(position);
        viewHolder.img_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int posi = (int) v.getTag();
                // Status 2 matches neither branch, so a row that cannot be picked ignores taps
                // apart from the refresh at the end.
                if (list.get(posi).getCheckStatus() == 0) {
                    list.get(posi).setCheckStatus(1);
                    ((CheckAllContactActivity) mContext).addCheckedData(list.get(posi).getNumber(), list.get(posi).getName());
                    int number = ((CheckAllContactActivity) mContext).getCheckedSourceDataList().size() + ((CheckAllContactActivity) mContext).getmCheckedDiscussSourceDataList().size();
                    if (((CheckAllContactActivity) mContext).isMeetingStart()) {
                        number = number - 1;
                    }
                    if (number == Constants.MEETING_MAX_MEMBERS) {
                        ToastUtils.showToast(mContext, R.string.meeting_member_limit);
                        list.get(posi).setCheckStatus(0);
                        notifyDataSetChanged();
                        ((CheckAllContactActivity) mContext).delCheckedData(list.get(posi).getNumber());
                        return;
                    }
                    ((CheckAllContactActivity) mContext).clearKeyboardCheckStatus();
                } else if (list.get(posi).getCheckStatus() == 1) {
                    list.get(posi).setCheckStatus(0);
                    ((CheckAllContactActivity) mContext).delCheckedData(list.get(posi).getNumber());
                }
                notifyDataSetChanged();
            }
        });
        viewHolder.tvTitle.setText(this.list.get(position).getName());
        // Wraps the search text in a font tag coloured from the red resource, and Html.fromHtml
        // below turns it into styled text. Example: searching "138" in "13800001111" puts the tag
        // around "138", followed by "00001111".
        String res = String.format("<font color='%s'>%s</font>", mContext.getResources().getColor(R.color.red), searchStr);
        // replaceFirst takes searchStr as plain text and marks only its first match; with an empty
        // searchStr the tag is put at the start of the number.
        String replaceAfterStr = this.list.get(position).getNumber().replaceFirst(Pattern.quote(searchStr), Matcher.quoteReplacement(res));
        viewHolder.tvPhoneNumber.setText(Html.fromHtml(replaceAfterStr));
        // The avatar fallback is picked from the last two letters of the name.
        String last = RalviTia.getLastTwoLetter(list.get(position).getName());
        ImageLoadeUtils.loadRoundImage(list.get(position).getHeader(), viewHolder.img_header, ImageLoadeUtils.getHeaderByLetter(last));

        return view;
    }

    final static class ViewHolder {
        /**
         * 标题
         */
        TextView tvTitle;
        /**
         * 手机号
         */
        TextView tvPhoneNumber;
        /**
         * 头像
         */
        CircleImageView img_header;
        /**
         * 字母提示
         */
        TextView tvLetter;
        /**
         * 是否选择
         */
        ImageView img_checkbox;
    }


    /**
     * No section array is given, so a fast scroller driven by this indexer has no section labels
     * to show.
     */
    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * Scans the rows in order and returns the first whose uppercased first sort letter has code i,
     * or -1 if none does. With sort letters "a", "B", "b", section 66 returns index 0, because "a"
     * uppercases to 'A' (65) and does not match, while "B" at index 1 does.
     */
    @Override
    public int getPositionForSection(int i) {
        for (int index = 0; index < getCount(); index++) {
            String sortStr = list.get(index).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == i) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Trims the string, takes its first character and uppercases it. A to Z come back as they are
     * and anything else comes back as "#". A blank or empty string throws, because substring(0, 1)
     * needs one character.
     */
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }
}
