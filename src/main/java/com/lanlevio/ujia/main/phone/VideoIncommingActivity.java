/*
 * Runs the video call screen for both incoming and outgoing calls, and updates it from broadcasts
 * sent by the UCSCall layer. onCreate registers one receiver for the answer, hang-up, call-time,
 * dial-state and headset actions, builds the views and asks for permissions. initData then reads
 * the peer's number, header and call type from the launching intent, and either rings for an
 * incoming call or plays the dialling tone and dials out. Button clicks mute, switch the speaker,
 * hang up or answer; answering a VIDEO call hands off to VideoConverseActivity. Flags set along
 * the way are read in onDestroy, which saves a PhoneRecordEntity unless that handoff happened.
 */
package com.lanlevio.ujia.main.phone;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.lanlevio.api.CallType;
import com.lanlevio.api.UCSCall;
import com.lanlevio.ujia.R;
import com.lanlevio.ujia.httpnetwork.OkHttpClientManager;
import com.lanlevio.ujia.main.Constants;
import com.lanlevio.ujia.main.entity.PhoneRecordEntity;
import com.lanlevio.ujia.mydefineview.CircleImageView;
import com.lanlevio.ujia.tools.CallTools;
import com.lanlevio.ujia.tools.RalviTia;
import com.lanlevio.ujia.tools.DefineAction;
import com.lanlevio.ujia.tools.UIDfineAction;
import com.lanlevio.ujia.tools.UplusTools;
import com.lanlevio.ujia.utils.DateUtils;
import com.lanlevio.ujia.utils.ImageLoadeUtils;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.yzxtcp.tools.CustomLog;

import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Fields below are filled by initData and by the receiver, and read back by onClick and by
 * startSaveRecord in onDestroy.
 */
