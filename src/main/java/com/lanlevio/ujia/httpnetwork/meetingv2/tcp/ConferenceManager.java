/*
 * Static front end for the TCP conference service. init starts TcpCoreService. Each action method
 * asks BaseDataPacket.CreateDataPack for a packet by its numeric type, casts it to the matching
 * class, fills in its fields and sends it. Every send except login goes through
 * TcpTools.sendPacket; login goes straight to TcpManager's connection instance. Three static
 * CopyOnWriteArrayList registries hold connection, conference and verification-code listeners, and
 * the getters hand those same lists to other code. None of the action methods returns a value to
 * its caller.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp;

import android.content.Context;

import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.db.UserConfig;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener.ConferenceListener;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener.ConnectionListener;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener.VerificationCodeListener;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.service.TcpCoreService;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.TcpManager;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.TcpTools;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet.BaseDataPacket;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet.CallPacket;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet.ConfMuteDataPacket;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet.DeafDataPacket;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet.DurationExtDataPacket;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet.FinishConferencePacket;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet.GetVerificationCodeDataPacket;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet.InviteDataPacket;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet.LockDataPacket;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet.LoginPacket;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet.MemberMuteDataPacket;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet.PlayDataPacket;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet.RecordDataPacket;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet.RoleDataPacket;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet.UjoinDataPacket;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 描    述：TCP-SDK
 */
public class ConferenceManager {
    /**
     * Process-wide registries. add never checks for an existing entry, so a listener added twice
     * is kept twice, and one remove call drops only its first copy.
     */
    private static CopyOnWriteArrayList<ConnectionListener> connectionListenerList = new CopyOnWriteArrayList<ConnectionListener>();
    private static CopyOnWriteArrayList<ConferenceListener> conferenceListenerList = new CopyOnWriteArrayList<ConferenceListener>();
    /**
     * These lists are copied on each add or remove, so another thread walking them meanwhile
     * walks the list as it was when it began.
     */
    private static CopyOnWriteArrayList<VerificationCodeListener> verificationCodeListener = new CopyOnWriteArrayList<VerificationCodeListener>();

    /**
     * 连接状态监听
     *
     * @param cListener
     */
    public static void addConnectionListener(ConnectionListener cListener) {
        connectionListenerList.add(cListener);
    }

    /**
     * 移除连接状态监听
     *
     * @param cListener
     */
    public static void removeConnectionListener(ConnectionListener cListener) {
        // Matching uses equals. Removing a listener that was never added leaves the list
        // unchanged.
        connectionListenerList.remove(cListener);
    }

    /**
     * 获取连接状态监听列表
     *
     * @return
     */
    public static CopyOnWriteArrayList<ConnectionListener> getConnectionListener() {
        // Hands out the registry itself, so anything holding it can add or remove listeners
        // without going through these methods.
        return connectionListenerList;
    }

    /**
     * 会议监听
     *
     * @param cListener
     */
    public static void addConferenceListener(ConferenceListener cListener) {
        conferenceListenerList.add(cListener);
    }

    /**
     * 移除会议监听
     *
     * @param cListener
     */
    public static void removeConferenceListener(ConferenceListener cListener) {
        conferenceListenerList.remove(cListener);
    }

    /**
     * 获取会议监听列表
     *
     * @return
     */
    public static CopyOnWriteArrayList<ConferenceListener> getConferenceListener() {
        return conferenceListenerList;
    }

    /**
     * 验证码监听
     *
     * @param vListener
     */
    public static void addVerificationCodeListener(VerificationCodeListener vListener) {
        verificationCodeListener.add(vListener);
    }

    /**
     * 移除验证码监听
     *
     * @param vListener
     */
    public static void removeVerificationCodeListener(VerificationCodeListener vListener) {
        verificationCodeListener.remove(vListener);
    }

    /**
     * 获取验证码监听列表
     *
     * @return
     */
    public static CopyOnWriteArrayList<VerificationCodeListener> getVerificationCodeListener() {
        return verificationCodeListener;
    }

