/*
 * Collects string keys for Intent extras, stored login values and event or broadcast names, plus a
 * few int values for the record type and the dial type. Each key works only by its exact text, so
 * the sender and the reader must both use the same constant. Most values start with "yzx_", but
 * some do not, and the casing varies, as with "groupHeader", "YZX_REMEMBER_PASSWORD" and
 * "yzx_Meeting_…".
 */
package com.lanlevio.ujia.main;

/**
 * Class Note: 存储字段Key
 */
public class ExtrasKey {

    /**
     * EXTRA_USER_HEADER's value is "yzx_userheader", with no underscore between "user" and
     * "header".
     */
    public static final String EXTRA_USER_NAME = "yzx_user_name";
    public static final String EXTRA_USER_HEADER = "yzx_userheader";
    /**
     * This value has no "yzx_" prefix, unlike most of the keys around it.
     */
    public static final String EXTRA_MESSAGE_GROUP_HEADER = "groupHeader";
    /**
     * The value keeps the spelling "persion", and lookups must match it exactly.
     */
    public static final String EXTRA_CHECK_PERSION = "yzx_extra_check_persion";
    public static final String EXTRA_DISCUSS_NAME = "yzx_extra_discuss_name";
    public static final String EXTRA_DISCUSSION_ID = "yzx_extra_discussion_id";
    public static final String EXTRA_SECTION_NAME = "yzx_extra_section_name";
    public static final String EXTRA_CHECKED_MEMBER = "yzx_extra_checked_member";
    public static final String EXTRA_CHECKED_TRANSMIT_MEMBER = "yzx_extra_checked_transmit_member";

    //更改讨论组名称广播
    public static final String EVENT_MODIFY_DISCUSS_NAME_SUCCESS = "yzx_event_modify_discuss_name";
    //创建讨论组成功广播
    public static final String EVENT_CREATE_DISCUSS_SUCCESS = "yzx_event_create_discuss_success";
    //讨论组添加成员成功广播
    public static final String EVENT_ADD_MEMBER_SUCCESS = "yzx_event_add_member_success";
    //修改密码成功广播
    public static final String EVENT_MODIFY_PSW_SUCCESS = "yzx_event_modify_password";
    //修改名称成功广播
    public static final String EVENT_MODIFY_MEETING_NAME = "yzx_event_modify_meetingname";
    //更改消息列表置顶状态
    public static final String EVENT_MODIFY_ISTOP_SUCCESS = "yzx_event_modify_message_isyop";
    //切换企业成功广播
    public static final String EVENT_CHANGE_COMPANY = "yzx_event_change_company";

    /**
     * Separate from EXTRA_CHECKED_MEMBER and EXTRA_CHECKED_TRANSMIT_MEMBER, so each kind of
     * selection travels under its own key.
     */
    public static final String EXTRA_CHECKED_DISCUSS_MEMBER = "yzx_checked_discuss_member";

    public static final String EXTRA_IS_CHANGE_COMPANY = "yzx_extra_is_change_company";
    public static final String EXTRA_CHECKED_COMPANY = "yzx_check_company";

    /**
     * Login session keys. Each name must be unique within whatever store or Intent holds them.
     */
    public final static String EXTRA_LOGIN_APPID = "yzx_extra_login_appid";
    public final static String LOGIN_TOKEN = "yzx_login_token";
    public final static String EXTRA_LOGIN_SID = "yzx_extra_login_sid";
    public final static String LOGIN_USERID = "yzx_login_userid";

    public final static String LOGIN_USERNAME = "yzx_login_username";
    public final static String LOGIN_NICKNAME = "yzx_login_nickname";
    public final static String LOGIN_PHOTO_PATH = "yzx_photo_path";
    public final static String LOGIN_PASSWORD = "yzx_login_password";
    public final static String LOGIN_MEETING_PASSWORD = "yzx_login_meeting_password";

    /**
     * Two separate timestamp keys are kept: LOGIN_TIMESTAMP and LOGIN_LOCAL_TIMESTAMP, the local
     * one.
     */
    public final static String LOGIN_TIMESTAMP = "yzx_login_timestamp";
    public final static String LOGIN_LOCAL_TIMESTAMP = "yzx_login_local_timestamp";
    public final static String LOGIN_AUTHTOKEN = "yzx_login_authToken";

    public final static String EXTRA_CHATMESSAGE = "yzx_extra_chatmessage";
    public final static String IS_LOGIN = "yzx_is_login";
    //来自通知栏
    public final static String EXTRA_IS_FROM_MESSAGE = "yzx_extra_is_from_message";

