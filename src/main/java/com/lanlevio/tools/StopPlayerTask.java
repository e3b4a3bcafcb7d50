package com.lanlevio.tools;

/**
 * Stops the asset started by PlayAssetTask (and any task still on its way).
 */
final class StopPlayerTask implements Runnable {
	private final RingtoneController controller;

	StopPlayerTask(RingtoneController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		synchronized (PlayAssetTask.class) {
			// Bumps the count before stopping, under the same lock as PlayAssetTask.run, so a task
			// built before this stop never starts afterwards.
			PlayAssetTask.playId++;
			PlayAssetTask.stop();
		}
	}
}
