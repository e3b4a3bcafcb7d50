/*
 * Shows meeting members other than the logged-in user, each with a round avatar and a name. Both
 * the constructor and updateData remove from the passed list the first member whose phone number
 * equals the login user name stored in preferences. Each then keeps that same list.
 */
package com.lanlevio.ujia.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.main.entity.meeting.MeetingMembers;
import com.lanlevio.ujia.mydefineview.CircleImageView;
import com.lanlevio.ujia.tools.RalviTia;
import com.lanlevio.ujia.utils.ImageLoadeUtils;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.StringUtils;

import java.util.List;

public class MeetingDetailMemberAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context mContext;
    private List<MeetingMembers> meetingMembers;

    public MeetingDetailMemberAdapter(Context context, List<MeetingMembers> list) {
        this.mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        // Breaks right after the removal, so shifted indices are never read and at most one entry
        // is dropped. If the user is at index 1 of three members, the list ends with the other
        // two.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPhoneno().equals(SharePrefUtil.getString("yzx_login_username", ""))) {
                list.remove(i);
                break;
            }
        }
        meetingMembers = list;
    }

    public void updateData(List<MeetingMembers> list) {
        // Applies the constructor's removal to the new list before it replaces the old one and the
        // list redraws.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPhoneno().equals(SharePrefUtil.getString("yzx_login_username", ""))) {
                list.remove(i);
                break;
            }
        }
        meetingMembers = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return meetingMembers.size();
    }

    @Override
    public MeetingMembers getItem(int i) {
        return meetingMembers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View contentView = layoutInflater.inflate(R.layout.item_meeting_detail_member, null);
        CircleImageView img_header = (CircleImageView) contentView.findViewById(R.id.img_header);
        TextView tv_keyboard = (TextView) contentView.findViewById(R.id.tv_keyboard);
        // The avatar image is read from preferences under the phone number plus a fixed suffix,
        // and the fallback letters come from the name; a fresh row is inflated on every call.
        String header = SharePrefUtil.getString(getItem(i).getPhoneno() + "yzx_userheader", "");
        String lastTwoLetter = RalviTia.getLastTwoLetter(StringUtils.removeStringFormat(getItem(i).getName()));
        ImageLoadeUtils.loadRoundImage(header, img_header,
                ImageLoadeUtils.getHeaderByLetter(lastTwoLetter));
        tv_keyboard.setText(getItem(i).getName());
        return contentView;
    }
}
