/*
 * Loops the device's default ringtone on the ring stream with optional repeating vibration, stops
 * both, reads whole assets into byte arrays and sets the loudspeaker. One shared instance, fixed
 * by the first getInstance call, holds the player, vibrator and handler. Its synchronized methods
 * guard that state. stopRinging releases the player, so the next startRinging builds a fresh one.
 */
package com.lanlevio.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;

import com.gl.softphone.UGoManager;
import com.yzxtcp.tools.CustomLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * 铃声控制类，包括铃声播放，震动，Asset文件读取，扬声器设置
 *
 */

public final class RingtoneController {
	private static RingtoneController instance;
	
	private MediaPlayer mediaPlayer; //播放器
	Context context;
	private Vibrator vibrator; // 震动提示
	/**
	 * Created with the constructing thread's looper, so posted tasks run on that thread.
	 */
	private Handler handler = new Handler();

	private RingtoneController(Context context){
		this.context = context;
		if(this.context != null)
		this.vibrator = (Vibrator)this.context.getSystemService(Context.VIBRATOR_SERVICE);

	}
	public static RingtoneController getInstance(Context context){
		// Later calls ignore their context and reuse the first one.
		if(instance == null){
			instance = new RingtoneController(context);
		}
		return instance;
	}
	public static byte[] loadAsset(String fileName,Context context) {
		// 在Assets文件夹中获取文件信息
		InputStream in = null;
		try {
			in = context.getResources().getAssets().open(fileName);
		} catch (IOException e1) {
			e1.printStackTrace();
			// An asset that cannot be opened gives an empty array rather than null.
			return new byte[0];
		}
		// If available() fails, len stays 0 and an empty buffer is returned.
		int len = 0; // 获取字节数
		try {
			// available() is taken as the whole asset size.
			len = in.available();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 创建与可读字节数相同大小的缓冲区
		byte[] buffer = new byte[len];
		try {
			// A single read may fill less than the buffer; the unread tail stays zero.
			in.read(buffer); // 将字节流读入缓冲区
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}

	/** 停止铃声和震动 */
	public final synchronized void stopRinging() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				// Clearing the field makes startRinging create a new player next time.
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (null != this.vibrator) {
			this.vibrator.cancel();
		}
		//是否是小米机器
		if( Build.BRAND != null && (Build.BRAND.toString().contains("Xiaomi") || Build.BRAND.toString().equals("Xiaomi")) ){
			
			// Without a context the saved audio state cannot be read, so restoring is skipped.
			if(context == null)return;
			//小米机器需要恢复保存的扬声器状态和通话模式
			AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);	
									
			// With nothing saved, this falls back to normal mode and speakerphone off.
			int mode = context.getSharedPreferences("yunzhixun_preference", Context.MODE_PRIVATE).getInt("CALL_MODE_TYPE", AudioManager.MODE_NORMAL);
			int ringerMode = context.getSharedPreferences("yunzhixun_preference", Context.MODE_PRIVATE).getInt("RINGER_MODE",AudioManager.RINGER_MODE_NORMAL);
			boolean isSpeakerOn = context.getSharedPreferences("yunzhixun_preference", Context.MODE_PRIVATE).getBoolean("CALL_MODE_SPEAKERPHONEON", false);
			
			audioManager.setSpeakerphoneOn(isSpeakerOn);
			audioManager.setMode(mode);
			
		}

	}

	public final void postTask(String assetName){
		// Runs the task later on the handler's thread, not the caller's.
		handler.post(new PostMessageTask(this,assetName));
	}

	public final void startTask(String assetName,boolean needsVibrate){
		// Runs the asset task on its own new thread each call.
		new Thread(new PlayAssetTask(this,assetName,needsVibrate)).start();

	}

	/** 开始播放铃声或者震动 */
	public final synchronized void startRinging(boolean needsvibrate) {
		try {
			if (context != null && this.vibrator != null) {
				if (needsvibrate) {
					// 播放震动
					long[] pattern = { 0, 1000, 1000 };
					// With {0, 1000, 1000} it starts at once, buzzes 1 s, pauses 1 s, and repeat
					// index 1 loops that buzz and pause until cancel().
					this.vibrator.vibrate(pattern, 1);
				}

				// 播放铃声
				if (null == this.mediaPlayer) {
					this.mediaPlayer = new MediaPlayer();
				}
				mediaPlayer.setDataSource(context,
						RingtoneManager.getActualDefaultRingtoneUri(context,
								RingtoneManager.TYPE_RINGTONE)); //获取系统默认的铃声
				mediaPlayer
						.setAudioStreamType(AudioManager.STREAM_RING);
				mediaPlayer.prepare();
				mediaPlayer.setLooping(true); //循环
				mediaPlayer.start(); // 开始播放
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 停止播放器 */
	public final synchronized void stopPlayer() {
		CustomLog.v("CURRENT_STOP_PLAYER ... ");
		if(handler != null){
			// The stop work runs later on the handler thread.
			handler.post(new StopPlayerTask(this));
		}
	}
	
	/**
	 * 设置扬声器
	 * 
	 * @param enable true 为打开，false为关闭
	 */
	public final synchronized void setLoudspeaker(boolean enable){
		// The speaker switch is delegated to the softphone manager.
		UGoManager.getInstance().pub_UGoSetLoudSpeakerStatus(enable);
	}
	
	

}
