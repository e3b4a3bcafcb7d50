/*
 * Lets the user pick contacts by keyword search across two tabs, a company list and a phone list,
 * each a fragment in a two-page ViewPager kept in step with a RadioGroup. Contacts already picked
 * arrive as intent extras and are drawn as a row of avatars or number badges in a horizontal
 * strip, where tapping one removes it. Text typed in the search box is forwarded to whichever
 * fragments are attached, and picks are added through addCheckedData. Each add or removal resizes
 * the search box against the strip, and the back button returns both selection lists as the
 * activity result.
 */
package com.lanlevio.ujia.main.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.base.BaseFragment;
import com.lanlevio.ujia.main.Constants;
import com.lanlevio.ujia.main.EventBean;
import com.lanlevio.ujia.main.entity.PersonalContactEntity;
import com.lanlevio.ujia.mydefineview.CircleImageView;
import com.lanlevio.ujia.mydefineview.HeaderImageView;
import com.lanlevio.ujia.mydefineview.HeaderInfo;
import com.lanlevio.ujia.test.DensityUtil;
import com.lanlevio.ujia.tools.RalviTia;
import com.lanlevio.ujia.utils.ImageLoadeUtils;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.StringUtils;
import com.velleRia.data.CategoryId;
import com.velleRia.data.db.ConversationInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Tab taps arrive through onCheckedChanged; tv_back is given this activity as its click listener,
 * and onViewClick handles its id.
 */
