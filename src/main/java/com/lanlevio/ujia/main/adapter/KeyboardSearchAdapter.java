/*
 * Backs the dial pad's match list: updateListView swaps in the new list and refreshes, and getView
 * reuses or inflates the shared contact row, then fills the name, the marked-up number, the friend
 * label and a round avatar.
 */
package com.lanlevio.ujia.main.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.mydefineview.sortlistview.SortModel;
import com.lanlevio.ujia.tools.RalviTia;
import com.lanlevio.ujia.utils.ImageLoadeUtils;
import com.lanlevio.ujia.utils.StringUtils;

import java.util.List;

/**
 * Contacts whose number matches the digits typed on the dial pad: avatar, name and the number,
 * whose phoneNumber holds the typed digits in a font tag.
 */
public class KeyboardSearchAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * getCount reads it directly, so the list passed in, here or in updateListView, must not be
     * null.
     */
    private List<SortModel> list;

    public KeyboardSearchAdapter(Context context, List<SortModel> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * Shows the given list, kept by reference.
     */
    public void updateListView(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SortModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.views_contact_item, null);
        }
        SortModel model = list.get(position);
        ((TextView) view.findViewById(R.id.title)).setText(model.getName());
        TextView tvNumber = (TextView) view.findViewById(R.id.tv_number);
        // Made visible on every bind rather than relying on the layout's default, since this row
        // layout is shared with other lists.
        tvNumber.setVisibility(View.VISIBLE);
        // fromHtml turns the font tag into styled text, so the typed digits appear as the tag
        // marks them; a number without tags shows plain.
        tvNumber.setText(Html.fromHtml(model.getPhoneNumber()));
        // Set both ways so a recycled row does not keep the previous contact's label.
        view.findViewById(R.id.tv_uplus_friend).setVisibility(model.isUplusFriend() ? View.VISIBLE : View.GONE);
        // The avatar letters come from the name with formatting removed, and that letter image is
        // passed to loadRoundImage alongside the contact's header.
        String letters = RalviTia.getLastTwoLetter(StringUtils.removeStringFormat(model.getName()));
        ImageLoadeUtils.loadRoundImage(model.getHeader(), (ImageView) view.findViewById(R.id.img_header),
                ImageLoadeUtils.getHeaderByLetter(letters));
        return view;
    }
}
