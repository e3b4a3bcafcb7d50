/*
 * Searches the contacts already loaded by PersonalContactFragment by name and shows the matches in
 * a list where the user picks people. launchSearch turns each matching SortModel row into an
 * entity, then drops duplicates, filters by check type and marks each entry's check status against
 * the selections held by CheckSearchContactActivity before handing the list to the adapter. Check
 * status is kept in step with SearchCompanyContactFragment: changes made here are pushed to it,
 * and notifyCompanyContactChecked takes its changes back. onCreateView must run before any other
 * method, since it creates the result list and the adapter they use.
 */
package com.lanlevio.ujia.main.contact;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.lanlevio.ujia.main.adapter.SearchPersonContactAdapter;
import com.lanlevio.ujia.main.entity.PersonalContactEntity;
import com.lanlevio.ujia.mydefineview.sortlistview.SortModel;
import com.lanlevio.ujia.mydefineview.xListView.XAnimListView;
import com.lanlevio.ujia.tools.UplusTools;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.StringUtils;
import com.velleRia.data.db.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索 ---------个人联系人列表(显示、选择)
 */

public class SearchPersonalContactFragment extends BaseFragment {
    private final static String DEBUG_TAG = SearchPersonalContactFragment.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static SearchPersonalContactFragment instance;
    // 选择类型
    private int mCheckType = 0;
    /**
     * Current search results; launchSearch replaces it and the check-status methods edit it in
     * place, refreshing the adapter from it after each change.
     */
    private List<PersonalContactEntity> mPersonContactSearchEntities;
    private ListView list_personal_contact;
    private SearchPersonContactAdapter searchPersonContactAdapter;
    public EditText mEdittext;
    /**
     * Last search key, passed back to the adapter on refreshes that do not come from a new search.
     */
    public String mSearchKey;
    // 已选的分组内成员
    private List<PersonalContactEntity> checkedSourceDataList;
    // 已选的会话成员
    private List<ConversationInfo> mCheckedConversationInfos;

    public SearchPersonalContactFragment() {
    }

    public static SearchPersonalContactFragment getInstance() {
        if (instance == null) {
            instance = new SearchPersonalContactFragment();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_contact_search, null);
        // initData runs before initViews because the adapter is built with mCheckType, which
        // initData reads from the activity.
        initData();
        initViews(view);
        return super.initBaseView(view);
    }

