/*
 * Search page for company contacts: launchSearch matches the key against company contacts loaded
 * from the LitePal database and shows the matches in a list. Each match is copied into a
 * PersonalContactEntity, so the list adapter receives the same entity type as the personal search,
 * and duplicates are removed before display. The loaded contacts are cached in the fragment, and
 * the cache is reset whenever the view is recreated. ContactSearchActivity supplies the search
 * text and the EditText used to hide the keyboard while scrolling.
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
import com.lanlevio.ujia.main.adapter.SearchCompanyContactAdapter;
import com.lanlevio.ujia.main.entity.CompanyContactEntity;
import com.lanlevio.ujia.main.entity.PersonalContactEntity;
import com.lanlevio.ujia.mydefineview.xListView.XAnimListView;
import com.lanlevio.ujia.tools.UplusTools;
import com.lanlevio.ujia.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 企业通讯录搜索 fragment
 */
public class ContactSearchCompanyFragment extends BaseFragment {

    /**
     * Shared instance returned by getInstance, created on the first call.
     */
    private static ContactSearchCompanyFragment instance;
    private static final String DEBUG_TAG = ContactSearchCompanyFragment.class
            .getSimpleName();
    private ListView list_company_contact;
    private String mSearchKey;
    /**
     * Cache of every company contact, filled from the database on the first non-empty search.
     */
    private List<CompanyContactEntity> mAllcompanyContactList;
    /**
     * Current results, rebuilt from empty on every launchSearch call.
     */
    private List<PersonalContactEntity> mCompanyContactSearchEntities;
    private SearchCompanyContactAdapter searchCompanyContactListAdapter;
    public EditText mEdittext;

    public static ContactSearchCompanyFragment getInstance() {
        if (instance == null)
            instance = new ContactSearchCompanyFragment();
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(DEBUG_TAG, "enter onCreateView()");
        View view = inflater.inflate(R.layout.fragment_company_contact_search, null);
        // initData runs before initViews on each view creation, so the cache and the result list
        // start empty for the new view.
        initData();
        initViews(view);
        return super.initBaseView(view);
    }

    private void initData() {
        mAllcompanyContactList = new ArrayList<>();
        mCompanyContactSearchEntities = new ArrayList<>();
    }

    private void initViews(View view) {
        list_company_contact = (ListView) view.findViewById(R.id.list_company_contact);
        TextView imgEmpty = (TextView) view.findViewById(R.id.tv_empty);
        // When there are no results, the tv_empty text shows in place of the list.
        list_company_contact.setEmptyView(imgEmpty);
        searchCompanyContactListAdapter = new SearchCompanyContactAdapter(getActivity(), -1);
        list_company_contact.setAdapter(searchCompanyContactListAdapter);
        list_company_contact.setOnScrollListener(new XAnimListView.OnXScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // The keyboard is hidden only when a finger starts dragging the list; mEdittext is
                // the field passed in by setEdittext.
                if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    //当前状态为滑动时
                    InputMethodManager inputmanger = (InputMethodManager) getActivity().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(mEdittext.getWindowToken(), 0);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onXScrolling(View view) {

            }
        });
    }

    public void setEdittext(EditText edittext) {
        mEdittext = edittext;
    }

    public void launchSearch(String strKey) {
        mCompanyContactSearchEntities.clear();
        if (!TextUtils.isEmpty(strKey)) {
            // The database is queried only while the cache is empty; if the table itself is empty,
            // the query runs again on every search.
            if (mAllcompanyContactList.size() == 0)
                mAllcompanyContactList = DataSupport.findAll(CompanyContactEntity.class);

            for (CompanyContactEntity entity : mAllcompanyContactList) {
                // A contact is kept only if it is non-null, has a phone number and its name
                // contains the key as tested by StringUtils.containsIgnoreUpperCase. A matching
                // name with an empty number is dropped.
                if (entity != null && !TextUtils.isEmpty(entity.getPhoneNumber()) && StringUtils.containsIgnoreUpperCase(entity.getName(), strKey)) {
                    PersonalContactEntity personalContactEntity = new PersonalContactEntity();
                    personalContactEntity.setNumber(entity.getPhoneNumber());
                    personalContactEntity.setHeader(entity.getHeadimg());
                    // Sort letters are derived from the name with StringUtils.getSortLetters.
                    personalContactEntity.setSortLetters(StringUtils.getSortLetters(entity.getName()));
                    personalContactEntity.setName(entity.getName());
                    mCompanyContactSearchEntities.add(personalContactEntity);
                }
            }
        }
        // De-duplication runs only when there are results, and the list it returns replaces the
        // field.
        if (mCompanyContactSearchEntities.size() > 0)
            mCompanyContactSearchEntities = UplusTools.removePersonalDuplicate(mCompanyContactSearchEntities);
        // An empty or blank key reaches here with an empty list, so the adapter is cleared and the
        // empty view shows.
        searchCompanyContactListAdapter.updateListView(mCompanyContactSearchEntities, strKey);
    }
}