    /**
     * 启动服务
     *
     * @param mContext
     */
    public static void init(Context mContext) {
        // The Context is passed on to TcpCoreService, which does the actual starting.
        TcpCoreService.startCurrentService(mContext);
    }

    /**
     * 登录，仅发送手机号码
     */
    public static void login(String phone, String veryfyCode, String smsId) {
        // The cast relies on CreateDataPack returning a LoginPacket for type 1. A different class
        // would throw ClassCastException here, and the same holds for every later cast.
        LoginPacket loginPacket = (LoginPacket) BaseDataPacket.CreateDataPack(1);
        loginPacket.setPhone(phone);
        // Unlike the other actions, the packet goes directly to the connection instance from
        // TcpManager rather than through TcpTools.sendPacket.
        TcpManager.getConnectionInstance().sendPacket(loginPacket);
    }

    /**
     * 发送验证码
     *
     * @param phone 手机号码
     */
    public static void getVerificationCode(String phone) {
        // Type 17 is cast to GetVerificationCodeDataPacket, and only the phone number is set on
        // it.
        GetVerificationCodeDataPacket verificationCodeDataPacket = (GetVerificationCodeDataPacket) BaseDataPacket
                .CreateDataPack(17);
        verificationCodeDataPacket.setPhone(phone);
        TcpTools.sendPacket(verificationCodeDataPacket);
    }

    /**
     * 登出
     *
     * @param mContext
     */
    public static void logout(Context mContext) {
        // Logout only stores 0 as the session id through UserConfig; it builds no packet and sends
        // nothing.
        UserConfig.saveLoginSessionId(0);
    }

    /**
     * 创建会议
     *
     * @param conferenceCallModel
     */
    public static void createConference(ConferenceCallModel conferenceCallModel) {
        // The model is attached by reference, so changing it afterwards can change what the packet
        // carries if it has not yet been encoded.
        CallPacket dialpacket = (CallPacket) BaseDataPacket.CreateDataPack(3);
        dialpacket.setConferenceCallModel(conferenceCallModel);
        TcpTools.sendPacket(dialpacket);
    }

    /**
     * 邀请成员
     *
     * @param conferenceId 会议ID
     * @param roleList     成员
     */
    public static void inviteConference(String conferenceId, ArrayList<RoleModel> roleList) {
        InviteDataPacket inviteDataPacket = (InviteDataPacket) BaseDataPacket.CreateDataPack(7);
        inviteDataPacket.setConfId(conferenceId);
        // Adds the whole given list in one call; no check on null or empty lists is made here.
        inviteDataPacket.addAllRole(roleList);
        TcpTools.sendPacket(inviteDataPacket);
    }

    /**
     * 结束会议
     */
    public static void finishConference(String conferenceId) {
        // A null or empty id returns silently and sends nothing, so the caller gets no sign the
        // request was dropped.
        if (conferenceId == null || conferenceId.length() <= 0) {
            return;
        }
        FinishConferencePacket conferencePacket = (FinishConferencePacket) BaseDataPacket
                .CreateDataPack(6);
        conferencePacket.setCallId(conferenceId);
        TcpTools.sendPacket(conferencePacket);
    }

    /**
     * 加入会议
     */
    public static void uJoinConference(String conferenceId, String callId) {
        // Both ids must be non-empty. If either is null or "", the method returns before any
        // packet is built.
        if (conferenceId == null || conferenceId.length() <= 0) {
            return;
        }
        if (callId == null || callId.length() <= 0) {
            return;
        }
        UjoinDataPacket uJoinDataPacket = (UjoinDataPacket) BaseDataPacket.CreateDataPack(8);
        uJoinDataPacket.setConfId(conferenceId);
        uJoinDataPacket.addCallId(callId);
        TcpTools.sendPacket(uJoinDataPacket);
    }

