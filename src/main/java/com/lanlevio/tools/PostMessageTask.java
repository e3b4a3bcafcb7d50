package com.lanlevio.tools;

/**
 * Posted on the controller's handler; starts playing the asset from there.
 */
final class PostMessageTask implements Runnable {
	private final RingtoneController controller;
	private final String assetName;

	PostMessageTask(RingtoneController controller, String assetName) {
		this.controller = controller;
		this.assetName = assetName;
	}

	@Override
	public void run() {
		// Passes only the asset name; the second startTask argument is always false from this
		// task.
		controller.startTask(assetName, false);
	}
}
