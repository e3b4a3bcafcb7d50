/*
 * Callback contract for conference events: implementers such as CoreService register with
 * ConferenceManager and receive member-level and whole-conference state models.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener;

import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.ConferenceStateModel;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.MemberStateModel;

public interface ConferenceListener {

	/**
	 * 会议成员状态回调通知
	 * @param memberState
	 * @see MemberStateModel
	 */
	public void onConferenceMemberStateListener(MemberStateModel memberState);

	/**
	 * 会议状态回调通知
	 */
	public void onConferenceStateListener(ConferenceStateModel conferenceState);

}
