/*
 * Runs one audio call screen, either an incoming call waiting to be answered or an outgoing dial,
 * from its intent extras through call-SDK broadcasts to a saved call record. onCreate registers a
 * receiver for headset, dial-state, answer, call-time and hang-up broadcasts. initData then reads
 * the extras, starts the ring or dial tone and places the call. A single Handler runs a one-second
 * tick counter, which the no-answer tip and the intelligent-dial timer share, and it also runs the
 * delayed close messages that finish the screen. The receiver and button clicks change shared
 * flags such as isAnswer, isOpenSpeaker and callType, and onDestroy stops the tones, clears the
 * handler and saves the record from those flags.
 */
package com.lanlevio.ujia.main.phone;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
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
import com.lanlevio.ujia.base.MyApplication;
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
import com.lanlevio.ujia.utils.ToastUtils;
import com.yzxtcp.tools.CustomLog;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own click and permission callback, so initListener registers this activity on all
 * five call buttons.
 */
public class AudioConverseActivity extends ConverseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private static final String TAG = AudioConverseActivity.class.getSimpleName();
    private ImageButton converse_call_mute;
    private ImageButton converse_call_speaker;
    private ImageButton converse_call_answer;
    private ImageButton converse_call_hangup;
    private ImageButton converse_call_endcall;
    private TextView converse_information;
    private TextView converse_information_callId;
    private TextView converse_client;
    private TextView converse_call_time;
    private TextView audio_information;
    private RelativeLayout audio_main;    //main window
    private TextView tv_call_type;
    private LinearLayout ll_network_call_time;
    private LinearLayout ll_mute_pad_speaker;
    private String userName;
    private String timer;

    /**
     * True for an incoming call, read from the "isInCall" extra. It chooses between the ringing
     * layout and the dialling layout, and it is saved with the record.
     */
    public  boolean isInCall = false;
    private String userNumber;
    AudioManager audioManager;
    /**
     * Set when the answer broadcast arrives or when a VOIP call is answered from the button, and
     * written to the call record in onDestroy.
     */
    private boolean isAnswer = false;
    private CircleImageView img_user_header;
    private String userHeader = "";
    /**
     * Wall-clock milliseconds taken in initData, saved as the record's call time.
     */
    private long startTime;
    private CallType callType = CallType.VOIP;
    /**
     * Stays false until the call is answered, so headset plug broadcasts that arrive before then
     * are ignored.
     */
    private boolean open_headset = false;
    /**
     * what codes for the handler below. The close code finishes the activity, and the others drive
     * the tick timers and the delayed direct dial.
     */
    private static final int AUDIO_CONVERSE_CLOSE =1;
    private static final int ACTION_NETWORK_STATE =2;
    private static final int MSG_INTELLIGENT_TIMER =3;
    private static final int MSG_SHOW_TIMEOUT_TIP =6;
    private static final int MSG_DIAL_DIRECT =7;
    /**
     * Speaker state read from the SDK when a headset is plugged in. Nothing in this activity reads
     * it back.
     */
    private boolean speakerPhoneState = false;
    /**
     * First guessed from the local name lookup in initData, then replaced by the async friend
     * query when its response arrives, and saved with the record.
     */
    private boolean isUplusFriend = false;
    /**
     * The user's speaker choice from the speaker button. It is reapplied when the call is answered
     * and when a headset is unplugged.
     */
    private boolean isOpenSpeaker=false;
    private View layout_none_answer_tip;
    /**
     * One counter shared by both timer messages, so a switch from the intelligent timer to the
     * timeout tip carries on from the current count.
     */
    private int showTipCount = 0;//拨号计时秒数
    /**
     * Tick count at which the intelligent timer gives up on the network call.
     */
    private int intelligentTime = 20;//智能拨号时间

    private PhoneRecordEntity currentRecord;
    private AudioManager mAudioManager;
    private int sound;
    private MediaPlayer mMediaPlayer;
    private static final int CHAT_MODE_AUDIO = 1;
    private static final int CHAT_MODE_VIDEO = 2;
    /**
     * Defaults to true, so an outgoing non-direct call starts the intelligent timer unless the
     * extra turns it off.
     */
    private boolean isIntelligentDial = true;
    /**
     * Goes up by one for each call-time broadcast, not from the timer text, and is saved as the
     * record's duration.
     */
    private int callDuration = 0;
    /**
     * Set by dial state 300247. Once set, the intelligent timer shows the timeout tip instead of
     * switching to a direct call.
     */
    private boolean isRinging = false;
    public static String IncomingCallId ;
    /**
     * Sets up in a fixed order: receiver, then views, listeners, permissions, and last the call
     * data that may dial.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager= (AudioManager)getSystemService(AUDIO_SERVICE);
        setContentView(R.layout.activity_audio_converse);
        // Lets the call screen show over the lock screen and turn the display on, which an
        // incoming call needs.
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        IntentFilter ift =new IntentFilter();
        ift.addAction(AudioManager.ACTION_HEADSET_PLUG);
        ift.addAction(UIDfineAction.ACTION_DIAL_STATE);
        ift.addAction(UIDfineAction.ACTION_ANSWER);
        ift.addAction(UIDfineAction.ACTION_CALL_TIME);
        ift.addAction(UIDfineAction.ACTION_DIAL_HANGUP);
        ift.addAction(UIDfineAction.ACTION_NETWORK_STATE);
        // Registered before initData places the call, so dial-state broadcasts from that dial are
        // received. It is unregistered in onDestroy.
        registerReceiver(receiver, ift);
        // Must run before initListener and initData, because both of them use the view fields it
        // fills.
        initview();
        initListener(); //添加监听
        checkAVPermission();//检查音视频权限
        initData();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // With a wired headset already in at start, the speaker button is shown as unavailable and
        // disabled.
        if(mAudioManager.isWiredHeadsetOn()){
            converse_call_speaker.setBackgroundResource(R.mipmap.icon_speaker_enable);
            converse_call_speaker.setEnabled(false);
        }
    }




    private void initListener() {
        converse_call_mute.setOnClickListener(this);
        converse_call_speaker.setOnClickListener(this);
        converse_call_answer.setOnClickListener(this);
        converse_call_hangup.setOnClickListener(this);
        converse_call_endcall.setOnClickListener(this);

    }



    private void initview() {
        layout_none_answer_tip = findViewById(R.id.layout_none_answer_tip);
        tv_call_type = (TextView) findViewById(R.id.tv_call_type);
        audio_main =(RelativeLayout)findViewById(R.id.audio_main);
        converse_information_callId =(TextView) findViewById(R.id.converse_information_callId);
        audio_information = (TextView) findViewById(R.id.audio_information);
        converse_client = (TextView) findViewById(R.id.converse_name);
        converse_information = (TextView) findViewById(R.id.converse_information);
        ll_network_call_time=(LinearLayout) findViewById(R.id.ll_network_call_time);
        ll_mute_pad_speaker=(LinearLayout) findViewById(R.id.id_layout_mps);
        converse_call_time = (TextView) findViewById(R.id.converse_call_time);
        converse_call_mute = (ImageButton) findViewById(R.id.converse_call_mute);
        converse_call_speaker = (ImageButton) findViewById(R.id.converse_call_speaker);
        converse_call_answer = (ImageButton) findViewById(R.id.audio_call_answer);
        converse_call_hangup = (ImageButton) findViewById(R.id.audio_call_hangup);
        converse_call_endcall = (ImageButton) findViewById(R.id.audio_call_endcall);
        img_user_header=(CircleImageView)findViewById(R.id.img_user_header);
    }

    private void initData() {
        // Each hasExtra check keeps the field's default when the caller leaves that extra out.
        if (getIntent().hasExtra("yzx_extra_is_intelligent_dial")) {
            isIntelligentDial = getIntent().getBooleanExtra("yzx_extra_is_intelligent_dial", true);
        }
        if (getIntent().hasExtra("yzx_phoneNumber")) {
            userNumber = getIntent().getStringExtra("yzx_phoneNumber");
        }

        if (getIntent().hasExtra("yzx_userheader")) {
            userHeader=getIntent().getStringExtra("yzx_userheader");
        }
        // A name that differs from the number means a local match, so the contact is taken as a
        // friend until the async query answers.
        userName = UplusTools.getNameByNumber(userNumber);
        startQueryFriends(userNumber);
        if (userName!=null && !userName.equals(userNumber)){
            isUplusFriend = true;
        }
        if (getIntent().hasExtra("callType")) {
            callType = (CallType) getIntent().getSerializableExtra("callType");
        }
        if (getIntent().hasExtra("isInCall")) {
            isInCall = getIntent().getBooleanExtra("isInCall", false);
        }
        startTime = new Date().getTime();
        if (userName != null && !"".equals(userName)) {
            converse_client.setText(userName);
        } else {
            if (userNumber != null && !"".equals(userNumber)) {
                converse_client.setText(userNumber);
            }
        }

        // Incoming call: plays the ring and shows answer and reject, and keeps the mute and
        // speaker row hidden until the answer broadcast arrives.
        if (isInCall) {
            UCSCall.startRinging(this,true);
            if (userName != null && !"".equals(userName)) {
                converse_information.setText(userName);
            } else {
                if (userNumber != null && !"".equals(userNumber)) {
                    converse_information.setText(userNumber);
                }
            }
            converse_call_answer.setVisibility(View.VISIBLE);
            converse_call_hangup.setVisibility(View.VISIBLE);
            converse_call_endcall.setVisibility(View.GONE);
            ll_mute_pad_speaker.setVisibility(View.INVISIBLE);
        } else {
            converse_call_answer.setVisibility(View.GONE);
            converse_call_hangup.setVisibility(View.VISIBLE);
            converse_call_endcall.setVisibility(View.GONE);
            converse_information.setText(getText(R.string.calling) + userName);
            ll_mute_pad_speaker.setVisibility(View.VISIBLE);
            UCSCall.startCallRinging(this, "dialling_tone.pcm");
            // A direct call dials with no timer, so neither the timeout tip nor the transfer
            // applies to it.
            if (callType==CallType.DIRECT){
                UCSCall.dial(callType, userNumber, "");
                tv_call_type.setText("高清电话");
            }else {
                // The intelligent timer starts at once, so its first tick counts 1 at time zero.
                // The plain network call starts its tip timer after one second.
                if (isIntelligentDial){
                    tv_call_type.setText("网络电话");
                    UCSCall.dial(callType, userNumber, "");
                    handler.sendEmptyMessage(MSG_INTELLIGENT_TIMER);
                }else {
                    tv_call_type.setText("网络电话");
                    UCSCall.dial(callType, userNumber, "");
                    handler.sendEmptyMessageDelayed(MSG_SHOW_TIMEOUT_TIP, 1000);
                }
                // Routes audio to the earpiece 60 ms after the dial is placed.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UCSCall.setSpeakerphone(AudioConverseActivity.this,false);//默认使用听筒
                    }
                },60);

            }
        }
        // The header saved in preferences under the number plus "yzx_userheader" takes priority
        // over the intent extra. A letter-based image comes from RalviTia's result as the
        // fallback.
        String lastTwoLetter = RalviTia.getLastTwoLetter(userName);
        userHeader=SharePrefUtil.getString(userNumber+"yzx_userheader",userHeader);
        ImageLoadeUtils.loadRoundImage(userHeader,img_user_header, ImageLoadeUtils.getHeaderByLetter(lastTwoLetter));
    }

    /**
     * Asks the server whether the number is a friend. An error leaves isUplusFriend as it was, and
     * a response sets it to true only for a non-empty parsed array.
     */
    private void startQueryFriends(String number) {
        String[] numberList = {number};
        UplusTools.queryFriends(numberList, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                    String[] strArr = UplusTools.parseQueryFriends(response);
                    if(strArr!=null) {
                        if (strArr.length > 0) {
                            isUplusFriend = true;
                        } else {
                            isUplusFriend = false;
                        }
                    }else {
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

    /**
     * Stops both tones and drops any queued messages first, so no delayed finish or direct dial
     * runs after destruction. Then it saves the record and unregisters the receiver.
     */
    @Override
    protected void onDestroy() {
        UCSCall.stopCallRinging(AudioConverseActivity.this);
        UCSCall.stopRinging(this);
        handler.removeCallbacksAndMessages(null);
        startSaveRecord(userName, userNumber, callType, isInCall,isAnswer,startTime);
        unregisterReceiver(receiver);
        super.onDestroy();

    }

    /**
     * Every timer and delayed action goes through this handler on the main thread, which is why
     * onDestroy can cancel all of them with one call.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUDIO_CONVERSE_CLOSE:
                    finish();
                    break;
                case MSG_SHOW_TIMEOUT_TIP:
                    // Clears any queued copy so only one tip chain runs, even when this message is
                    // sent again from the intelligent branch.
                    handler.removeMessages(MSG_SHOW_TIMEOUT_TIP);
                    // Counts one tick a second and stops rescheduling at 60. Starting from 0 with
                    // a one-second delay, the tip shows from tick 20 to tick 27 (eight ticks), and
                    // at tick 60 the count resets and the call is hung up.
                    if (showTipCount < 60) {
                        showTipCount++;
                        handler.sendEmptyMessageDelayed(MSG_SHOW_TIMEOUT_TIP, 1000);
                    }
                    if (showTipCount >= 20 && showTipCount <= 27) {
                        layout_none_answer_tip.setVisibility(View.VISIBLE);
                    }else {
                        layout_none_answer_tip.setVisibility(View.GONE);
                    }
                    if (showTipCount == 60) {
                        showTipCount = 0;
                        UCSCall.hangUp("");
                    }
                    Log.d("xm_test", "showTipCount2:"+showTipCount);
                    break;
                case MSG_INTELLIGENT_TIMER:
                    // Marks the app's intelligent dial type as 1 on each tick. At tick 20, about
                    // 19 seconds after dialling, the timer either switches to a direct call or
                    // hands over to the timeout tip.
                    if (showTipCount < 60) {
                        MyApplication.getInstance().setIntelligentDialType(1);
                        showTipCount++;
                        handler.sendEmptyMessageDelayed(MSG_INTELLIGENT_TIMER, 1000);
                        Log.d("xm_test", "showTipCount1:"+showTipCount);
                        if (showTipCount == intelligentTime) {//20秒后改成高清电话
                            // Cancels the tick that was just queued above. Without this, the timer
                            // would keep counting to 60.
                            handler.removeMessages(MSG_INTELLIGENT_TIMER);
                            // No ringing yet: hang up the network call, switch callType so the
                            // record shows a direct call, and dial directly one second later.
                            if (!isRinging){
                                UCSCall.hangUp("");
                                callType = CallType.DIRECT;
                                ToastUtils.showLongToast(AudioConverseActivity.this, "正在转接高清电话");
                                converse_information.setVisibility(View.VISIBLE);
                                converse_information.setText("正在转接高清电话");
                                tv_call_type.setText("高清电话");
                                handler.sendEmptyMessageDelayed(MSG_DIAL_DIRECT,1*1000);
                                Log.d("xm_test", "showTipCount1: 正在转接高清电话");
                            }else {
                                // Already ringing: the tip chain continues from 20, so the next
                                // tick makes 21, the tip shows until 27, and the call is hung up
                                // at 60.
                                handler.sendEmptyMessage(MSG_SHOW_TIMEOUT_TIP);
                            }
                        }
                    }
                    break;
                case MSG_DIAL_DIRECT:
                    // Always dials the direct type. callType was set to DIRECT before this message
                    // was queued.
                    UCSCall.dial(CallType.DIRECT,userNumber, "");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles every registered action except the network-state one. Most branches change UI and
     * flags and leave finishing the screen to delayed handler messages.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "BroadcastReceiver:"+intent.getAction());
            if (intent.getAction().equals(AudioManager.ACTION_HEADSET_PLUG)) {
                // State 1 means plugged in. After the call is answered, plugging in forces the
                // earpiece and disables the speaker button.
                if (intent.getIntExtra("state", 0) == 1&&open_headset) {
                    Log.d(TAG, "Speaker false");
                    CustomLog.e("Speaker false");
                    converse_call_speaker.setBackgroundResource(R.mipmap.icon_speaker_enable);
                    converse_call_speaker.setEnabled(false);
                    speakerPhoneState = UCSCall.isSpeakerphoneOn(AudioConverseActivity.this);
                    UCSCall.setSpeakerphone(AudioConverseActivity.this, false);
                } else if(intent.getIntExtra("state", 0) == 0&&open_headset) {
                    Log.d(TAG, "headset unplug");
                    CustomLog.e("headset unplug");
                    converse_call_speaker.setEnabled(true);

                    if (isOpenSpeaker){
                        UCSCall.setSpeakerphone(AudioConverseActivity.this, true);
                        converse_call_speaker.setBackgroundResource(R.mipmap.icon_speaker_free_checked);
                    }else {
                        UCSCall.setSpeakerphone(AudioConverseActivity.this, false);
                        converse_call_speaker.setBackgroundResource(R.mipmap.icon_speaker_free);
                    }
                }
            } else if (intent.getAction().equals(UIDfineAction.ACTION_CALL_TIME)) {
                // The displayed time comes from the broadcast text, while callDuration counts the
                // broadcasts.
                timer = intent.getStringExtra("timer");
                callDuration ++;
                if (converse_call_time != null) {
                    converse_call_time.setText(timer);
                }
            } else if (intent.getAction().equals(UIDfineAction.ACTION_ANSWER)) {
                //接听电话后关闭不必要的界面
                handler.removeMessages(MSG_SHOW_TIMEOUT_TIP);
                // Cancels both tick timers, so an answered call is never hung up by the 60-tick
                // limit and never switched to a direct call.
                handler.removeMessages(MSG_INTELLIGENT_TIMER);
                converse_information.setText(userName);
                UCSCall.stopCallRinging(AudioConverseActivity.this);
                UCSCall.stopRinging(AudioConverseActivity.this);
                // Makes the volume keys control the voice-call stream for the rest of the call.
                setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                isAnswer = true;
                // isCalling is inherited from ConverseActivity and is set here together with
                // isAnswer.
                isCalling =true;
                converse_call_answer.setVisibility(View.GONE);
                converse_call_hangup.setVisibility(View.GONE);
                converse_call_endcall.setVisibility(View.VISIBLE);
                ll_mute_pad_speaker.setVisibility(View.VISIBLE);
                converse_call_mute.setClickable(true);
                converse_call_speaker.setClickable(true);
                // From here on, headset plug broadcasts are acted on.
                open_headset = true;
                if(isOpenSpeaker){
                    converse_call_speaker.setBackgroundResource(R.mipmap.icon_speaker_free_checked);
                    UCSCall.setSpeakerphone(AudioConverseActivity.this, true);
                }else {
                    converse_call_speaker.setBackgroundResource(R.mipmap.icon_speaker_free);
                    UCSCall.setSpeakerphone(AudioConverseActivity.this,false);
                }
                // A wired headset overrides the speaker choice just applied by disabling the
                // button. The SDK speaker setting made above stays as it was.
                if(mAudioManager.isWiredHeadsetOn()){
                    converse_call_speaker.setBackgroundResource(R.mipmap.icon_speaker_enable);
                    converse_call_speaker.setEnabled(false);
                }

            } else if (intent.getAction().equals(UIDfineAction.ACTION_DIAL_HANGUP)) {
                converse_information.setText("对方已挂机");
                // Closes 1.5 seconds later so the hang-up message can be read.
                handler.sendEmptyMessageDelayed(AUDIO_CONVERSE_CLOSE, 1500);
            } else if (intent.getAction().equals(UIDfineAction.ACTION_DIAL_STATE)) {
                int state = intent.getIntExtra("state", 0);
                CustomLog.v("yunzhixun","AUDIO_CALL_STATE:"+state);
                // States found in UIDfineAction.dialState show their mapped text. State 300226
                // also hides the time row so that text can be seen.
                if (UIDfineAction.dialState.keySet().contains(state)) {
                    CustomLog.v(state+UIDfineAction.dialState.get(state));
                    if (state==300226){
                        ll_network_call_time.setVisibility(View.GONE);
                        converse_information.setVisibility(View.VISIBLE);
                    }
                    converse_information.setText(UIDfineAction.dialState.get(state));
                }
                if (state==300247){
                    isRinging =true;
                }
                // For a direct call, state 300247 ends the local dial tone.
                if (callType==CallType.DIRECT&&state == 300247) {
                    UCSCall.stopCallRinging(AudioConverseActivity.this);
                }
                // States 300318 and 300212 show their own messages, which replace the mapped text,
                // and close after one second.
                if(state==300318){
                    converse_information.setText("当前处于无网络状态");
                    UCSCall.stopRinging(AudioConverseActivity.this);
                    UCSCall.stopCallRinging(AudioConverseActivity.this);
                    handler.sendEmptyMessageDelayed(AUDIO_CONVERSE_CLOSE,1000);
                }
                if(state==300212){
                    converse_information.setText("对方正忙");
                    UCSCall.stopRinging(AudioConverseActivity.this);
                    UCSCall.stopCallRinging(AudioConverseActivity.this);
                    handler.sendEmptyMessageDelayed(AUDIO_CONVERSE_CLOSE,1000);
                }
                // The seven states listed here take the else branch, which stops both tones and
                // closes after one second. Every other state goes through the checks below.
                if (state!=300213
                        &&state!=300225
                        &&state!=300226
                        &&state!=300248
                        &&state!=300227
                        &&state!=300228
                        &&state!=300261
                        ){
                    // Closes after one second for states 300210 to 300260, except 300221, 300222,
                    // 300247 and 300214, and also for 300221 and 300006. For example, 300230
                    // closes, 300222 stays open, and 300221 still closes through the second
                    // clause.
                    if ((state >=300210&&state<=300260&&state!=300221
                            &&state!=300222
                            &&state!=300247
                            &&state!=300214)||
                            state==300221||state==300006) {
                        handler.sendEmptyMessageDelayed(AUDIO_CONVERSE_CLOSE, 1000);
                    }
                    //转接高清电话
                    if (state==300214){
                        handler.removeMessages(MSG_SHOW_TIMEOUT_TIP);
                        handler.removeMessages(MSG_INTELLIGENT_TIMER);
                        UCSCall.hangUp("");
                        callType = CallType.DIRECT;
                        ToastUtils.showLongToast(AudioConverseActivity.this, "正在转接高清电话");
                        converse_information.setVisibility(View.VISIBLE);
                        converse_information.setText("正在转接高清电话");
                        tv_call_type.setText("高清电话");
                        handler.sendEmptyMessageDelayed(MSG_DIAL_DIRECT,1*1000);
                    }
                } else {
                    CustomLog.v("收到挂断信息");
                    UCSCall.stopRinging(AudioConverseActivity.this);
                    UCSCall.stopCallRinging(AudioConverseActivity.this);
                    handler.sendEmptyMessageDelayed(AUDIO_CONVERSE_CLOSE, 1000);
                }
            }

        }
    };

    /**
     * Button handler. The speaker and mute buttons can be used only when the control row is
     * visible, which is during an outgoing dial or after answering.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.converse_call_mute:
                // Reads the mute state from the SDK rather than a local flag, so the icon follows
                // the real state and then shows its opposite.
                if (UCSCall.isMicMute()) {
                    converse_call_mute.setBackgroundResource(R.mipmap.icon_mac_close);
                    UCSCall.setMicMute(false);
                } else {
                    converse_call_mute.setBackgroundResource(R.mipmap.icon_mac_close_checked);
                    UCSCall.setMicMute(true);
                }
                break;
            case R.id.converse_call_speaker:
                // Changes only isOpenSpeaker and the routing. The answer and unplug branches
                // reapply the same flag later.
                if (isOpenSpeaker) {
                    isOpenSpeaker =false;
                    converse_call_speaker.setBackgroundResource(R.mipmap.icon_speaker_free);
                    UCSCall.setSpeakerphone(AudioConverseActivity.this, false);
                } else {
                    isOpenSpeaker=true;
                    converse_call_speaker.setBackgroundResource(R.mipmap.icon_speaker_free_checked);
                    UCSCall.setSpeakerphone(AudioConverseActivity.this, true);
                }
                break;
            case R.id.audio_call_hangup:
                // Resets the app's intelligent dial type to 0, hangs up, and finishes after 100
                // ms, so onDestroy saves the record.
                MyApplication.getInstance().setIntelligentDialType(0);
                Log.d(TAG, "挂断 ...");
                UCSCall.hangUp("");
                UCSCall.stopCallRinging(AudioConverseActivity.this);
                handler.sendEmptyMessageDelayed(AUDIO_CONVERSE_CLOSE, 100);
                break;
            case R.id.audio_call_endcall:
                MyApplication.getInstance().setIntelligentDialType(0);
                Log.d(TAG, "结束电话");
                UCSCall.hangUp("");
                UCSCall.stopCallRinging(AudioConverseActivity.this);
                handler.sendEmptyMessageDelayed(AUDIO_CONVERSE_CLOSE, 100);
                break;
            case R.id.audio_call_answer:
                // VOIP calls are answered here, and the receiver's answer broadcast then switches
                // the layout. VIDEO calls hand over to the video screen. Other types do nothing.
                if (callType == CallType.VOIP) {
                    isAnswer =true;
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
     * Requests microphone and camera together, and only when at least one of them is missing.
     */
    private void checkAVPermission() {
        String[] perms = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.pr_audio_video), Constants.PR_AUDIO_VIDEO, perms);
        }
    }

    private void startVideoActivity() {
        // Only an incoming call can hand over. The number is passed both as the phone number and
        // as the call id, and finish() lets onDestroy save this screen's record.
        if (isInCall) {//(转视频等待接听)
            Intent intentVideo = new Intent(this, VideoConverseActivity.class);
            intentVideo.putExtra("yzx_phoneNumber", userNumber).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentVideo.putExtra("inCall", true);
            intentVideo.putExtra("nickName", userName);
            intentVideo.putExtra("callId", userNumber);
            startActivity(intentVideo);
            finish();
        }
    }

    /**
     * The record takes the given arguments, but duration, friend flag and header come from fields.
     * The current user key joins the saved login name and app id, each defaulting to an empty
     * string when not stored.
     */
    public void startSaveRecord(String userName, String userNumber, CallType callType, boolean isInCall,boolean isAnswer,long startTime) {
        PhoneRecordEntity phoneRecordEntity = new PhoneRecordEntity();
        phoneRecordEntity.setName(userName);
        phoneRecordEntity.setPhoneNumber(userNumber);
        phoneRecordEntity.setCallType(callType);
        phoneRecordEntity.setInCall(isInCall);
        phoneRecordEntity.setIsAnswer(isAnswer);
        phoneRecordEntity.setCallTime(startTime);
        phoneRecordEntity.setCallDuration(callDuration);
        String curUserName=SharePrefUtil.getString("yzx_login_username","")+ SharePrefUtil.getString("yzx_extra_login_appid","");
        phoneRecordEntity.setCurUserNumber(curUserName);
        phoneRecordEntity.setUplusFriend(isUplusFriend);
        phoneRecordEntity.setHeader(userHeader);
        phoneRecordEntity.setDate(DateUtils.getYMDDate());
        // Saved first, then broadcast with the entity as an extra so listeners can update their
        // call lists.
        phoneRecordEntity.save();//保存通话记录
        Intent intent = new Intent(DefineAction.ACTION_CALL_RECORD_UPDATE);
        intent.putExtra("phoneRecordEntity", phoneRecordEntity);
        sendBroadcast(intent);
    }

    /**
     * Plays the default ringtone on a loop on the ring stream. Exceptions from prepare are
     * printed, and start is still called.
     */
    private void startAlarm() {
        mMediaPlayer = MediaPlayer.create(this, getSystemDefultRingtoneUri());
        mMediaPlayer.setLooping(true);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        try {
            mMediaPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mMediaPlayer.start();
    }

    private Uri getSystemDefultRingtoneUri() {
        return RingtoneManager.getActualDefaultRingtoneUri(this,
                RingtoneManager.TYPE_RINGTONE);
    }

    private void stopAlarm() {
        // The null check and the reset to null let this be called more than once, or before
        // startAlarm.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }


    /**
     * Writing the call log needs both call-log permissions. Each grant checks for the other one
     * and requests it if it is missing, and writes the record only once both are held.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if(requestCode== Constants.PR_WRITE_CALLLOG) {
            //没有读权限
            if(!EasyPermissions.hasPermissions(this,Manifest.permission.READ_CALL_LOG)){
                EasyPermissions.requestPermissions(this,"将通话记录保存到手机需要读取通话记录权限",Constants.PR_READ_CALLLOG,Manifest.permission.READ_CALL_LOG);
            }else {
                CallTools.writeCallLog(currentRecord);
            }
        }else if(requestCode== Constants.PR_READ_CALLLOG) {
            //没有写权限
            if(!EasyPermissions.hasPermissions(this,Manifest.permission.WRITE_CALL_LOG)) {
                EasyPermissions.requestPermissions(this, "将通话记录保存到手机需要写通话记录权限", 7, Manifest.permission.WRITE_CALL_LOG);
            }else {
                CallTools.writeCallLog(currentRecord);
            }
        }
    }

    /**
     * A denial takes no action on this screen.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
