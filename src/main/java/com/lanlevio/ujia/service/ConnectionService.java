/*
 * Runs as a long-lived Android service that connects the app to the calling and messaging SDKs and
 * turns their callbacks into local broadcasts, activity launches, notifications and EventBus
 * events. Screens ask for calls through local broadcasts, which `br` turns into `UCSCall` dial
 * requests. Outcomes come back through `onAlerting`, `onAnswer`, `onDialFailed` and `onHangUp`,
 * and `voipSwitch` sorts them by reason code into broadcasts or a delayed redial. The recall
 * fields (`isRecall`, `recallTimer`, `recallIntervalTimer`, `callType`, `uid`, `hangupReason`) are
 * shared between the SDK callbacks and the `Timer` threads. The audio callbacks feed recorded
 * audio from an asset file and write playout audio to a file.
 */
package com.lanlevio.ujia.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanlevio.api.CallType;
import com.lanlevio.api.UCSCall;
import com.lanlevio.api.UCSCameraType;
import com.lanlevio.api.UCSService;
import com.lanlevio.listenerInterface.CallStateListener;
import com.lanlevio.listenerInterface.ConnectionListener;
import com.lanlevio.ujia.base.MyApplication;
import com.lanlevio.ujia.main.EventBean;
import com.lanlevio.ujia.main.otherpage.LoadingActivity;
import com.lanlevio.ujia.main.phone.AudioConverseActivity;
import com.lanlevio.ujia.main.phone.VideoConverseActivity;
import com.lanlevio.ujia.main.phone.VideoIncommingActivity;
import com.lanlevio.ujia.tools.CallTools;
import com.lanlevio.ujia.tools.NotificationTools;
import com.lanlevio.ujia.tools.UIDfineAction;
import com.lanlevio.ujia.utils.ActivityUtils;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.velleRia.IMManager;
import com.velleRia.data.db.ChatMessage;
import com.velleRia.listener.MessageListener;
import com.yzxtcp.UCSManager;
import com.yzxtcp.data.UcsReason;
import com.yzxtcp.listener.ILoginListener;
import com.yzxtcp.listener.ISdkStatusListener;
import com.yzxtcp.tools.CustomLog;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.litepal.tablemanager.Connector;

import yzx.com.ucspush.UcsPushUtils;

/**
 * 描述:通讯服务类
 */
