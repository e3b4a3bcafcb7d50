/*
 * Shows contacts from a search, with the part of each name matching the search key marked red,
 * plus a letter avatar. checkType decides how a row behaves. At -1 the checkbox is hidden and a
 * tap opens a contact detail screen; other values show a checkbox that selects or unselects the
 * contact. Selection goes through SearchCompanyContactFragment.getInstance() and the hosting
 * CheckSearchContactActivity, so mContext must be that activity whenever a checkbox is clicked.
 */
package com.lanlevio.ujia.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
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
import com.lanlevio.ujia.main.contact.CheckSearchContactActivity;
import com.lanlevio.ujia.main.contact.ContactDetailActivity;
import com.lanlevio.ujia.main.contact.SearchCompanyContactFragment;
import com.lanlevio.ujia.main.entity.CompanyContactEntity;
import com.lanlevio.ujia.main.entity.PersonalContactEntity;
import com.lanlevio.ujia.mydefineview.CircleImageView;
import com.lanlevio.ujia.tools.RalviTia;
import com.lanlevio.ujia.utils.ImageLoadeUtils;
import com.lanlevio.ujia.utils.StringUtils;
import com.lanlevio.ujia.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchCompanyContactAdapter extends BaseAdapter {

	private List<PersonalContactEntity> list = new ArrayList<PersonalContactEntity>();
	private Context mContext;
	private String mStrKey;
	/**
	 * -1 means browse mode with no checkbox. 1, 2 and 3 each pick a member limit that is checked
	 * on selection, and other values show the checkbox with no limit.
	 */
	private int checkType = -1;
	/**
	 * Only stored and returned by this adapter.
	 */
	public String sectionId = "";

	public SearchCompanyContactAdapter(Context mContext,int checkType) {
		super();
		this.mContext = mContext;
		this.checkType = checkType;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 *
	 * @param list
	 */
	public void updateListView(List<PersonalContactEntity> list, String mStrKey) {
		// The list is kept by reference, and the key is read in getView to find the part of each
		// name to mark.
		this.list = list;
		this.mStrKey = mStrKey;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public PersonalContactEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		final PersonalContactEntity mPersonalContactEntity = list.get(position);
		final ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.check_company_contact_list_item, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.img_header = (CircleImageView) view
					.findViewById(R.id.img_header);
			viewHolder.tvConut = (TextView) view.findViewById(R.id.tv_count);
			viewHolder.img_goto = (ImageView) view.findViewById(R.id.img_goto);
			viewHolder.ll_company_text = (LinearLayout) view
					.findViewById(R.id.ll_company_text);
			viewHolder.contact_checkbox = (ImageView) view
					.findViewById(R.id.contact_checkbox);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		String name = list.get(position).getName();
		if (!TextUtils.isEmpty(name)) {
			// Wraps the matched part of the name in a red font tag. The match goes into replaceFirst
			// quoted, as plain text.
			String text = StringUtils.containsStr(name, mStrKey);
			// getColor returns an int, so %s writes the color as a decimal number inside the font
			// tag.
			String color = String.format("<font color='%s'>%s</font>", mContext.getResources().getColor(R.color.red), text);
			viewHolder.tvTitle.setText(Html.fromHtml(name.replaceFirst(Pattern.quote(text), Matcher.quoteReplacement(color))));
		} else {
			viewHolder.tvTitle.setText(name);
		}
		viewHolder.tvConut.setVisibility(View.GONE);
		viewHolder.img_goto.setVisibility(View.GONE);
		viewHolder.img_header.setVisibility(View.VISIBLE);
		// The avatar letters come from the displayed title with formatting removed.
		String headerstr = RalviTia.getLastTwoLetter(StringUtils
				.removeStringFormat(viewHolder.tvTitle.getText().toString()));
		ImageLoadeUtils
				.loadRoundImage(
						list.get(position).getHeader(),
						viewHolder.img_header,
						ImageLoadeUtils
								.getHeaderByLetter(headerstr));
		// Status 0 is unchecked and 1 is checked; 2 gets its own image. The click handler changes
		// only 0 and 1, so a status-2 row can't be toggled here.
		if (list.get(position).getCheckStatus() == 0){
			viewHolder.contact_checkbox
					.setImageResource(R.mipmap.checkbox_normal);
		} else if (list.get(position).getCheckStatus() == 1) {
			viewHolder.contact_checkbox
					.setImageResource(R.mipmap.checkbox_checked);
		} else if (list.get(position).getCheckStatus() == 2){
			viewHolder.contact_checkbox
					.setImageResource(R.mipmap.icon_checkbox_enable);
		}
		// The position rides on the checkbox tag, so the listener, replaced on each bind, reads
		// the row the view shows now.
		viewHolder.contact_checkbox.setTag(position);
		viewHolder.contact_checkbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				// The status is set to 1 and the contact added before the totals are read. The
				// total sums the activity's three checked lists, minus one while a meeting is
				// running. For checkType 1, a sum of MEETING_MAX_MEMBERS + 1 with no meeting is
				// over the limit, so a toast shows and the contact is removed again by number. On
				// a click at status 1, the contact is removed through the activity instead.
				if (list.get(position).getCheckStatus() == 0) {
					list.get(position).setCheckStatus(1);
					SearchCompanyContactFragment.getInstance()
							.addCheckedData(list.get(position));
					int totalCount = ((CheckSearchContactActivity) mContext)
							.getCheckedSourceDataList().size()
								+ ((CheckSearchContactActivity) mContext)
										.getmCheckedDiscussSourceDataList()
										.size()
									+ ((CheckSearchContactActivity) mContext)
											.getmCheckedConversationInfos()
											.size();
					if (((CheckSearchContactActivity) mContext)
							.isMeetingStart()) {
						totalCount--;
					}
					if (checkType == 3 && totalCount > Constants.TRANSMIT_MAX_MEMBERS) {
						ToastUtils.showToast(mContext,
								R.string.transmit_member_limit);
						((CheckSearchContactActivity)mContext).delCheckedData(list.get(position).getNumber());
					}
					if (checkType == 1 && totalCount > Constants.MEETING_MAX_MEMBERS) {
						ToastUtils.showToast(mContext,
								R.string.meeting_member_limit);
						((CheckSearchContactActivity)mContext).delCheckedData(list.get(position).getNumber());
					}
					if (checkType == 2 && totalCount > Constants.GROUP_CHAT_MAX_MEMBERS) {
						ToastUtils.showToast(mContext,
								R.string.group_chat_limit);
						((CheckSearchContactActivity)mContext).delCheckedData(list.get(position).getNumber());
					}
				} else if (list.get(position).getCheckStatus() == 1) {
					((CheckSearchContactActivity) mContext)
							.delCheckedData(list.get(position).getNumber());
				}
				// Redraws the list so each checkbox image matches its status after the change.
				notifyDataSetChanged();
			}
		});

		// In browse mode, a tap on the name area builds a CompanyContactEntity from the contact's
		// name, header and number. It then passes that entity to ContactDetailActivity under the
		// "companyContactEntity" extra.
		if (checkType == -1) {
			viewHolder.contact_checkbox.setVisibility(View.GONE);
			viewHolder.ll_company_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(mContext,
							ContactDetailActivity.class);
					// The position is the one captured when this row was bound, not one read from
					// a tag.
					PersonalContactEntity mPersonalContactEntity = getItem(position);
					CompanyContactEntity mCompanyContactEntity = new CompanyContactEntity();
					mCompanyContactEntity.setName(mPersonalContactEntity.getName());
					mCompanyContactEntity.setHeadimg(mPersonalContactEntity
							.getHeader());
					mCompanyContactEntity
							.setPhoneNumber(mPersonalContactEntity.getNumber());
					mIntent.putExtra("companyContactEntity",
							mCompanyContactEntity);
					mContext.startActivity(mIntent);
				}
			});
		} else {
			viewHolder.contact_checkbox.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * Caches the row's views on its tag so reused rows skip the lookups.
	 */
	static final class ViewHolder {
		TextView tvTitle;
		CircleImageView img_header;
		TextView tvConut;
		ImageView img_goto;
		LinearLayout ll_company_text;
		ImageView contact_checkbox;
	}
}
