/*
 * Feeds a list of personal contacts found by a search, showing each name with the search key
 * highlighted and an avatar. updateListView swaps in the result list and key, then getView binds
 * each row. When checkType is -1 the checkbox is hidden and tapping the row opens
 * ContactDetailActivity. Otherwise a checkbox tap adds or removes the contact through
 * SearchPersonalContactFragment and the hosting CheckSearchContactActivity, enforcing a member
 * limit chosen by checkType. Each row's checked state lives in the entity's checkStatus, so it
 * survives view recycling.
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
import com.lanlevio.ujia.main.contact.SearchPersonalContactFragment;
import com.lanlevio.ujia.main.entity.PersonalContactEntity;
import com.lanlevio.ujia.mydefineview.CircleImageView;
import com.lanlevio.ujia.mydefineview.sortlistview.SortModel;
import com.lanlevio.ujia.tools.RalviTia;
import com.lanlevio.ujia.utils.ImageLoadeUtils;
import com.lanlevio.ujia.utils.StringUtils;
import com.lanlevio.ujia.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchPersonContactAdapter extends BaseAdapter {

	/**
	 * Replaced by reference in updateListView; it starts empty, so getCount is 0 and no row is
	 * bound before the first update.
	 */
	private List<PersonalContactEntity> list = new ArrayList<>();;
	/**
	 * Cast to CheckSearchContactActivity in the checkbox handler, so selection modes need that
	 * activity as the context.
	 */
	private Context mContext;
	/**
	 * -1 is browse mode (no checkbox, the row opens details); 1, 2 and 3 select with the meeting,
	 * group chat and transmit limits. It is fixed at construction, so every row takes the same
	 * branch in getView.
	 */
	private int checkType = -1;
	/**
	 * Search key used for highlighting; null until updateListView runs.
	 */
	private String mStrKey;
	public String sectionId = "";
	
	public SearchPersonContactAdapter(Context mContext, int mCheckType) {
		this.mContext = mContext;
		this.checkType = mCheckType;
	}
	
	public String getSectionId() {
		return sectionId;
	}
	
	public void setSectionId(String mSectionId) {
		this.sectionId = mSectionId;
	}

	/**
	 * The list is kept as given, not copied, so later changes by the caller show on the next
	 * redraw; notifyDataSetChanged makes the list rebind the visible rows.
	 */
	public void updateListView(List<PersonalContactEntity> dataList,String strKey) {
		this.list = dataList;
		mStrKey = strKey;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public PersonalContactEntity getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids do not stay tied to a contact across updates.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		PersonalContactEntity mContent = this.list.get(position);

		final ViewHolder viewHolder;
		// findViewById runs only when a new row is inflated; recycled rows reuse the holder kept
		// in the tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(this.mContext).inflate(R.layout.check_company_contact_list_item, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.img_header = (CircleImageView) view.findViewById(R.id.img_header);
			viewHolder.tvConut = (TextView) view.findViewById(R.id.tv_count);
			viewHolder.img_goto = (ImageView) view.findViewById(R.id.img_goto);
			viewHolder.ll_company_text = (LinearLayout) view.findViewById(R.id.ll_company_text);
			viewHolder.contact_checkbox = (ImageView) view.findViewById(R.id.contact_checkbox);
			viewHolder.imgUplusFriend = (ImageView) view.findViewById(R.id.img_uplus_friend);
			
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		String value = this.list.get(position).getName();
		if(!TextUtils.isEmpty(value)) {
			// The matched part is wrapped in a font tag and swapped in with replaceFirst, so only
			// the first occurrence is highlighted. mKey goes into replaceFirst quoted, as plain
			// text.
			final String mKey = StringUtils.containsStr(value, mStrKey);
			final String mKeyString = String.format("<font color='%s'>%s</font>", mContext.getResources().getColor(R.color.red), mKey);
			viewHolder.tvTitle.setText(Html.fromHtml(value.replaceFirst(Pattern.quote(mKey), Matcher.quoteReplacement(mKeyString))));
		} else {
			viewHolder.tvTitle.setText(value);
		}
		
		// Reset on every bind so a recycled row never keeps the count, arrow or avatar visibility
		// it had before.
		viewHolder.tvConut.setVisibility(View.GONE);
		viewHolder.img_goto.setVisibility(View.GONE);
		viewHolder.img_header.setVisibility(View.VISIBLE);
		
		// The avatar placeholder comes from getHeaderByLetter, applied to the displayed title
		// after removeStringFormat and getLastTwoLetter; loadRoundImage gets it along with the
		// entity's header.
		String lastLetter = StringUtils.removeStringFormat(viewHolder.tvTitle.getText().toString());
		lastLetter = RalviTia.getLastTwoLetter(lastLetter);
		ImageLoadeUtils.loadRoundImage(list.get(position).getHeader(), viewHolder.img_header, ImageLoadeUtils.getHeaderByLetter(lastLetter));
		
		// 0 draws unchecked, 1 checked, 2 the enable icon; the click handler only changes states 0
		// and 1, so a state-2 row cannot be toggled.
		if (list.get(position).getCheckStatus() == 0) {
			viewHolder.contact_checkbox.setImageResource(R.mipmap.checkbox_normal);
		} else if (list.get(position).getCheckStatus() == 1) {
			viewHolder.contact_checkbox.setImageResource(R.mipmap.checkbox_checked);
		} else if (list.get(position).getCheckStatus() == 2) {
			viewHolder.contact_checkbox.setImageResource(R.mipmap.icon_checkbox_enable);
		}
		
		// Each bind stores the row's position in the tag, and onClick reads it back from there.
		viewHolder.contact_checkbox.setTag(position);
		viewHolder.contact_checkbox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position = (int)v.getTag();
				// Selecting marks the entity checked and adds it via the fragment, and only then
				// totals the activity's three checked lists.
				if (list.get(position).getCheckStatus() == 0) {
					list.get(position).setCheckStatus(1);
					SearchPersonalContactFragment.getInstance().addCheckedData(list.get(position));
					int amount = ((CheckSearchContactActivity) mContext).getCheckedSourceDataList().size()
							+ ((CheckSearchContactActivity) mContext).getmCheckedDiscussSourceDataList().size()
							+ ((CheckSearchContactActivity) mContext).getmCheckedConversationInfos().size();
					// When isMeetingStart is true, the total is lowered by one before the limit
					// checks.
					if(((CheckSearchContactActivity)mContext).isMeetingStart()) {
						amount--;
					}
					// For example, with a limit of 9 and a total of 10, a toast is shown and
					// delCheckedData removes the contact again by its number.
					if (checkType == 3) {
						if (amount > Constants.TRANSMIT_MAX_MEMBERS) {
							ToastUtils.showToast(mContext, R.string.transmit_member_limit);
							((CheckSearchContactActivity)mContext).delCheckedData(list.get(position).getNumber());
						}
					}
					if (checkType == 1){
						if (amount > Constants.MEETING_MAX_MEMBERS) {
							ToastUtils.showToast(mContext, R.string.meeting_member_limit);
							((CheckSearchContactActivity)mContext).delCheckedData(list.get(position).getNumber());
						}
					}
					if(checkType == 2){
						if (amount > Constants.GROUP_CHAT_MAX_MEMBERS) {
							ToastUtils.showToast(mContext, R.string.group_chat_limit);
							((CheckSearchContactActivity)mContext).delCheckedData(list.get(position).getNumber());
						}
					}
				} else if (list.get(position).getCheckStatus() == 1) {
					((CheckSearchContactActivity)mContext).delCheckedData(list.get(position).getNumber());
				}
				
				// Rebinds the visible rows so each checkbox image is drawn again from its entity's
				// current checkStatus.
				notifyDataSetChanged();
			}
		});

		// Set in both branches because a recycled row may carry the other state.
		if(list.get(position).isUplusFriends()){
			viewHolder.imgUplusFriend.setVisibility(View.VISIBLE);
		}else{
			viewHolder.imgUplusFriend.setVisibility(View.GONE);
		}
		
		// Because checkType never changes, in browse mode every row gets this listener and in
		// selection mode none does, so recycled views never mix the two.
		if(checkType == -1){
			viewHolder.contact_checkbox.setVisibility(View.GONE);
			viewHolder.ll_company_text.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					Intent intent = new Intent(mContext, ContactDetailActivity.class);
					PersonalContactEntity contact = getItem(position);
					// The detail screen receives a SortModel built from the entity's name, header,
					// number and friend flag, under the extra key "sortModel".
					SortModel sortModel = new SortModel();
					sortModel.setName(contact.getName());
					sortModel.setHeader(contact.getHeader());
					sortModel.setPhoneNumber(contact.getNumber());
					sortModel.setUplusFriend(contact.isUplusFriends());
					intent.putExtra("sortModel", sortModel);
					mContext.startActivity(intent);
				}
			});
		}else{
			viewHolder.contact_checkbox.setVisibility(View.VISIBLE);
		}
		return view;

	}

	/**
	 * Caches a row's child views; it is stored as the row view's tag.
	 */
	static final class ViewHolder {
		TextView tvTitle, tvConut;
		CircleImageView img_header;
		ImageView img_goto,contact_checkbox,imgUplusFriend;
		LinearLayout ll_company_text;
	}

}
