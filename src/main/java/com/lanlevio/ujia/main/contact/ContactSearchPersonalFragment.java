/*
 * Search page for personal contacts: launchSearch filters the sorted list held by the shared
 * PersonalContactFragment by name and shows the matches. Unlike the company search, nothing is
 * loaded or cached here. Each call reads the current source list, so the matches reflect whatever
 * that fragment last loaded. Matches are copied into PersonalContactEntity objects, de-duplicated
 * and passed with the key to the list adapter. ContactSearchActivity supplies the text and the
 * EditText used to hide the keyboard while scrolling.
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
import com.lanlevio.ujia.main.adapter.SearchPersonContactAdapter;
import com.lanlevio.ujia.main.entity.PersonalContactEntity;
import com.lanlevio.ujia.mydefineview.sortlistview.SortModel;
import com.lanlevio.ujia.mydefineview.xListView.XAnimListView;
import com.lanlevio.ujia.tools.UplusTools;
import com.lanlevio.ujia.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人通讯录搜索fragment
 */
public class ContactSearchPersonalFragment extends BaseFragment {

    /**
     * Shared instance returned by getInstance, created on the first call.
     */
    private static ContactSearchPersonalFragment instance;
    private static final String DEBUG_TAG = ContactSearchPersonalFragment.class
            .getSimpleName();
    private ListView list_personal_contact;
    /**
     * Last key passed to launchSearch, whether empty or not.
     */
    public String mSearchKey;
    private int mCheckType = -1;
    /**
     * Current results, cleared at the start of every launchSearch call.
     */
    private List<PersonalContactEntity> mPersonContactSearchEntities;
    private SearchPersonContactAdapter searchPersonContactAdapter;
    public EditText mEdittext;

    public static ContactSearchPersonalFragment getInstance() {
        if (instance == null)
            instance = new ContactSearchPersonalFragment();
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_contact_search, null);
        // initData runs before initViews on every view creation, giving the new view an empty
        // result list.
        initData();
        initViews(view);
        return super.initBaseView(view);
    }

    private void initViews(View view) {
        list_personal_contact = (ListView) view.findViewById(R.id.list_personal_contact);
        TextView imgEmpty = (TextView) view.findViewById(R.id.tv_empty);
        list_personal_contact.setEmptyView(imgEmpty);
        // The adapter is built with the value mCheckType holds from its field initialiser.
        searchPersonContactAdapter = new SearchPersonContactAdapter(getActivity(), mCheckType);
        list_personal_contact.setAdapter(searchPersonContactAdapter);
        list_personal_contact.setOnScrollListener(new XAnimListView.OnXScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // The keyboard is hidden when the user starts dragging the list, using the field
                // passed in by setEdittext.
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

    private void initData() {
        mPersonContactSearchEntities = new ArrayList<>();
    }

    public void setEdittext(EditText edittext) {
        mEdittext = edittext;
    }

    public void launchSearch(String strKey) {
        mSearchKey = strKey;
        mPersonContactSearchEntities.clear();
        if (!TextUtils.isEmpty(strKey)) {
            // A null or empty source list leaves the results empty, as an empty key does.
            if (PersonalContactFragment.getInstance().getSourceDateList() != null && PersonalContactFragment.getInstance().getSourceDateList().size() > 0) {
                for (SortModel entity : PersonalContactFragment.getInstance().getSourceDateList()) {
                    // Only the name is matched; unlike the company search, entries without a phone
                    // number are kept.
                    if (StringUtils.containsIgnoreUpperCase(entity.getName(), strKey)) {
                        PersonalContactEntity personalContactEntity = new PersonalContactEntity();
                        personalContactEntity.setNumber(entity.getPhoneNumber());
                        personalContactEntity.setName(entity.getName());
                        personalContactEntity.setHeader(entity.getHeader());
                        personalContactEntity.setSortLetters(entity.getSortLetters());
                        // Sort letters and the friend flag are copied from the source entry rather
                        // than computed.
                        personalContactEntity.setUplusFriends(entity.isUplusFriend());
                        mPersonContactSearchEntities.add(personalContactEntity);
                    }
                }
            }
        }
        // De-duplication runs only when there are results, and the list it returns replaces the
        // field.
        if (mPersonContactSearchEntities.size() > 0)
            mPersonContactSearchEntities = UplusTools.removePersonalDuplicate(mPersonContactSearchEntities);
        // The adapter receives the results together with the key; an empty list makes the tv_empty
        // text show.
        searchPersonContactAdapter.updateListView(mPersonContactSearchEntities, strKey);
    }
}