    private void initViews(View view) {
        list_personal_contact = (ListView) view
                .findViewById(R.id.list_personal_contact);
        TextView imgEmpty = (TextView) view.findViewById(R.id.tv_empty);
        // The ListView shows this view while the adapter has no rows, for example after an empty
        // key or a search with no match.
        list_personal_contact.setEmptyView(imgEmpty);

        searchPersonContactAdapter = new SearchPersonContactAdapter(
                getActivity(), mCheckType);
        list_personal_contact.setAdapter(searchPersonContactAdapter);
        list_personal_contact.setOnScrollListener(new XAnimListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the soft keyboard when the user starts dragging the list; setEdittext must
                // have been called by then, because mEdittext's window token is read here.
                if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    //隐藏键盘
                    InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(mEdittext.getWindowToken(), 0);
                }
            }
        });

    }

    private void initData() {
        // The host activity must be a CheckSearchContactActivity; the check type and every list of
        // already selected members come from it, read once when the view is created.
        mCheckType = ((CheckSearchContactActivity) getActivity()).getmCheckType();
        mPersonContactSearchEntities = new ArrayList<PersonalContactEntity>();
        // 获取当前已选的分组列表
        checkedSourceDataList = ((CheckSearchContactActivity) getActivity())
                .getCheckedSourceDataList();
        // 获取当前已选的会话列表
        mCheckedConversationInfos = ((CheckSearchContactActivity) getActivity())
                .getmCheckedConversationInfos();
    }

    public void setEdittext(EditText edittext) {
        this.mEdittext = edittext;
    }

    /**
     * Rebuilds the results from scratch. An empty key, or a null or empty source list, leaves no
     * results, and the adapter is still updated so the old rows disappear. For key "li", each
     * source row whose name passes StringUtils.containsIgnoreUpperCase with it is copied into a
     * new entity with its phone number, name, header, sort letters and friend flag.
     */
    public void launchSearch(String strKey) {
        mSearchKey = strKey;
        mPersonContactSearchEntities.clear();
        if (!TextUtils.isEmpty(strKey) && PersonalContactFragment.getInstance().getSourceDateList() != null
                && PersonalContactFragment.getInstance().getSourceDateList().size() >= 1) {
            List<SortModel> sourceDateList = PersonalContactFragment.getInstance().getSourceDateList();
            for (SortModel entity : sourceDateList) {
                if (StringUtils.containsIgnoreUpperCase(entity.getName(), strKey)) {
                    PersonalContactEntity personalContactEntity = new PersonalContactEntity();
                    personalContactEntity.setNumber(entity.getPhoneNumber());
                    personalContactEntity.setName(entity.getName());
                    personalContactEntity.setHeader(entity.getHeader());
                    personalContactEntity.setSortLetters(entity.getSortLetters());
                    personalContactEntity.setUplusFriends(entity.isUplusFriend());
                    mPersonContactSearchEntities.add(personalContactEntity);
                }
            }
        }
        // These steps run only when something matched; duplicates go first, so filtering and
        // status marking work only on the entries that remain.
        if (mPersonContactSearchEntities.size() > 0) {
            mPersonContactSearchEntities = UplusTools.removePersonalDuplicate(mPersonContactSearchEntities);
            mPersonContactSearchEntities = getUPlusFriendList(mPersonContactSearchEntities);
            mPersonContactSearchEntities = getEnableContactList(mPersonContactSearchEntities);
        }
        searchPersonContactAdapter.updateListView(mPersonContactSearchEntities, strKey);
    }

    /**
     * Unchecks each result with this number whose status is 1 and tells
     * SearchCompanyContactFragment it was unchecked; entries with status 0 or 2 are left alone.
     * Nothing is redrawn unless number is non-empty and there are results.
     */
    public void updateDataStatus(String number) {
        if (!TextUtils.isEmpty(number) && mPersonContactSearchEntities != null && mPersonContactSearchEntities.size() > 0) {
            for (int i = 0; i < mPersonContactSearchEntities.size(); i++) {
                if (mPersonContactSearchEntities.get(i).getNumber().equals(number)) {
                    if (mPersonContactSearchEntities.get(i).getCheckStatus() == 1) {
                        mPersonContactSearchEntities.get(i).setCheckStatus(0);
                        //兄弟策略同样更新数据
                        {
                            SearchCompanyContactFragment.getInstance().notifyPersonContactChecked(number, false);
                        }
                    }
                }
            }
            searchPersonContactAdapter.updateListView(mPersonContactSearchEntities, mSearchKey);
        }
    }

    /**
     * 根据选择类型得到过滤后的uplus联系人列表
     */
    private List<PersonalContactEntity> getUPlusFriendList(List<PersonalContactEntity> personalContactEntities) {
        // Types 2 and 3 keep only non-null entries flagged as uplus friends, in a new list; type 1
        // returns the input list itself; any other type gives an empty list. Example: three
        // matches with one friend give one row for type 2 and three for type 1.
        List<PersonalContactEntity> friendsPersonalContactEntities = new ArrayList<>();
        if (mCheckType == 3 || mCheckType == 2) {
            for (PersonalContactEntity personalContactEntity : personalContactEntities) {
                if (personalContactEntity != null && personalContactEntity.isUplusFriends()) {
                    friendsPersonalContactEntities.add(personalContactEntity);
                }
            }
        } else if (mCheckType == 1) {
            friendsPersonalContactEntities = personalContactEntities;
        }
        return friendsPersonalContactEntities;
    }


    /**
     * Sets check status on each entry in place and returns the same list. Status 2 goes to the
     * logged-in user, whose number SharePrefUtil holds under yzx_login_username, and to members of
     * the current discussion group. Status 1 goes to numbers among the selected group members or
     * selected conversations. The checks run in that order and later ones overwrite earlier ones,
     * so a discussion member who is also selected ends with 1, while the user's own entry skips
     * the rest through continue. Entries with no match keep their status.
     */
    private List<PersonalContactEntity> getEnableContactList(List<PersonalContactEntity> companyContactEntities) {
        // 获取当前讨论组成员
        List<PersonalContactEntity> personalContactEntities = ((CheckSearchContactActivity) getActivity())
                .getmCheckedDiscussSourceDataList();
        for (int i = 0; i < companyContactEntities.size(); i++) {
            String number = companyContactEntities.get(i).getNumber();
            // 自己
            if (number.equals(SharePrefUtil.getString("yzx_login_username", ""))) {
                companyContactEntities.get(i).setCheckStatus(2);
                continue;
            }
            // 讨论组内人员
            if (personalContactEntities != null && personalContactEntities.size() > 0) {
                for (int j = 0; j < personalContactEntities.size(); j++) {
                    if (personalContactEntities.get(j).getNumber().equals(number)) {
                        companyContactEntities.get(i).setCheckStatus(2);
                        break;
                    }
                }
            }

            // 已选的分组内人员
            if (checkedSourceDataList != null && checkedSourceDataList.size() > 0) {
                for (int j = 0; j < checkedSourceDataList.size(); j++) {
                    if (checkedSourceDataList.get(j).getNumber().equals(number)) {
                        companyContactEntities.get(i).setCheckStatus(1);
                        break;
                    }
                }
            }

            // 已选择的会话人员
            if (mCheckedConversationInfos != null && mCheckedConversationInfos.size() > 0) {
                for (int j = 0; j < mCheckedConversationInfos.size(); j++) {
                    // A conversation matches when its target id equals the contact's phone number.
                    if (mCheckedConversationInfos.get(j).getTargetId().equals(number)) {
                        companyContactEntities.get(i).setCheckStatus(1);
                        break;
                    }
                }
            }
        }
        return companyContactEntities;
    }

    /**
     * 选择一个人
     */
    public void addCheckedData(PersonalContactEntity personalContactEntity) {
        ((CheckSearchContactActivity) getActivity()).addCheckedData(personalContactEntity);
        // 跟新已选高亮视图
        EventBean eventBean = new EventBean("ujia_event_add_check_person");
        // The activity records the selection first; the event then carries the whole entity and
        // its number to EventBus subscribers so they can update the selected view.
        Bundle bundle = new Bundle();
        bundle.putSerializable("yzx_extra_check_persion", personalContactEntity);
        bundle.putString("number", personalContactEntity.getNumber());
        eventBean.set_bundle(bundle);
        EventBus.getDefault().post(eventBean);
        // 通知兄弟模块
        SearchCompanyContactFragment.getInstance().notifyPersonContactChecked(personalContactEntity.getNumber(), true);
    }

    /**
     * Called by the sibling fragment: sets the first result with this number to 1 or 0, whatever
     * status it had, and stops there. The adapter is redrawn even when nothing matched.
     */
    public void notifyCompanyContactChecked(String number, boolean isCheck) {
        for (int i = 0; i < mPersonContactSearchEntities.size(); i++) {
            if (mPersonContactSearchEntities.get(i).getNumber().equals(number)) {
                if (isCheck) {
                    mPersonContactSearchEntities.get(i).setCheckStatus(1);
                } else {
                    mPersonContactSearchEntities.get(i).setCheckStatus(0);
                }
                break;
            }
        }
        searchPersonContactAdapter.updateListView(mPersonContactSearchEntities, mSearchKey);
    }
}
