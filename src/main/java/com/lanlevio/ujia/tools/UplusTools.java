/*
 * Builds the JSON requests for the friend-query and company-directory endpoints and turns their
 * JSON replies into entities and number arrays. The login id and app id come from shared
 * preferences, and requests are posted asynchronously through OkHttpClientManager. The company
 * directory is a tree in which each department holds its people and sub-departments as raw JSON
 * text. parseCompanyContacts replaces the stored directory and then starts a background thread
 * that stores the first-level people. The expansion helpers later read those stored rows back by
 * sectionId, so the directory must be parsed and saved before the tree can be walked from the
 * database.
 */
package com.lanlevio.ujia.tools;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.squareup.okhttp.MediaType;
import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.MyApplication;
import com.lanlevio.ujia.httpnetwork.OkHttpClientManager;
import com.lanlevio.ujia.main.entity.CompanyContactEntity;
import com.lanlevio.ujia.main.entity.Gender;
import com.lanlevio.ujia.main.entity.PersonalContactEntity;
import com.lanlevio.ujia.main.entity.SectionEntity;
import com.lanlevio.ujia.utils.SharePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class UplusTools {


    public static final String UPLUS_BASE_URL =
            MyApplication.getContext().getString(R.string.api_base_url).replaceAll("/$", "");

    // 查询联系人接口地址
    private static final String UPLUS_QUERY_FRIENDS =
            UplusTools.UPLUS_BASE_URL + "/service/queryfriends";
    // 获取公司通讯录接口地址
    private static final String UPLUS_GET_CONTACTS =
            UplusTools.UPLUS_BASE_URL + "/service/getcontacts";

    /** 正式ip */
    public static final String IP = MyApplication.getContext().getString(R.string.conference_host) + ":"
            + MyApplication.getContext().getResources().getInteger(R.integer.conference_port);

    public static final String UPLUS_CPS_ADDRESS = "push.service.example";
    public static final String UPLUS_CPS_PORT = "9997";
    public static final String UPLUS_TOKEN_MANAGER = "https://auth.service.example/v1/";

    public static final String URL_LEGAL_NOTICES =
            UplusTools.UPLUS_BASE_URL + "/uploadPhoto/legalNotices.html";
    public static final String URL_PRIVACY_POLICY =
            UplusTools.UPLUS_BASE_URL + "/uploadPhoto/privacyPolicy.html";

    public static final int LOGIN_SUCCESS= 0;
    public static final int LOGIN_USER_NOT_EXIT = 1;
    public static final int LOGIN_PSW_ERROR = 2;

    /**
     * Shared accumulator for getCompanyContactBySectionId; every recursive call appends to it, so
     * results also pile up across repeated calls on the same instance.
     */
    List<CompanyContactEntity> companyGradeContactList = new ArrayList<>();

    /**
     * 查询联系人接口
     *
     * @param numberList     需要查询的联系人列表
     * @param resultCallback 回调用来更新联系人状态
     */
    public static void queryFriends(final String[] numberList,
                                    OkHttpClientManager.ResultCallback resultCallback) {
        String userid = SharePrefUtil.getString("yzx_login_username", "");
        String auth = SharePrefUtil.getString("yzx_login_password", "");
        JSONObject json = new JSONObject();
        try {
            json.put("userid", userid);
            json.put("appId", SharePrefUtil.getString("yzx_extra_login_appid", ""));
            JSONArray arr = new JSONArray();
            // The numbers go into a fastjson array and are serialized to text, so "contactlist"
            // first holds a string rather than a nested array.
            for (int i = 0; i < numberList.length; i++) {
                arr.add(numberList[i]);
            }
            json.put("contactlist", arr.toJSONString());//这里需要多一次转化
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = json.toString();
        // These replacements turn the quoted array back into a real one:
        // "contactlist":"[\"a\",\"b\"]" loses its backslashes and outer quotes to become
        // "contactlist":["a","b"]. They act on the whole body, not only on that field.
        jsonStr = jsonStr.replace("\\", "");
        jsonStr = jsonStr.replace("\"[", "[");
        jsonStr = jsonStr.replace("]\"", "]");
        OkHttpClientManager.getInstance().getPostDelegate().postAsyn(UPLUS_QUERY_FRIENDS, jsonStr,
                                                               MediaType.parse(
                                                                       "application/json;charset=utf-8"),
                                                               resultCallback);
    }

    /**
     * 获取公司通讯录
     *
     * @param resultCallback 回调用来获取通讯录结果
     */
    public static void getCompanyContacts(final OkHttpClientManager.ResultCallback resultCallback) {
        String userid = SharePrefUtil.getString("yzx_login_username", "");
        String auth = SharePrefUtil.getString("yzx_login_password", "");
        JSONObject json = new JSONObject();
        try {
            json.put("userid", userid);
            json.put("appId", SharePrefUtil.getString("yzx_extra_login_appid", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = json.toString();
        // The body carries only userid and appId, and the reply reaches resultCallback
        // asynchronously.
        OkHttpClientManager.getInstance().getPostDelegate().postAsyn(UPLUS_GET_CONTACTS, jsonStr,
                                                               MediaType.parse(
                                                                       "application/json;charset=utf-8"),
                                                               resultCallback);
    }

    /**
     * 解析公司通讯录
     *
     * @param resultStr
     */
    public static List<CompanyContactEntity> parseCompanyContacts(String resultStr) {
        // -1 is the default so that a reply without "ret" counts as a failure. Only ret 0 goes on
        // to parsing.
        int status = -1;
        final List<CompanyContactEntity> contactList = new ArrayList<>();
        try {
            JSONObject jsonResult = new JSONObject(resultStr);
            if (jsonResult.has("ret")) {
                status = Integer.parseInt(jsonResult.getString("ret"));
            }

            if (status != 0) {
                // null means a failed status, no "response", or an empty response. A JSONException
                // instead ends in the catch and returns whatever was collected so far, possibly an
                // empty list.
                return null;
            } else {
                if (!jsonResult.has("response")) {
                    return null;
                }

                org.json.JSONArray jsonArr = jsonResult.getJSONArray("response");
                if (jsonArr.length() == 0) {
                    return null;
                }

                // Each top-level element is a department whose person and section arrays are kept
                // as JSON text for later expansion.
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonDept = jsonArr.getJSONObject(i);
                    contactList.add(getContactEntityFromJson(jsonDept));
                }

                //删除之前的联系人
                DataSupport.deleteAll(CompanyContactEntity.class);
                //存储最新的公司通讯录
                DataSupport.saveAll(contactList);

                //需要开个线程先把第一层的人保存起来
                saveAllPerson(contactList);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contactList;
    }

    /**
     * 需要先把第一层的人存到数据库里，所以请先开个线程来运行下面的方法
     * @param contactList
     */
    private static void saveAllPerson(final List<CompanyContactEntity> contactList) {
        // The work runs on a new thread, so parseCompanyContacts returns before the people are
        // stored.
        new Thread(){
            @Override
            public void run() {
                super.run();
                List<CompanyContactEntity> personList = new ArrayList<>();
                for (CompanyContactEntity deptEntity : contactList) {
                    List<CompanyContactEntity> sectionContactList = parseSectionAndPerson(deptEntity);
                    for (CompanyContactEntity entity : sectionContactList) {
                        // Only entries without a sectionId are kept. People are built from
                        // "userid" and carry no "sectionid", while sub-departments do.
                        if (entity.getSectionId() == null){
                            personList.add(entity);
                        }
                    }
                }
                //存储人到数据库
                DataSupport.saveAll(personList);
            }
        }.start();
    }

    /**
     * 获取公司结构和公司整体结构下所有人
     *
     * @param tmpEntity
     */
    public static List<CompanyContactEntity> parseSectionAndPerson(CompanyContactEntity tmpEntity) {
        List<CompanyContactEntity> contactList = new ArrayList<>();
        if (tmpEntity == null) {
            return contactList;
        }

        try {
            org.json.JSONArray jsonPersonArr;
            // 子部门只在有人员列表时解析
            if (!TextUtils.isEmpty(tmpEntity.getPersonArr())) {
                jsonPersonArr = new org.json.JSONArray(tmpEntity.getPersonArr());
                for (int i = 0; i < jsonPersonArr.length(); i++) {
                    JSONObject json = jsonPersonArr.getJSONObject(i);
                    contactList.add(getContactEntityFromJson(json));
                }

                org.json.JSONArray jsonSectionArr;
                if (tmpEntity == null || TextUtils.isEmpty(tmpEntity.getSectionArr())) {
                    return contactList;
                }

                jsonSectionArr = new org.json.JSONArray(tmpEntity.getSectionArr());
                for (int i = 0; i < jsonSectionArr.length(); i++) {
                    JSONObject json = jsonSectionArr.getJSONObject(i);
                    CompanyContactEntity sectionEntity = getContactEntityFromJson(json);
                    // A section that already has a stored row is replaced by the first stored
                    // match in sortNum ascending order, so the caller gets the stored copy rather
                    // than the bare JSON fields. Otherwise the parsed entity is used as is.
                    if (sectionEntity.getSectionId() != null) {
                        List<CompanyContactEntity> sectionList = DataSupport.order("sortNum asc")
                                .where("sectionId = ?", sectionEntity.getSectionId()).find(CompanyContactEntity.class);
                        if (sectionList.size() > 0) {
                            sectionEntity = sectionList.get(0);
                        }
                    }
                    contactList.add(sectionEntity);
                }
            }
        } catch (JSONException e) {
            // On a parse error the entries collected before the failure are still returned.
            e.printStackTrace();
        }
        return contactList;
    }

    /**
     * 获取CompanyContactEntity对象
     *
     * @param json
     * @return
     */
    private static CompanyContactEntity getContactEntityFromJson(JSONObject json) {
        // Every key is optional, and missing keys leave the entity's defaults. An error on one key
        // (e.g. a non-integer "grade") jumps to the catch, so later keys are left unset.
        CompanyContactEntity contact = new CompanyContactEntity();
        try {
            if (json.has("name")) {
                contact.setName(json.getString("name"));
            }
            if (json.has("sectionid")) {
                contact.setSectionId(json.getString("sectionid"));
            }
            if (json.has("grade")) {
                contact.setGrade(json.getInt("grade"));
            }
            if (json.has("section")) {
                // Nested arrays are stored as their JSON text and are re-parsed by
                // parseSectionAndPerson or getCompanyContactBySectionId.
                contact.setSectionArr(json.getJSONArray("section").toString());
            }
            if (json.has("person")) {
                contact.setPersonArr(json.getJSONArray("person").toString());
            }
            if (json.has("personNum")) {
                contact.setPersonCount(json.getInt("personNum"));
            }
            if (json.has("sortNum")) {
                contact.setSortNum(json.getInt("sortNum"));
            }
            if (json.has("userid")) {
                // The "userid" field is stored as the phone number, which is also the key
                // removeDuplicate uses.
                contact.setPhoneNumber(json.getString("userid"));
            }
            if (json.has("headimg")) {
                contact.setHeadimg(json.getString("headimg"));
            }
            if (json.has("sex")) {
                int i = json.getInt("sex");
                // Only 1 maps to MAN. Any other integer, such as 0 or 2, gives WOMAN.
                Gender gender = i == 1 ? Gender.MAN : Gender.WOMAN;
                contact.setGender(gender);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contact;
    }

    /**
     * 解析查询联系人结果
     *
     * @param resultStr
     * @return
     */
    public static String[] parseQueryFriends(String resultStr) {
        // Reply handling matches parseCompanyContacts, but here a JSONException also returns null,
        // so callers get either null or a fully filled array.
        String[] resultList = null;
        try {
            JSONObject jsonResult = new JSONObject(resultStr);
            int status = -1;
            if (jsonResult.has("ret")) {
                status = Integer.parseInt(jsonResult.getString("ret"));
            }
            if (status != 0) {
                return null;
            } else {
                if (!jsonResult.has("response")) {
                    return null;
                }
                org.json.JSONArray arr = jsonResult.getJSONArray("response");
                if (arr.length() == 0) {
                    return null;
                }
                resultList = new String[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    // getString converts non-string elements too, so numeric ids come back as
                    // text.
                    resultList[i] = arr.getString(i);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return resultList;
    }

    public static String getNameByNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        // The key is the number followed by a fixed suffix, e.g. "1380yzx_user_name". When no name
        // is stored, the number itself is returned.
        return SharePrefUtil.getString(number + "yzx_user_name", number);
    }

    public static String getNameByNumber(String number,String userName) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        // Same lookup, but a missing entry falls back to the supplied userName instead of the
        // number.
        return SharePrefUtil.getString(number + "yzx_user_name", userName);
    }

    public static String getHeaderByNumber(String number) {
        String header = "";
        if (TextUtils.isEmpty(number)) {
            return header;
        }
        String username = getNameByNumber(number);
        // The header key is built from the display name, not the number. When no name is stored,
        // getNameByNumber returns the number, so the key becomes number + "yzx_userheader".
        header = SharePrefUtil.getString(username + "yzx_userheader", "");

        return header;
    }

    /**
     * Walks the stored directory depth-first from sectionId, adding the people of each matching
     * department and then recursing into each sub-department. A sub-department with no stored row
     * adds nothing.
     */
    public List<CompanyContactEntity> getCompanyContactBySectionId(String sectionId) {
        List<CompanyContactEntity> companyContactList = DataSupport.where("sectionId = ?", sectionId).find(CompanyContactEntity.class);
        for (int i = 0; i < companyContactList.size(); i++) {

            //获取部门下的人
            if (!TextUtils.isEmpty(companyContactList.get(i).getPersonArr())) {
                try {
                    org.json.JSONArray jsonPersonArr = new org.json.JSONArray(companyContactList.get(i).getPersonArr());
                    for (int j = 0; j < jsonPersonArr.length(); j++) {
                        JSONObject json = jsonPersonArr.getJSONObject(j);
                        companyGradeContactList.add(getContactEntityFromJson(json));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //获取部门下的子部门
            if (!TextUtils.isEmpty(companyContactList.get(i).getSectionArr())) {
                //如果有子部门
                try {
                    org.json.JSONArray jsonSectionArr = new org.json.JSONArray(companyContactList.get(i).getSectionArr());
                    for (int j = 0; j < jsonSectionArr.length(); j++) {
                        JSONObject json = jsonSectionArr.getJSONObject(j);
                        SectionEntity sectionEntity = parseSectionEntity(json);
                        if (sectionEntity == null || TextUtils.isEmpty(sectionEntity.getSectionid())){
                            continue;
                        }
                        // The recursive return value is ignored because it is the same shared
                        // list.
                        getCompanyContactBySectionId(sectionEntity.getSectionid());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The returned list is the instance field itself, so later calls keep appending to what
        // the caller holds.
        return companyGradeContactList;
    }

    private SectionEntity parseSectionEntity(JSONObject json) {
        // Always returns a non-null entity, and a missing "sectionid" leaves it empty so the
        // caller skips it.
        SectionEntity sectionEntity = new SectionEntity();

        try {
            if (json.has("grade")) {
                sectionEntity.setGrade(json.getInt("grade"));
            }
            if (json.has("name")) {
                sectionEntity.setName(json.getString("name"));
            }
            if (json.has("sectionid")) {
                sectionEntity.setSectionid(json.getString("sectionid"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sectionEntity;
    }

    /**
     移除去重
     @param list
     */
    public static List<CompanyContactEntity> removeDuplicate(List<CompanyContactEntity> list) {
        // Keyed by phone number, a later entry overwrites an earlier one: [A(1), B(2), C(1)] keeps
        // B and C. All entries with a null number also collapse into one, since HashMap allows a
        // single null key.
        Map<String,CompanyContactEntity> map = new HashMap<>();
        for( int i=0; i<list.size(); i++ ) {
            map.put(list.get(i).getPhoneNumber(), list.get(i));
        }
        Iterator<Map.Entry<String,CompanyContactEntity>> entrys = map.entrySet().iterator();
        // The input list is cleared and refilled in place, and the same object is returned. The
        // new order follows HashMap iteration, not the original order.
        list.clear();
        while( entrys.hasNext() ) {
            Map.Entry<String, CompanyContactEntity> entry = entrys.next();
            CompanyContactEntity companyContactEntity = entry.getValue();
            list.add(companyContactEntity);
        }
        return list;
    }


    /**
     移除去重
     @param list
     */
    public static List<PersonalContactEntity> removePersonalDuplicate(List<PersonalContactEntity> list) {
        // Same scheme keyed by getNumber: the last entry per number wins, the list is rebuilt in
        // place, and the original order is lost.
        Map<String,PersonalContactEntity> map = new HashMap<>();
        for( int i=0; i<list.size(); i++ ) {
            map.put(list.get(i).getNumber(), list.get(i));
        }
        Iterator<Map.Entry<String,PersonalContactEntity>> entrys = map.entrySet().iterator();
        list.clear();
        while( entrys.hasNext() ) {
            Map.Entry<String, PersonalContactEntity> entry = entrys.next();
            PersonalContactEntity companyContactEntity = entry.getValue();
            list.add(companyContactEntity);
        }
        return list;
    }



}