    /**
     * 设置成员角色
     */
    public static void setConferenceRole(String conferenceId, String callId, String phone, CompereEnum compereRole) {
        // Unlike finishConference, no argument is checked here; null ids or phone are handed to
        // the packet as-is.
        RoleDataPacket roleDataPacket = (RoleDataPacket) BaseDataPacket.CreateDataPack(11);
        roleDataPacket.setCallId(callId);
        roleDataPacket.setConfId(conferenceId);
        roleDataPacket.setPhone(phone);
        roleDataPacket.setCompereRole(compereRole);
        TcpTools.sendPacket(roleDataPacket);
    }

    /**
     * 禁言/解除禁言
     */
    public static void setMute(String conferenceId, String callId, String phone, boolean isMute) {
        // Type 9 is cast to MemberMuteDataPacket. The phone goes into its number field, and isMute
        // selects mute or unmute in the same packet.
        MemberMuteDataPacket mutePacket = (MemberMuteDataPacket) BaseDataPacket
                .CreateDataPack(9);
        mutePacket.setConfId(conferenceId);
        mutePacket.setCallId(callId);
        mutePacket.setNumber(phone);
        mutePacket.setMute(isMute);
        TcpTools.sendPacket(mutePacket);
    }

    /**
     * 禁听/解除禁听
     */
    public static void setDeaf(String conferenceId, String callId, String phone, boolean isDeaf) {
        // Type 10 is cast to DeafDataPacket, filled the same way as the mute packet, with isDeaf
        // choosing whether the member can hear.
        DeafDataPacket deafpacket = (DeafDataPacket) BaseDataPacket
                .CreateDataPack(10);
        deafpacket.setConfId(conferenceId);
        deafpacket.setCallId(callId);
        deafpacket.setNumber(phone);
        deafpacket.setDeaf(isDeaf);
        TcpTools.sendPacket(deafpacket);
    }

    /**
     * 录音/关闭录音
     */
    public static void setRecord(String conferenceId, boolean isRecord) {
        // Type 12. One packet carries both start and stop, chosen by isRecord.
        RecordDataPacket recordPacket = (RecordDataPacket) BaseDataPacket
                .CreateDataPack(12);
        recordPacket.setConfId(conferenceId);
        recordPacket.setRecord(isRecord);
        TcpTools.sendPacket(recordPacket);
    }

    /**
     * 放音/关闭放音
     */
    public static void setPlay(String conferenceId, boolean isPlay) {
        // Type 13. Play and stop share the packet, chosen by isPlay.
        PlayDataPacket playPacket = (PlayDataPacket) BaseDataPacket
                .CreateDataPack(13);
        playPacket.setConfId(conferenceId);
        playPacket.setPlay(isPlay);
        TcpTools.sendPacket(playPacket);
    }

    /**
     * 会议延时
     */
    public static void durationExt(String conferenceId, int min) {
        // Type 14. min is passed through unchecked, so zero or negative values are sent as given.
        DurationExtDataPacket durationPacket = (DurationExtDataPacket) BaseDataPacket
                .CreateDataPack(14);
        durationPacket.setConfId(conferenceId);
        durationPacket.setDurationExt(min);
        TcpTools.sendPacket(durationPacket);
    }

    /**
     * 会议禁言/解除禁言
     */
    public static void setConfMute(String conferenceId, boolean isConfMute) {
        // Type 21 mutes or unmutes the whole conference, as opposed to setMute's single member.
        ConfMuteDataPacket confMute = (ConfMuteDataPacket) BaseDataPacket
                .CreateDataPack(21);
        confMute.setConfId(conferenceId);
        confMute.setMute(isConfMute);
        TcpTools.sendPacket(confMute);
    }

    /**
     * 会议锁定/解除锁定
     */
    public static void setConfLock(String conferenceId, boolean isLock) {
        // Type 20. isLock chooses lock or unlock.
        LockDataPacket confLock = (LockDataPacket) BaseDataPacket
                .CreateDataPack(20);
        confLock.setConfId(conferenceId);
        confLock.setLock(isLock);
        TcpTools.sendPacket(confLock);
    }

}
