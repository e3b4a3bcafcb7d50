/*
 * Relays TCP connection, conference and verification-code events from TcpTools to the listeners
 * held by ConferenceManager, and keeps the connection going as a sticky Android service. onCreate
 * registers the service with TcpTools for four listener types and subscribes to connectivity and
 * identification broadcasts; onDestroy undoes both. Connectivity changes and failure codes go
 * through one delayed check: if the network is up it asks TcpTools to connect, otherwise it
 * disconnects. Once a socket is up and a login session exists, the service sends an identification
 * packet and starts alarms through AlarmTools.
 */
package com.lanlevio.ujia.httpnetwork.meetingv2.tcp.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.ConferenceManager;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.ConferenceStateModel;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.DefinitionErrorCode;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.MemberStateModel;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.db.UserConfig;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener.ConferenceListener;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener.ConnectionListener;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener.TcpConnectionListener;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.listener.VerificationCodeListener;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.TcpTools;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet.BaseDataPacket;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.socket.packet.IdentificationDatapacket;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.tools.DefinitionAction;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.tools.DevicesTools;
import com.lanlevio.ujia.httpnetwork.meetingv2.tcp.tools.NetWorkTools;
import com.yzxtcp.data.UcsReason;
import com.yzxtcp.tools.CustomLog;

public class TcpCoreService extends Service implements ConnectionListener, ConferenceListener, VerificationCodeListener, TcpConnectionListener {
	/**
	 * Set to the running service in onCreate, so getContext returns null until the service has
	 * been created.
	 */
	private static Context mContext;

	/**
	 * This only starts the service; START_STICKY from onStartCommand makes Android recreate it
	 * after its process is killed.
	 */
	public static void startCurrentService(Context mContext) {
		mContext.startService(new Intent(mContext, TcpCoreService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static Context getContext() {
		return mContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		CustomLog.v("DEVICE_LEVEL:" + DevicesTools.getAndroidApiLevel());
		CustomLog.v("DEVICE:" + DevicesTools.getDeviceModel());
		mContext = this;
		// Each of these four registrations is undone in onDestroy.
		TcpTools.addConnectionListener(this);
		TcpTools.addConferenceListener(this);
		TcpTools.addVerificationCodeListener(this);
		TcpTools.addTcpConnectionListener(this);
		IntentFilter ift = new IntentFilter();
		ift.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		ift.addAction(DefinitionAction.SEND_IDENTIFICATION_ACTION);
		registerReceiver(br, ift);
	}

	// Schedules a single delayed connectivity check, unless one is already pending
	private synchronized void checkNetWork() {
		// Message 1 is queued with a 4000 ms delay and only when none is pending. A burst of
		// broadcasts or failure codes within four seconds therefore gives a single check.
		if (!mHandler.hasMessages(1)) {
			mHandler.sendEmptyMessageDelayed(1, 4000);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		TcpTools.removeConferenceListener(this);
		TcpTools.removeConnectionListenerList(this);
		TcpTools.removeVerificationCodeListener(this);
		TcpTools.removeTcpConnectionListener(this);
		unregisterReceiver(br);
		super.onDestroy();
	}

	@Override
	public void onConnectionListener(UcsReason reason) {
		CustomLog.v("CONNECTION CODE:" + reason.getReason() + "      " + reason.getMsg() + "    " + ConferenceManager.getConnectionListener().size());
		// On success the stored lost-ping count is reset to 0 and alarms start, and then the
		// reason is forwarded like any other code.
		if (reason.getReason() == DefinitionErrorCode.CODE_CONNECTION_SUCCESS) {
			UserConfig.saveLostPingSize(0);
			AlarmTools.startAlarm(this);
		}
		switch (reason.getReason()) {
			// These codes include the ones PackageWrite (300502) and TcpManager.connection (300503
			// to 300505) report. They stop all alarms and schedule a network check before the
			// usual forwarding.
			case 300501:
			case 300502:
			case 300503:
			case 300504:
			case 300505:
			case 300506:
				AlarmTools.stopAll(this);
				checkNetWork();
				for (ConnectionListener cl : ConferenceManager.getConnectionListener()) {
					cl.onConnectionListener(reason);
				}
				break;
			default:
				for (ConnectionListener cl : ConferenceManager.getConnectionListener()) {
					cl.onConnectionListener(reason);
				}
				break;
		}
	}

	@Override
	public void onConferenceStateListener(ConferenceStateModel conferenceState) {
		for (ConferenceListener conferenceListener : ConferenceManager.getConferenceListener()) {
			conferenceListener.onConferenceStateListener(conferenceState);
		}
	}

	@Override
	public void onConferenceMemberStateListener(MemberStateModel memberstateModel) {
		for (ConferenceListener conferenceListener : ConferenceManager.getConferenceListener()) {
			conferenceListener.onConferenceMemberStateListener(memberstateModel);
		}
	}

	@Override
	public void onVerificationCode(String phone,String smsId) {
		for (VerificationCodeListener vListener : ConferenceManager.getVerificationCodeListener()) {
			vListener.onVerificationCode(phone,smsId);
		}
	}

	@Override
	public void onConnectionListener(boolean isConnection) {
		// Receives the result of TcpManager.connection. Identification is sent only when the
		// socket is up and a positive login session id is stored.
		if (isConnection && UserConfig.getLoginSessionId() > 0L) {
			CustomLog.v("SOCKET SUCCESS ... ");
			sendIdentificationDatapacket();
			AlarmTools.startAlarm(this);
		}
	}
	
	/**
	 * Created with the looper of the thread that builds the service. Because dispatchMessage is
	 * overridden, every message it gets runs the check.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (NetWorkTools.isNetWorkConnect(TcpCoreService.this)) {
				TcpTools.tcpConnection(TcpCoreService.this);
			} else {
				// With no network the socket is dropped and each listener gets a
				// network-not-connected reason with an empty message.
				TcpTools.tcpDisconnection(TcpCoreService.this);
				for (ConnectionListener cl : ConferenceManager.getConnectionListener()) {
					cl.onConnectionListener(new UcsReason(DefinitionErrorCode.CODE_NETWORK_NOT_CONN).setMsg(""));
				}
			}
		};
	};

	public BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, android.content.Intent intent) {
			if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
				checkNetWork();
			} else if (TextUtils.equals(intent.getAction(), DefinitionAction.SEND_IDENTIFICATION_ACTION)) {
				CustomLog.v("SEND INENTIFICATION ... ");
				sendIdentificationDatapacket();
			}
		};
	};

	private void sendIdentificationDatapacket() {
		// Packet type 19 is cast to IdentificationDatapacket and carries the stored login phone
		// and the app's version name.
		IdentificationDatapacket identification = (IdentificationDatapacket) BaseDataPacket.CreateDataPack(19);
		try {
			identification.setPhone(UserConfig.getLoginPhone());
			// If the lookup fails, the version stays unset, but the packet is still sent with its
			// phone.
			identification.setPacketVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
		}
		TcpTools.sendPacket(identification);
	}
}
