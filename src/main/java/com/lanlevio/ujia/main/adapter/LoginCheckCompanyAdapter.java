/*
 * Lists the companies a login can pick from and marks one of them with a check icon. The mark
 * follows checkPos, which is set through setCheckPos, and each change redraws every row.
 * updateData swaps in a new list the same way.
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
import com.lanlevio.ujia.main.entity.LoginCompanyEntity;

import java.util.List;

public class LoginCheckCompanyAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context mContext;
    private List<LoginCompanyEntity> loginCompanyEntities;

    public LoginCheckCompanyAdapter(Context context, List<LoginCompanyEntity> list) {
        mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        loginCompanyEntities = list;
    }

    public void updateData(List<LoginCompanyEntity> list) {
        loginCompanyEntities = list;
        notifyDataSetChanged();
    }

    /**
     * -1 means nothing is marked, since no row index equals it; the value is not checked against
     * the list size.
     */
    private int checkPos = -1;

    public void setCheckPos(int pos) {
        checkPos = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return loginCompanyEntities.size();
    }

    @Override
    public LoginCompanyEntity getItem(int i) {
        return loginCompanyEntities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, so the text and icon visibility set below are all
        // the state a row carries.
        View contentView = layoutInflater.inflate(R.layout.item_login_check_company, null);
        TextView tv_company_name = (TextView) contentView.findViewById(R.id.tv_company_name);
        ImageView img_checked = (ImageView) contentView.findViewById(R.id.img_checked);
        tv_company_name.setText(getItem(i).getName());
        // With checkPos 2, only the third row shows the icon.
        if (checkPos == i) {
            img_checked.setVisibility(View.VISIBLE);
        } else
            img_checked.setVisibility(View.GONE);
        return contentView;
    }

}
