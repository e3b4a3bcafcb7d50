/*
 * Decodes one incoming server packet and acts on it. The caller stores the raw header bytes with
 * setHeadTlv and the body text with setJsonBody, then calls distributeAction, which reads the
 * command number from the header and parses the JSON body. Depending on the command, it either
 * saves login, download and user-type settings through UserConfig, or builds a state model and
 * hands it to each listener registered in TcpTools for connections, conferences or SMS codes.
 * Malformed JSON or a missing required key ends the handler quietly, with no callback.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet;

import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.ConferenceStateModel;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.DefinitionErrorCode;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.MemberStateModel;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.db.UserConfig;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener.ConferenceListener;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener.ConnectionListener;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener.VerificationCodeListener;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.TcpTools;
import com.yzxtcp.data.UcsReason;
import com.yzxtcp.tools.CustomLog;

import org.json.JSONException;
import org.json.JSONObject;

/**工具类   消息分发
 */
public class MessageDistributeTools {
	
	/**
	 * Raw packet header. distributeAction reads bytes 12–13 as the command and, for a successful
	 * login, bytes 16–17 as the session id. It must therefore be set before that call and be at
	 * least 14 bytes long, or 18 for command 2.
	 */
	private byte[] headTlv;
	private String jsonBody;
	
	public byte[] getHeadTlv() {
		return headTlv;
	}
	
	public void setHeadTlv(byte[] headTlv) {
		this.headTlv = headTlv;
	}
	
	public String getJsonBody() {
		// Null and empty bodies both come back as an empty string. The handlers for commands 4, 5,
		// 18 and 19 parse it without checking, so an empty body throws JSONException there, which
		// is swallowed.
		if( jsonBody != null && jsonBody.length() > 0 ) {
			return jsonBody;
		}
		return "";
	}
	
	public void setJsonBody(String jsonBody) {
		this.jsonBody = jsonBody;
	}
	
