/*
 * Keeps a call screen usable during a call and cleans up after it. For the activity's lifetime it
 * holds a dim screen wake lock and a disabled keyguard. A separate proximity wake lock turns the
 * display off while something is near the sensor. It watches the system telephony call state,
 * muting the microphone while a cellular call rings and hanging up and finishing once one goes
 * off-hook. onCreate sets up the wake locks, keyguard lock, telephony listener, system-dialog
 * receiver and audio focus, and onDestroy releases them. onPause posts an ongoing notification
 * that reopens this activity, and onResume removes it and registers the proximity listener.
 */
package com.lanlevio.ujia.main.phone;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.lanlevio.api.UCSCall;
import com.lanlevio.ujia.R;
import com.lanlevio.ujia.base.MyApplication;

public class ConverseActivity extends Activity implements SensorEventListener {

    private static final String TAG = ConverseActivity.class.getSimpleName();
    /**
     * NOTIFICATION_CODE is the PendingIntent request code, while NOTIFICATION_ID lets cancelNotify
     * remove the same notification that showNotification posted.
     */
    public static final int NOTIFICATION_CODE = 111;
    public static final int NOTIFICATION_ID = 112;

    /**
     * Held for the whole activity life, unlike wakeLock below, which onSensorChanged toggles with
     * the proximity reading.
     */
    private PowerManager.WakeLock mWakeLock;
    private KeyguardManager mKeyguardManager = null;
    private KeyguardManager.KeyguardLock mKeyguardLock = null;
    /**
     * Only read by onKeyDown, and nothing in this class sets it.
     */
    protected boolean isCalling;
    private TelephonyManager telMgr;
    private AudioManager mAudioManager;
    private MonitoringSystemCallListener mIncomingCallMonitor;
    private SensorManager sensorManager;
    private Sensor mSensor;
    private PowerManager.WakeLock wakeLock;
    private InnerRecevier innerReceiver;
    /**
     * Replaced by a new builder on every getNotification call.
     */
    NotificationCompat.Builder builder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyApplication.getInstance().addActivity(this);
        // Hardware volume keys adjust the ring stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_RING);
        addTelophonyManagerListener();
        initProwerManager();
        // Depends on mWakeLock and mKeyguardManager created by initProwerManager, so these two
        // calls must stay in this order.
        enterIncallMode();
        super.onCreate(savedInstanceState);
        // Must be assigned before requestFocus at the end of onCreate, which calls into
        // mAudioManager.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        innerReceiver = new InnerRecevier();
        // Registered on the application context, so onDestroy must unregister through the
        // application context too.
        getApplicationContext().registerReceiver(innerReceiver, mFilter);
        //获取传感器管理服务
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // 获取传感器类型
        mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // While held, this lock turns the screen off; onSensorChanged acquires and releases it.
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "TAG");
        requestFocus();
    }

    /**
     * Asks for transient focus on the music stream and returns true only when the result is
     * AUDIOFOCUS_REQUEST_GRANTED; mFocusChangeListener is a field initializer, so it is already
     * set by onCreate.
     */
    public boolean requestFocus() {
        boolean status = false;

        if (mFocusChangeListener != null) {
            int ret = mAudioManager.requestAudioFocus(mFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            status = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == ret);
        }

        return status;
    }

    public boolean abandonFocus() {
        boolean status = false;

        if (mFocusChangeListener != null) {
            int ret = mAudioManager.abandonAudioFocus(mFocusChangeListener);
            status = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == ret);
        }

        return status;
    }

    /**
     * Takes no action on any focus change; the same instance goes to requestAudioFocus and
     * abandonAudioFocus, and the abandon call is matched to the request by this listener.
     */
    public AudioManager.OnAudioFocusChangeListener mFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes the ongoing notification that onPause posted.
        cancelNotify();
        releaseSensor();
        // Speakerphone is switched off 100 ms later through the handler, not during teardown
        // itself.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                UCSCall.setSpeakerphone(ConverseActivity.this, false);
            }
        }, 100);
        super.onDestroy();
        cancalTelophonyManagerListener();
        releaseWakeLock();
        abandonFocus();
        getApplicationContext().unregisterReceiver(innerReceiver);
    }

    /**
     * Called from onDestroy; afterwards wakeLock is null.
     */
    private void releaseSensor() {
        sensorManager.unregisterListener(this);
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }

    private void addTelophonyManagerListener() {
        // The null check keeps a second call from registering another listener.
        if (telMgr == null) {
            telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            mIncomingCallMonitor = new MonitoringSystemCallListener();
            telMgr.listen(mIncomingCallMonitor, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void cancalTelophonyManagerListener() {
        if (telMgr != null && mIncomingCallMonitor != null) {
            telMgr.listen(mIncomingCallMonitor, PhoneStateListener.LISTEN_NONE);
        }
    }

    private void initProwerManager() {
        /*
         * 也可以通过 KeyguardLock 和 KeyguardManager 来关闭或者开启 Keyguard. 需要权限 <uses-permission
		 * android:name="android.permission.DISABLE_KEYGUARD" />
		 */
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, not just keeping it
        // from going off.
        mWakeLock = pm.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "CALL_ACTIVITY#" + getClass().getName());
        mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
    }

    private void enterIncallMode() {
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
        mKeyguardLock = mKeyguardManager.newKeyguardLock("");
        mKeyguardLock.disableKeyguard();
    }

    /**
     * The keyguard is re-enabled only inside the isHeld branch, and any exception is logged rather
     * than thrown.
     */
    private void releaseWakeLock() {
        try {
            if (mWakeLock.isHeld()) {
                if (mKeyguardLock != null) {
                    mKeyguardLock.reenableKeyguard();
                    mKeyguardLock = null;
                }
                mWakeLock.release();
            }
        } catch (Exception e) {
            Log.e("AndroidRuntime", e.toString());
        }
    }

    class MonitoringSystemCallListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing mutes the microphone and idle unmutes it; off-hook unmutes, hangs up with an
            // empty argument and finishes this activity.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.d(TAG, "CALL_STATE_IDLE");
                    UCSCall.setMicMute(false);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.d(TAG, "CALL_STATE_OFFHOOK");
                    UCSCall.setMicMute(false);
                    UCSCall.hangUp("");
                    ConverseActivity.this.finish();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.d(TAG, "CALL_STATE_RINGING");
                    UCSCall.setMicMute(true);
                    break;
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so no key-up, Back included, gets
        // default handling.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed to super, so its default handling does not start here; when isCalling
        // is true the task moves to the background instead.
        boolean isProcessed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isCalling) {
                    moveTaskToBack(true);
                }
                isProcessed = false;
                break;
            default:
                isProcessed = super.onKeyDown(keyCode, event);
        }
        return isProcessed;
    }

    /**
     * Set by InnerRecevier when the home key is pressed; nothing in this class reads it.
     */
    public boolean isDownHome;

    @Override
    protected void onResume() {

        super.onResume();
        // mSensor is null on devices with no proximity sensor, and then no listener is registered.
        if (mSensor != null) {
            sensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        cancelNotify();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, so the notification stays up while the call screen is hidden.
        showNotification();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A reading of exactly 0 counts as near and any other value as far; for example, 5.0
        // releases the screen-off lock.
        if (event.values[0] == 0.0) {// 贴近手机
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void showNotification() {
        Notification notification = getNotification("正在通话中...");
        // Plain assignment replaces any flags the builder set, leaving only FLAG_NO_CLEAR, so the
        // user cannot swipe it away.
        notification.flags = Notification.FLAG_NO_CLEAR;
        NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mManager.notify(NOTIFICATION_ID, notification);
    }

    public void cancelNotify() {
        NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mManager.cancel(NOTIFICATION_ID);
    }

    private Notification getNotification(String content) {
        builder = new NotificationCompat.Builder(this);
        // Reopens this same class; SINGLE_TOP reuses an instance already at the top, and
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with this request code.
        Intent intent = new Intent(getApplicationContext(), getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_CODE, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setSmallIcon(R.mipmap.ic_launcher_ujia).setContentTitle(getString(R.string.app_name)).setContentText(content)
                .setContentIntent(pendingIntent);
        return builder.getNotification();
    }

    /**
     * Created when the activity is constructed, on the thread that constructs it, and used only
     * for the delayed speakerphone reset.
     */
    private Handler handler = new Handler();

    class InnerRecevier extends BroadcastReceiver {
        /**
         * Key of the extra that says why system dialogs were closed; the other constants are
         * values it can hold.
         */
        final String SYSTEM_DIALOG_REASON_KEY = "reason";

        final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";

        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    // Only the home-key reason changes state; the recent-apps branch does nothing.
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        // 表示按了home键,程序到了后台
                        isDownHome = true;
                        Log.d(TAG, "------------------isDownHome:" + isDownHome);
                    } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                        // 表示长按home键,显示最近使用的程序列表
                    }
                }
            }
        }

    }

}
