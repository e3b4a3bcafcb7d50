/*
 * Lists the company contacts whose name matches a search key, for a selection screen hosted by
 * CheckSearchContactActivity. initData takes the checked lists from that activity. launchSearch
 * loads every CompanyContactEntity row through LitePal on the first non-empty search, filters and
 * converts the matches to PersonalContactEntity, removes duplicates, and assigns check states in
 * getEnableContactList: 0 unchecked, 1 checked, 2 not editable. Check changes are mirrored to
 * SearchPersonalContactFragment through notifyCompanyContactChecked and received back through
 * notifyPersonContactChecked, while additions are also posted on EventBus. The host activity must
 * be CheckSearchContactActivity, or the casts throw ClassCastException.
 */
package com.lanlevio.ujia.main.contact;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseFragment;
import com.lanlevio.ujia.main.EventBean;
import com.lanlevio.ujia.main.adapter.SearchCompanyContactAdapter;
import com.lanlevio.ujia.main.entity.CompanyContactEntity;
import com.lanlevio.ujia.main.entity.PersonalContactEntity;
import com.lanlevio.ujia.mydefineview.xListView.XAnimListView;
import com.lanlevio.ujia.tools.UplusTools;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.StringUtils;
import com.velleRia.data.db.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

/**
 * 搜索界面 - 公司联系人fragment
 */
public class SearchCompanyContactFragment extends BaseFragment {
	private static final String DEBUG_TAG = SearchCompanyContactFragment.class.getSimpleName();

	/**
	 * The single fragment returned by getInstance; the personal-contact search fragment reaches
	 * this one the same way.
	 */
	private static SearchCompanyContactFragment instance;
	/** 公司联系人列表*/
	private ListView list_company_contact;
	private SearchCompanyContactAdapter searchCompanyContactListAdapter;
	private List<CompanyContactEntity> mAllcompanyContactList;
	private List<PersonalContactEntity> mCompanyContactSearchEntities;
	private List<PersonalContactEntity> checkedSourceDataList;
	/**
	 * Set from outside through setEdittext and used only to hide the keyboard when the list is
	 * scrolled.
	 */
	public EditText mEdittext;
	private String mSearchKey;
	private List<ConversationInfo> mCheckedConversationInfos;

	public static SearchCompanyContactFragment getInstance() {
		if(instance == null){
			instance = new SearchCompanyContactFragment();
		}
		return instance;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Log.d(DEBUG_TAG, "enter onCreateView()");
		View retView = inflater.inflate(R.layout.fragment_company_contact_search, null);

		initData();
		initViews(retView);

		return super.initBaseView(retView);}

	private void initData() {
		mAllcompanyContactList = new ArrayList<>();
		mCompanyContactSearchEntities = new ArrayList<>();
		checkedSourceDataList = ((CheckSearchContactActivity)getActivity()).getCheckedSourceDataList();
		mCheckedConversationInfos = ((CheckSearchContactActivity)getActivity()).getmCheckedConversationInfos();
	}

	private void initViews(View view) {
		list_company_contact = (ListView) view.findViewById(R.id.list_company_contact);
		TextView imgEmpty = (TextView) view.findViewById(R.id.tv_empty);

		list_company_contact.setEmptyView(imgEmpty);
		searchCompanyContactListAdapter = new SearchCompanyContactAdapter(getActivity(), ((CheckSearchContactActivity)getActivity()).getmCheckType());
		list_company_contact.setAdapter(searchCompanyContactListAdapter);
		// Only the scroll-state callback does anything: when the user starts touch-scrolling, the
		// soft keyboard is closed.
		list_company_contact.setOnScrollListener(new XAnimListView.OnXScrollListener(){

			@Override
			public void onXScrolling(View view) {

			}

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
					InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					// Needs setEdittext to have been called first, since the window token comes
					// from mEdittext.
					inputmanger.hideSoftInputFromWindow(mEdittext.getWindowToken(), 0);
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {

			}
		});
	}

	public void setEdittext(EditText edittext) {
		mEdittext = edittext;
	}

	public void launchSearch(String strKey) {
		// The key is kept so that updateDataStatus and notifyPersonContactChecked can redraw with
		// the same key.
		mSearchKey = strKey;
		mCompanyContactSearchEntities.clear();

		if (!TextUtils.isEmpty(strKey)) {
			// The table is read on the first non-empty search; if it has no rows, it is read again
			// on every search.
			if (mAllcompanyContactList.size() == 0) {
				mAllcompanyContactList = DataSupport.findAll(CompanyContactEntity.class);
			}

			for (CompanyContactEntity entity : mAllcompanyContactList) {
				// Null entries and entries without a phone number are skipped; names are matched
				// with StringUtils.containsIgnoreUpperCase.
				if (entity != null && !TextUtils.isEmpty(entity.getPhoneNumber()) && StringUtils.containsIgnoreUpperCase(entity.getName(), strKey)) {
					PersonalContactEntity personalContactEntity = new PersonalContactEntity();
					personalContactEntity.setNumber(entity.getPhoneNumber());
					personalContactEntity.setHeader(entity.getHeadimg());
					personalContactEntity.setSortLetters(StringUtils.getSortLetters(entity.getName()));
					personalContactEntity.setName(entity.getName());

					mCompanyContactSearchEntities.add(personalContactEntity);
				}
			}
		}

		if (mCompanyContactSearchEntities.size() > 0) {
			// Both helpers return the list to use, so their results replace the field.
			mCompanyContactSearchEntities = UplusTools.removePersonalDuplicate(mCompanyContactSearchEntities);
			mCompanyContactSearchEntities = getEnableContactList(mCompanyContactSearchEntities);
		}

		searchCompanyContactListAdapter.updateListView(mCompanyContactSearchEntities, strKey);
	}