	/**
	 * 消息分发
	 */
	public void distributeAction() {
		// Big-endian 16-bit command: the high byte shifted left 8, plus the low byte masked to
		// unsigned. Bytes 0x00,0x04 give 0*256+4 = 4. The high byte is not masked, so a value of
		// 0x80 or above makes the result negative, which lands in the default case.
		int cmd = (headTlv[12] << 8) + (headTlv[13] & 0xFF);
		CustomLog.v("RECEIVER CMD:" + cmd);
		switch (cmd) {
		case 2:  //回调cmd=2
			// An empty body is ignored here, so connection listeners hear neither success nor
			// failure.
			if( getJsonBody().length() > 0 ) {
				try {
					JSONObject json = new JSONObject(getJsonBody());
					// Only status 0 counts as success; a missing status key or any other value
					// takes the failure branch.
					if (json.has("status") && json.getInt("status") == 0) {
							// The session id is decoded the same two-byte way from header bytes 16
							// and 17; for example 0x01,0x2C gives 256+44 = 300.
							int session = (headTlv[16] << 8) + (headTlv[17] & 0xFF);
							UserConfig.saveLoginSessionId(session);
							if(json.has("expire_time")){
								UserConfig.saveExpireTime(json.getString("expire_time"));
							}
							CustomLog.v("LOGIN SUCCESS ... ");
							for (ConnectionListener cl : TcpTools.getConnectionListener()) {
								cl.onConnectionListener(new UcsReason(DefinitionErrorCode.CODE_CONNECTION_SUCCESS));
							}
					} else {
						// Failure resets the stored session to 0 and passes on the server's desc
						// text; optString yields an empty string when desc is absent.
						UserConfig.saveLoginSessionId(0);
						for (ConnectionListener cl : TcpTools.getConnectionListener()) {
							cl.onConnectionListener(new UcsReason(DefinitionErrorCode.CODE_CONNECTION_FAIL).setMsg(json.optString("desc")));
						}
					}
				} catch (JSONException e) {
				}
			}
			break;
		case 4: //回调cmd=4
			CustomLog.v("CONFERENCE STATE:" + getJsonBody());
			try {
				JSONObject json = new JSONObject(getJsonBody());
				// getInt throws when state is missing, which ends the handler before any listener
				// is called.
				int state = json.getInt("state");
				// These state numbers are dropped with no callback. Every other value is passed
				// on, and numbers caseConferenceState does not map arrive as state 0.
				if(state==4 || state==7 || state==10
					|| state==13 || state==16 || state==20 || state==23 || state==26
					|| state==29){
					return;
				}
				ConferenceStateModel csm = new ConferenceStateModel();
				if(json.has("confId")) csm.setConferenceId(json.getString("confId"));
				csm.setState(caseConferenceState(state));
				if(json.has("desc")) csm.setDesc(json.getString("desc"));
				for(ConferenceListener conferenceListener : TcpTools.getConferenceListener()) {
					conferenceListener.onConferenceStateListener(csm);
				}
			} catch (JSONException e) {
			}
			break;
		case 5: //回调cmd=5 上报与会者的角色状态
			CustomLog.v("ROLE STATE:" + getJsonBody());
			try {
				JSONObject json = new JSONObject(getJsonBody());
				int state = json.getInt("state");
				// States 4, 7, 10, 13, 16 and 19 are dropped with no callback. Every other value
				// goes through caseMemberState, where unknown numbers become 0.
				if(state==4 || state==7 || state==10
					|| state==13 || state==16 || state==19){
					return;
				}
				MemberStateModel memberstateModel = new MemberStateModel();
				// Reports built by this handler set recover to false.
				memberstateModel.setRecover(false);
				if(json.has("member")) memberstateModel.setMember(json.getString("member"));
				if(json.has("callId")) memberstateModel.setCallId(json.getString("callId"));
				if(json.has("confId")) memberstateModel.setConferenceId(json.getString("confId"));
				memberstateModel.setState(caseMemberState(state));
				if(json.has("desc")) memberstateModel.setDesc(json.getString("desc"));
				for(ConferenceListener conferenceListener : TcpTools.getConferenceListener()) {
					conferenceListener.onConferenceMemberStateListener(memberstateModel);
				}
			} catch (JSONException e) {
			}
			break;
		case 19: // 回调cmd=19 判断是否显示下载按钮
			try {
				JSONObject json = new JSONObject(getJsonBody());
				CustomLog.v( "URL:" + (json.has("url") ? json.getString("url") : ""));
				// A present, non-empty url turns the download button on and stores the url; an
				// absent or empty url turns the button off.
				if(json.has("url")){
					if(json.getString("url").length() > 0){
						UserConfig.saveShowDownloadButton(true);
						UserConfig.saveDownloadUrl(json.getString("url"));
					}else{
						UserConfig.saveShowDownloadButton(false);
					}
				}else{
					UserConfig.saveShowDownloadButton(false);
				}
				// user_identity 1 stores VIP as true and any other number stores false. A
				// non-numeric value throws and skips this save, but the download settings above
				// have already been written.
				if( json.has("user_identity") ){
					CustomLog.v( json.getInt("user_identity") == 1 ? "VIP用户":"普通用户" );
					UserConfig.saveVip( json.getInt("user_identity") == 1 );
				}
			} catch (JSONException e) {
			}
			break;
		case 18: // 回调cmd=18 短信验证码
			try {
				JSONObject json = new JSONObject(getJsonBody());
				// Listeners are called only when both phone and smsId are present; otherwise the
				// message is ignored.
				if( json.has("phone") && json.has("smsId")  ){
					for(VerificationCodeListener vListener : TcpTools.getVerificationCodeListener()){
						vListener.onVerificationCode(json.getString("phone"), json.getString("smsId"));
					}
				}
			} catch (JSONException e) {
			}
			break;
		default:
			break;
		}
	}
	
