package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener;

/**
 * Delivers the phone number together with the SMS id from the server.
 */
public interface VerificationCodeListener {

	/***
	 * 回传验证码
	 * @param phone
	 * @param smsId
     */
	public void onVerificationCode(String phone ,String smsId);

}
