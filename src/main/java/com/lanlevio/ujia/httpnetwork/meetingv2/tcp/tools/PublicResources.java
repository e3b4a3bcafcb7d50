/*
 * Keeps a process-wide static cache for the conference feature: a conference list, a map of
 * conferences keyed by id, member lists grouped by conference id, contacts, a Context, and two
 * tables that map state codes to display text. The tables are filled in the static initializer.
 * Most adders, getters and clearers synchronize on the single obj lock, and the getters return new
 * containers so callers can iterate without holding the lock. findConferenceInfoById, isContacts
 * and the public contactList, contactMap and dbMemberMap fields are used without that lock. The
 * conference list and the conference map are filled by separate calls, and nothing here keeps them
 * in step.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.tools;

import android.content.Context;

import com.nordanor.model.ConferenceModel;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.ContactModel;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.DefinitionErrorCode;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.MemberStateModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class Note: 公用资源类
 */
public class PublicResources {

    /**
     * Null until setContext is called. getContext returns whatever reference was stored last.
     */
    private static Context mContext;
    //线程同步对象
    private static Object obj = new Object();

    //联系人列表
    public static ArrayList<ContactModel> contactList = new ArrayList<ContactModel>();
    //联系人Map
    public static HashMap<String, ContactModel> contactMap = new HashMap<String, ContactModel>();

    //会议列表
    private static ArrayList<ConferenceModel> conferenceList = new ArrayList<ConferenceModel>();
    //会议列表map集合(key:会议id)
    private static HashMap<String, ConferenceModel> conferenceMap = new HashMap<String, ConferenceModel>();

    //与会人员列表map集合(key:会议id)
    public static HashMap<String, ArrayList<MemberStateModel>> dbMemberMap = new HashMap<String, ArrayList<MemberStateModel>>();

    //会议控制Map集合
    private static HashMap<Integer, String> conferenceStateList = new HashMap<>();
    //与会人员静态文本Map集合
    private static HashMap<Integer, String> memberStateList;