	/**
	 * 取消指定号码的勾选状态并刷新列表
	 */
	public void updateDataStatus(String number) {
		if(TextUtils.isEmpty(number) || mCompanyContactSearchEntities == null || mCompanyContactSearchEntities.size() <= 0){
			return;
		}

		for(int i=0; i<mCompanyContactSearchEntities.size(); i++){
			// Every matching entry that is checked is reset to 0, and the personal fragment is
			// told once per entry reset.
			if(mCompanyContactSearchEntities.get(i).getNumber().equals(number) && mCompanyContactSearchEntities.get(i).getCheckStatus() == 1){
				mCompanyContactSearchEntities.get(i).setCheckStatus(0);

				SearchPersonalContactFragment.getInstance().notifyCompanyContactChecked(number, false);
			}
		}

		searchCompanyContactListAdapter.updateListView(mCompanyContactSearchEntities, mSearchKey);
	}

	/**
	 * Checks run in order and later ones overwrite earlier ones: own number gets 2 and stops, a
	 * number in the discussion list gets 2, and a number in the checked list or checked
	 * conversations gets 1. A number in both the discussion list and the checked list therefore
	 * ends as 1.
	 */
	private List<PersonalContactEntity> getEnableContactList(List<PersonalContactEntity> companyContactEntities){
		List<PersonalContactEntity> personalContactEntities = ((CheckSearchContactActivity)getActivity()).getmCheckedDiscussSourceDataList();
		for(int i=0; i<companyContactEntities.size(); i++){
			String number = companyContactEntities.get(i).getNumber();

			// The logged-in number comes from the "yzx_login_username" preference.
			if (number.equals(SharePrefUtil.getString("yzx_login_username", ""))) {
				//自己，不可编辑
				companyContactEntities.get(i).setCheckStatus(2);
				continue;
			}

			if(personalContactEntities != null && personalContactEntities.size() > 0){
				for(int j=0; j<personalContactEntities.size(); j++){
					if(personalContactEntities.get(j).getNumber().equals(number)){
						companyContactEntities.get(i).setCheckStatus(2);
						break;
					}
				}
			}

			if(checkedSourceDataList != null && checkedSourceDataList.size() > 0){
				for(int j=0; j<checkedSourceDataList.size(); j++){
					if(checkedSourceDataList.get(j).getNumber().equals(number)){
						companyContactEntities.get(i).setCheckStatus(1);
						break;
					}
				}
			}

			if(mCheckedConversationInfos != null && mCheckedConversationInfos.size() > 0){
				for(int j=0; j<mCheckedConversationInfos.size(); j++){
					if(mCheckedConversationInfos.get(j).getTargetId().equals(number)){
						companyContactEntities.get(i).setCheckStatus(1);
						break;
					}
				}
			}
		}

		return companyContactEntities;
	}

	/**
	 * Records the entity in the host activity, posts an add event carrying the entity and its
	 * number, and tells the personal fragment that this number is now checked.
	 */
	public void addCheckedData(PersonalContactEntity personalContactEntity){
		((CheckSearchContactActivity)getActivity()).addCheckedData(personalContactEntity);

		EventBean eventBean = new EventBean("ujia_event_add_check_person");
		Bundle bundle = new Bundle();
		bundle.putSerializable("yzx_extra_check_persion", personalContactEntity);
		bundle.putString("number", personalContactEntity.getNumber());
		eventBean.set_bundle(bundle);
		EventBus.getDefault().post(eventBean);

		SearchPersonalContactFragment.getInstance().notifyCompanyContactChecked(personalContactEntity.getNumber(), true);
	}

	public void notifyPersonContactChecked(String number, boolean isCheck) {
		// Only the first entry with the number is updated, then the list is redrawn with the last
		// search key.
		for(int i=0; i<mCompanyContactSearchEntities.size(); i++){
			if(mCompanyContactSearchEntities.get(i).getNumber().equals(number)){
				if(isCheck){
					mCompanyContactSearchEntities.get(i).setCheckStatus(1);
				}else{
					mCompanyContactSearchEntities.get(i).setCheckStatus(0);
				}
				break;
			}
		}
		searchCompanyContactListAdapter.updateListView(mCompanyContactSearchEntities, mSearchKey);
	}
}