	/**判断会议状态
	 */
	private int caseConferenceState(int state){
		// Maps the server's conference state number to a DefinitionErrorCode constant. 20, 23, 26,
		// 29 and any number outside 1–31 have no case and return 0.
		int code = 0;
		switch (state) {
		case 1: code = DefinitionErrorCode.CODE_CONFERENCE_STATE_CREATE; break;
		case 2: code = DefinitionErrorCode.CODE_CONFERENCE_STATE_CREATE_SUCCESS; break;
		case 3: code = DefinitionErrorCode.CODE_CONFERENCE_STATE_CREATE_FAILED; break;
		case 4: code = DefinitionErrorCode.CODE_CONFERENCE_STATE_FINISH; break;
		case 5: code = DefinitionErrorCode.CODE_CONFERENCE_STATE_FINISH_SUCCESS; break;
		case 6: code = DefinitionErrorCode.CODE_CONFERENCE_STATE_FINISH_FAILED; break;
		case 7: code = DefinitionErrorCode.CODE_CONFERENCE_STATE_PERPARE_PLAY; break;
		case 8: code = DefinitionErrorCode.CODE_CONFERENCE_STATE_PLAY_FAILED; break;
		case 9: code = DefinitionErrorCode.CODE_CONFERENCE_STATE_PLAY; break;
		case 10: code = DefinitionErrorCode.CODE_CONFERENCE_STATE_STOP; break;
		case 11: code = DefinitionErrorCode.CODE_CONFERENCE_STATE_STOP_FAILED; break;
		case 12: code = DefinitionErrorCode.CODE_CONFERENCE_STATE_STOP_SUCCESS; break;
		case 13: code = DefinitionErrorCode.CODE_CONFERENCE_STATE_PERPARE_RECORD; break;
		case 14: code = DefinitionErrorCode.CODE_CONFERENCE_STATE_RECORD_FAILED; break;
		case 15: code = DefinitionErrorCode.CODE_CONFERENCE_STATE_RECORD_START; break;
		case 16: code = DefinitionErrorCode.CODE_CONFERENCE_STATE_STOP_RECORD; break;
		case 17: code = DefinitionErrorCode.CODE_CONFERENCE_STATE_STOP_RECORD_FAILED; break;
		case 18: code = DefinitionErrorCode.CODE_CONFERENCE_STATE_RECORD_FINISH; break;
		case 19: code = DefinitionErrorCode.CODE_CONFERENCE_STATE_DELAYED; break;
		case 21: code = DefinitionErrorCode.CODE_CONFERENCE_STATE_LOCK_SUCCESS; break;
		case 22: code = DefinitionErrorCode.CODE_CONFERENCE_STATE_LOCK_FAILED; break;
		case 24: code = DefinitionErrorCode.CODE_CONFERENCE_STATE_ULOCK_SUCCESS; break;
		case 25: code = DefinitionErrorCode.CODE_CONFERENCE_STATE_ULOCK_FAILED; break;
		case 27: code = DefinitionErrorCode.CODE_CONFERENCE_STATE_MUTE_SUCCESS; break;
		case 28: code = DefinitionErrorCode.CODE_CONFERENCE_STATE_MUTE_FAILED; break;
		case 30: code = DefinitionErrorCode.CODE_CONFERENCE_STATE_UMUTE_SUCCESS; break;
		case 31: code = DefinitionErrorCode.CODE_CONFERENCE_STATE_UMUTE_FAILED; break;
		default: break;
		}
		return code;
	}
	
	/**判断参会者状态
	 */
	private int caseMemberState(int state){
		// Maps member state numbers 1–21 one-to-one onto DefinitionErrorCode constants; any other
		// number returns 0.
		int code = 0;
		switch (state) {
		case 1:  code = DefinitionErrorCode.CODE_MEMBER_STATE_INVITE; break;
		case 2:  code = DefinitionErrorCode.CODE_MEMBER_STATE_INVITE_FAILED; break;
		case 3:  code = DefinitionErrorCode.CODE_MEMBER_STATE_JOIN_CONF; break;
		case 4:  code = DefinitionErrorCode.CODE_MEMBER_STATE_REMOVE; break;
		case 5:  code = DefinitionErrorCode.CODE_MEMBER_STATE_REMOVE_FAILED; break;
		case 6:  code = DefinitionErrorCode.CODE_MEMBER_STATE_LEAVE; break;
		case 7:  code = DefinitionErrorCode.CODE_MEMBER_STATE_NOSOUND; break;
		case 8:  code = DefinitionErrorCode.CODE_MEMBER_STATE_NOSOUND_FAILED; break;
		case 9:  code = DefinitionErrorCode.CODE_MEMBER_STATE_NOSOUND_SUCCESS; break;
		case 10: code = DefinitionErrorCode.CODE_MEMBER_STATE_U_NOSOUND; break;
		case 11: code = DefinitionErrorCode.CODE_MEMBER_STATE_U_NOSOUND_FAILED; break;
		case 12: code = DefinitionErrorCode.CODE_MEMBER_STATE_U_NOSOUND_SUCCESS; break;
		case 13: code = DefinitionErrorCode.CODE_MEMBER_STATE_NOLISTEN; break;
		case 14: code = DefinitionErrorCode.CODE_MEMBER_STATE_NOLISTEN_FAILED; break;
		case 15: code = DefinitionErrorCode.CODE_MEMBER_STATE_NOLISTEN_SUCCESS; break;
		case 16: code = DefinitionErrorCode.CODE_MEMBER_STATE_U_NOLISTEN; break;
		case 17: code = DefinitionErrorCode.CODE_MEMBER_STATE_U_NOLISTEN_FAILED; break;
		case 18: code = DefinitionErrorCode.CODE_MEMBER_STATE_U_NOLISTEN_SUCCESS; break;
		case 19: code = DefinitionErrorCode.CODE_MEMBER_STATE_SET_ROLE; break;
		case 20: code = DefinitionErrorCode.CODE_MEMBER_STATE_SET_ROLE_FAILED; break;
		case 21: code = DefinitionErrorCode.CODE_MEMBER_STATE_SET_ROLE_SUCCESS; break;
		default: break;
		}
		return code;
	}
	
}
