/*
 * Gives call screens a call-duration timer and proximity-sensor hookup, and tears both down in
 * onDestroy. startCallTimer schedules a CallTimerTask, built with this activity, on a
 * java.util.Timer. startProximity registers a ProximitySensorListener, also built with this
 * activity, when the device has a proximity sensor.
 */
package com.nordanor.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.nordanor.listener.CallTimeListener;
import com.nordanor.listener.ProximityListener;

import java.util.Timer;

/**
 * 通话界面基类：通话计时（每秒回调CallTimeListener）和距离传感器（靠近/离开回调ProximityListener）
 */
public class BaseCallActivity extends BaseActivity {

	boolean isRunningTime = false;
	int duration = 0;
	CallTimeListener callTimeListener;

	private Timer callTimer;
	private ProximityListener proximityListener;
	private SensorManager sensorManager;
	private Sensor proximitySensor;
	private ProximitySensorListener sensorListener;

	/**
	 * 开始通话计时，从0秒起每秒回调一次
	 */
	public void startCallTimer(CallTimeListener listener) {
		// Cancelling any earlier timer first means a second start never leaves two timers running.
		stopCallTimer();
		callTimeListener = listener;
		// duration goes back to 0 on every start, so a restarted timer counts from zero.
		duration = 0;
		callTimer = new Timer();
		// java.util.Timer runs the task on its own background thread, not the UI thread. The first
		// run comes after 1000 ms, then one runs every 1000 ms.
		callTimer.schedule(new CallTimerTask(this), 1000, 1000);
	}

	public void stopCallTimer() {
		if (callTimer != null) {
			callTimer.cancel();
			callTimer = null;
		}
		// isRunningTime is cleared even when no timer was running.
		isRunningTime = false;
	}

	/**
	 * 注册距离传感器；设备没有距离传感器时不回调
	 */
	public void startProximity(ProximityListener listener) {
		proximityListener = listener;
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		// Without a sensor, sensorListener stays null, and stopProximity checks for that before
		// unregistering.
		if (proximitySensor != null) {
			sensorListener = new ProximitySensorListener(this);
			sensorManager.registerListener(sensorListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void stopProximity() {
		if (sensorManager != null && sensorListener != null) {
			sensorManager.unregisterListener(sensorListener);
		}
		sensorListener = null;
	}

	/**
	 * 距离小于传感器最大量程即为靠近
	 */
	boolean isProximitySensorNearby(SensorEvent event) {
		float distance = event.values[0];
		// Negative readings count as far. Example: with a maximum range of 5, a reading of 0 is
		// near and 5 is far. A sensor that reports only 0 or its maximum therefore still works.
		return distance >= 0 && distance < proximitySensor.getMaximumRange();
	}

	void proximityNearbyChanged(boolean nearby) {
		if (proximityListener != null) {
			proximityListener.onProximity(nearby);
		}
	}

	@Override
	protected void onDestroy() {
		// Both are stopped before super.onDestroy so that neither the timer thread nor the sensor
		// registration outlives the activity.
		stopCallTimer();
		stopProximity();
		super.onDestroy();
	}
}
