/*
 * Binds a list of company contact entries to rows that show either a department, with a member
 * count and an arrow, or a person, with a round avatar. Callers replace both the data and a search
 * key through updateListView, which redraws the list. When the key is non-empty, each row's name
 * is shown as HTML with the matched part coloured. Rows are recycled through a ViewHolder stored
 * as the view's tag, so every bind resets the visibility of all the row's widgets.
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
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.main.entity.CompanyContactEntity;
import com.lanlevio.ujia.mydefineview.CircleImageView;
import com.lanlevio.ujia.tools.RalviTia;
import com.lanlevio.ujia.utils.ImageLoadeUtils;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CompanyContactAdapter extends BaseAdapter {
	/**
	 * Starts empty so getCount returns 0 before the first updateListView; updateListView then
	 * assigns the caller's list itself to this field.
	 */
	private List<CompanyContactEntity> list = new ArrayList<CompanyContactEntity>();
	private String strKey;
	private Context mContext;

	public CompanyContactAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * The rows and the highlight key both come from this call; a null or empty key turns
	 * highlighting off on the next bind.
	 */
	public void updateListView(List<CompanyContactEntity> list, String key) {
		this.list = list;
		this.strKey = key;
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		final CompanyContactEntity mContent = list.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.company_contact_list_item, null);
			// 获取控件
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			viewHolder.img_header = (CircleImageView) convertView.findViewById(R.id.img_header);
			viewHolder.tvConut = (TextView) convertView.findViewById(R.id.tv_count);
			viewHolder.img_goto = (ImageView) convertView.findViewById(R.id.img_goto);
			convertView.setTag(viewHolder); // 保存viewHolder
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String name = list.get(position).getName();
		if (!TextUtils.isEmpty(strKey)) {
			String cStr = StringUtils.containsStr(name, strKey);
			// 改变特定字体颜色
			String color = String.format("<font color='%s'>%s</font>",
					mContext.getResources().getColor(R.color.red), cStr);
			// The matched text goes into replaceFirst quoted, as plain text; the result is parsed as
			// HTML, so markup characters in the name or key change the output.
			viewHolder.tvTitle.setText(Html.fromHtml(name.replaceFirst(Pattern.quote(cStr), Matcher.quoteReplacement(color))));
		} else {
			viewHolder.tvTitle.setText(name);
		}
		// A non-null section id marks a department row: count and arrow shown, avatar hidden, so a
		// person count of 12 shows "(12)". Each branch sets all three widgets because a recycled
		// row may come from the other kind.
		if (mContent.getSectionId() != null) {
			viewHolder.tvConut.setVisibility(View.VISIBLE);
			viewHolder.img_goto.setVisibility(View.VISIBLE);
			viewHolder.tvConut.setText("(" + mContent.getPersonCount() + ")");
			viewHolder.img_header.setVisibility(View.GONE);
		} else {
			viewHolder.tvConut.setVisibility(View.GONE);
			viewHolder.img_goto.setVisibility(View.GONE);
			viewHolder.img_header.setVisibility(View.VISIBLE);
			// The avatar letters are taken from the title already set above, so this must run
			// after the title is bound; toString drops any colour spans from the highlighted text.
			String lastTowLetter = RalviTia.getLastTwoLetter(StringUtils
					.removeStringFormat(viewHolder.tvTitle.getText().toString()));
			ImageLoadeUtils.loadRoundImage(
					SharePrefUtil.getString(mContent.getPhoneNumber() + "yzx_userheader",
							list.get(position).getHeadimg()),
					viewHolder.img_header, ImageLoadeUtils.getHeaderByLetter(lastTowLetter));
		}
		return convertView;
	}

	static final class ViewHolder {
		TextView tvTitle;
		TextView tvConut;
		CircleImageView img_header;
		ImageView img_goto;
	}
}
