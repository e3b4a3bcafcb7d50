/*
 * Passes each proximity sensor event to the call activity, which judges whether it counts as near
 * and reacts; accuracy changes are ignored.
 */
package com.nordanor.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class ProximitySensorListener implements SensorEventListener {
	
	final BaseCallActivity callActivity;

	ProximitySensorListener(BaseCallActivity callActivity) {
		this.callActivity = callActivity;
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		if (event.timestamp != 0) {
			callActivity.proximityNearbyChanged(callActivity.isProximitySensorNearby(event));
		}
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {}
}
