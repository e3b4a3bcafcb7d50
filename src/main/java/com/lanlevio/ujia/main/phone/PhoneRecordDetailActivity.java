/*
 * Shows one contact's call history. The records come from the launching intent and are sorted
 * newest first. The newest record supplies the contact shown in a list header, and the whole list
 * goes to the adapter. setContentLayout must run before beforeInitView, and beforeInitView before
 * initView, because each reads state the earlier one sets. A receiver registered in beforeInitView
 * and removed in onDestroy prepends new calls with the same number. The header buttons start
 * audio, video or direct calls, a message conversation or a meeting with that contact.
 */
package com.lanlevio.ujia.main.phone;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlevio.api.CallType;
import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.main.adapter.PhoneRecordDetailAdapter;
import com.lanlevio.ujia.main.entity.PersonalContactEntity;
import com.lanlevio.ujia.main.entity.PhoneRecordEntity;
import com.lanlevio.ujia.main.message.IMMessageActivity;
import com.lanlevio.ujia.mydefineview.CircleImageView;
import com.lanlevio.ujia.tools.RalviTia;
import com.lanlevio.ujia.tools.DefineAction;
import com.lanlevio.ujia.utils.ImageLoadeUtils;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.StringUtils;
import com.lanlevio.ujia.utils.TittleBarUtil;
import com.lanlevio.ujia.utils.ToastUtils;
import com.velleRia.data.CategoryId;
import com.velleRia.data.db.ConversationInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 通话详情界面
 * 
 */
public class PhoneRecordDetailActivity extends BaseActivity{

	/**
	 * All records for this screen, kept newest first; the receiver inserts into this same list and
	 * then hands it back to the adapter.
	 */
	private List<PhoneRecordEntity> phoneRecordEntities;
	
	PhoneRecordDetailAdapter phoneRecordDetailAdapter ;
	
	/**
	 * Groups records by their getDate() string; since records are added in sorted order, each
	 * group is also newest first.
	 */
	private Map<String, ArrayList<PhoneRecordEntity>> phoneRecordMap;
	
