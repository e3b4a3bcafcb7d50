/*
 * Lists group members, each with a checkbox, so the user can pick members to remove. The context
 * must be a DelGroupMemberActivity. Tapping either the checkbox or the whole row flips the
 * entity's checked flag, reports the member's user number to the activity's add or delete method,
 * then redraws the list. Data arrives through updateListView, and rows are recycled through a
 * ViewHolder tag.
 */
package com.lanlevio.ujia.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.main.entity.GroupMembersEntity;
import com.lanlevio.ujia.main.message.DelGroupMemberActivity;
import com.lanlevio.ujia.mydefineview.CircleImageView;
import com.lanlevio.ujia.tools.RalviTia;
import com.lanlevio.ujia.utils.ImageLoadeUtils;
import com.lanlevio.ujia.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DelGroupMembersAdapter extends BaseAdapter {
	private List<GroupMembersEntity> list = new ArrayList<GroupMembersEntity>();
	private Context mContext;

	public DelGroupMembersAdapter(Context context) {
		this.mContext = context;
	}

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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		GroupMembersEntity mContent = list.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.check_group_member_item,
					null);
			// 获取控件
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			viewHolder.img_header = (CircleImageView) convertView.findViewById(R.id.img_header);
			viewHolder.contact_checkbox = (CheckBox) convertView.findViewById(R.id.contact_checkbox);
			convertView.setTag(viewHolder); // 保存viewHolder
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind from the entity, since a recycled CheckBox keeps the state of the row
		// it showed before.
		if (list.get(position).isChecked()) {
			viewHolder.contact_checkbox.setChecked(true);
		} else {
			viewHolder.contact_checkbox.setChecked(false);
		}
		// The listener reads the index back from this tag at click time, so it acts on the row the
		// view is currently bound to.
		viewHolder.contact_checkbox.setTag(R.id.tag_index, position);
		viewHolder.contact_checkbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int position = (int) arg0.getTag(R.id.tag_index);
				// Order per tap: tell the activity first, then flip the flag, then call
				// notifyDataSetChanged so the checkbox redraws from the entity. A checked member,
				// for example, is removed from the activity's selection and shown unchecked.
				if (list.get(position).isChecked()) {
					((DelGroupMemberActivity) mContext).delCheckedData(list.get(position)
							.getUserNumber());
					list.get(position).setChecked(false);
					notifyDataSetChanged();
				} else if (!list.get(position).isChecked()) {
					((DelGroupMemberActivity) mContext).addCheckedData(list.get(position)
							.getUserNumber());
					list.get(position).setChecked(true);
					notifyDataSetChanged();
				}

			}
		});

		viewHolder.tvTitle.setText(list.get(position).getUsername());
		// Uses the keyed tag because the plain tag on this view holds the ViewHolder, which the
		// recycling branch above casts back.
		convertView.setTag(R.id.tag_index, position);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int position = (int) arg0.getTag(R.id.tag_index);
				if (list.get(position).isChecked()) {
					((DelGroupMemberActivity) mContext).delCheckedData(list.get(position)
							.getUserNumber());
					list.get(position).setChecked(false);
					notifyDataSetChanged();
				} else if (!list.get(position).isChecked()) {
					((DelGroupMemberActivity) mContext).addCheckedData(list.get(position)
							.getUserNumber());
					list.get(position).setChecked(true);
					notifyDataSetChanged();
				}

			}
		});

		// The placeholder letters come from the title bound just above, so the name must be set
		// first.
		String lastTowLetter = RalviTia.getLastTwoLetter(StringUtils.removeStringFormat(viewHolder.tvTitle
				.getText().toString()));
		ImageLoadeUtils.loadRoundImage(list.get(position).getUserHeader(),
				viewHolder.img_header,
				ImageLoadeUtils.getHeaderByLetter(lastTowLetter));
		return convertView;
	}

	static final class ViewHolder {
		TextView tvTitle;
		TextView tvConut;
		CircleImageView img_header;
		ImageView img_goto;
		CheckBox contact_checkbox; // 复选框
	}
}
