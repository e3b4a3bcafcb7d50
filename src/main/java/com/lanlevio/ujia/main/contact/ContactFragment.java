/*
 * Hosts the contacts screen: two tabs, company and personal, backed by a pager whose pages are the
 * shared CompanyContactFragment and PersonalContactFragment instances. The radio group and the
 * pager keep each other in sync. Checking a tab moves the pager, and selecting a page checks the
 * matching tab, with the selected label at text size 20 and the other at 16. showBackButton and
 * hideBackButton switch the title bar between a nested level (title, back and close) and the top
 * level with the tabs, tracked in isFirstGrade. Title-bar clicks and refreshContact forward to the
 * child fragments.
 */
package com.lanlevio.ujia.main.contact;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseFragment;
import com.lanlevio.ujia.mydefineview.NoScrollViewPager;
import com.lanlevio.ujia.utils.TittleBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录页面
 */
public class ContactFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * String resources for the tab titles; the array's length, 2, is also the page count the
     * adapter reports.
     */
    private static final int[] TITLE = new int[]{R.string.company_contact, R.string.personal_contact};
    private static ContactFragment instance;
    private RadioGroup rg_contact;
    private RadioButton rb_tab_business, rb_tab_personal;
    private TextView tv_close;
    private NoScrollViewPager mViewPager;
    private View view;
    private List<TextView> mTextViews;
    private int[] mTextColors = new int[]{R.color.text_gray, R.color.text_deep_black};
    private int mUnderlineColor = R.color.transparent;
    /**
     * Index of the page last selected in the pager, 0 for company and 1 for personal; only
     * onPageSelected writes it.
     */
    public int mCurrentItem = 0;
    /**
     * 是否第一层级
     */
    public boolean isFirstGrade = true;

    /**
     * Lazily creates one shared instance on the first call and returns that same object on every
     * later call.
     */
    public static ContactFragment getInstance() {
        if (instance == null)
            instance = new ContactFragment();
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initBaseView receives the view only after initView has set up the pager, tabs and title
        // bar, and its result is what the fragment shows.
        view = inflater.inflate(R.layout.fragment_contact, null);
        initView(view);
        return super.initBaseView(view);
    }

    private void initView(View view) {
        initViewPager(view);
        rg_contact = (RadioGroup) view.findViewById(R.id.rg_contact);
        rg_contact.setOnCheckedChangeListener(this);
        // Starts at the top level with the title layout hidden and isFirstGrade true, the same
        // state hideBackButton restores.
        TittleBarUtil.showTittleLayout(view, false);
        isFirstGrade = true;
        view.findViewById(R.id.title_im_left).setOnClickListener(this);
        tv_close = TittleBarUtil.showRightTextView(view, R.string.close);
        tv_close.setTextColor(getResources().getColor(R.color.text_blue));
        tv_close.setOnClickListener(this);
        tv_close.setEnabled(true);
        rb_tab_business = (RadioButton) view.findViewById(R.id.rb_tab_business);
        rb_tab_personal = (RadioButton) view.findViewById(R.id.rb_tab_personal);
        // The initial sizes mark the company tab as selected, matching page 0.
        rb_tab_business.setTextSize(20);
        rb_tab_personal.setTextSize(16);
    }

    private void initViewPager(View view) {
        mTextViews = new ArrayList<>();
        // Builds one centred label per TITLE entry.
        for (int i = 0; i < TITLE.length; i++) {
            TextView tv = new TextView(getActivity());
            tv.setGravity(Gravity.CENTER);
            tv.setText(TITLE[i]);
            mTextViews.add(tv);
        }
        mViewPager = (NoScrollViewPager) view.findViewById(R.id.viewPager);
        // The adapter is given the activity's fragment manager, and its pages are the shared
        // singleton fragments.
        mViewPager.setAdapter(new TabPageIndicatorAdapter(getActivity().getSupportFragmentManager()));
        // Page 0 is set before the page listener is attached, so no onPageSelected fires before
        // the radio buttons are looked up at the end of initView.
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 is treated as the personal page, which is the only
                // other page since getCount returns 2.
                if (position == 0) {
                    rb_tab_business.setTextSize(20);
                    rb_tab_personal.setTextSize(16);
                    // Checking a button fires onCheckedChanged, which requests the page already
                    // shown and applies the same text sizes again.
                    rb_tab_business.setChecked(true);
                    rb_tab_personal.setChecked(false);
                    mCurrentItem = 0;
                } else {
                    mCurrentItem = 1;
                    rb_tab_business.setTextSize(16);
                    rb_tab_personal.setTextSize(20);
                    rb_tab_business.setChecked(false);
                    rb_tab_personal.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Example: tapping the personal tab gives rb_tab_personal, so the pager moves to page 1;
        // onPageSelected(1) then checks the same button, and the sizes end at 16 for company and
        // 20 for personal.
        switch (checkedId) {
            case R.id.rb_tab_business:
                mViewPager.setCurrentItem(0);
                rb_tab_business.setTextSize(20);
                rb_tab_personal.setTextSize(16);
                break;
            case R.id.rb_tab_personal:
                mViewPager.setCurrentItem(1);
                rb_tab_business.setTextSize(16);
                rb_tab_personal.setTextSize(20);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks come from the left title image and from tv_close; both act through the shared
        // CompanyContactFragment instance.
        switch (v.getId()) {
            case R.id.title_im_left:
                CompanyContactFragment.getInstance().goBack();
                break;
            case R.id.title_tv_right:
                CompanyContactFragment.getInstance().goFirst();
                break;
        }
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 give null, but getCount limits the pager to those two.
            Fragment fragment = null;
            switch (position) {
                //第一个页卡 显示的是第一个
                case 0:
                    fragment = CompanyContactFragment.getInstance();
                    break;
                case 1:
                    fragment = PersonalContactFragment.getInstance();
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Enters a nested level: shows the title bar with the given title and a back control, shows
     * close, hides the tabs and clears isFirstGrade. It needs onCreateView to have run, because
     * view, tv_close and rg_contact are set there.
     */
    @SuppressLint("ResourceAsColor")
    public void showBackButton(String title) {
        TittleBarUtil.showTittleLayout(view, true);
        TittleBarUtil.showTittle(view, title);
        TittleBarUtil.showBack(view);
        tv_close.setVisibility(View.VISIBLE);
        rg_contact.setVisibility(View.GONE);
        isFirstGrade = false;
    }

    /**
     * Returns to the top level, undoing each change that showBackButton makes.
     */
    public void hideBackButton() {
        TittleBarUtil.showTittleLayout(view, false);
        isFirstGrade = true;
        rg_contact.setVisibility(View.VISIBLE);
        tv_close.setVisibility(View.GONE);
    }

    /**
     * Reloads both lists: company contacts are downloaded again and personal contacts are
     * refreshed, each through its fragment's shared instance.
     */
    public void refreshContact() {
        CompanyContactFragment.getInstance().downloadCompanyContacts();
        PersonalContactFragment.getInstance().refreshContact();
    }
}