	/**
	 * The newest record, used as the contact whose name, number, image and friend flag drive the
	 * header and every button action.
	 */
	private PhoneRecordEntity ordianryContactEntity;
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(DefineAction.ACTION_CALL_RECORD_UPDATE)) {
				PhoneRecordEntity phoneRecordEntity = (PhoneRecordEntity) intent.getSerializableExtra("phoneRecordEntity");
				// Only a call with this screen's contact belongs to its history.
				if (phoneRecordEntity != null && ordianryContactEntity.getPhoneNumber().equals(phoneRecordEntity.getPhoneNumber())) {
					// Index 0 keeps the newest-first order, on the basis that a just-reported call
					// is newer than every call already shown.
					phoneRecordEntities.add(0, phoneRecordEntity);
					phoneRecordDetailAdapter.setPhoneRecordEntities(phoneRecordEntities);
				}
			}
		}
	};
	@Override
	public void setContentLayout() {
		// Created here because beforeInitView fills it.
		phoneRecordMap = new HashMap<String, ArrayList<PhoneRecordEntity>>();
		setContentView(R.layout.activity_phone_record_info);
	}

	@Override
	public void beforeInitView() {
		IntentFilter ift = new IntentFilter();
		ift.addAction(DefineAction.ACTION_CALL_RECORD_UPDATE);
		// Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
		// registered throws IllegalArgumentException, so the two must stay matched.
		registerReceiver(receiver, ift);
		
		// The extra must hold a serializable List; without it the sort below throws
		// NullPointerException.
		phoneRecordEntities = (List<PhoneRecordEntity>) getIntent().getSerializableExtra("yzx_extra_phone_record_data");
		Collections.sort(phoneRecordEntities, new Comparator<PhoneRecordEntity>() {

			@Override
			public int compare(PhoneRecordEntity lhs, PhoneRecordEntity rhs) {
				// Sorts newest first: a larger call time orders earlier. Equal times compare as
				// 0 and keep their order.
				return Long.compare(rhs.getCallTime(), lhs.getCallTime());
			}
		});
		
		// The intent is expected to carry at least one record, since initHeaderView and
		// onViewClick read ordianryContactEntity without a null check.
		if (phoneRecordEntities.size() > 0) {
			ordianryContactEntity = phoneRecordEntities.get(0);
			ArrayList<PhoneRecordEntity> phoneRecordTemps;
			for (int i = 0; i < phoneRecordEntities.size(); i++) {
				// Example: sorted records r0 and r1 dated A and r2 dated B yield {A: [r0, r1], B:
				// [r2]}.
				if (phoneRecordMap.containsKey(phoneRecordEntities.get(i).getDate())) {
					phoneRecordMap.get(phoneRecordEntities.get(i).getDate()).add(phoneRecordEntities.get(i));
				} else {
					
					phoneRecordTemps = new ArrayList<PhoneRecordEntity>();
					phoneRecordTemps.add(phoneRecordEntities.get(i));
					phoneRecordMap.put(phoneRecordEntities.get(i).getDate(), phoneRecordTemps);
				}
				
			}
		}
	}
	
	@SuppressLint("ResourceType")
	@Override
	public void initView() {
		TittleBarUtil.showBack(this);
		TittleBarUtil.showTittle(this, "通话详情");
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ListView list_phoneRecord = (ListView) findViewById(R.id.list_phoneRecord);
		View ll_header = inflater.inflate(R.layout.layout_record_detail_header, null);
		initHeaderView(ll_header);
		// The header is added before setAdapter; on Android versions before API 19, addHeaderView
		// after setAdapter throws.
		list_phoneRecord.addHeaderView(ll_header);
		phoneRecordDetailAdapter = new PhoneRecordDetailAdapter(this);
		list_phoneRecord.setAdapter(phoneRecordDetailAdapter);
		phoneRecordDetailAdapter.setPhoneRecordEntities(phoneRecordEntities);
	}

	/**
	 *  初始化头部信息
	 */
	private void initHeaderView(View view) {
		CircleImageView img_header = (CircleImageView)view.findViewById(R.id.img_record_header);
		// Takes the last two letters of the name with formatting removed; getHeaderByLetter turns
		// them into the third argument of loadRoundImage.
		String lastTwoLetter = RalviTia.getLastTwoLetter(StringUtils.removeStringFormat(ordianryContactEntity.getName()));
		ImageLoadeUtils.loadRoundImage(ordianryContactEntity.getHeader(), img_header, ImageLoadeUtils.getHeaderByLetter(lastTwoLetter));
		TextView tvName = (TextView) view.findViewById(R.id.tv_name);
		tvName.setText(ordianryContactEntity.getName());
		TextView tvNumber = (TextView) view.findViewById(R.id.tv_number);
		tvNumber.setText(ordianryContactEntity.getPhoneNumber());
		
		view.findViewById(R.id.tv_net_call).setOnClickListener(this);
		view.findViewById(R.id.tv_video).setOnClickListener(this);
		view.findViewById(R.id.tv_message).setOnClickListener(this);
		view.findViewById(R.id.tv_distinct_call).setOnClickListener(this);
		view.findViewById(R.id.tv_phone_meeting).setOnClickListener(this);
		
		// Network call, message and video depend on isUplusFriend; direct call and phone meeting
		// keep whatever enabled state the layout gives them. A disabled view receives no clicks
		// even though it has a listener.
		if (ordianryContactEntity.isUplusFriend()) {
			view.findViewById(R.id.tv_net_call).setEnabled(true);
			view.findViewById(R.id.tv_message).setEnabled(true);
			view.findViewById(R.id.tv_video).setEnabled(true);
		}else {
			view.findViewById(R.id.tv_net_call).setEnabled(false);
			view.findViewById(R.id.tv_message).setEnabled(false);
			view.findViewById(R.id.tv_video).setEnabled(false);
		}
	}
	
	@Override
	public void afterInitView() {
		
	}
	
	@Override
	public void onViewClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.tv_net_call:
			// Compares the contact's number with the id stored under "yzx_login_userid" and
			// refuses a call to oneself with a toast.
			if (ordianryContactEntity.getPhoneNumber().equals(SharePrefUtil.getString("yzx_login_userid", ""))){
				ToastUtils.showToast(this, R.string.error_cannot_call_self);
			}else {
				intent = new Intent(this, AudioConverseActivity.class);
				// REORDER_TO_FRONT brings an existing instance of the call activity forward
				// instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("yzx_phoneNumber", ordianryContactEntity.getPhoneNumber());
				intent.putExtra("userName", ordianryContactEntity.getName());
				intent.putExtra("callType", CallType.VOIP);
				startActivity(intent);
			}
			break;
		case R.id.tv_video:
			if (ordianryContactEntity.getPhoneNumber().equals(SharePrefUtil.getString("yzx_login_userid", ""))) {
				ToastUtils.showToast(this, R.string.error_cannot_call_self);
				break;
			}
			Intent intentVideo = new Intent(this, VideoConverseActivity.class);
			intentVideo.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intentVideo.putExtra("userName", ordianryContactEntity.getName());
			// The video screen receives the number twice, under both "userId" and
			// "yzx_phoneNumber".
			intentVideo.putExtra("userId", ordianryContactEntity.getPhoneNumber());
			intentVideo.putExtra("yzx_phoneNumber", ordianryContactEntity.getPhoneNumber());
			intentVideo.putExtra("callType", CallType.VIDEO);
			startActivity(intentVideo);
			break;
		case R.id.tv_message:
			if (ordianryContactEntity.getPhoneNumber().equals(SharePrefUtil.getString("yzx_login_userid", ""))){
				ToastUtils.showToast(this, R.string.error_cannot_msg_self);
				break;
			}
			intent = new Intent(this, IMMessageActivity.class);
			ConversationInfo info = new ConversationInfo();
			info.setConversationTitle(ordianryContactEntity.getName());
			info.setTargetId(ordianryContactEntity.getPhoneNumber());
			// Stores the enum's ordinal, so reordering CategoryId's constants would change this
			// value.
			info.setCategoryId(CategoryId.PERSONAL.ordinal());
			intent.putExtra("conversation", info);
			startActivity(intent);
			break;
		case R.id.tv_distinct_call:
			// Unlike the network call, this path has no self-call check and no reorder flag, so
			// each click pushes a new activity.
			intent = new Intent(this, AudioConverseActivity.class);
			intent.putExtra("yzx_phoneNumber", ordianryContactEntity.getPhoneNumber());
			intent.putExtra("userName", ordianryContactEntity.getName());
			intent.putExtra("callType", CallType.DIRECT);
			startActivity(intent);
			break;
		case R.id.tv_phone_meeting:
			// The image key is the contact's number followed by "yzx_userheader"; the single
			// contact is passed as the meeting's preselected member.
			String userHeader = SharePrefUtil.getString(ordianryContactEntity.getPhoneNumber() + "yzx_userheader", "");
			List<PersonalContactEntity> checkedSourceDataList = new ArrayList<PersonalContactEntity>();
			PersonalContactEntity personalContactEntity = new PersonalContactEntity();
			personalContactEntity.setNumber(ordianryContactEntity.getPhoneNumber());
			personalContactEntity.setName(ordianryContactEntity.getName());
			personalContactEntity.setSortLetters(StringUtils.getSortLetters(ordianryContactEntity.getName()));
			personalContactEntity.setHeader(userHeader);
			checkedSourceDataList.add(personalContactEntity);
			intent = new Intent(this, MeetingPrepareActivityV2.class);
			// The cast is needed to choose the Serializable overload of putExtra; ArrayList
			// implements Serializable.
			intent.putExtra("yzx_extra_checked_member", (Serializable) checkedSourceDataList);
			startActivity(intent);
			break;

		default:
			break;
		}	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in beforeInitView, so broadcasts stop reaching a destroyed
		// activity.
		unregisterReceiver(receiver);
	}
	
}
