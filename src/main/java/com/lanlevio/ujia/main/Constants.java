/*
 * Collects app-wide constants: event names, account review states, connection status codes, device
 * types, verification-code request types, meeting member status and hang-up reason strings, member
 * limits, permission request codes and a meeting success code. Every field is a static final
 * primitive or String, so javac copies these values into the classes that use them. Changing a
 * value therefore needs those classes recompiled as well, not only this one.
 */
package com.lanlevio.ujia.main;

public class Constants {

    //是否使用云之讯会议系统
    public static final boolean USE_YZX_CONFERENCE_SYSTEM = true;

    /**
     * Event names share the "ujia_event_" prefix. Each string must be unique, or two events would
     * be treated as the same event.
     */
    public static final String EVENT_SDK_STATUS = "ujia_event_sdk_status";

    public static final String EVENT_DEL_CHECK_PERSON = "ujia_event_del_check_person";
    public static final String EVENT_ADD_CHECK_PERSON = "ujia_event_add_check_person";

    public static final String EVENT_LOGIN_OR_CHECK_COMPANY_SUCCESS = "ujia_event_login_or_check_company_success";
    public static final String EVENT_FORGET_MODIFY_PASSWORD_SUCCESS = "ujia_event_forget_modify_password_success";

    public static final String EVENT_UPDATE_GROUP_MEMBERS = "ujia_event_update_group_member";
    //异步转发发送异步消息成功
    public static final String EVENT_SEND_TRANSMIT_MESSAGE_SUCCESS = "ujia_event_send_transmit_message_success";

    //未审核状态
    public static final int STATUS_UN_CHECKED = 0;
    //审核通过
    public static final int STATUS_CHECKED = 1;
    //停用账号
    public static final int STATUS_ENABLE_FALSE = 2;

    //返回成功
    public static final int CONNECT_SUCCESS = 400;
    /**
     * CONNECT_KICKOUT is 101, outside the 400–408 run used by the other status codes. A check on
     * the 400s range would therefore miss it.
     */
    public static final int CONNECT_TIMEOUT = 401;
    public static final int NET_ERROR = 402;
    public static final int NET_CONNECT = 404;
    public static final int SDK_CONNECTING = 406;
    public static final int CONNECT_KICKOUT = 101;
    public static final int SERVER_ERROR = 408;

    //手机类型
    public static final int DEVICE_TYPE_IPC = 1;
    /**
     * Device type values are 1 and 2.
     */
    public static final int DEVICE_TYPE_ANDROID = 2;

    //友盟AppKey
    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

    // 获取验证码的接口参数,注册和找回登录密码
    public final static int TYPE_REGISTER = 0;
    /**
     * Values 0 and 1 select the verification-code purpose. ExtrasKey has a String constant also
     * named TYPE_REGISTER, so code that uses both must qualify the class.
     */
    public final static int TYPE_FIND_PASSWORD = 1;

    //会议模块状态码
    public static final String MEETING_MEMBER_STATUS_CALLOUT = "CallOut"; //呼出
    /**
     * Comparisons against these status strings are case-sensitive. CallOuting and CallIn both
     * carry the in-call comment, so two distinct strings can mean the same state.
     */
    public static final String MEETING_MEMBER_STATUS_CALLOUTFAIL = "CallOutFail"; //呼出失败
    public static final String MEETING_MEMBER_STATUS_CALLOUTING = "CallOuting"; //通话中
    public static final String MEETING_MEMBER_STATUS_CALLIN = "CallIn";  //通话中
    public static final String MEETING_MEMBER_STATUS_OUTLINE = "OutLine"; //未接听
    public static final String MEETING_MEMBER_STATUS_CUTLINE = "CutLine"; //挂断


    /**
     * Casing is mixed across these reasons, with "noallowed" and "nodevice" in lower case. Exact
     * matches must use these spellings.
     */
    public static final String MEETING_CUTLINE_REASON_Unknow = "Unknow";                                //未知原因
    public static final String MEETING_CUTLINE_REASON_OperaterCut = "OperaterCut";                    //呼叫方挂断
    public static final String MEETING_CUTLINE_REASON_RemoteHangup = "RemoteHangup";                //呼叫对方挂断
    public static final String MEETING_CUTLINE_REASON_UserLineBusy = "UserLineBusy";                //对方正在通话中
    public static final String MEETING_CUTLINE_REASON_noallowed = "noallowed";                        //账户余额不足
    public static final String MEETING_CUTLINE_REASON_nodevice = "nodevice";                            //对方无移动设备
    public static final String MEETING_CUTLINE_REASON_NoAnswer = "NoAnswer";                        //呼叫无应答

    //会议最大加入人数
    public static final int MEETING_MAX_MEMBERS = 20;

    //异步转发最大人数
    public static final int TRANSMIT_MAX_MEMBERS = 9;
    //群聊最大人数
    public static final int GROUP_CHAT_MAX_MEMBERS = 500;

    /******************************** 开始智能拨号部分 ********************************/
    public static final int CONTACT_SEARCH_EDIT_MINWIDTH = 120;// 最小宽度
    // ------------------------------ 结束智能拨号部分 ------------------------------

    /******************************** 开始权限部分 ********************************/
    //授权权限码
    public static final int PR_WRITE_READ_STORAGE = 0x01;

    /**
     * Request codes 1 through 7 are all distinct, so a permission result can be traced back to the
     * request that asked for it.
     */
    public static final int PR_REQUEST_WIFI_STATE = 0x02;
    //通讯录授权
    public static final int PR_WRITE_READ_CONTACTS = 0x03;
    //摄像头拍摄/录音设置
    public static final int PR_AUDIO_VIDEO = 0x04;

    /**
     * Call permission request.
     */
    public static final int PR_CALL = 0x05;

    /**
     * Request codes for writing and for reading the call log are separate, so their results are
     * handled separately.
     */
    public static final int PR_WRITE_CALLLOG = 0x06;

    public static final int PR_READ_CALLLOG = 0x07;


    /**
     * A String code, not an int like the status codes above, so it must be compared with equals.
     */
    public static final String MEETING_CODE_SUCCESS = "S00000";
    // ------------------------------ 结束权限部分 ------------------------------
}
