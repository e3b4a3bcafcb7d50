/*
 * Search screen for contacts: each edit of the search box sends the trimmed text to two result
 * pages, company and personal, held in a pager. The pager adapter records the page fragments as it
 * creates or restores them, and launchSearch passes the text only to pages that are already added.
 * Tabs in a radio group and the pager mirror each other through checkCompanyContact and
 * checkPersonalContact, which also colour the active tab's underline blue. The back control hides
 * the keyboard and closes the screen.
 */
package com.lanlevio.ujia.main.contact;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.base.BaseFragment;

/**
 * 通讯录模块搜索页面
 */
public class ContactSearchActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private ViewPager checkContactPager;
    private ContactSearchCompanyFragment searchCompanyContactFragment;
    private ContactSearchPersonalFragment searchPersonalContactFragment;
    /**
     * Last page selected in the pager; only onPageSelected writes it.
     */
    private int mCurrentItem = 0;
    InputMethodManager inputmanger;

    /**
     * Bound by ButterKnife.bind in setContentLayout. initView and afterInitView use it, so the
     * layout must be bound before they run.
     */
    @BindView(R.id.edit_search) EditText editSearch;

    private ImageView img_line_company, img_personal_line;
    private RadioGroup rgTebContact;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_contact_search);
        ButterKnife.bind(this);
    }

    @Override
    public void beforeInitView() {
        // Kept for hiding the keyboard when the back control is pressed.
        inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void initView() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        // Clicks on tv_back are handled in onViewClick.
        tv_back.setOnClickListener(this);

        rgTebContact = (RadioGroup) findViewById(R.id.rg_check_contact);
        rgTebContact.setOnCheckedChangeListener(this);
        checkContactPager = (ViewPager) findViewById(R.id.pager_search_contact);
        // instantiateItem stores the fragment references, so they stay null until the pager has
        // created or restored each page.
        checkContactPager.setAdapter(new TabPageIndicatorAdapter(getSupportFragmentManager()));
        img_line_company = (ImageView) findViewById(R.id.img_company_line);
        img_personal_line = (ImageView) findViewById(R.id.img_personal_line);
        checkContactPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page swipes call the same helpers as tab taps, so the radio group and the
                // underlines follow the pager.
                mCurrentItem = position;
                if (position == 0) checkCompanyContact();
                else checkPersonalContact();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reads the field and trims it, so a key made only of spaces becomes empty, which
                // both result pages treat as no search.
                String strKey = editSearch.getText().toString().trim();
                launchSearch(strKey);
            }
        });
    }

    @Override
    public void afterInitView() {
        // Focus starts in the search box.
        editSearch.requestFocus();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Hides the soft keyboard for this window before the activity finishes.
                inputmanger.hideSoftInputFromWindow(getWindow().getDecorView()
                        .getWindowToken(), 0);
                finish();
                break;
        }
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                //第一个页卡 显示的是第一个
                case 0:
                    // Both pages are the shared singleton search fragments, and each call here
                    // also refreshes the field that launchSearch reads.
                    searchCompanyContactFragment = ContactSearchCompanyFragment.getInstance();
                    fragment = searchCompanyContactFragment;
                    break;
                case 1:
                    searchPersonalContactFragment = ContactSearchPersonalFragment.getInstance();
                    fragment = searchPersonalContactFragment;
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page restored with the activity is reattached without getItem; its reference is
            // taken here.
            Object page = super.instantiateItem(container, position);
            if (position == 0) {
                searchCompanyContactFragment = (ContactSearchCompanyFragment) page;
            } else {
                searchPersonalContactFragment = (ContactSearchPersonalFragment) page;
            }
            return page;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, 0 for company and 1 for personal, matching the casts in
            // instantiateItem.
            return 2;
        }


    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        // Tab taps go to the same helpers the pager uses; ids other than the two tabs are ignored.
        switch (checkId) {
            case R.id.rb_tab_company:
                checkCompanyContact();
                break;
            case R.id.rb_tab_phone:
                checkPersonalContact();
                break;
        }
    }

    private void checkCompanyContact() {
        // Re-entry from the listeners stops here. The pager reports no page change when asked for
        // its current page, and RadioGroup.check returns at once for an id that is already
        // checked.
        checkContactPager.setCurrentItem(0);
        rgTebContact.check(R.id.rb_tab_company);
        // The active tab's underline turns blue and the other turns transparent;
        // checkPersonalContact does the reverse.
        img_line_company.setBackgroundColor(getResources().getColor(R.color.text_blue));
        img_personal_line.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    private void checkPersonalContact() {
        checkContactPager.setCurrentItem(1);
        rgTebContact.check(R.id.rb_tab_phone);
        img_line_company.setBackgroundColor(getResources().getColor(R.color.transparent));
        img_personal_line.setBackgroundColor(getResources().getColor(R.color.text_blue));
    }

    private void launchSearch(String strText) {
        // A page is searched only when its reference is set and it is added. A page not ready yet
        // is skipped for this edit and searched on the next one.
        if (searchCompanyContactFragment != null && searchCompanyContactFragment.isAdded()) {
            searchCompanyContactFragment.launchSearch(strText);
            // The field is handed over after the search so the page can hide the keyboard when its
            // list is scrolled.
            searchCompanyContactFragment.setEdittext(editSearch);
        }
        if (searchPersonalContactFragment != null && searchPersonalContactFragment.isAdded()) {
            searchPersonalContactFragment.launchSearch(strText);
            searchPersonalContactFragment.setEdittext(editSearch);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
