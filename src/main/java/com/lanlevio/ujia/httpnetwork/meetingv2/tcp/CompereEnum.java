package com.lanlevio.ujia.httpnetwork.meetingv2.tcp;

/**
 * 描    述：角色
 */
public enum CompereEnum {
    /**
     * Only two roles exist; RoleModel defaults every member to ATTEND unless set otherwise.
     */
    COMPERE, // 主持人
    ATTEND// 参会人员
}
