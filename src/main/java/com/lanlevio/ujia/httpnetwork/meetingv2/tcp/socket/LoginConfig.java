/*
 * Holds login credentials set through chained setters. As a ConnectionListener it saves the phone
 * and password to UserConfig only when a connection-success reason arrives.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket;

import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.DefinitionErrorCode;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.db.UserConfig;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener.ConnectionListener;
import com.yzxtcp.data.UcsReason;

public class LoginConfig implements ConnectionListener {
	private String phone;
	private String pwd;
	private String smsId;

	public LoginConfig setPhone(String phone) {
		this.phone = phone;
		return this;
	}

	public LoginConfig setPwd(String pwd) {
		this.pwd = pwd;
		return this;
	}

	public LoginConfig setSmsId(String smsId) {
		this.smsId = smsId;
		return this;
	}

	@Override
	public void onConnectionListener(UcsReason reason) {
		// Any other reason, including a failure, leaves the stored credentials unchanged.
		if (reason.getReason() == DefinitionErrorCode.CODE_CONNECTION_SUCCESS) {
			UserConfig.saveLoginPhone(phone);
			UserConfig.saveLoginPassowrd(pwd);
		}
	}
}