    static {
        //会议静态文本Map集合
        conferenceStateList.put(DefinitionErrorCode.CODE_CONFERENCE_STATE_CREATE, "会议创建中");
        // Keys are DefinitionErrorCode ints, autoboxed to Integer. If two codes had the same
        // value, the later put would overwrite the earlier text.
        conferenceStateList.put(DefinitionErrorCode.CODE_CONFERENCE_STATE_CREATE_SUCCESS, "会议创建成功");
        conferenceStateList.put(DefinitionErrorCode.CODE_CONFERENCE_STATE_CREATE_FAILED, "会议创建失败");
        conferenceStateList.put(DefinitionErrorCode.CODE_CONFERENCE_STATE_FINISH_SUCCESS, "会议解散成功");
        conferenceStateList.put(DefinitionErrorCode.CODE_CONFERENCE_STATE_FINISH_FAILED, "：会议解散失败");
        conferenceStateList.put(DefinitionErrorCode.CODE_CONFERENCE_STATE_PLAY_FAILED, "会场放音失败");
        conferenceStateList.put(DefinitionErrorCode.CODE_CONFERENCE_STATE_PLAY, "会场开始放音");
        conferenceStateList.put(DefinitionErrorCode.CODE_CONFERENCE_STATE_STOP_FAILED, "停止放音失败");
        conferenceStateList.put(DefinitionErrorCode.CODE_CONFERENCE_STATE_STOP_SUCCESS, "停止放音成功");
        conferenceStateList.put(DefinitionErrorCode.CODE_CONFERENCE_STATE_RECORD_FAILED, "录音失败");
        conferenceStateList.put(DefinitionErrorCode.CODE_CONFERENCE_STATE_RECORD_START, "开始录音");
        conferenceStateList.put(DefinitionErrorCode.CODE_CONFERENCE_STATE_STOP_RECORD_FAILED, "停止录音失败");
        conferenceStateList.put(DefinitionErrorCode.CODE_CONFERENCE_STATE_RECORD_FINISH, "录音结束");
        conferenceStateList.put(DefinitionErrorCode.CODE_CONFERENCE_STATE_DELAYED, "会议时间延长成功");
        conferenceStateList.put(DefinitionErrorCode.CODE_CONFERENCE_STATE_LOCK_SUCCESS, "会议锁定成功");
        conferenceStateList.put(DefinitionErrorCode.CODE_CONFERENCE_STATE_LOCK_FAILED, "会议锁定失败");
        conferenceStateList.put(DefinitionErrorCode.CODE_CONFERENCE_STATE_ULOCK_SUCCESS, "会议解锁成功");
        conferenceStateList.put(DefinitionErrorCode.CODE_CONFERENCE_STATE_ULOCK_FAILED, "会议解锁失败");
        conferenceStateList.put(DefinitionErrorCode.CODE_CONFERENCE_STATE_MUTE_SUCCESS, "会议静音成功");
        conferenceStateList.put(DefinitionErrorCode.CODE_CONFERENCE_STATE_MUTE_FAILED, "会议静音失败");
        conferenceStateList.put(DefinitionErrorCode.CODE_CONFERENCE_STATE_UMUTE_SUCCESS, "会议取消静音成功");
        conferenceStateList.put(DefinitionErrorCode.CODE_CONFERENCE_STATE_UMUTE_FAILED, "会议取消静音失败");

        //成员静态文本Map集合
        memberStateList = new HashMap<Integer, String>();
        // Built the same way as the conference table. getMemberStaticDesc reads from this table.
        memberStateList.put(DefinitionErrorCode.CODE_MEMBER_STATE_INVITE, "拔通中");
        memberStateList.put(DefinitionErrorCode.CODE_MEMBER_STATE_INVITE_FAILED, "未接听");
        memberStateList.put(DefinitionErrorCode.CODE_MEMBER_STATE_JOIN_CONF, "加入会议");
        memberStateList.put(DefinitionErrorCode.CODE_MEMBER_STATE_REMOVE_FAILED, "移除失败");
        memberStateList.put(DefinitionErrorCode.CODE_MEMBER_STATE_LEAVE, "已挂断");
        memberStateList.put(DefinitionErrorCode.CODE_MEMBER_STATE_NOSOUND_FAILED, "静音失败");
        memberStateList.put(DefinitionErrorCode.CODE_MEMBER_STATE_NOSOUND_SUCCESS, "静音成功");
        memberStateList.put(DefinitionErrorCode.CODE_MEMBER_STATE_U_NOSOUND_FAILED, "取消静音失败");
        memberStateList.put(DefinitionErrorCode.CODE_MEMBER_STATE_U_NOSOUND_SUCCESS, "取消静音成功");
        memberStateList.put(DefinitionErrorCode.CODE_MEMBER_STATE_NOLISTEN_FAILED, "禁听失败");
        memberStateList.put(DefinitionErrorCode.CODE_MEMBER_STATE_NOLISTEN_SUCCESS, "禁听成功");
        memberStateList.put(DefinitionErrorCode.CODE_MEMBER_STATE_U_NOLISTEN_FAILED, "取消禁听失败");
        memberStateList.put(DefinitionErrorCode.CODE_MEMBER_STATE_U_NOLISTEN_SUCCESS, "取消禁听成功");
        memberStateList.put(DefinitionErrorCode.CODE_MEMBER_STATE_SET_ROLE_FAILED, "设置成员角色失败");
        memberStateList.put(DefinitionErrorCode.CODE_MEMBER_STATE_SET_ROLE_SUCCESS, "设置成员角色成功");
    }