public class VideoIncommingActivity extends ConverseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private static final String TAG = VideoIncommingActivity.class.getSimpleName();
    private TextView converse_information_callId;
    private static final int CHAT_MODE_AUDIO = 1;
    private static final int CHAT_MODE_VIDEO = 2;
    private CircleImageView img_user_header;
    private TextView converse_client;
    private TextView converse_information;
    private LinearLayout ll_network_call_time;
    private LinearLayout ll_mute_pad_speaker;
    private TextView converse_call_time;
    private ImageButton converse_call_mute;
    private ImageButton converse_call_speaker;
    private ImageButton converse_call_hangup;
    private ImageButton converse_call_answer;
    private ImageButton converse_call_endcall;
    public static String IncomingCallId;
    private TextView audio_information;
    private RelativeLayout audio_main;
    /**
     * True when the intent's "isInCall" extra marks an incoming call; it picks the ringing/answer
     * layout in initData, gates startVideoActivity and is stored in the record.
     */
    public boolean isInCall = false;
    /**
     * Set either by the ACTION_ANSWER broadcast or by tapping answer on a VOIP call, and saved as
     * the record's answered flag.
     */
    private boolean isAnswer = false;

    /**
     * Taken in initData when the screen opens, before any answer, so the saved call time marks the
     * ring or dial start.
     */
    private long startTime;
    private String timer;
    private String userNumber;
    private String userName;
    /**
     * Starts as "" and may be replaced by the intent extra, then by the value cached under the key
     * userNumber + "yzx_userheader".
     */
    private String userHeader = "";
    private PhoneRecordEntity currentRecord;
    /**
     * Stays VOIP unless the intent carries a "callType" extra; it decides what the answer button
     * does.
     */
    private CallType callType = CallType.VOIP;
    /**
     * Becomes true only after the answer broadcast, so headset plug events before answering do
     * nothing.
     */
    private boolean open_headset = false;
    private boolean speakerPhoneState = false;  //免提状态标示
    private boolean isUplusFriend = false;     //是否是自己的好友
    /**
     * Starts true to match the checked speaker icon set at the end of onCreate; it is toggled by
     * the speaker button and passed on to the video screen.
     */
    private boolean isOpenSpeaker = true;     //是否开启扬声器
    /**
     * Counts ACTION_CALL_TIME broadcasts rather than parsing the timer text, so ten tick
     * broadcasts save a duration of 10.
     */
    private int callDuration = 0;       //通话时长
    /**
     * Set only by startVideoActivity; when true, onDestroy skips saving a record.
     */
    private boolean isOpenVideo = false;    //是否跳转到视频界面
    private AudioManager mAudioManager;
    private int sound;

    private static final int AUDIO_CONVERSE_CLOSE = 1;
    private static final int ACTION_NETWORK_STATE = 2;
    /**
     * 用于延时关闭界面的Handler
     */
    private Handler handler = new Handler() {
        // Only AUDIO_CONVERSE_CLOSE is handled, so a delayed message of it finishes the screen
        // after the user has had 1000 ms (or 500 ms after a local hang-up) to read the last
        // status.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUDIO_CONVERSE_CLOSE:
                    finish();
                    break;
            }
        }
    };
    /**
     * 注册广播,用户接收通信控件发出的广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        // Dispatches on the action string, and every UI change here runs on the main thread
        // because the receiver is registered in onCreate without a handler.
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "BroadcastReceiver:" + intent.getAction());
            // On answer, both the dialling tone and the ring stop, the volume keys are routed to
            // the voice-call stream, the answer and hang-up buttons give way to the end-call
            // button, and the mute/speaker row appears.
            if (intent.getAction().equals(UIDfineAction.ACTION_ANSWER)) {//接听电话广播
                UCSCall.stopCallRinging(VideoIncommingActivity.this);
                UCSCall.stopRinging(VideoIncommingActivity.this);
                setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                isAnswer = true;
                isCalling = true;
                converse_call_answer.setVisibility(View.GONE);
                converse_call_hangup.setVisibility(View.GONE);
                converse_call_endcall.setVisibility(View.VISIBLE);
                ll_mute_pad_speaker.setVisibility(View.VISIBLE);
                open_headset = true;
            } else if (intent.getAction().equals(UIDfineAction.ACTION_DIAL_HANGUP)) {//挂断电话广播
                UCSCall.stopCallRinging(VideoIncommingActivity.this);
                UCSCall.stopRinging(VideoIncommingActivity.this);
                converse_information.setText("对方已挂机");
                handler.sendEmptyMessageDelayed(AUDIO_CONVERSE_CLOSE, 1000);
            } else if (intent.getAction().equals(UIDfineAction.ACTION_CALL_TIME)) {
                // The elapsed time text goes into converse_information, the same view that held
                // the status text, not into converse_call_time.
                timer = intent.getStringExtra("timer");
                callDuration++;
                if (null != converse_information) {
                    converse_information.setText(timer);
                }
            } else if (intent.getAction().equals(UIDfineAction.ACTION_DIAL_STATE)) {//音频通话状态广播
                // A missing "state" extra reads as 0, which matches none of the numeric cases
                // below.
                int state = intent.getIntExtra("state", 0);
                CustomLog.v("yunzhixun", "AUDIO_CALL_STATE:" + state);
                // Only states that have a text in UIDfineAction.dialState change the status text;
                // 300226 also hides the timer row and shows the status view again.
                if (UIDfineAction.dialState.keySet().contains(state)) {
                    CustomLog.v(state + UIDfineAction.dialState.get(state));
                    if (state == 300226) {
                        UCSCall.stopCallRinging(VideoIncommingActivity.this);
                        UCSCall.stopRinging(VideoIncommingActivity.this);
                        ll_network_call_time.setVisibility(View.GONE);
                        converse_information.setVisibility(View.VISIBLE);
                    }
                    converse_information.setText(UIDfineAction.dialState.get(state));
                }
                // For a DIRECT call, this state stops only the dialling tone and leaves the
                // incoming ring alone.
                if (callType == CallType.DIRECT && state == 300247) {
                    UCSCall.stopCallRinging(VideoIncommingActivity.this);
                }
                // Shows the no-network message and closes after 1000 ms.
                if (state == 300318) {
                    UCSCall.stopCallRinging(VideoIncommingActivity.this);
                    UCSCall.stopRinging(VideoIncommingActivity.this);
                    converse_information.setText("当前处于无网络状态");
                    UCSCall.stopRinging(VideoIncommingActivity.this);
                    handler.sendEmptyMessageDelayed(AUDIO_CONVERSE_CLOSE, 1000);
                }
                // These listed states stop both sounds and close the screen after 1000 ms.
                if (state == 300213
                        || state == 300225
                        || state == 300226
                        || state == 300248
                        || state == 300227
                        || state == 300228
                        || state == 300261
                        ) {//挂断类状态,延时关闭界面
                    CustomLog.v("收到挂断信息");
                    UCSCall.stopCallRinging(VideoIncommingActivity.this);
                    UCSCall.stopRinging(VideoIncommingActivity.this);
                    handler.sendEmptyMessageDelayed(AUDIO_CONVERSE_CLOSE, 1000);
                } else if ((state >= 300210 && state <= 300260
                        && state != 300221
                        && state != 300222
                        && state != 300247
                )
                        || state == 300221
                        || state == 300006
                        ) {
                    UCSCall.stopCallRinging(VideoIncommingActivity.this);
                    UCSCall.stopRinging(VideoIncommingActivity.this);
                    handler.sendEmptyMessageDelayed(AUDIO_CONVERSE_CLOSE, 1000);
                }
            } else if (AudioManager.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                if (intent.getIntExtra("state", 0) == 1 && open_headset) {
                    Log.d(TAG, "Speaker false");
                } else if (intent.getIntExtra("state", 0) == 0 && open_headset) {
                    Log.d(TAG, "headset unplug");
                    if (speakerPhoneState) {
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_in_comming);
        // Turns the screen on and shows this activity over the lock screen, so a ringing call is
        // visible on a locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        //注册广播
        IntentFilter ift = new IntentFilter();
        ift.addAction(AudioManager.ACTION_HEADSET_PLUG);//耳机插入
        ift.addAction(UIDfineAction.ACTION_DIAL_STATE);//音频通话状态
        ift.addAction(UIDfineAction.ACTION_ANSWER);//接听音频通话
        ift.addAction(UIDfineAction.ACTION_CALL_TIME);//通话计时
        ift.addAction(UIDfineAction.ACTION_DIAL_HANGUP);//挂断语音通话
        ift.addAction(UIDfineAction.ACTION_NETWORK_STATE);//网络改变
        // The receiver is registered before initData dials, so state broadcasts caused by dialing
        // are received; onDestroy unregisters it.
        registerReceiver(receiver, ift);
        // Views must be found before initListener and initData touch them, and the permission
        // request is made before dialing starts.
        initview();
        initListener();
        checkAVPermission();
        initData();
        // Sets only the icon to match isOpenSpeaker being true; no setSpeakerphone call is made
        // here.
        converse_call_speaker.setBackgroundResource(R.mipmap.icon_speaker_free_checked);
    }

    /**
     * 点击实现事件
     */
    private void initListener() {
        // All five buttons share onClick, which switches on their layout ids.
        converse_call_mute.setOnClickListener(this);
        converse_call_speaker.setOnClickListener(this);
        converse_call_answer.setOnClickListener(this);
        converse_call_hangup.setOnClickListener(this);
        converse_call_endcall.setOnClickListener(this);
    }

    /**
     * 初始化控件xml
     */
    private void initview() {
        // The answer, hang-up and end-call buttons use audio_call_* ids, which are the ids onClick
        // matches.
        audio_main = (RelativeLayout) findViewById(R.id.audio_main);
        converse_information_callId = (TextView) findViewById(R.id.converse_information_callId);//id
        audio_information = (TextView) findViewById(R.id.audio_information);
        converse_client = (TextView) findViewById(R.id.converse_name);//显示名字,若无显示号码
        converse_information = (TextView) findViewById(R.id.converse_information);
        ll_network_call_time = (LinearLayout) findViewById(R.id.ll_network_call_time);
        ll_mute_pad_speaker = (LinearLayout) findViewById(R.id.id_layout_mps);
        converse_call_time = (TextView) findViewById(R.id.converse_call_time);//计时
        converse_call_mute = (ImageButton) findViewById(R.id.converse_call_mute);
        converse_call_speaker = (ImageButton) findViewById(R.id.converse_call_speaker);
        converse_call_answer = (ImageButton) findViewById(R.id.audio_call_answer);
        converse_call_hangup = (ImageButton) findViewById(R.id.audio_call_hangup);
        converse_call_endcall = (ImageButton) findViewById(R.id.audio_call_endcall);
        img_user_header = (CircleImageView) findViewById(R.id.img_user_header);
    }

    /**
     * 初始化数据，根据不同的情况，和点击事件初始化不同的界面
     */
    private void initData() {
        // Without this extra, userNumber stays null and is passed as null to the name lookup and
        // the friend query.
        if (getIntent().hasExtra("yzx_phoneNumber")) {
            userNumber = getIntent().getStringExtra("yzx_phoneNumber");
        }
        if (getIntent().hasExtra("yzx_userheader")) {
            userHeader = getIntent().getStringExtra("yzx_userheader");
        }
        // The person counts as a friend when the looked-up name differs from the number; the async
        // query started just before can later overwrite this.
        userName = UplusTools.getNameByNumber(userNumber);
        startQueryFriends(userNumber);
        if (userName != null && !userName.equals(userNumber)) {//是自己的好友
            isUplusFriend = true;
        }

        if (getIntent().hasExtra("callType")) {
            callType = (CallType) getIntent().getSerializableExtra("callType");
        }
        if (getIntent().hasExtra("isInCall")) {
            isInCall = getIntent().getBooleanExtra("isInCall", false);
        }
        startTime = new Date().getTime();
        // Shows the name if there is one, otherwise the number, and leaves the view untouched when
        // both are empty.
        if (userName != null && !"".equals(userName)) {
            converse_client.setText(userName);
        } else {
            if (userNumber != null && !"".equals(userNumber)) {
                converse_client.setText(userNumber);
            }
        }
        converse_information.setText("视频通话");
        // Incoming: starts the ring and shows the answer and hang-up buttons. Outgoing: shows only
        // hang-up, plays dialling_tone.pcm and dials at once.
        if (isInCall) {
            UCSCall.startRinging(this, true);
            if (userName != null && !"".equals(userName)) {
                converse_client.setText(userName);
            } else {
                if (userNumber != null && !"".equals(userNumber)) {
                    converse_client.setText(userNumber);
                }
            }
            converse_information.setText("视频通话");
            converse_call_answer.setVisibility(View.VISIBLE);
            converse_call_hangup.setVisibility(View.VISIBLE);
            converse_call_endcall.setVisibility(View.GONE);
        } else {
            converse_call_answer.setVisibility(View.GONE);
            converse_call_hangup.setVisibility(View.VISIBLE);
            converse_call_endcall.setVisibility(View.GONE);
            converse_information.setText(getText(R.string.calling) + userName);
            UCSCall.startCallRinging(this, "dialling_tone.pcm");
            if (callType == CallType.DIRECT) {
                UCSCall.dial(callType, userNumber, "");
            } else {
                UCSCall.dial(callType, userNumber, "");
            }
        }
        // A header cached in SharePrefUtil wins over the intent's value, which serves only as its
        // default; the placeholder image is picked from the letters RalviTia returns for the name.
        String lastTwoLetter = RalviTia.getLastTwoLetter(userName);
        userHeader = SharePrefUtil.getString(userNumber + "yzx_userheader", userHeader);
        ImageLoadeUtils.loadRoundImage(userHeader, img_user_header, ImageLoadeUtils.getHeaderByLetter(lastTwoLetter));
    }

    /**
     * 查询是否为自己的好友
     */
    private void startQueryFriends(String number) {
        // Wraps the single number in an array and answers asynchronously, so the friend flag saved
        // in onDestroy depends on whether the response arrived first; an error leaves the flag
        // unchanged.
        String[] numberList = new String[]{number};
        UplusTools.queryFriends(numberList, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // The flag becomes true only when the parsed array is non-null and non-empty, and
                // false otherwise.
                String[] strArr = UplusTools.parseQueryFriends(response);
                if (strArr != null) {
                    if (strArr.length > 0) {
                        isUplusFriend = true;
                    } else {
                        isUplusFriend = false;
                    }
                } else {
                    isUplusFriend = false;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "AudioConverseActivity onResume() ...");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "AudioConverseActivity onPause() ...");
    }

    @Override
    protected void onDestroy() {
        // Both sounds are stopped here as well, so a ring cannot outlive the screen whichever path
        // closed it.
        UCSCall.stopCallRinging(VideoIncommingActivity.this);
        UCSCall.stopRinging(VideoIncommingActivity.this);
        // After a handoff to the video screen, no record is saved from this screen.
        if (!isOpenVideo) {
            startSaveRecord(userName, userNumber, callType, isInCall, isAnswer, startTime);
        }
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.converse_call_mute:
                // Reads the current mute state from UCSCall instead of keeping a local flag, and
                // sets the icon to match the new state.
                if (UCSCall.isMicMute()) {
                    converse_call_mute.setBackgroundResource(R.mipmap.icon_mac_close);
                    UCSCall.setMicMute(false);
                } else {
                    converse_call_mute.setBackgroundResource(R.mipmap.icon_mac_close_checked);
                    UCSCall.setMicMute(true);
                }
                break;
            case R.id.converse_call_speaker:
                //免提
                if (isOpenSpeaker) {
                    isOpenSpeaker = false;
                    converse_call_speaker.setBackgroundResource(R.mipmap.icon_speaker_free);
                    UCSCall.setSpeakerphone(VideoIncommingActivity.this, false);
                } else {
                    isOpenSpeaker = true;
                    converse_call_speaker.setBackgroundResource(R.mipmap.icon_speaker_free_checked);
                    UCSCall.setSpeakerphone(VideoIncommingActivity.this, true);
                }
                break;
            case R.id.audio_call_hangup:

                Log.d(TAG, "挂断 ...");
                // Hang-up and end-call do the same thing: hang up locally and close after 500 ms.
                UCSCall.hangUp("");
                handler.sendEmptyMessageDelayed(AUDIO_CONVERSE_CLOSE, 500);
                break;
            case R.id.audio_call_endcall:

                Log.d(TAG, "结束电话");
                UCSCall.hangUp("");
                handler.sendEmptyMessageDelayed(AUDIO_CONVERSE_CLOSE, 500);
                break;
            case R.id.audio_call_answer:
                // VOIP answers in place; VIDEO hands off through startVideoActivity; any other
                // call type does nothing.
                if (callType == CallType.VOIP) {
                    isAnswer = true;
                    Log.d(TAG, "接通电话");
                    converse_call_answer.setVisibility(View.GONE);
                    UCSCall.answer("");
                } else if (callType == CallType.VIDEO) {
                    startVideoActivity();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 检查媒体权限; the call-log permissions are asked for here too, while the screen can still
     * take the answer, so that the record saved in onDestroy reaches the phone's call log.
     */
    private void checkAVPermission() {
        // The request uses Constants.PR_AUDIO_VIDEO, while onPermissionsGranted has branches only
        // for the two call-log request codes.
        String[] perms = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_CALL_LOG};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this,
                    getResources().getString(R.string.pr_audio_video), Constants.PR_AUDIO_VIDEO, perms);
        }
    }

    /**
     * 跳转到视频通话页面
     */
    private void startVideoActivity() {
        // Acts only for an incoming call, so tapping answer on an outgoing VIDEO call does
        // nothing.
        if (isInCall) {
            isOpenVideo = true;
            Intent intentVideo = new Intent(this, VideoConverseActivity.class);
            //设置参数
            intentVideo.putExtra("yzx_phoneNumber", userNumber).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentVideo.putExtra("inCall", true);
            intentVideo.putExtra("nickName", userName);
            intentVideo.putExtra("callId", userNumber);
            // The speaker flag travels under the key "yzx_extra_discuss_name", and the number is
            // sent both as the phone number and as "callId".
            intentVideo.putExtra("yzx_extra_discuss_name", isOpenSpeaker);
            startActivity(intentVideo);
            // Finishing here runs onDestroy with isOpenVideo already true, so this screen saves no
            // record.
            finish();
        }
    }

    /**
     * 存储通话记录
     */
    public void startSaveRecord(String userName, String userNumber, CallType callType, boolean isInCall, boolean isAnswer, long startTime) {
        // Fills the entity from the parameters plus the fields callDuration, isUplusFriend and
        // userHeader.
        PhoneRecordEntity phoneRecordEntity = new PhoneRecordEntity();
        phoneRecordEntity.setName(userName);
        phoneRecordEntity.setPhoneNumber(userNumber);
        phoneRecordEntity.setCallType(callType);
        phoneRecordEntity.setInCall(isInCall);
        phoneRecordEntity.setIsAnswer(isAnswer);
        phoneRecordEntity.setCallTime(startTime);
        phoneRecordEntity.setCallDuration(callDuration);
        // The owner key joins the logged-in user name with the app id, with "" standing in for
        // either one when it is missing.
        String curUserName = SharePrefUtil.getString("yzx_login_username", "") +
                SharePrefUtil.getString("yzx_extra_login_appid", "");
        phoneRecordEntity.setCurUserNumber(curUserName);//标识保存通话记录的自己账号
        phoneRecordEntity.setUplusFriend(isUplusFriend);//标识保存通话记录中的联系人是否为自己的好友
        phoneRecordEntity.setHeader(userHeader);//标识保存通话记录中联系人头像
        phoneRecordEntity.setDate(DateUtils.getYMDDate());//标识保存通话记录中当前通话日期
        // The record is saved and broadcast whether or not the phone's call log can be written.
        phoneRecordEntity.save();
        Intent intent = new Intent(DefineAction.ACTION_CALL_RECORD_UPDATE);
        intent.putExtra("phoneRecordEntity", phoneRecordEntity);
        sendBroadcast(intent);
        // Checks the write permission first and then the read permission, keeping the entity in
        // currentRecord so the grant callback can write it later; with both held, it writes at
        // once.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_CALL_LOG)) {
            currentRecord = phoneRecordEntity;
            EasyPermissions.requestPermissions(this, "将通话记录保存到手机需要写入通话记录权限",
                    Constants.PR_WRITE_CALLLOG, Manifest.permission.WRITE_CALL_LOG);
        } else {
            if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_CALL_LOG)) {
                currentRecord = phoneRecordEntity;
                EasyPermissions.requestPermissions(this, "将通话记录保存到手机需要读取通话记录权限",
                        Constants.PR_READ_CALLLOG, Manifest.permission.READ_CALL_LOG);
            } else {
                CallTools.writeCallLog(phoneRecordEntity);
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Each grant checks the other call-log permission; once both are held, the kept
        // currentRecord is written to the phone's call log.
        if (requestCode == Constants.PR_WRITE_CALLLOG) {
            if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_CALL_LOG)) {
                EasyPermissions.requestPermissions(this, "将通话记录保存到手机需要读取通话记录权限",
                        Constants.PR_READ_CALLLOG, Manifest.permission.READ_CALL_LOG);
            } else {
                CallTools.writeCallLog(currentRecord);
            }
        } else if (requestCode == Constants.PR_READ_CALLLOG) {
            if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_CALL_LOG)) {
                EasyPermissions.requestPermissions(this, "将通话记录保存到手机需要写通话记录权限",
                        7, Manifest.permission.WRITE_CALL_LOG);
            } else {
                CallTools.writeCallLog(currentRecord);
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
