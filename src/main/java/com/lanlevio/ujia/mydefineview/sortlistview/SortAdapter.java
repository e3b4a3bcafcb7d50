/*
 * Binds SortModel rows to the contact item layout: a letter header, the name with its matched part
 * in red, a marker for uplusFriend and a round avatar. Headers come from the section methods,
 * where a section is the char code of the upper-cased first sort letter. A row shows a header only
 * when it is the first row of its section. A non-empty key hides every header.
 */
package com.lanlevio.ujia.mydefineview.sortlistview;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.tools.RalviTia;
import com.lanlevio.ujia.utils.ImageLoadeUtils;
import com.lanlevio.ujia.utils.StringUtils;

import java.util.List;

/**
 * Phone contacts in A-Z order with a letter header over the first row of each letter. With a
 * search key the first match of the key in each name is shown in red and the headers are left out.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

    private Context mContext;
    private List<SortModel> list;
    /**
     * Empty by default, so the list starts unfiltered and headers show.
     */
    private String mKey = "";

    public SortAdapter(Context context, List<SortModel> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * Shows the given list (kept by reference) with key highlighted in the names.
     */
    public void updateListView(List<SortModel> list, String key) {
        this.list = list;
        this.mKey = key;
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated without a parent, so the XML root's layout params are not applied; a
            // recycled view skips inflation.
            view = LayoutInflater.from(mContext).inflate(R.layout.views_contact_item, null);
        }
        SortModel model = list.get(position);
        TextView tvLetter = (TextView) view.findViewById(R.id.catalog);
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        // Example: for rows with sort letters A, A, B, row 1 maps to section 'A' (65), whose first
        // row is 0, so only rows 0 and 2 show a header.
        if (TextUtils.isEmpty(mKey) && position == getPositionForSection(getSectionForPosition(position))) {
            tvLetter.setVisibility(View.VISIBLE);
            tvLetter.setText(model.getSortLetters());
        } else {
            tvLetter.setVisibility(View.GONE);
        }
        String name = model.getName() == null ? "" : model.getName();
        SpannableString title = new SpannableString(name);
        // Only the string returned by containsStr is highlighted, at its first place in name; an
        // empty result, or one not found in name, leaves the title plain.
        String key = StringUtils.containsStr(name, mKey);
        int start = key.isEmpty() ? -1 : name.indexOf(key);
        if (start >= 0) {
            title.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.views_red)),
                    start, start + key.length(), 0);
        }
        tvTitle.setText(title);
        view.findViewById(R.id.tv_uplus_friend).setVisibility(model.isUplusFriend() ? View.VISIBLE : View.GONE);
        // The default avatar is picked by getHeaderByLetter from letters taken from the name after
        // removeStringFormat.
        String letters = RalviTia.getLastTwoLetter(StringUtils.removeStringFormat(name));
        ImageLoadeUtils.loadRoundImage(model.getHeader(), (ImageView) view.findViewById(R.id.img_header),
                ImageLoadeUtils.getHeaderByLetter(letters));
        return view;
    }

    @Override
    public Object[] getSections() {
        // Returns null, so section data is given only through the two lookups below.
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Needs non-empty sort letters on every row; for example "b" becomes 'B' and is returned
        // as 66.
        return list.get(position).getSortLetters().toUpperCase().charAt(0);
    }

    /**
     * The first row whose sort letter is section, or -1.
     */
    @Override
    public int getPositionForSection(int section) {
        // Linear scan from the top, so the first of several rows with one letter wins; getView
        // calls this for each row it binds.
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
