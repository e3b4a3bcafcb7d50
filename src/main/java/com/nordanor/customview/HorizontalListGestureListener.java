/*
 * Turns gestures reported by a GestureDetector into actions on a CustomHorizontalListView. Down
 * and fling events are handed straight to the list view. Scrolls add the horizontal distance to
 * the view's mNextX and then request a layout. Long presses and confirmed single taps look for the
 * first child whose on-screen bounds contain the touch and report it to the view's item listeners,
 * with the item position computed as mLeftViewIndex + 1 + child index.
 */
package com.nordanor.customview;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class HorizontalListGestureListener extends GestureDetector.SimpleOnGestureListener {
	final CustomHorizontalListView listView;

	HorizontalListGestureListener(CustomHorizontalListView listView) {
		this.listView = listView;
	}

	/**
	 * Both sides are in screen coordinates: the child's on-screen location plus its width and
	 * height form the rectangle, and the event's raw X and Y are tested against it, since
	 * getX/getY would be relative to the view receiving the event.
	 */
	private static boolean isPointInsideView(MotionEvent event, View view) {
		Rect rect = new Rect();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int left = location[0];
		int right = left + view.getWidth();
		int top = location[1];
		int bottom = top + view.getHeight();
		rect.set(left, top, right, bottom);
		return rect
				.contains((int) event.getRawX(), (int) event.getRawY());
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		return this.listView.onDown(e);
	}

	@Override
	public final boolean onFling(MotionEvent e1,
			MotionEvent e2, float velocityX, float velocityY) {
		return this.listView.onFling(e1, e2,
				velocityX, velocityY);
	}

	@Override
	public final void onLongPress(MotionEvent e) {
		// Only the first child that contains the point is used; the loop breaks even when no
		// long-click listener is set.
		int i = this.listView.getChildCount();
		for (int j = 0;; j++) {
			if (j >= i)
				return;
			View child = this.listView.getChildAt(j);
			if (!isPointInsideView(e, child))
				continue;
			// The position is mLeftViewIndex + 1 + j, and the adapter id is read at that same
			// position; for example, with mLeftViewIndex 3 and the hit on the third child (j = 2),
			// position 6 is reported.
			if (this.listView.mOnItemLongClicked != null)
				this.listView.mOnItemLongClicked.onItemLongClick(
						this.listView, child, (this.listView.mLeftViewIndex
								+ 1 + j),
						this.listView.mAdapter.getItemId(j
								+ (1 + this.listView.mLeftViewIndex)));
			break;
		}
	}

	@Override
	public final boolean onScroll(MotionEvent e1,
			MotionEvent e2, float distanceX, float distanceY) {
		// The offset is changed while holding the list view's monitor, so it cannot interleave
		// with other code that synchronizes on the same view. A positive distanceX moves mNextX
		// forward, and requestLayout lets the new offset take effect on the next layout pass.
		synchronized (this.listView) {
			this.listView.mNextX += (int) distanceX;
		}
		this.listView.requestLayout();
		return true;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		// Always returns true, so the tap counts as consumed even when no child was hit.
		for (int i = 0;; i++) {
			if (i >= this.listView.getChildCount())
				return true;
			View child = this.listView.getChildAt(i);
			if (!isPointInsideView(e, child))
				continue;
			if (this.listView.mOnItemClicked != null)
				this.listView.mOnItemClicked.onItemClick(this.listView,
						child, (1 + i + this.listView.mLeftViewIndex),
						this.listView.mAdapter.getItemId(1 + i
								+ this.listView.mLeftViewIndex));
			// The click and selection listeners both fire for the same child, in that order, with
			// the same position and adapter id.
			if (this.listView.mOnItemSelected != null)
				this.listView.mOnItemSelected.onItemSelected(this.listView,
						child, (1 + i + this.listView.mLeftViewIndex),
						this.listView.mAdapter.getItemId(1 + i
								+ this.listView.mLeftViewIndex));
			break;
		}
		return true;
	}
}
