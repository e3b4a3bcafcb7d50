/*
 * Runs one video call from dial or answer to finish, and then writes its record. afterInitView
 * reads the intent extras and either answers or dials through UCSCall. The receiver registered in
 * beforeInitView turns answer, timer, hang-up and dial-state broadcasts into status text. When a
 * call ends, it also schedules a delayed finish through the handler. The fields filled along the
 * way (isAnswer, callDuration, startTime) are read once by saveRecord from onDestroy, which also
 * hangs up and resets the speaker.
 */
package com.lanlevio.ujia.main.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanlevio.api.CallType;
import com.lanlevio.api.UCSCall;
import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.BaseActivity;
import com.lanlevio.ujia.main.entity.PhoneRecordEntity;
import com.lanlevio.ujia.tools.DefineAction;
import com.lanlevio.ujia.tools.UIDfineAction;
import com.lanlevio.ujia.utils.DateUtils;
import com.lanlevio.ujia.utils.SharePrefUtil;

/**
 * Video call screen. Outgoing (extras userName, userId, yzx_phoneNumber, callType): dials at once.
 * Incoming (extras yzx_phoneNumber, inCall, nickName, callId, yzx_extra_discuss_name = speaker on):
 * the user already tapped answer on the ringing screen, so it answers at once. Call states arrive as
 * the broadcasts ConnectionService sends; every exit saves one call record.
 */
public class VideoConverseActivity extends BaseActivity {

    private static final int VIDEO_CONVERSE_CLOSE = 1;
    public static String IncomingCallId;

