/*
 * Runnable whose only job is to request a new layout of the list view, so that request can be
 * scheduled.
 */
package com.nordanor.customview;

final class HorizontalListLayoutRunnable implements Runnable {
	final CustomHorizontalListView listView;

	HorizontalListLayoutRunnable(CustomHorizontalListView listView) {
		this.listView = listView;
	}

	@Override
	public final void run() {
		this.listView.requestLayout();
	}
}