public class CheckSearchContactActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup rgTebContact;
    //公司通讯录、手机通讯录布局的滑动ViewPager
    private ViewPager checkContactPager;
    private ImageView img_line_company;
    private ImageView img_personal_line;
    /**
     * Selected people passed in under "yzx_extra_checked_member"; this same list is changed in
     * place, sent back on exit, and counted by changeSearchViewSize.
     */
    private List<PersonalContactEntity> checkedSourceDataList;
    private int mCheckType;
    /**
     * Created empty in beforeInitView; entries are matched by number and carry a check status of
     * 0, 1 or 2, which changeCheckedSourceStatus toggles.
     */
    private List<PersonalContactEntity> sourceDateList;
    @BindView(R.id.edit_contact_search)
    EditText editContactSearch;
    @BindView(R.id.ll_checked_contact)
    LinearLayout llCheckedContact;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.hs_checked_contact)
    HorizontalScrollView hsCheckedContact;
    /**
     * Minimum width in pixels the search box keeps once the selected strip grows; converted from
     * dp in beforeInitView.
     */
    private int mLLSearchMinWidth = 0;
    private SearchCompanyContactFragment searchCompanyContactFragment;
    private SearchPersonalContactFragment searchPersonalContactFragment;
    private InputMethodManager inputmanger;
    /**
     * Read from the optional "yzx_boolean_meeting_start" extra and exposed through isMeetingStart;
     * stays false when the extra is absent.
     */
    private boolean isMeetingStart = false;
    /**
     * Index of the page last selected by the pager, 0 for company and 1 for phone; delCheckedData
     * uses it to pick which fragment to tell about a removal.
     */
    private int mCurrentItem = 0;
    /**
     * Conversations chosen for forwarding; afterInitView and delCheckedData compare their target
     * ids with contact numbers.
     */
    private List<ConversationInfo> mCheckedConversationInfos;
    /**
     * Replaced by the "yzx_checked_discuss_member" extra when present, otherwise left as an empty
     * list so its getter has a list even without the extra.
     */
    private List<PersonalContactEntity> mCheckedDiscussSourceDataList;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_check_contact_search);
        ButterKnife.bind(this);
    }

    @Override
    public void beforeInitView() {
        // Fetched once here so the back handler can hide the keyboard.
        inputmanger = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        mCheckedConversationInfos = new ArrayList<>();
        mCheckedDiscussSourceDataList = new ArrayList<>();
        sourceDateList = new ArrayList<>();
        mLLSearchMinWidth = DensityUtil.dip2px(this, Constants.CONTACT_SEARCH_EDIT_MINWIDTH);
        //传递过来的数据源
        checkedSourceDataList = (List<PersonalContactEntity>) getIntent().getSerializableExtra("yzx_extra_checked_member");
        // Defaults to 0 when the caller passes no start type; it is only stored and exposed by the
        // getter and setter.
        mCheckType = getIntent().getIntExtra("yzx_extra_start_type", 0);
        // The hasExtra checks keep the empty defaults set above when an extra is missing, since
        // getSerializableExtra returns null for an absent key.
        if (getIntent().hasExtra("yzx_checked_discuss_member")) {
            mCheckedDiscussSourceDataList = (List<PersonalContactEntity>) getIntent().getSerializableExtra("yzx_checked_discuss_member");
        }
        if (getIntent().hasExtra("yzx_boolean_meeting_start")) {
            isMeetingStart = getIntent().getBooleanExtra("yzx_boolean_meeting_start", false);
        }
        if(getIntent().hasExtra("yzx_extra_checked_transmit_member")){
            mCheckedConversationInfos = (List<ConversationInfo>) getIntent().getSerializableExtra("yzx_extra_checked_transmit_member");
        }
    }

    @Override
    public void initView() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        rgTebContact = (RadioGroup) findViewById(R.id.rg_check_contact);
        rgTebContact.setOnCheckedChangeListener(this);
        checkContactPager = (ViewPager) findViewById(R.id.pager_search_contact);
        // The adapter builds the two search fragments on demand, so their fields stay null until
        // the pager first asks for each page.
        checkContactPager.setAdapter(new TabPageIndicatorAdapter(getSupportFragmentManager()));
        img_line_company = (ImageView) findViewById(R.id.img_company_line);
        img_personal_line = (ImageView) findViewById(R.id.img_personal_line);
        // Swipes record mCurrentItem and reuse the same methods as the radio buttons, so page,
        // checked button and underline follow each other whichever one the user touches.
        checkContactPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentItem = position;
                if (position == 0) {
                    checkCompanyContact();
                } else {
                    checkPersonalContact();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ImageView img_clear = (ImageView) findViewById(R.id.img_clear);
        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged below, which runs a search with an
                // empty key.
                editContactSearch.setText("");
            }
        });
        editContactSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit with the trimmed text, so a key of only spaces searches as an
                // empty string.
                String strKey = editContactSearch.getText().toString().trim();
                launchSearch(strKey);
            }
        });
    }

    /**
     * Reads the lists filled in beforeInitView, so it must run after that method.
     */
    @Override
    public void afterInitView() {
        //将已选择的人展示出来
        if(checkedSourceDataList.size()>0) {
            // Each preselected person gets a header view and a resize; the inner loop then marks
            // entries in sourceDateList with the same number as checked.
            for (int i = 0; i < checkedSourceDataList.size(); i++) {
                addCheckedContactHeader2(checkedSourceDataList.get(i));
                // Passing true lets a full strip schedule a scroll to its end, keeping the newest
                // headers in view.
                changeSearchViewSize(true);
                for (int j = 0; j < sourceDateList.size(); j++) {
                    if (checkedSourceDataList.get(i).getNumber().equals(sourceDateList.get(j).getNumber())) {
                        sourceDateList.get(j).setCheckStatus(1);
                    }
                }
            }
        }
        // Forwarded conversations get the conversation-style header, and contact entries whose
        // number equals the conversation's target id are marked checked too.
        if(mCheckedConversationInfos.size()>0){
            for (int i = 0; i < mCheckedConversationInfos.size(); i++) {
                addCheckedContactHeader(mCheckedConversationInfos.get(i));
                changeSearchViewSize(true);
                for(PersonalContactEntity personalContactEntity:sourceDateList){
                    if(personalContactEntity.getNumber().equals(mCheckedConversationInfos.get(i).getTargetId())){
                        personalContactEntity.setCheckStatus(1);
                    }
                }
            }
        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Hides the soft keyboard using the decor view's window token before the result is
                // set and the activity finishes.
                inputmanger.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                Intent intent = new Intent();
                // Both lists go back under the same keys they arrived with, so the caller reads
                // them the way it wrote them; the casts need the runtime lists to be Serializable.
                intent.putExtra("yzx_extra_checked_member", (Serializable) checkedSourceDataList);
                intent.putExtra("yzx_extra_checked_transmit_member", (Serializable) mCheckedConversationInfos);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.rb_tab_company:
                checkCompanyContact();
                break;
            case R.id.rb_tab_phone:
                checkPersonalContact();
                break;
        }
    }

    //选择公司通讯录
    private void checkCompanyContact() {
        // Switches the page and the radio button together and moves the blue underline to the
        // company tab; checkPersonalContact below does the same for page 1.
        checkContactPager.setCurrentItem(0);
        rgTebContact.check(R.id.rb_tab_company);
        img_line_company.setBackgroundColor(getResources().getColor(R.color.text_blue));
        img_personal_line.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    //选择手机联系人
    private void checkPersonalContact() {
        checkContactPager.setCurrentItem(1);
        rgTebContact.check(R.id.rb_tab_phone);
        img_line_company.setBackgroundColor(getResources().getColor(R.color.transparent));
        img_personal_line.setBackgroundColor(getResources().getColor(R.color.text_blue));
    }

    /**
     * Fixed two-page adapter: position 0 is company search, position 1 is phone search.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment baseFragment = null;
            switch (position) {
                case 0:
                    //公司通讯录
                    searchCompanyContactFragment = SearchCompanyContactFragment.getInstance();
                    baseFragment = searchCompanyContactFragment;
                    break;
                case 1:
                    //手机通讯录
                    searchPersonalContactFragment = SearchPersonalContactFragment.getInstance();
                    baseFragment = searchPersonalContactFragment;
                    break;
            }
            // Any position other than 0 or 1 would return null, which getCount rules out by
            // returning 2.
            return baseFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    public int getmCheckType() {
        return mCheckType;
    }

    public void setmCheckType(int mCheckType) {
        this.mCheckType = mCheckType;
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes the selection
     * returned on exit.
     */
    public List<PersonalContactEntity> getCheckedSourceDataList() {
        return checkedSourceDataList;
    }


    /**
     * Also returns the live list, the same one sent back under
     * "yzx_extra_checked_transmit_member".
     */
    public List<ConversationInfo> getmCheckedConversationInfos() {
        return mCheckedConversationInfos;
    }

    /**
     * Header for a contact added after start: a round 35dp image with 5px margins on all sides,
     * whose last loader argument is chosen by getHeaderByLetter from the last two letters of the
     * cleaned name.
     */
    private void addCheckedContactHeader(final PersonalContactEntity sourceData) {
        LinearLayout.LayoutParams imageHeaderParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 35), DensityUtil.dip2px(this, 35));
        imageHeaderParams.setMargins(5, 5, 5, 5);
        CircleImageView imageView = new CircleImageView(this);
        String strLastTwoLetter = RalviTia.getLastTwoLetter(StringUtils.removeStringFormat(sourceData.getName()));
        ImageLoadeUtils.loadRoundImage(sourceData.getHeader(), imageView, 100, ImageLoadeUtils.getHeaderByLetter(strLastTwoLetter));
        imageView.setLayoutParams(imageHeaderParams);
        // Tagging the view with the number lets delCheckedData find and remove it later.
        imageView.setTag(R.id.image_name, sourceData.getNumber());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap removes the view and the selection first, then flips the check status of
                // the matching source entry.
                delCheckedData((String) view.getTag(R.id.image_name));
                changeCheckedSourceStatus((String) view.getTag(R.id.image_name));
            }
        });
        llCheckedContact.addView(imageView);
    }

    /**
     * 增加被转发会话内容
     */
    private void addCheckedContactHeader(final ConversationInfo bean) {
        // Header for a forwarded conversation; its tag is the target id, the same key
        // delCheckedData and changeCheckedSourceStatus search by.
        LinearLayout.LayoutParams imageHeaderParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 35), DensityUtil.dip2px(this, 35));
        imageHeaderParams.setMargins(5, 0, 5, 0);
        HeaderImageView headerImage = new HeaderImageView(this, null, 35);
        headerImage.setLayoutParams(imageHeaderParams);
        headerImage.setTag(R.id.image_name, bean.getTargetId());

        // Fills the header from saved preferences before the view is added to the strip.
        loadConversionHeader(bean, headerImage);

        headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delCheckedData((String) view.getTag(R.id.image_name));
                changeCheckedSourceStatus((String) view.getTag(R.id.image_name));
            }
        });
        llCheckedContact.addView(headerImage);
    }

    //添加选中联系人的头像
    private void addCheckedContactHeader2(PersonalContactEntity sourceData) {
        // Used for people passed in at start: those with a header get a round image like
        // addCheckedContactHeader, those without get a white text badge showing their number on a
        // meeting-number background.
        if (sourceData.isHasHeader()) {
            LinearLayout.LayoutParams imageHeaderParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 35), DensityUtil.dip2px(this, 35));
            imageHeaderParams.setMargins(5, 0, 5, 0);
            CircleImageView imageView = new CircleImageView(this);
            String strLastTwoLetter = RalviTia.getLastTwoLetter(StringUtils.removeStringFormat(sourceData.getName()));
            ImageLoadeUtils.loadRoundImage(sourceData.getHeader(), imageView, 100, ImageLoadeUtils.getHeaderByLetter(strLastTwoLetter));
            imageView.setLayoutParams(imageHeaderParams);
            imageView.setTag(R.id.image_name, sourceData.getNumber());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delCheckedData((String) view.getTag(R.id.image_name));
                    changeCheckedSourceStatus((String) view.getTag(R.id.image_name));
                }
            });
            llCheckedContact.addView(imageView);
        } else {
            // The badge width wraps the number text, so it can differ from the 35dp per item that
            // changeSearchViewSize counts.
            LinearLayout.LayoutParams imageHeaderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 35));
            imageHeaderParams.setMargins(5, 0, 5, 0);
            TextView tvNumber = new TextView(this);
            tvNumber.setLayoutParams(imageHeaderParams);
            tvNumber.setTag(R.id.image_name, sourceData.getNumber());
            tvNumber.setText(sourceData.getNumber());
            tvNumber.setTextColor(getResources().getColor(R.color.white));
            tvNumber.setGravity(Gravity.CENTER);
            tvNumber.setBackgroundResource(R.mipmap.bg_meeting_number);
            tvNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delCheckedData((String) view.getTag(R.id.image_name));
                    changeCheckedSourceStatus((String) view.getTag(R.id.image_name));
                }
            });
            llCheckedContact.addView(tvNumber);
        }
    }

    //选中未选中
    private void changeCheckedSourceStatus(String number) {
        // Nothing to update when the source list is null or empty.
        if (sourceDateList == null || sourceDateList.size() == 0) return;
        for (int i = 0; i < sourceDateList.size(); i++) {
            if (sourceDateList.get(i).getNumber().equals(number)) {
                // Statuses 1 and 0 swap on each call while 2 stays as it is; only the first entry
                // with the number is changed, then the method returns.
                if (sourceDateList.get(i).getCheckStatus() == 1) {
                    sourceDateList.get(i).setCheckStatus(0);
                } else if (sourceDateList.get(i).getCheckStatus() == 0) {
                    sourceDateList.get(i).setCheckStatus(1);
                } else if (sourceDateList.get(i).getCheckStatus() == 2) {
                    sourceDateList.get(i).setCheckStatus(2);
                }
                return;
            }
        }
    }

    //添加选中的数据
    public void addCheckedData(PersonalContactEntity sourceData) {
        // Duplicates by number are ignored, so adding the same person twice leaves one list entry
        // and one header.
        for (int i = 0; i < checkedSourceDataList.size(); i++) {
            if (checkedSourceDataList.get(i).getNumber().equals(sourceData.getNumber())) {
                return;
            }
        }
        // Appends before resizing because changeSearchViewSize derives its width from the list
        // sizes.
        checkedSourceDataList.add(sourceData);
        addCheckedContactHeader(sourceData);
        changeSearchViewSize(true);
    }

    //删除被选中的人
    public void delCheckedData(String number) {
        // Only the first strip child tagged with the number is removed, then the loop stops.
        for (int i = 0; i < llCheckedContact.getChildCount(); i++) {
            View view = llCheckedContact.getChildAt(i);
            if (view != null && view.getTag(R.id.image_name).equals(number)) {
                llCheckedContact.removeViewAt(i);
                changeSearchViewSize(false);
                break;
            }
        }
        // A number may be in the contact list, the conversation list or both; each list is
        // searched and at most its first match is removed.
        for (int i = 0; i < checkedSourceDataList.size(); i++) {
            if (checkedSourceDataList.get(i).getNumber().equals(number)) {
                changeSearchViewSize(false);
                checkedSourceDataList.remove(i);
                // Only the fragment on the current page is asked to refresh this number, and only
                // when it exists and is attached.
                if (mCurrentItem == 0) {
                    if (searchCompanyContactFragment != null && searchCompanyContactFragment.isAdded()) {
                        searchCompanyContactFragment.updateDataStatus(number);
                    }
                } else if (mCurrentItem == 1) {
                    if (searchPersonalContactFragment != null && searchPersonalContactFragment.isAdded()) {
                        searchPersonalContactFragment.updateDataStatus(number);
                    }
                }
                // The removed number is also posted on EventBus inside a Bundle under "number",
                // with the event name "ujia_event_del_check_person", for any subscriber to unmark
                // it.
                EventBean eventBean = new EventBean("ujia_event_del_check_person");
                Bundle bundle = new Bundle();
                bundle.putString("number", number);
                eventBean.set_bundle(bundle);
                EventBus.getDefault().post(eventBean);
                break;
            }
        }

        // Same steps for forwarded conversations, matched by target id instead of number.
        for (int i = 0; i < mCheckedConversationInfos.size(); i++) {
            if (mCheckedConversationInfos.get(i).getTargetId().equals(number)) {
                mCheckedConversationInfos.remove(i);
                changeSearchViewSize(false);
                if (mCurrentItem == 0) {
                    if (searchCompanyContactFragment != null && searchCompanyContactFragment.isAdded()) {
                        searchCompanyContactFragment.updateDataStatus(number);
                    }
                } else if (mCurrentItem == 1) {
                    if (searchPersonalContactFragment != null && searchPersonalContactFragment.isAdded()) {
                        searchPersonalContactFragment.updateDataStatus(number);
                    }
                }
                EventBean eventBean = new EventBean("ujia_event_del_check_person");
                Bundle bundle = new Bundle();
                bundle.putString("number", number);
                eventBean.set_bundle(bundle);
                EventBus.getDefault().post(eventBean);
                break;
            }
        }
    }

    //动态调整searchView大小
    private void changeSearchViewSize(boolean isAdd) {
        // Estimated strip width in pixels: each selected item counts as 35dp plus 5px, then 5px
        // and 10dp are added. At a density of 2 with three items this gives (70 + 5) * 3 + 5 + 20
        // = 250.
        int checkedImageHeaderWidth = (DensityUtil.dip2px(this, 35) + 5) * (checkedSourceDataList.size() + mCheckedConversationInfos.size()) + 5 + DensityUtil.dip2px(this, 10);
        // When the estimate reaches the room left beside the search box's minimum width, the box
        // is held at that minimum and the strip gets the remainder as a fixed width to scroll in.
        // With screenWidth 720 and a minimum of 200, this happens once the estimate reaches 520.
        if (checkedImageHeaderWidth >= (screenWidth - mLLSearchMinWidth)) {
            LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(mLLSearchMinWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            searchParams.setMargins(DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5));
            llSearch.setLayoutParams(searchParams);

            LinearLayout.LayoutParams hsCheckedContactParams = new LinearLayout.LayoutParams((screenWidth - mLLSearchMinWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
            hsCheckedContact.setLayoutParams(hsCheckedContactParams);
            // Only additions scroll to the end; the 200 ms delay lets the new child be measured
            // first.
            if (isAdd) {
                mHandler.sendEmptyMessageDelayed(1000, 200);
            }
        } else {
            // Below the threshold the search box fills the row and the strip wraps its content.
            LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            searchParams.setMargins(DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5));
            llSearch.setLayoutParams(searchParams);

            LinearLayout.LayoutParams hsCheckedContactParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            hsCheckedContact.setLayoutParams(hsCheckedContactParams);
        }
    }

    // Scrolls the selected-contact strip to its end once it has been laid out
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // Drops any other pending scroll messages, so several quick additions end in a
                    // single scroll.
                    mHandler.removeMessages(1000);
                    Log.d("test_width", "llCheckedContact.getWidth():" + llCheckedContact.getMeasuredWidth());
                    // Scrolling by the strip's measured width moves to its right end, since
                    // HorizontalScrollView clamps the position to its scroll range.
                    hsCheckedContact.scrollTo(llCheckedContact.getMeasuredWidth(), 0);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    //关键字搜索
    private void launchSearch(String strText) {
        // Both attached fragments get the key, not only the visible one, so either tab shows
        // results for the current text.
        if (searchCompanyContactFragment != null && searchCompanyContactFragment.isAdded()) {
            searchCompanyContactFragment.launchSearch(strText);
            // The search EditText is handed to each fragment after its search runs.
            searchCompanyContactFragment.setEdittext(editContactSearch);
        }
        if (searchPersonalContactFragment != null && searchPersonalContactFragment.isAdded()) {
            searchPersonalContactFragment.launchSearch(strText);
            searchPersonalContactFragment.setEdittext(editContactSearch);
        }
    }

    /**
     * Returns the discussion member list read from the intent, or the empty default.
     */
    public List<PersonalContactEntity> getmCheckedDiscussSourceDataList() {
        return mCheckedDiscussSourceDataList;
    }

    public void setmCheckedDiscussSourceDataList(List<PersonalContactEntity> mCheckedDiscussSourceDataList) {
        this.mCheckedDiscussSourceDataList = mCheckedDiscussSourceDataList;
    }

    public boolean isMeetingStart() {
        return isMeetingStart;
    }

    //将头像添加到数据
    private void loadConversionHeader(final ConversationInfo conversationInfo, final HeaderImageView imageView) {
        // The header URL is read from preferences under the target id plus "yzx_userheader", and
        // the name is the last two letters of the conversation title.
        String userHeader = SharePrefUtil.getString(conversationInfo.getTargetId() + "yzx_userheader", "");
        String userName = RalviTia.getLastTwoLetter(conversationInfo.getConversationTitle());
        // Categories other than PERSONAL and DISCUSSION leave the header without a list.
        if (conversationInfo.getCategoryId() == CategoryId.PERSONAL) {
            List<HeaderInfo> list = new ArrayList<>();
            HeaderInfo headerInfo = new HeaderInfo(userName, userHeader);
            list.add(headerInfo);
            imageView.setTextSize1(20).setTextSizeOther(15).setList(list);
        } else if (conversationInfo.getCategoryId() == CategoryId.DISCUSSION) {
            // Member numbers are stored comma-separated; each shown member's name and header are
            // looked up in preferences by number.
            String strNumberList = conversationInfo.getDiscussMemberList();
            if (!TextUtils.isEmpty(strNumberList)) {
                String[] strMemberList = strNumberList.split(",");
                int intDisplayNumber = 0;
                // At most four members are shown: a list "a,b,c,d,e" shows a to d, while "a,b"
                // shows both.
                if (strMemberList.length >= 4) {
                    intDisplayNumber = 4;
                } else {
                    intDisplayNumber = strMemberList.length;
                }
                List<HeaderInfo> list = new ArrayList<>();
                for (int i = 0; i < intDisplayNumber; i++) {
                    String userNo = strMemberList[i];
                    String userName2 = SharePrefUtil.getString(userNo + "yzx_user_name", "");
                    String userHeader2 = SharePrefUtil.getString(userNo + "yzx_userheader", "");
                    // The third argument is the member's position in the displayed list.
                    HeaderInfo headerInfo = new HeaderInfo(userName2, userHeader2, i);
                    list.add(headerInfo);
                }
                imageView.setTextSize1(20).setTextSizeOther(15).setList(list);
            } else {
                // A discussion with no member list falls back to the single header built from the
                // title, as for a personal chat.
                List<HeaderInfo> list = new ArrayList<>();
                HeaderInfo headerInfo = new HeaderInfo(userName, userHeader);
                list.add(headerInfo);
                imageView.setTextSize1(20).setTextSizeOther(15).setList(list);
            }
        }
    }
}