public class ConnectionService extends Service implements ConnectionListener,
		CallStateListener, ILoginListener, ISdkStatusListener,
		MessageListener
{
	public static final String EXTRA_IS_CONNECTED = "isConnected";
	private NotificationManager	mNotificationManager;
	private static final String	TAG						= "ConnectionService";
	private static final String	DEBUG_TAG				= ConnectionService.class.getSimpleName();
	private static final int GRAY_SERVICE_ID = 1001;
	/**
	 * Atomic because it is read and cleared both on SDK callback threads and on the recall timers'
	 * own threads; while it is true, incoming calls are ignored and busy-type dial failures are
	 * redialled.
	 */
	private AtomicBoolean isRecall = new AtomicBoolean(false);
	private Timer recallTimer;
	/**
	 * Set by the most recent ACTION_DIAL broadcast and reused by the interval timer when it
	 * redials, so a later dial request changes the target of any pending redial.
	 */
	private String uid;
	private String phone;
	private int callType;
	/**
	 * Last reason code seen by `voipSwitch`; the recall timer broadcasts it as the dial state when
	 * it expires.
	 */
	private int hangupReason;
	private Timer recallIntervalTimer;// 回拨间隔定时器
	private	ExecutorService	mChatRoomExecutor;
	private CallTools mCallTools;
	private int mUnreadChatMessagesCount,mUnreadChatRoomsCount;

	public ConnectionService()
	{
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	/**
	 * Used as `Message.what` between `onReceiveMessage` and `uiHandler`, so pending notification
	 * messages can be found and removed by this value.
	 */
	private static final int NOTIFAY_VOICE_VIBRATOR = 406;


	@Override
	@SuppressLint("NewApi")
	public void onCreate()
	{
		super.onCreate();
		mCallTools = new CallTools();
		// Listeners are registered before `UCSService.init` so this service already receives any
		// connection or call events the init produces.
		UCSService.addConnectionListener(this);
		UCSCall.addCallStateListener(this);
		UCSCall.setCameraPreViewStatu(this, false);
		UCSCall.setExtAudioTransEnable(this, false);
		Log.d("xm_test", "start:" + System.currentTimeMillis());
		UCSService.init(this, true);
		Log.d("xm_test", "end:" + System.currentTimeMillis());

		// Runs before the filter below reads the `UIDfineAction` action constants.
		UIDfineAction.initAction(getPackageName());
		IntentFilter ift = new IntentFilter();
		ift.addAction(UIDfineAction.ACTION_DIAL);
		ift.addAction(UIDfineAction.ACTION_CALL_STOP_RECALL_TIMER);
		LocalBroadcastManager.getInstance(this).registerReceiver(br, ift);
		// Creates or opens the LitePal database before any SDK callback can touch stored data.
		Connector.getDatabase();
		//初始化Sdk启动状态监听
		UCSManager.setISdkStatusListener(this);

		//注册推送透传消息的广播接收者
		IntentFilter getuiFilter = new IntentFilter();
		getuiFilter.addAction(UcsPushUtils.GETUI_TRANSPARENT);
		LocalBroadcastManager.getInstance(this).registerReceiver(mGetuiReceiver, getuiFilter);

		//IMManager
		IMManager.getInstance(this).setSendMsgListener(this);
	}

	public void pushDaemon(){
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Below API 18 the service is put in the foreground with an empty `Notification`; from 18
		// upward the same id is handled by `GrayInnerService` instead.
		if(Build.VERSION.SDK_INT < 18){
			startForeground(GRAY_SERVICE_ID, new Notification());
		}else{
			// API >= 18 启动InnerService
			Intent innerIntent = new Intent(this, GrayInnerService.class);
			startService(innerIntent);
		}
		// START_STICKY asks the system to recreate the service after it is killed, possibly with a
		// null intent; the intent is not read here, so that case needs no handling.
		return START_STICKY;
	}

	private void initAsyncTask()
	{
	}

	private final String playFileName = "/sdcard/playout_t.pcm";
	private FileOutputStream fosPlay = null;
	private byte[] testData;
	private int dataLen = 0;
	private int readIndex = 0;

	/**
	 * Receives push pass-through broadcasts and restarts the app's UI at `LoadingActivity` only
	 * when all checks pass: a non-empty saved login token, the saved login flag set, the app
	 * reported as not running, and neither the main nor the loading screen on top.
	 */
	private BroadcastReceiver mGetuiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CustomLog.v("enter onReceive GETUI_TRANSPARENT");
			if (intent.getAction().equals(UcsPushUtils.GETUI_TRANSPARENT)) {
				CustomLog.v("Receive GETUI_TRANSPARENT Action");
				if( !TextUtils.isEmpty(SharePrefUtil.getString("yzx_login_token","")) && SharePrefUtil.getBoolen("yzx_is_login",false) ){
					if(!ActivityUtils.isAppRunning(ConnectionService.this,ConnectionService.this.getPackageName()) && !isMainActivity(ConnectionService.this) && !isLoadingActivity(ConnectionService.this)){
						Intent intentNew = new Intent();
						intentNew.setClass(ConnectionService.this, LoadingActivity.class);
						// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
						// a service context rather than from an activity.
						intentNew.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intentNew);
					}
				}

			}
		}
	};

	/**
	 * Places an ordinary phone call through the system dialer; without CALL_PHONE permission it
	 * returns silently and nothing happens.
	 */
	public static void startNormalCall(String phoneNumber) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
		if (MyApplication.getInstance().checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// The application context is not an activity, so the new-task flag is needed to start the
		// dialer.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MyApplication.getInstance().startActivity(intent);
	}

	/**
	 * Looks only at the top activity of the first running task and compares its full class name
	 * exactly; an empty task list gives false.
	 */
	public static boolean isMainActivity(Context mContext){
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if (runningTaskInfos.isEmpty()) return false;
		ActivityManager.RunningTaskInfo cinfo = runningTaskInfos.get(0);
		ComponentName component = cinfo.topActivity;
		String resumeClassName = component.getClassName();
		CustomLog.d("当前获取焦点的Activity class name ："+resumeClassName);

		return (!TextUtils.isEmpty(resumeClassName) && resumeClassName.equals("com.lanlevio.ujia.main.MainActivity"));
	}

	/**
	 * Same top-of-task check as `isMainActivity`, matched against the loading screen's full class
	 * name.
	 */
	public static boolean isLoadingActivity(Context mContext){
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if (runningTaskInfos.isEmpty()) return false;
		ActivityManager.RunningTaskInfo cinfo = runningTaskInfos.get(0);
		ComponentName component = cinfo.topActivity;
		String resumeClassName = component.getClassName();
		CustomLog.d("当前获取焦点的Activity class name ："+resumeClassName);

		return (!TextUtils.isEmpty(resumeClassName) && resumeClassName.equals("com.lanlevio.ujia.main.otherpage.LoadingActivity"));
	}


	/**
	 * Activity广播接受者
	 */
	private BroadcastReceiver br = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(UIDfineAction.ACTION_DIAL))
			{
				// A missing "type" extra defaults to 1, the plain call branch; types outside 1 to
				// 5 match no case, so no call is placed.
				callType = intent.getIntExtra("type", 1);
				uid = intent.getStringExtra("call_uid");
				phone = intent.getStringExtra("call_phone");
				if (phone == null || phone.length() == 0)
				{
					// A missing or empty phone number falls back to the uid, so the direct-call
					// branch always has a target string.
					phone = uid;
				}
				CustomLog.i("yunzhixun", "》》》》》》》》》》》  ... " + callType);
				// The recall timeout is stored as a string of seconds and converted to
				// milliseconds below, e.g. the default "60" becomes 60000.
				String timer = getSharedPreferences("YZX_DEMO_DEFAULT", MODE_PRIVATE).getString("recall_timer", "60");
				CustomLog.v("recall_timer="+timer);
				boolean previewImg = getSharedPreferences("YZX_DEMO_DEFAULT", MODE_PRIVATE).getBoolean("YZX_PREVIEW_IMG", false);
				CustomLog.v("previewImg:"+previewImg);
				switch (callType)
				{
					// 拨打电话
					case 1:
						dial(CallType.VOIP, uid, "", Integer.valueOf(timer) * 1000);
						break;
					// 直拨电话
					case 2:
						dial(CallType.DIRECT, phone, "", Integer.valueOf(timer) * 1000);
						break;
					// 拨打视频
					case 3:
						if (previewImg){
							previewImgDial();
						}
						else {
							dial(CallType.VIDEO, uid, "", Integer.valueOf(timer) * 1000);
						}
						break;
					// 群组语音
					case 4:
						// Group calls take a comma-separated uid list, e.g. "a,b,c" dials three
						// members.
						UCSCall.groupDial(CallType.VOIP, uid.split(","));
						break;
					// 群组视频
					case 5:
						if (previewImg){
							previewImgDial();
						}
						else {
							UCSCall.groupDial(CallType.VIDEO, uid.split(","));
						}
						break;
				}
			}
			else if (intent.getAction().equals(UIDfineAction.ACTION_CALL_STOP_RECALL_TIMER)){
				// A missing "isStopRecall" extra counts as true, so the bare action alone stops
				// the recall timer.
				boolean isStopRecall = intent.getBooleanExtra("isStopRecall",true);
				if (isStopRecall){
					stopRecallTimer();
				}
			}
		}
	};

	/**
	 * Handler 显示新消息通知
	 */
	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case NOTIFAY_VOICE_VIBRATOR:
					Log.i("ConnectionService", "收到消息，添加震铃");
					ChatMessage message = (ChatMessage) msg.obj;
					NotificationTools.showNotification(message, ConnectionService.this);
					break;

			}
		}
	};

	private void previewImgDial() {
	}

	/**
	 * 发起呼叫
	 * @param callType 呼叫类型
	 * @param calledNumner 被叫号码
	 * @param userData 用户数据
	 * @param timeoutSec 回拨超时时间
	 */
	private void dial(CallType callType,String calledNumner,String userData,int timeoutSec)
	{
		if (callType == CallType.DIRECT)
		{
			UCSCall.dial(callType, calledNumner, "");
		}
		else
		{
			getSharedPreferences("YZX_DEMO_DEFAULT", MODE_PRIVATE).getBoolean("YZX_AVDRECALL", true);
			UCSCall.dial(callType, calledNumner, "");
		}
	}

	/**
	 * 开始回拨定时器
	 * @param timeoutSec
	 */
	private void startRecallTimer(int timeoutSec){
		CustomLog.v("startRecallTimer ... ");
		stopRecallTimer();
		if ( recallTimer == null ){
			recallTimer = new Timer();
		}
		// When the one-shot task fires, it ends the recall, reports the last hang-up reason to the
		// screens and hangs up the current call.
		recallTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				isRecall.set(false);
				stopRecallIntervalTimer();
				// A Timer may be cancelled from inside its own task; the running task still
				// finishes and the timer is discarded.
				stopRecallTimer();
				sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", hangupReason));
				UCSCall.hangUp("");
			}
		},timeoutSec);
	}

	/**
	 * 停止回拨定时器
	 */
	private void stopRecallTimer(){
		if (recallTimer != null){
			CustomLog.v("stopRecallTimer ...");
			isRecall.set(false);
			stopRecallIntervalTimer();
			recallTimer.cancel();
			// A cancelled `Timer` cannot take new tasks, so the field is cleared and the next
			// start creates a fresh one.
			recallTimer = null;
		}
	}

	/**
	 * 开始回拨间隔定时器
	 */
	private void startRecallIntervalTimer(){
		CustomLog.v("startRecallIntervalTimer ...");
		stopRecallIntervalTimer();
		if (recallIntervalTimer == null){
			recallIntervalTimer = new Timer();
		}
		recallIntervalTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				switch (callType) {
					// 拨打电话
					case 1:
						UCSCall.dial(CallType.VOIP, uid, "");
						break;
					// 拨打视频
					case 3:
						UCSCall.dial(CallType.VIDEO, uid, "");
						break;
				}
			}
		},3000);
	}

	/**
	 * 停止回拨间隔定时器
	 */
	private void stopRecallIntervalTimer(){
		if (recallIntervalTimer != null){
			CustomLog.v("stopRecallIntervalTimer ...");
			recallIntervalTimer.cancel();
			recallIntervalTimer = null;
		}
	}






	@Override
	public void onDestroy()
	{
		CustomLog.i("yunzhixun", "onDestroy ... ");
		// The broadcast, unregistering and SDK teardown must come before `killProcess`, since the
		// process ends at that call.
		Intent intent = new Intent("com.lanlevio.service.destroy");
		sendBroadcast(intent);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(br);
		UCSService.uninit();
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
	}


	@Override
	public void onConnectionFailed(UcsReason ucsReason)
	{
		CustomLog.i("yunzhixun", "CONNECTION_FAILED:" + ucsReason.getReason());
		// The SDK message is logged only when it is non-empty.
		if (ucsReason.getMsg().length() > 0)
		{
			CustomLog.i("yunzhixun", "CONNECTION_FAILED:" + ucsReason.getMsg());
		}
		// 被踢下线
		if (ucsReason.getReason() == 300207)
		{
			sendBroadcast(new Intent(UIDfineAction.ACTION_NET_ERROR_KICKOUT));
		}
	}

	@Override
	public void onConnectionSuccessful()
	{
		CustomLog.v("connetion successful .... ");
		// The saved 720p preference, default false, is applied again on every successful
		// connection.
		UCSCall.set720pEnable(getSharedPreferences("YZX_DEMO_DEFAULT", MODE_PRIVATE).getBoolean("YZX_720P", false));
	}

	@Override
	public void onAlerting(String currentId)
	{
		CustomLog.i("yunzhixun", "onAlerting CURRENT_ID:" + currentId);
		// Screens learn of alerting through the same dial-state broadcast used for failures, with
		// the fixed state 300247.
		sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300247));
	}

	@Override
	public void onAnswer(final String currentId)
	{
		CustomLog.i("yunzhixun", "onAnswer CURRENT_ID:" + currentId);
		sendBroadcast(new Intent(UIDfineAction.ACTION_ANSWER).putExtra("callId", currentId));
		// The call timer started here is stopped in `voipSwitch` when the call fails or ends.
		mCallTools.startCallTimer(this);
	}

	@Override
	public void onDialFailed(final String currentId, UcsReason ucsReason)
	{
		CustomLog.i("onDialFailed CURRENT_ID:" + currentId + "          SERVICE:" + ucsReason.getReason() + "   MSG:" + ucsReason.getMsg());
		voipSwitch(ucsReason);
	}

	/**
	 * Central handler for failed and ended calls. It stops the call and interval timers, records
	 * the reason in `hangupReason`, then either tells the screens the final state, schedules a
	 * redial while recall is active, or for unlisted codes stops the recall and broadcasts only
	 * for the two numeric ranges below.
	 */
	private void voipSwitch(UcsReason ucsReason)
	{
		mCallTools.stopCallTimer();
		stopRecallIntervalTimer();
		hangupReason = ucsReason.getReason();
		switch (ucsReason.getReason())
		{
			// 呼叫结束，通知界面
			case 300006:
			case 300210:
			case 300211:
			case 300212:
			case 300213:
			case 300215:
			case 300216:
			case 300217:
			case 300218:
			case 300219:
			case 300220:
			case 300222:
			case 300223:
			case 300224:
			case 300225:
			case 300226:
			case 300227:
			case 300228:
			case 300244:
			case 300245:
			case 300248:
			case 300249:
			case 300250:
			case 300252:
			case 300253:
			case 300254:
			case 300255:
			case 300256:
			case 300257:
			case 300258:
			case 300260:
			case 300261:
			case 300267:
			case 300318:
				stopRecallTimer();
				sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", ucsReason.getReason()));
				break;
			// 回拨中则稍后重拨
			case 300214:
			case 300221:
			case 300251:
			case 300259:
				if (isRecall.get())
				{
					startRecallIntervalTimer();
				}
				else
				{
					sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", ucsReason.getReason()));
				}
				break;

			default:
				stopRecallTimer();
				// Both range checks are inclusive, so 10000 and 20000 both produce the hang-up
				// broadcast; a code in neither range gets no broadcast at all.
				if (ucsReason.getReason() >= 10000 &&
						ucsReason.getReason() <= 20000)
				{
					CustomLog.i("yunzhixun", "KC_REASON:" + ucsReason.getReason());
					sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_HANGUP));
				}
				else if (ucsReason.getReason() >= 300233 &&
						ucsReason.getReason() <= 300243)
				{
					sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", ucsReason.getReason()));
				}
				break;
		}
	}

	@Override
	public void onHangUp(String currentId, UcsReason ucsReason)
	{
		// For this dial type and reason, every step below is skipped: no call-ended broadcast is
		// sent and the call timer keeps running.
		if( MyApplication.getInstance().getIntelligentDialType() == 1 && ucsReason.getReason() == 300225){
			Log.d("xm_test", "onHangUp 正在转接高清电话");
			return;
		}
        Log.d("xm_test", "onHangUp");
		CustomLog.i("onHangUp CURRENT_ID:" + currentId + "SERVICE:" + ucsReason.getReason());
		// The ended call id is stored in static fields of both conversation screens before the
		// state broadcast goes out.
		AudioConverseActivity.IncomingCallId = currentId;
		VideoConverseActivity.IncomingCallId = currentId;

		voipSwitch(ucsReason);
		mCallTools.stopCallTimer();
	}

	@Override
	public void onConnecting(String currentId)
	{
	}

	@Override
	public void onIncomingCall(String currentId, String callType, String phone, String nickName,String userData)
	{
		// While a recall is in progress, any incoming call is ignored and no screen opens.
		if (isRecall.get() == false)
		{
			CustomLog.v("收到新的来电 callType="+callType+"phone :"+phone);
			Intent it = new Intent();// 拨打电话
			// Type "0" opens the voice screen and "2" returns before anything starts; every other
			// value opens the video incoming screen.
			if (callType.equals("0"))
			{
				it.setClass(this, AudioConverseActivity.class);
				it.putExtra("callType", CallType.VOIP);
			}
			else if (callType.equals("2"))// 直拨电话不显示来电界面
			{
				return;
			}
			else
			{
				CustomLog.v("视频电话.......");
				it.setClass(this, VideoIncommingActivity.class);
				it.putExtra("callType", CallType.VIDEO);
			}
			CustomLog.v("InComing phone :" + phone + "InComing nickName :" + nickName);
			it.putExtra("yzx_phoneNumber", phone).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.putExtra("inCall", true);
			it.putExtra("callId", currentId);
			it.putExtra("isInCall", true);
			startActivity(it);

		}
	}


	@Override
	public void onNetWorkState(int state, String videomsg)
	{
		sendBroadcast(new Intent(UIDfineAction.ACTION_NETWORK_STATE).putExtra("state", state).putExtra("videomsg", videomsg));
	}

	@Override
	public void onDTMF(int DTMF)
	{
		CustomLog.d("yunzhixun", "DTMF:" + DTMF);
	}

	@Override
	public void onCameraCapture(String filePath)
	{
		CustomLog.d("yunzhixun", "CAMERACAPTURE:" + filePath);
	}

	@Override
	public void onRemoteCameraMode(UCSCameraType ucsCameraType)
	{
		// Only the remote-camera mode is reported, as network state 10; other camera types send
		// nothing.
		if (ucsCameraType == UCSCameraType.REMOTECAMERA)
		{
			sendBroadcast(new Intent(UIDfineAction.ACTION_NETWORK_STATE).putExtra("state", 10));
		}
	}

	@Override
	public void singlePass(int amplitude)
	{

	}

	@Override
	public void onDecryptStream(byte[] data, byte[] dataOut, int i1, int[] i2)
	{

	}

	@Override
	public void onEncryptStream(byte[] data, byte[] dataOut, int i1, int[] i2)
	{

	}

	@Override
	public void initPlayout(int sample_rate, int bytes_per_sample, int num_of_channels)
	{
		CustomLog.i("initPlayout sample_rate = " + sample_rate + " bytes_per_sample = " + bytes_per_sample + " num_of_channels = " + num_of_channels);

		try
		{
			// Opens, and truncates, the playout file each time playout starts; on failure
			// `fosPlay` stays as it was.
			fosPlay = new FileOutputStream(playFileName);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void initRecording(int sample_rate, int bytes_per_sample, int num_of_channels)
	{
		CustomLog.i("initRecording sample_rate = " + sample_rate + " bytes_per_sample = " + bytes_per_sample + " num_of_channels = " + num_of_channels);
		// The recording source is read whole from the app assets and played back in a loop by
		// `readRecordingData`.
		testData = convertStream2byteArrry("cuiniao.pcm");
		dataLen = testData.length;
		readIndex = 0;
	}

	@Override
	public int readRecordingData(byte[] data, int dataLength)
	{
		int index = 0;
		int readLength = dataLength;

		// Copies exactly `dataLength` bytes and returns 0, wrapping to the start when a full chunk
		// would run past the end. With 1000 bytes and 320-byte reads, `readIndex` goes 0, 320,
		// 640, 960; 960 + 320 > 1000 resets it to 0. If the data is not longer than one request,
		// nothing is copied and -1 is returned.
		if (dataLen > dataLength)
		{
			if (readIndex + readLength > dataLen)
			{
				readIndex = 0;
			}

			System.arraycopy(testData, readIndex, data, 0, readLength);
			readIndex += readLength;
		}
		else
		{
			index = -1;
		}

		return index;
	}

	@Override
	public int writePlayoutData(byte[] data, int dataLength)
	{
		int index = 0;

		// Returns 0 when a playout file is open, even if the write throws, and -1 when no file was
		// opened.
		if (fosPlay != null)
		{
			try
			{
				fosPlay.write(data, 0, dataLength);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		else
		{
			index = -1;
		}

		return index;
	}

	/**
	 * Sizes the buffer from `available()` and fills it with a single `read`, returning that
	 * buffer.
	 */
	public byte[] convertStream2byteArrry(String filename)
	{
		InputStream is = null;

		try
		{
			is = this.getResources().getAssets().open(filename);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		int size = 0;
		try
		{
			size = is.available();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		byte[] buffer = new byte[size];

		try
		{
			is.read(buffer);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return buffer;
	}




	@Override
	public void onLogin(UcsReason ucsReason)
	{
	}

	@Override
	public void onTransPreviewImg(String s, byte[] bytes, int i) {
		CustomLog.v("onTransPreviewImg ...");
		// Sent sticky so a receiver registered after this call still gets the latest preview image
		// data.
		sendStickyBroadcast(new Intent(UIDfineAction.ACTION_PREVIEW_IMG_STATE).putExtra("previewImgData",bytes));
	}

	@Override
	public void onSdkStatus(UcsReason ucsReason) {
		// Maps SDK reason codes to app status codes and posts them through EventBus, e.g. 300103
		// becomes 401. Reason 300605 depends on `UCSManager.isConnect()`: 400 if connected, 406 if
		// not. Any unlisted reason posts 0.
		int statusCode = 0;
		if( ucsReason.getReason() == 300102){
			statusCode = 101;
		}
		else if( ucsReason.getReason() == 300103){
			statusCode = 401;
		}
		else if( ucsReason.getReason() == 300108){
			statusCode = 400;
		}
		else if( ucsReason.getReason() == 300109){
			statusCode = 408;
		}
		else if( ucsReason.getReason() == 300110){
			statusCode = 406;
		}
		else if( ucsReason.getReason() == 300602){
			statusCode = 402;
		}
		else if( ucsReason.getReason() == 300605){
			if( UCSManager.isConnect() )
				statusCode = 400;
			else
				statusCode = 406;
		}

		EventBean eventBean = new EventBean("ujia_event_sdk_status");
		Bundle bundle = new Bundle();
		bundle.putInt("yzx_status_code",statusCode);
		eventBean.set_bundle(bundle);
		EventBus.getDefault().post(eventBean);

	}

	@Override
	public void onSendMsgRespone(ChatMessage chatMessage) {
	}


	@Override
	public void onReceiveMessage(List msgs) {
		Log.i("ConnectionService", "onReceiveMessage msg size : " + msgs.size());
		// Dropping a queued notification message before posting a new one means quick bursts of
		// batches show only the newest one.
		if( uiHandler.hasMessages(NOTIFAY_VOICE_VIBRATOR))
			uiHandler.removeMessages(NOTIFAY_VOICE_VIBRATOR);
		Message msg = uiHandler.obtainMessage();
		// Only the last message of the batch is notified, so the list is expected to be non-empty.
		msg.obj = msgs.get(msgs.size() - 1);
		msg.what = NOTIFAY_VOICE_VIBRATOR;
		uiHandler.sendMessage(msg);
	}


	@Override
	public void onDownloadAttachedProgress(String msgId, String filePath, int type, int progress) {

	}


	@Override
	public void onWithdrawError(int code) {
	}

	public static class GrayInnerService extends Service
	{
		@Override
		public int onStartCommand(Intent intent, int flags, int startId)
		{
			// Puts itself in the foreground under the same id as the outer service, then removes
			// the notification and stops, all within one start command.
			startForeground(GRAY_SERVICE_ID, new Notification());
			stopForeground(true);
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}

		@Override
		public IBinder onBind(Intent intent)
		{
			return null;
		}
	}
}
