package com.nordanor.customview;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards gestures to the list view; item callbacks report adapter positions offset by the list
 * view's mLeftViewIndex plus one.
 */
final class HorizontalListGestureListener extends GestureDetector.SimpleOnGestureListener {
	final CustomHorizontalListView listView;

	HorizontalListGestureListener(CustomHorizontalListView paramListView) {
		this.listView = paramListView;
	}

	/**
	 * Compares raw screen coordinates with the view's on-screen bounds, so the result holds
	 * however the list is scrolled or placed in its window.
	 */
	private static boolean isPointInsideView(MotionEvent event, View view) {
		Rect localRect = new Rect();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int localInt1 = location[0];
		int localInt2 = localInt1 + view.getWidth();
		int localInt3 = location[1];
		int localInt4 = localInt3 + view.getHeight();
		localRect.set(localInt1, localInt3, localInt2, localInt4);
		return localRect
				.contains((int) event.getRawX(), (int) event.getRawY());
	}

	@Override
	public final boolean onDown(MotionEvent paramMotionEvent) {
		return this.listView.onDown(paramMotionEvent);
	}

	@Override
	public final boolean onFling(MotionEvent paramMotionEvent1,
			MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {
		return this.listView.onFling(paramMotionEvent1, paramMotionEvent2,
				paramFloat1, paramFloat2);
	}

	@Override
	public final void onLongPress(MotionEvent paramMotionEvent) {
		int i = this.listView.getChildCount();
		// Only the first child containing the touch point gets the long-press callback; touches
		// outside every child do nothing.
		for (int j = 0;; j++) {
			if (j >= i)
				return;
			View localView = this.listView.getChildAt(j);
			if (!isPointInsideView(paramMotionEvent, localView))
				continue;
			if (this.listView.mOnItemLongClicked != null)
				this.listView.mOnItemLongClicked.onItemLongClick(
						this.listView, localView, (this.listView.mLeftViewIndex
								+ 1 + j),
						this.listView.mAdapter.getItemId(j
								+ (1 + this.listView.mLeftViewIndex)));
			break;
		}
	}

	@Override
	public final boolean onScroll(MotionEvent paramMotionEvent1,
			MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {
		// mNextX is changed under the list view's lock, so the change cannot interleave with other
		// code that synchronizes on the same object.
		synchronized (this.listView) {
			CustomHorizontalListView localListView = this.listView;
			localListView.mNextX += (int) paramFloat1;
		}
		// The new offset takes effect only on the next layout pass, so a layout is requested after
		// every scroll step.
		this.listView.requestLayout();
		return true;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent paramMotionEvent) {
		// Click and select callbacks both fire for the same child, click first; the tap is
		// consumed even when no child is hit.
		for (int i = 0;; i++) {
			if (i >= this.listView.getChildCount())
				return true;
			View localView = this.listView.getChildAt(i);
			if (!isPointInsideView(paramMotionEvent, localView))
				continue;
			if (this.listView.mOnItemClicked != null)
				this.listView.mOnItemClicked.onItemClick(this.listView,
						localView, (1 + i + this.listView.mLeftViewIndex),
						this.listView.mAdapter.getItemId(1 + i
								+ this.listView.mLeftViewIndex));
			if (this.listView.mOnItemSelected != null)
				this.listView.mOnItemSelected.onItemSelected(this.listView,
						localView, (1 + i + this.listView.mLeftViewIndex),
						this.listView.mAdapter.getItemId(1 + i
								+ this.listView.mLeftViewIndex));
			break;
		}
		return true;
	}
}