    /**
     * "Meeting" has a capital M in these values, and key matching is case-sensitive.
     */
    public final static String LOGIN_MEETING_SESSION_ID = "yzx_Meeting_session_id";
    public final static String LOGIN_MEETING_SESSION_KEY = "yzx_Meeting_session_key";

    public static final String EXTRA_NOTICE_CHECK_TYPE = "yzx_extra_notice_check_type";//是否审核了
    /**
     * Same simple name as Constants.TYPE_REGISTER, but this one is a String key, not the int 0.
     */
    public static final String TYPE_REGISTER = "yzx_register_type";  //是注册还是忘记密码
    public static final String EXTRA_COMPANY_LIST = "yzx_extra_company_list";
    public static final String LOGIN_AUTO ="yzx_login_auto";

    /**
     * The value is all upper case, "YZX_REMEMBER_PASSWORD". A lookup with "yzx_remember_password"
     * would not find it.
     */
    public static final String REMEMBER_PASSWORD ="YZX_REMEMBER_PASSWORD";

    public final static String EXTRA_AUTH_CODE = "yzx_auth_code";

    //拨打电话
    public static final String EXTRA_PHONE_NUMBER = "yzx_phoneNumber";
    public static final String EXTRA_IS_INTELLIGENT_DIAL = "yzx_extra_is_intelligent_dial"; //是否是智能拨号
    //记录类型,0--通讯录
    public static final int RECORD_SHOW_TYPE_CARD = 0;
    //记录类型,1--通话记录
    public static final int RECORD_SHOW_TYPE_CALL = 1;
    /**
     * Carries RECORD_SHOW_TYPE_CARD (0) or RECORD_SHOW_TYPE_CALL (1), the values declared just
     * above.
     */
    public static final String EXTRA_RECORD_SHOW_TYPE = "yzx_record_show_type"; //记录类型


    public static final String EXTRA_PHONE_RECORD_DATA = "yzx_extra_phone_record_data";

    /**
     * Dial type values run from 0 to 2. 0 is the default, 1 places a VOIP call and 2 dials the
     * real phone number.
     */
    public static final int INTELLIGENT_TYPE_DEFAULT = 0;  //默认
    public static final int INTELLIGENT_TYPE_VOIP = 1;  //拨打VOIP
    public static final int INTELLIGENT_TYPE_DIRECT = 2; //拨打实体手机号

    /**
     * Key for passing a meeting record. It is separate from EXTRA_PHONE_RECORD_DATA.
     */
    public static final String EXTRA_PHONE_MEETING_RECORD = "yzx_extra_phone_meeting_record";


    //界面跳转时，启动会议的参数
    //启动会议
    public static final String EXTRA_BOOLEAN_MEETING_START = "yzx_boolean_meeting_start";
    //真实会议名称
    public final static String EXTRA_MEETING_NAME = "yzx_extra_meeting_name";
    //相关会议id（用于对会议列表进行识别）
    public final static String EXTRA_MEETING_ROOM_ID = "yzx_extra_meeting_room_id";
    //启动会议类型
    public final static String EXTRA_TYPE_START_MEETING_GROUP = "yzx_extra_start_type";
    //会议开始时间
    public final static String EXTRA_MEETING_START_TIME = "yzx_extra_meeting_start_time";

    //语音消息播放模式
    public final static String EXTRA_AUDIO_MSG_PLAY_MODE = "yzx_audio_msg_play_mode";

    /**
     * Keys for the app version, the update address and the notice address.
     */
    public final static String EXTRA_APP_VERSION = "yzx_extra_app_version";
    public final static String EXTRA_APP_UPDATE_URL = "yzx_extra_app_update_url";
    public final static String EXTRA_NOTICE_URL = "yzx_extra_notice_url";

    /**
     * Key under which an SDK status code is passed.
     */
    public final static String EXTRA_SDK_STATUS_CODE = "yzx_status_code";

    public final static String EXTRA_SHOW_MESSAGE_DETAIL = "yzx_show_msg_detail_setting";
    public static final String EXTRA_IS_OPEN_SPEAK = "yzx_extra_is_open_speak";

    //消息群艾特
    public final static String EXTRA_AT_USERID = "yzx_extra_at_userid";
    /**
     * Paired with EXTRA_AT_USERID, so an @-mention carries both the id and the display name.
     */
    public final static String EXTRA_AT_USERNAME = "yzx_extra_at_username";
}
