/*
 * An AdapterView that lays its children out left to right and recycles those that scroll off.
 * mCurrentX holds the offset already laid out and mNextX the offset wanted next. Each onLayout
 * clamps mNextX to the range 0 to mMaxX, drops children that left the screen, adds those that
 * entered, and shifts all of them by the difference. Flings drive a Scroller that onLayout reads
 * back, and a posted HorizontalListLayoutRunnable keeps layout going while the fling lasts.
 * Adapter changes arrive through mDataObserver.
 */
package com.nordanor.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 横向滚动的列表：只创建可见的子项，移出屏幕的子项留给adapter复用；拖动和甩动由
 * HorizontalListGestureListener转回本类
 */
public class CustomHorizontalListView extends AdapterView<ListAdapter> {

	ListAdapter mAdapter;
	/** 第一个可见子项左边那一项的位置 */
	int mLeftViewIndex = -1;
	/**
	 * Adapter position of the next item to add on the right. The children on screen are positions
	 * mLeftViewIndex + 1 through mRightViewIndex - 1.
	 */
	private int mRightViewIndex = 0;
	private int mCurrentX;
	int mNextX;
	/**
	 * Largest allowed scroll offset. It stays Integer.MAX_VALUE until fillList has measured the
	 * last adapter item.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	/**
	 * Left edge of the first child relative to this view, so it is zero or negative.
	 */
	private int mDisplayOffset = 0;
	private Scroller mScroller;
	private GestureDetector mGesture;
	/**
	 * Views taken off either end, handed back to the adapter as convertView for the next item
	 * added.
	 */
	private Queue<View> mRemovedViewQueue = new LinkedList<View>();
	OnItemSelectedListener mOnItemSelected;
	OnItemClickListener mOnItemClicked;
	OnItemLongClickListener mOnItemLongClicked;
	private boolean mDataChanged = false;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Only raises a flag here. The rebuild happens in onLayout, which keeps the current
			// scroll offset.
			synchronized (CustomHorizontalListView.this) {
				mDataChanged = true;
			}
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Invalidated data drops all children and goes back to offset 0, unlike onChanged.
			reset();
			invalidate();
			requestLayout();
		}
	};

	public CustomHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private synchronized void initView() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		mScroller = new Scroller(getContext());
		mGesture = new GestureDetector(getContext(), new HorizontalListGestureListener(this));
	}

	private synchronized void reset() {
		initView();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelected = listener;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClicked = listener;
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		mOnItemLongClicked = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		// A null adapter throws NullPointerException here. reset then clears all state so the next
		// layout fills from position 0.
		mAdapter.registerDataSetObserver(mDataObserver);
		reset();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void addAndMeasureChild(View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		// A child without layout params gets WRAP_CONTENT width and MATCH_PARENT height.
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		// AT_MOST with this view's own size caps each child at one screen wide and tall. getWidth
		// is only meaningful once this view has been laid out.
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		// A data change rebuilds every child but carries the old offset into mNextX, so the list
		// does not jump back to the start.
		if (mDataChanged) {
			int oldCurrentX = mCurrentX;
			initView();
			removeAllViewsInLayout();
			mNextX = oldCurrentX;
			mDataChanged = false;
		}
		// While a fling is running, the scroller supplies the next offset.
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}
		// dx is how far the children move. Example: mCurrentX 200 and mNextX 260 give dx -60, so
		// every child shifts 60 px left.
		int dx = mCurrentX - mNextX;
		// Removal runs before filling, so views queued from one side can be reused for items
		// entering on the other side in the same pass.
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mCurrentX = mNextX;
		if (!mScroller.isFinished()) {
			// Runs layout again on a later frame while the fling continues; once the scroller has
			// finished, no more posts are made.
			post(new HorizontalListLayoutRunnable(this));
		}
	}

	private void fillList(int dx) {
		View child = getChildAt(getChildCount() - 1);
		int edge = child != null ? child.getRight() : 0;
		// Adds items on the right until the right edge, after the shift, reaches the view width or
		// the adapter runs out of items.
		while (edge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
			child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, -1);
			edge += child.getMeasuredWidth();
			if (mRightViewIndex == mAdapter.getCount() - 1) {
				// When the last item is placed, mMaxX becomes the offset at which its right edge
				// meets the view's right edge. Example: mCurrentX 0, edge 900 and width 600 give
				// 300. Content narrower than the view gives 0.
				mMaxX = Math.max(mCurrentX + edge - getWidth(), 0);
			}
			mRightViewIndex++;
		}
		child = getChildAt(0);
		edge = child != null ? child.getLeft() : 0;
		// Fills the left side while that edge, after the shift, is still inside the view, walking
		// down to position 0. Each added width moves mDisplayOffset left so that positionItems
		// places the new child before the old ones.
		while (edge + dx > 0 && mLeftViewIndex >= 0) {
			child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, 0);
			edge -= child.getMeasuredWidth();
			mLeftViewIndex--;
			mDisplayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		// A child whose right edge would be at or past 0 after the shift is dropped.
		// mDisplayOffset grows by its width so the next child starts where the dropped one did.
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth();
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mLeftViewIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			// Each removal on the right steps mRightViewIndex back, so those positions are added
			// again when they scroll back into view.
			mRightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() > 0) {
			// Children are laid out edge to edge from mDisplayOffset in child order, which is also
			// adapter order.
			mDisplayOffset += dx;
			int left = mDisplayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int width = child.getMeasuredWidth();
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// Children get the event first, and the gesture detector still sees every event. The
		// result is true if either one handled it.
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		synchronized (this) {
			// Velocity is negated because a leftward swipe, with negative velocity, must increase
			// the offset. The scroller is bounded to the range 0 to mMaxX.
			mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
		}
		requestLayout();
		return true;
	}

	boolean onDown(MotionEvent e) {
		// A touch stops any running fling at once. Returning true lets the detector go on to
		// report scrolls and flings.
		mScroller.forceFinished(true);
		return true;
	}
}