    public static void setContext(Context mContext) {
        // Each call replaces the stored reference. Nothing here clears it.
        PublicResources.mContext = mContext;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Description 添加到会议列表
     *
     * @param info
     */
    public static void addConferenceList(ConferenceModel info) {
        // Duplicates are not checked, so adding the same model twice lists it twice. The lock
        // keeps this add from running while getConferenceList is copying.
        synchronized (obj) {
            conferenceList.add(info);
        }
    }

    /**
     * Description 拿到会议列表
     *
     * @return ArrayList<ConferenceModel>
     */
    public static ArrayList<ConferenceModel> getConferenceList() {
        // The copy holds the same ConferenceModel objects, so changes made to an element are also
        // seen through the cache. Adding to or removing from the returned list does not change the
        // cache.
        ArrayList<ConferenceModel> result = new ArrayList<ConferenceModel>();
        synchronized (obj) {
            result.addAll(conferenceList);
        }
        return result;
    }

    /**
     * Description 清楚会议列表
     */
    public static void clearConferenceList() {
        synchronized (obj) {
            conferenceList.clear();
        }
    }

    /**
     * Description 添加到会议列表
     *
     * @param info
     */
    public static void addConferenceMap(ConferenceModel info) {
        synchronized (obj) {
            // Keyed by get_id(). A second model with an existing id replaces the first, while the
            // list keeps both.
            conferenceMap.put(info.get_id(), info);
        }
    }

    /**
     * Description 通过会议id查找会议
     *
     * @param conferenceId 会议id
     * @return ConferenceModel
     */
    public static ConferenceModel findConferenceInfoById(String conferenceId) {
        // Reads the map directly instead of taking obj. It returns null when no conference has
        // that id.
        return conferenceMap.get(conferenceId);
    }

    /**
     * Description 拿到会议列表
     */
    public static HashMap<String, ConferenceModel> getConferenceMap() {
        // A shallow copy made under the lock, like getConferenceList. Callers may change the
        // returned map without affecting the cache.
        HashMap<String, ConferenceModel> result = new HashMap<String, ConferenceModel>();
        synchronized (obj) {
            result.putAll(conferenceMap);
        }
        return result;
    }

    /**
     * Description 清楚会议列表
     */
    public static void clearConferenceMap() {
        synchronized (obj) {
            conferenceMap.clear();
        }
    }

    /**
     * Description 存储与会人员信息
     *
     * @param info
     */
    public static void addDBMemberStateModel(MemberStateModel info) {
        synchronized (obj) {
            // Members are grouped by the conference id carried in the model. Adding m1 and then
            // m2, both with id "c1", first creates [m1] and then appends to give [m1, m2]. Members
            // are never checked for duplicates.
            String conferenceId = info.getConferenceId();
            if (!dbMemberMap.keySet().contains(conferenceId)) {
                ArrayList<MemberStateModel> list = new ArrayList<MemberStateModel>();
                list.add(info);
                dbMemberMap.put(conferenceId, list);
            } else {
                dbMemberMap.get(conferenceId).add(info);
            }

        }
    }

    /**
     * Description 获取与会人员信息
     *
     * @param conferenceId 会议id
     */
    public static ArrayList<MemberStateModel> getDBMemberStateModel(String conferenceId) {
        // An unknown conference id gives an empty list, never null. The list is a copy, so callers
        // cannot add members through it.
        ArrayList<MemberStateModel> list = new ArrayList<MemberStateModel>();
        synchronized (obj) {
            if (dbMemberMap.keySet().contains(conferenceId)) {
                list.addAll(dbMemberMap.get(conferenceId));
            }
        }
        return list;
    }

    /**
     * Description 获取会议控制描述
     *
     * @param stateCode 静态码
     */
    public static String getConferenceStateDesc(int stateCode) {
        // Returns null for a code that is not in the table, so callers must handle a missing
        // description.
        return conferenceStateList.get(stateCode);
    }

    /**
     * Description 获取与会人员控制描述
     *
     * @param stateCode 静态码
     */
    public static String getMemberStaticDesc(int stateCode) {
        // Looks up the member table, not the conference table. Returns null for a code that is not
        // listed.
        return memberStateList.get(stateCode);
    }

    /**
     * Description 是否是联系人
     *
     * @param phone 手机号
     */
    public static boolean isContacts(String phone) {
        // The key must match the phone string exactly. "138 0000" and "1380000" are treated as
        // different numbers, because no formatting is normalized here.
        return contactMap.keySet().contains(phone);
    }
}
