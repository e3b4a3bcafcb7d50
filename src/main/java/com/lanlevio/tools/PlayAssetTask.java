package com.lanlevio.tools;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Vibrator;

/**
 * Loops a raw PCM asset (16-bit mono, 8 kHz) on the voice-call stream until StopPlayerTask runs.
 */
final class PlayAssetTask implements Runnable {
	/** The asset now looping; StopPlayerTask stops it. */
	static AudioTrack track;
	/** Bumped by every stop, so a task created before the stop never starts playing. */
	static int playId;

	private final RingtoneController controller;
	private final String assetName;
	private final boolean needsVibrate;
	private final int id;

	PlayAssetTask(RingtoneController controller, String assetName, boolean needsVibrate) {
		this.controller = controller;
		this.assetName = assetName;
		this.needsVibrate = needsVibrate;
		synchronized (PlayAssetTask.class) {
			// Takes the stop count as it is now; any StopPlayerTask run after this point makes the
			// id stale.
			this.id = playId;
		}
	}

	@Override
	public void run() {
		if (needsVibrate) {
			((Vibrator) controller.context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
		}
		byte[] pcm = RingtoneController.loadAsset(assetName, controller.context);
		synchronized (PlayAssetTask.class) {
			// A stale id means a stop came after construction. Under 2 bytes there is not one
			// whole 16-bit sample.
			if (id != playId || pcm.length < 2) {
				return;
			}
			// Releases the asset already looping, so only one track plays at a time.
			stop();
			track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, pcm.length, AudioTrack.MODE_STATIC);
			track.write(pcm, 0, pcm.length);
			// The loop end is in frames, and 16-bit mono is 2 bytes per frame: 8000 bytes loop
			// over frames 0 to 4000. -1 repeats until stopped.
			track.setLoopPoints(0, pcm.length / 2, -1);
			track.play();
		}
	}

	static synchronized void stop() {
		if (track != null) {
			track.stop();
			track.release();
			track = null;
		}
	}
}
