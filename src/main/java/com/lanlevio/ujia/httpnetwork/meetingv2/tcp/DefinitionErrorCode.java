/*
 * Integer status and error codes grouped by range: 3000xx for connection setup, 300318 for a
 * missing network, 3004xx for conference actions and 3005xx for member actions. Most actions have
 * a base code plus success and failure codes, but the order inside each group varies, so a code
 * cannot be derived from its neighbour by a fixed offset.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp;

/**
 * 描    述：错误码定义
 */
public class DefinitionErrorCode {
    // 初始化错误码
    public static final int CODE_CONNECTION_SUCCESS = 300000;// 初始化成功
    public static final int CODE_CONNECTION_FAIL = 300001;// 初始化失败

    // 网络状态
    public static final int CODE_NETWORK_NOT_CONN = 300318;

    // 会议错误码
    public static final int CODE_CONFERENCE_STATE_CREATE = 300401;
    /**
     * Create runs base, success, failed; finish below follows the same order.
     */
    public static final int CODE_CONFERENCE_STATE_CREATE_SUCCESS = 300402;
    public static final int CODE_CONFERENCE_STATE_CREATE_FAILED = 300403;

    public static final int CODE_CONFERENCE_STATE_FINISH = 300404;
    public static final int CODE_CONFERENCE_STATE_FINISH_SUCCESS = 300405;
    public static final int CODE_CONFERENCE_STATE_FINISH_FAILED = 300406;

    /**
     * Play runs prepare, failed, then play, so the failure code sits between the two non-failure
     * codes.
     */
    public static final int CODE_CONFERENCE_STATE_PERPARE_PLAY = 300407;
    public static final int CODE_CONFERENCE_STATE_PLAY_FAILED = 300408;
    public static final int CODE_CONFERENCE_STATE_PLAY = 300409;

    /**
     * Stop runs base, failed, success, the reverse of create.
     */
    public static final int CODE_CONFERENCE_STATE_STOP = 300410;
    public static final int CODE_CONFERENCE_STATE_STOP_FAILED = 300411;
    public static final int CODE_CONFERENCE_STATE_STOP_SUCCESS = 300412;

    /**
     * Recording uses six codes: prepare, failed, start, stop, stop-failed and finish.
     */
    public static final int CODE_CONFERENCE_STATE_PERPARE_RECORD = 300413;
    public static final int CODE_CONFERENCE_STATE_RECORD_FAILED = 300414;
    public static final int CODE_CONFERENCE_STATE_RECORD_START = 300415;
    public static final int CODE_CONFERENCE_STATE_STOP_RECORD = 300416;
    public static final int CODE_CONFERENCE_STATE_STOP_RECORD_FAILED = 300417;
    public static final int CODE_CONFERENCE_STATE_RECORD_FINISH = 300418;

    /**
     * Delay has a single code with no success or failure partner. Lock, unlock, mute and unmute
     * then each use base, success, failed.
     */
    public static final int CODE_CONFERENCE_STATE_DELAYED = 300419;
    public static final int CODE_CONFERENCE_STATE_LOCK = 300420;
    public static final int CODE_CONFERENCE_STATE_LOCK_SUCCESS = 300421;
    public static final int CODE_CONFERENCE_STATE_LOCK_FAILED = 300422;
    public static final int CODE_CONFERENCE_STATE_ULOCK = 300423;
    public static final int CODE_CONFERENCE_STATE_ULOCK_SUCCESS = 300424;
    public static final int CODE_CONFERENCE_STATE_ULOCK_FAILED = 300425;
    public static final int CODE_CONFERENCE_STATE_MUTE = 300426;
    public static final int CODE_CONFERENCE_STATE_MUTE_SUCCESS = 300427;
    public static final int CODE_CONFERENCE_STATE_MUTE_FAILED = 300428;
    public static final int CODE_CONFERENCE_STATE_UMUTE = 300429;
    public static final int CODE_CONFERENCE_STATE_UMUTE_SUCCESS = 300430;
    public static final int CODE_CONFERENCE_STATE_UMUTE_FAILED = 300431;

    // 成员错误码
    public static final int CODE_MEMBER_STATE_INVITE = 300501;
    /**
     * Invite has only a base and a failure code, with no success code.
     */
    public static final int CODE_MEMBER_STATE_INVITE_FAILED = 300502;

    /**
     * Join and leave each have one code; remove has base and failed.
     */
    public static final int CODE_MEMBER_STATE_JOIN_CONF = 300503;
    public static final int CODE_MEMBER_STATE_REMOVE = 300504;
    public static final int CODE_MEMBER_STATE_REMOVE_FAILED = 300505;
    public static final int CODE_MEMBER_STATE_LEAVE = 300506;
    /**
     * Member mute and listen codes come in base, failed, success triples, with a U_ prefix for
     * undoing the action.
     */
    public static final int CODE_MEMBER_STATE_NOSOUND = 300507;
    public static final int CODE_MEMBER_STATE_NOSOUND_FAILED = 300508;
    public static final int CODE_MEMBER_STATE_NOSOUND_SUCCESS = 300509;
    public static final int CODE_MEMBER_STATE_U_NOSOUND = 300510;
    public static final int CODE_MEMBER_STATE_U_NOSOUND_FAILED = 300511;
    public static final int CODE_MEMBER_STATE_U_NOSOUND_SUCCESS = 300512;
    public static final int CODE_MEMBER_STATE_NOLISTEN = 300513;
    public static final int CODE_MEMBER_STATE_NOLISTEN_FAILED = 300514;
    public static final int CODE_MEMBER_STATE_NOLISTEN_SUCCESS = 300515;
    public static final int CODE_MEMBER_STATE_U_NOLISTEN = 300516;
    public static final int CODE_MEMBER_STATE_U_NOLISTEN_FAILED = 300517;
    public static final int CODE_MEMBER_STATE_U_NOLISTEN_SUCCESS = 300518;
    /**
     * Role changes also follow base, failed, success.
     */
    public static final int CODE_MEMBER_STATE_SET_ROLE = 300519;
    public static final int CODE_MEMBER_STATE_SET_ROLE_FAILED = 300520;
    public static final int CODE_MEMBER_STATE_SET_ROLE_SUCCESS = 300521;

}
