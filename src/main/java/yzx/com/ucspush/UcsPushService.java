/*
 * Android service that hands its lifecycle to the igexin GTServiceManager singleton obtained
 * through UcsPushUtils. onCreate, onDestroy and onLowMemory run the parent first and then the
 * manager. onStartCommand discards the parent's result and returns the manager's, and onBind
 * returns the manager's binder.
 */
package yzx.com.ucspush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UcsPushService extends Service{
	
	public static final String TAG = UcsPushService.class.getName();

	@Override
	public void onCreate() {
		super.onCreate();
		UcsPushUtils.getUcsServiceManager().onCreate(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		return UcsPushUtils.getUcsServiceManager().onStartCommand(this, intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return UcsPushUtils.getUcsServiceManager().onBind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		UcsPushUtils.getUcsServiceManager().onDestroy();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		UcsPushUtils.getUcsServiceManager().onLowMemory();
	}
	
}