    private TextView tv_name;
    private TextView tv_info;
    private ToggleButton btn_mute;
    private ToggleButton btn_speaker;
    private String userName;
    private String userNumber;
    private boolean isInCall;
    private boolean isAnswer;
    /**
     * Wall-clock milliseconds taken when the screen sets up, before any answer; it becomes the
     * record's call time.
     */
    private long startTime;
    /**
     * Goes up by one per ACTION_CALL_TIME broadcast and is stored in the record as it stands.
     */
    private int callDuration;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // close posts this message, and onDestroy removes any copy still queued.
            if (msg.what == VIDEO_CONVERSE_CLOSE) {
                finish();
            }
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(UIDfineAction.ACTION_ANSWER)) {
                UCSCall.stopCallRinging(VideoConverseActivity.this);
                // Only this broadcast marks the call as answered; a call that ends without it is
                // saved as unanswered.
                isAnswer = true;
                tv_info.setText("视频通话");
            } else if (action.equals(UIDfineAction.ACTION_CALL_TIME)) {
                callDuration++;
                // The shown time is the broadcast's own text, not a value derived from
                // callDuration.
                tv_info.setText(intent.getStringExtra("timer"));
            } else if (action.equals(UIDfineAction.ACTION_DIAL_HANGUP)) {
                tv_info.setText("对方已挂机");
                // The one-second delay leaves the hang-up text on screen before the activity
                // finishes.
                close(1000);
            } else if (action.equals(UIDfineAction.ACTION_DIAL_STATE)) {
                int state = intent.getIntExtra("state", 0);
                // A state with no entry in dialState leaves the status line as it was.
                if (UIDfineAction.dialState.containsKey(state)) {
                    tv_info.setText(UIDfineAction.dialState.get(state));
                }
                // Same closing rule as the other call screens: every end or failure state.
                if (state == 300006 || state == 300318
                        || (state >= 300210 && state <= 300261 && state != 300222 && state != 300247)) {
                    close(1000);
                }
            }
        }
    };

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_video_talk);
    }

    @Override
    public void beforeInitView() {
        // Keeps the screen on, shows the call over the lock screen and wakes the display.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        IntentFilter ift = new IntentFilter();
        ift.addAction(UIDfineAction.ACTION_DIAL_STATE);
        ift.addAction(UIDfineAction.ACTION_ANSWER);
        ift.addAction(UIDfineAction.ACTION_CALL_TIME);
        ift.addAction(UIDfineAction.ACTION_DIAL_HANGUP);
        // onDestroy unregisters this receiver, so the two calls must stay paired.
        registerReceiver(receiver, ift);
    }

    @Override
    public void initView() {
        tv_name = (TextView) findViewById(R.id.vcall_name);
        tv_info = (TextView) findViewById(R.id.vcall_info);
        btn_mute = (ToggleButton) findViewById(R.id.vcall_mute);
        btn_speaker = (ToggleButton) findViewById(R.id.vcall_speaker);
        btn_mute.setOnClickListener(this);
        btn_speaker.setOnClickListener(this);
        findViewById(R.id.vcall_hangup).setOnClickListener(this);
    }

    @Override
    public void afterInitView() {
        Intent intent = getIntent();
        isInCall = intent.getBooleanExtra("inCall", false);
        userNumber = intent.getStringExtra("yzx_phoneNumber");
        // An incoming call carries the name under nickName, an outgoing one under userName; a null
        // or empty name falls back to the number.
        userName = intent.getStringExtra(isInCall ? "nickName" : "userName");
        tv_name.setText(userName != null && !"".equals(userName) ? userName : userNumber);
        startTime = System.currentTimeMillis();
        boolean speakerOn = true;
        if (isInCall) {
            // The speaker defaults to on in both directions; only an incoming call can turn it
            // off, through this extra.
            speakerOn = intent.getBooleanExtra("yzx_extra_discuss_name", true);
            tv_info.setText("视频通话");
            UCSCall.answer("");
        } else {
            // Without a userId extra, the phone number is also the dial target.
            String userId = intent.hasExtra("userId") ? intent.getStringExtra("userId") : userNumber;
            tv_info.setText(getText(R.string.calling) + tv_name.getText().toString());
            // The dialling tone plays until the answer broadcast or close stops it.
            UCSCall.startCallRinging(this, "dialling_tone.pcm");
            UCSCall.dial(CallType.VIDEO, userId, "");
        }
        UCSCall.setSpeakerphone(this, speakerOn);
        btn_speaker.setChecked(speakerOn);
        // The mute toggle starts from the real microphone state instead of assuming unmuted.
        btn_mute.setChecked(UCSCall.isMicMute());
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.vcall_mute:
                UCSCall.setMicMute(btn_mute.isChecked());
                break;
            case R.id.vcall_speaker:
                UCSCall.setSpeakerphone(this, btn_speaker.isChecked());
                break;
            case R.id.vcall_hangup:
                // Hangs up and silences at once, then finishes after 100 ms; onDestroy hangs up
                // again in any case.
                UCSCall.hangUp("");
                UCSCall.stopCallRinging(this);
                close(100);
                break;
        }
    }

    private void close(long delay) {
        // Ringing stops right away; only the finish waits for the delay.
        UCSCall.stopCallRinging(this);
        handler.sendEmptyMessageDelayed(VIDEO_CONVERSE_CLOSE, delay);
    }

    /**
     * Leaving the screen ends the call if it still runs, and saves the record.
     */
    @Override
    protected void onDestroy() {
        // Cleared first, so a queued close message cannot call finish after destruction has begun.
        handler.removeCallbacksAndMessages(null);
        UCSCall.hangUp("");
        UCSCall.stopCallRinging(this);
        // Resets the speaker so later audio does not start on the loudspeaker.
        UCSCall.setSpeakerphone(this, false);
        unregisterReceiver(receiver);
        // Runs after the receiver is gone, so broadcasts can no longer change the fields while
        // they are being read.
        saveRecord();
        super.onDestroy();
    }

    private void saveRecord() {
        PhoneRecordEntity record = new PhoneRecordEntity();
        record.setName(userName);
        record.setPhoneNumber(userNumber);
        record.setCallType(CallType.VIDEO);
        record.setInCall(isInCall);
        record.setIsAnswer(isAnswer);
        record.setCallTime(startTime);
        record.setCallDuration(callDuration);
        // The owner key is the login username followed by the app id, e.g. "1001" and "A" give
        // "1001A".
        record.setCurUserNumber(SharePrefUtil.getString("yzx_login_username", "")
                + SharePrefUtil.getString("yzx_extra_login_appid", ""));
        // Video calls are only offered to U+ users, so the other side is one.
        record.setUplusFriend(true);
        // The avatar is read under the key built from the number plus "yzx_userheader", and is
        // empty when none was saved.
        record.setHeader(SharePrefUtil.getString(userNumber + "yzx_userheader", ""));
        record.setDate(DateUtils.getYMDDate());
        record.save();
        // Listeners get the saved entity in the extra, so they can update call-record lists
        // without reloading.
        Intent intent = new Intent(DefineAction.ACTION_CALL_RECORD_UPDATE);
        intent.putExtra("phoneRecordEntity", record);
        sendBroadcast(intent);
    }
}
