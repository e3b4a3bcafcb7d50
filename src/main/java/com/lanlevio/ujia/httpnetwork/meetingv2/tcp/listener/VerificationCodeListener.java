package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener;

public interface VerificationCodeListener {

	/***
	 * 回传验证码
	 * @param msgId
	 * @param verifyCode
     */
	public void onVerificationCode(String msgId ,String verifyCode);

}
