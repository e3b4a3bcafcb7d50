/*
 * Backs a list of discussion members: getView recycles or inflates a contact row, shows the
 * member's name or number and loads a round avatar from the member's header, with a letter-based
 * header image passed as well. Data changes only through updateListView, which swaps the list and
 * refreshes the view.
 */
package com.lanlevio.ujia.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.main.entity.GroupMembersEntity;
import com.lanlevio.ujia.tools.RalviTia;
import com.lanlevio.ujia.utils.ImageLoadeUtils;
import com.lanlevio.ujia.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Members of a discussion to mention with "@": avatar and name; the list handles the tap.
 */
public class ATGroupMembersAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty so the list view can ask for a count before updateListView is first called.
     */
    private List<GroupMembersEntity> list = new ArrayList<GroupMembersEntity>();

    public ATGroupMembersAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Shows the given list, kept by reference.
     */
    public void updateListView(List<GroupMembersEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated without a parent, so the row's root layout parameters are not applied; a
            // recycled row is reused as is.
            view = LayoutInflater.from(mContext).inflate(R.layout.views_contact_item, null);
        }
        GroupMembersEntity member = list.get(position);
        // A member without a known name is shown by number.
        String name = member.getUsername() == null || member.getUsername().isEmpty() ? member.getUserNumber() : member.getUsername();
        ((TextView) view.findViewById(R.id.title)).setText(name);
        // Formatting is removed from the shown name first, so a row shown by number picks its
        // letters from the number.
        String letters = RalviTia.getLastTwoLetter(StringUtils.removeStringFormat(name));
        ImageLoadeUtils.loadRoundImage(member.getUserHeader(), (ImageView) view.findViewById(R.id.img_header),
                ImageLoadeUtils.getHeaderByLetter(letters));
        return view;
    }
}
