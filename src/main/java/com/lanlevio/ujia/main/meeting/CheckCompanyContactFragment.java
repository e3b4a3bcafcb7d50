/*
 * Lets the user pick company contacts, section by section, for the selection screen hosted by
 * CheckAllContactActivity; every call that reaches the host casts getActivity(), so the fragment
 * only works inside that activity. It starts on the list of top-level sections and, when a section
 * is opened, shows that section's people. Their check status (0 unchecked, 1 checked, 2 for the
 * logged-in user and numbers in the host's discuss list) comes from the host's lists. People
 * checked here are kept in mCheckedContactPersonList and mirrored to the host through
 * addCheckedData and delCheckedData. personSectionInfoMap records the section each person was
 * added through, so removing that person can uncheck the section.
 */
package com.lanlevio.ujia.main.meeting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseFragment;
import com.lanlevio.ujia.main.adapter.CheckCompanyContactAdapter;
import com.lanlevio.ujia.main.contact.CheckAllContactActivity;
import com.lanlevio.ujia.main.entity.CompanyContactEntity;
import com.lanlevio.ujia.main.entity.PersonalContactEntity;
import com.lanlevio.ujia.tools.UplusTools;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.velleRia.data.db.ConversationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class CheckCompanyContactFragment extends BaseFragment {

    private static final String DEBUG_TAG = CheckCompanyContactFragment.class.getSimpleName();
    /**
     * Lazily created static instance: getInstance hands back the same fragment every time, so its
     * lists and map keep their contents between uses.
     */
    private static CheckCompanyContactFragment instance;

    private ListView lv_contact;
    private CheckCompanyContactAdapter adapter;

    public static final int MSG_UPDATE_ADAPTER = 0;

    private List<CompanyContactEntity> companyContactPersonList;
    private List<CompanyContactEntity> companyContactSectionList;

    /**
     * Phone number to the sectionId it was added through; filled in addCheckSectionContact, read
     * by updateAdapterView and notifyCheckDataAdd, and removed in notifyCheckDataDel.
     */
    public Map<String, String> personSectionInfoMap = new HashMap<>();//电话以及对应的部门信息的map
    /**
     * True while the section list is shown; the handler reads it when the message is handled to
     * pick which list to display.
     */
    public boolean isSection = true;
    public CompanyContactEntity nowCheckedCompanyContactEntity;
    /**
     * People checked in this fragment, kept unique by phone number by
     * addCheckPersonalContactEntity.
     */
    private List<CompanyContactEntity> mCheckedContactPersonList;
    private List<ConversationInfo> mCheckedConversationInfos;


    public static CheckCompanyContactFragment getInstance(){
        if (instance==null){
            instance = new CheckCompanyContactFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCheckedContactPersonList = new ArrayList<>();
        companyContactPersonList = new ArrayList<>();
        companyContactSectionList = new ArrayList<>();

        mCheckedConversationInfos = new ArrayList<>();

        // The empty list assigned above is replaced by the host's checked conversations;
        // addCheckPersonalContactEntity reads it to skip people already selected as a
        // conversation.
        mCheckedConversationInfos = ((CheckAllContactActivity) getActivity()).getmCheckedConversationInfos();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout is not attached here; initBaseView receives
        // it afterwards.
        View view = inflater.inflate(R.layout.fragment_check_company_contact,null);
        initViews(view);
        return super.initBaseView(view);
    }

    private void initViews(View view) {
        this.lv_contact = (ListView) view.findViewById(R.id.lv_contact);
        // The adapter is given the host's check type, so it must be read after the fragment is
        // attached to CheckAllContactActivity.
        adapter = new CheckCompanyContactAdapter(getActivity(), ((CheckAllContactActivity) getActivity()).getmCheckType());
        lv_contact.setAdapter(adapter);

        // A null section means "show top-level sections", so the first screen is always the
        // section list.
        getSectionContacts(null);
    }

    /**
     * 获取部门或者人员
     */
    public void getSectionContacts(CompanyContactEntity companyContactEntity) {
        if (companyContactEntity==null){
            isSection = true;
            // Loads only grade-1 sections, ordered by sortNum ascending.
            companyContactSectionList = DataSupport.order("sortNum asc").where("grade = ?", "1").find(CompanyContactEntity.class);
            //有坑 会把上级部门为空的也显示出来
            if (companyContactSectionList!=null&&companyContactSectionList.size()>0){
                // Drops sections whose sectionId is empty; the i-- keeps the index on the element
                // that shifted into slot i, so two empty entries in a row are both removed.
                for (int i = 0; i < companyContactSectionList.size(); i++) {
                    if (TextUtils.isEmpty(companyContactSectionList.get(i).getSectionId())) {
                        companyContactSectionList.remove(i);
                        i--;
                    }
                }
                // The refresh is posted only when sections were found; on an empty result the
                // adapter keeps whatever it showed before.
                handler.sendEmptyMessage(MSG_UPDATE_ADAPTER);
            }
        }else {
            isSection = false;
            // Remembered as the section currently opened.
            nowCheckedCompanyContactEntity = companyContactEntity;

            UplusTools uplusTools = new UplusTools();
            companyContactPersonList.clear();
            // The cleared list is then replaced by the result for this section's id, so the clear
            // only empties the previous list object.
            companyContactPersonList = uplusTools.getCompanyContactBySectionId(companyContactEntity.getSectionId());

            //去重
            companyContactPersonList = UplusTools.removeDuplicate(companyContactPersonList);

            // If the opened section itself is checked (status 1), every person in it starts as
            // checked before the host lists are applied.
            for (int i = 0; i < companyContactPersonList.size(); i++) {
                if (companyContactEntity.getCheckStatus()==1) {
                    companyContactPersonList.get(i).setCheckStatus(1);//部门已选中时其下人员全部选中
                }
            }

            //需要对所有结果进行判断 如果是discuss中的人则全部disable
            companyContactPersonList = getEnableFalseContactList(companyContactPersonList);//判断黑名单
            // Order matters: the discuss and conversation pass runs first, then the checked-source
            // pass, which can set status 1 over a 2 from the first pass for anyone other than the
            // logged-in user.
            companyContactPersonList = getCheckedContactList(companyContactPersonList);//判断白名单

            handler.sendEmptyMessage(MSG_UPDATE_ADAPTER);
        }
    }

    /**
     * Marks the logged-in user and numbers in the host's discuss list with status 2, then sets
     * status 1 for numbers that match a checked conversation's targetId. That second check
     * overrides a 2 from the first one. Entries matching nothing keep their status. The list is
     * changed in place and returned.
     */
    private List<CompanyContactEntity> getEnableFalseContactList(List<CompanyContactEntity> companyContactEntities) {
        List<PersonalContactEntity> personalContactEntities = ((CheckAllContactActivity) getActivity()).getmCheckedDiscussSourceDataList();
        List<ConversationInfo> conversationInfos = ((CheckAllContactActivity) getActivity()).getmCheckedConversationInfos();
        String number;
        for (int i = 0; i < companyContactEntities.size(); i++) {
            number = companyContactEntities.get(i).getPhoneNumber();
            // The logged-in user is recognised by comparing with the saved login username.
            if (number.equals(SharePrefUtil.getString("yzx_login_username",""))){//won't show self
                companyContactEntities.get(i).setCheckStatus(2);
            }else {
                if (personalContactEntities != null && personalContactEntities.size() > 0) {
                    for (int j = 0; j < personalContactEntities.size(); j++) {
                        if (personalContactEntities.get(j).getNumber().equals(number)) {
                            companyContactEntities.get(i).setCheckStatus(2);
                            break;
                        }
                    }
                }
                if (conversationInfos!=null && conversationInfos.size()>0){
                    for (int j = 0; j < conversationInfos.size(); j++) {
                        if (conversationInfos.get(j).getTargetId().equals(number)) {
                            companyContactEntities.get(i).setCheckStatus(1);
                            break;
                        }
                    }
                }
            }
        }
        return companyContactEntities;
    }

    /**
     * Sets status 1 for numbers found in the host's checked source list and status 2 for the
     * logged-in user. Other entries are not reset, so earlier statuses survive. Changes the list
     * in place and returns it.
     */
    private List<CompanyContactEntity> getCheckedContactList(List<CompanyContactEntity> companyContactEntities) {
        List<PersonalContactEntity> personalContactEntities = ((CheckAllContactActivity) getActivity()).getCheckedSourceDataList();
        String number;
        for (int i = 0; i < companyContactEntities.size(); i++) {
            number = companyContactEntities.get(i).getPhoneNumber();
            if (number.equals(SharePrefUtil.getString("yzx_login_username",""))){//won't show self
                companyContactEntities.get(i).setCheckStatus(2);
            }else {
                if (personalContactEntities != null && personalContactEntities.size() > 0) {
                    for (int j = 0; j < personalContactEntities.size(); j++) {
                        if (personalContactEntities.get(j).getNumber().equals(number)) {
                            companyContactEntities.get(i).setCheckStatus(1);
                            break;
                        }
                    }
                }
            }
        }
        return companyContactEntities;
    }
    //返回整个部门列表
    public void goBack() {
        // Returns to the cached section list without querying again; the adapter's section id is
        // cleared to an empty string.
        isSection = true;
        adapter.setSectionId("");
        adapter.updateListView(companyContactSectionList);
    }


    //更改部门的选中状态
    public void checkSectionContactEntity(CompanyContactEntity companyContactEntity,boolean isCheck) {
        // Finds the first section with the same non-empty sectionId and sets it to 1 or 0. It
        // refreshes the adapter directly rather than through the handler.
        for (int i = 0; i < companyContactSectionList.size(); i++) {
            if (!TextUtils.isEmpty(companyContactSectionList.get(i).getSectionId())&&companyContactSectionList.get(i).getSectionId().equals(companyContactEntity.getSectionId())) {
                if (isCheck){
                    companyContactSectionList.get(i).setCheckStatus(1);
                }else{
                    companyContactSectionList.get(i).setCheckStatus(0);
                }
                break;
            }
        }
        adapter.updateListView(companyContactSectionList);
    }

    //更改人员的选中状态
    public void checkPersonalContactEntity(CompanyContactEntity companyContactEntity,boolean isCheck) {
        // Same as checkSectionContactEntity but matches people by non-empty phone number; only the
        // first match changes.
        for (int i = 0; i < companyContactPersonList.size(); i++) {
            if (!TextUtils.isEmpty(companyContactPersonList.get(i).getPhoneNumber())&&companyContactPersonList.get(i).getPhoneNumber().equals(companyContactEntity.getPhoneNumber())) {
                if (isCheck){
                    companyContactPersonList.get(i).setCheckStatus(1);
                }else{
                    companyContactPersonList.get(i).setCheckStatus(0);
                }
                break;
            }
        }
        //不必对此列表重新排序
        adapter.updateListView(companyContactPersonList);
    }

    /**
     * Adds every person of a section except the logged-in user and people already in the host's
     * discuss list. For example, a section with A, B and the user, where B is in the discuss list,
     * adds only A and maps A to sectionId.
     */
    public void addCheckSectionContact(List<CompanyContactEntity> companyContactBySectionId,String sectionId){
        List<PersonalContactEntity> checkedPersonalContactEntities = ((CheckAllContactActivity) getActivity()).getmCheckedDiscussSourceDataList();
        for (int i = 0; i < companyContactBySectionId.size(); i++) {
            String sectionPersonNumber = companyContactBySectionId.get(i).getPhoneNumber();
            boolean isChecked = false;
            for (int j = 0; j < checkedPersonalContactEntities.size(); j++) {
                String number = checkedPersonalContactEntities.get(j).getNumber();
                Log.d("test-----","number---->"+number+"  j---->"+j);

                if (sectionPersonNumber.equals(number)){
                    isChecked = true;
                    break;
                }
            }
            //当前已经选中的和自己踢出不加
            if (!isChecked && !sectionPersonNumber.equals(SharePrefUtil.getString("yzx_login_username",""))){
                addCheckPersonalContactEntity(companyContactBySectionId.get(i));
                // Runs even when addCheckPersonalContactEntity returned early for a duplicate, so
                // the number's section id becomes the last section it was added through.
                personSectionInfoMap.put(companyContactBySectionId.get(i).getPhoneNumber(),sectionId);//没添加一个人,就把他对应的部门的id暂时存起来,在删除的时候可以更改部门的选中状态.
            }
        }
    }

    //添加已选中的记录
    public void addCheckPersonalContactEntity(CompanyContactEntity companyContactEntity) {
        // Duplicate phone numbers return without touching the list or the host.
        if (mCheckedContactPersonList.size()>0){
            for (int k = 0; k < mCheckedContactPersonList.size(); k++) {
                if (mCheckedContactPersonList.get(k).getPhoneNumber().equals(companyContactEntity.getPhoneNumber())){
                    return;
                }
            }
        }

        //去掉群组重复
        if (mCheckedConversationInfos.size() > 0) {
            // Numbers that are the target of a checked conversation are already selected that way,
            // so they are not added as people.
            for (int k = 0; k < mCheckedConversationInfos.size(); k++) {
                if (mCheckedConversationInfos.get(k).getTargetId().equals(companyContactEntity.getPhoneNumber())) {
                    return;
                }
            }
        }

        // Stored locally first, then reported to the host with an empty second argument.
        mCheckedContactPersonList.add(companyContactEntity);
        ((CheckAllContactActivity) getActivity()).addCheckedData(companyContactEntity.getPhoneNumber(),"");
    }

    //删除已选中的记录
    public void delCheckPersonalContactEntity(CompanyContactEntity companyContactEntity) {
        // Removes only the first match; the host's delCheckedData is called even when no local
        // entry matched.
        for (int i = 0; i < mCheckedContactPersonList.size(); i++) {
            if (mCheckedContactPersonList.get(i).getPhoneNumber().equals(companyContactEntity.getPhoneNumber())){
                mCheckedContactPersonList.remove(i);
                break;
            }
        }

        ((CheckAllContactActivity) getActivity()).delCheckedData(companyContactEntity.getPhoneNumber());
    }

    /**
     * Unchecks the section the number was added through. Then, in person view, it unchecks that
     * person if their status is 1; a status-2 entry stays as it is. A refresh is posted at the
     * end.
     */
    public void updateAdapterView(String number){
        //只更改受影响的view
        if (!TextUtils.isEmpty(personSectionInfoMap.get(number))) {
            for (int i = 0; i < companyContactSectionList.size(); i++) {
                if (companyContactSectionList.get(i).getSectionId().equals(personSectionInfoMap.get(number))) {
                    companyContactSectionList.get(i).setCheckStatus(0);
                }
            }
        }

        if (!isSection) {
            for (int i = 0; i < companyContactPersonList.size(); i++) {
                if (companyContactPersonList.get(i).getPhoneNumber().equals(number)&&companyContactPersonList.get(i).getCheckStatus() == 1) {
                    companyContactPersonList.get(i).setCheckStatus(0);
                }
            }
        }

        handler.sendEmptyMessage(MSG_UPDATE_ADAPTER);
    }

    /**
     * In person view, anyone whose number is in mCheckedContactPersonList and whose status is 0
     * becomes 1, so the displayed list matches the local selection. Then a refresh is posted.
     */
    public void goToCompanyPersonList(){
        if (!isSection){
            for (int i = 0; i < companyContactPersonList.size(); i++) {
                for (int j = 0; j < mCheckedContactPersonList.size(); j++) {
                    if (companyContactPersonList.get(i).getPhoneNumber().equals(mCheckedContactPersonList.get(j).getPhoneNumber())) {
                        if (companyContactPersonList.get(i).getCheckStatus() == 0) {
                            companyContactPersonList.get(i).setCheckStatus(1);
                            break;
                        }
                    }else {
                        if (companyContactPersonList.get(i).getCheckStatus()==2){
                            companyContactPersonList.get(i).setCheckStatus(2);
                        }
                    }
                }
            }

        }
        handler.sendEmptyMessage(MSG_UPDATE_ADAPTER);
    }

    //删除listView中一项,当前listView页面是personal列表
    public void notifyCheckDataDel(String number){
        // Must run before the map entry is removed at the end, since it uses personSectionInfoMap
        // to find the section to uncheck.
        updateAdapterView(number);
        //除部门列表以外,删除选中的数据
        for (int i = 0; i < mCheckedContactPersonList.size(); i++) {
            if (mCheckedContactPersonList.get(i).getPhoneNumber().equals(number)){
                // delCheckPersonalContactEntity removes from the list being looped over, so the
                // loop stops at the first match.
                delCheckPersonalContactEntity(mCheckedContactPersonList.get(i));
                break;
            }
        }
        personSectionInfoMap.remove(number);
    }

    /**
     * Rechecks the section a person was added through. It counts how many of the section's people
     * (fetched again) are in mCheckedContactPersonList and compares that count with
     * getPersonCount. Example: personCount 3 with 2 checked gives 0, and a third checked gives 1.
     * If the number has no entry in the map, sectionId is null and no section changes.
     */
    public void notifyCheckDataAdd(CompanyContactEntity companyContactEntity){
        UplusTools uplusTools = new UplusTools();
        //当前部门中的所有联系人
        String sectionId = personSectionInfoMap.get(companyContactEntity.getPhoneNumber());

        for (int i = 0; i < companyContactSectionList.size(); i++) {
            int checkedSize = 0;
            if (companyContactSectionList.get(i).getSectionId().equals(sectionId)){
                List<CompanyContactEntity> companyContactEntities = uplusTools.getCompanyContactBySectionId(sectionId);
                for (int j = 0; j < companyContactEntities.size(); j++) {
                    for (int k = 0; k < mCheckedContactPersonList.size(); k++) {
                        if (companyContactEntities.get(j).getPhoneNumber().equals(mCheckedContactPersonList.get(k).getPhoneNumber())){
                            checkedSize++;
                        }
                    }
                }

                if (companyContactSectionList.get(i).getPersonCount() == checkedSize){
                    companyContactSectionList.get(i).setCheckStatus(1);
                }else {
                    companyContactSectionList.get(i).setCheckStatus(0);
                }
            }
        }
        handler.sendEmptyMessage(MSG_UPDATE_ADAPTER);
    }

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the fragment. Posted refreshes run there, and they read isSection when they are handled, not
     * when they are sent.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case MSG_UPDATE_ADAPTER:
                    if (isSection){
                        adapter.updateListView(companyContactSectionList);
                    }else {
                        adapter.updateListView(companyContactPersonList);
                    }
                    break;
            }
        }
    };
}
