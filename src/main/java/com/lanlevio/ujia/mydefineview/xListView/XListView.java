/*
 * onTouchEvent follows finger moves. With the first row visible, a downward drag grows the
 * header's height. With the last row visible, an upward drag grows the footer's bottom margin.
 * Both grow by finger travel divided by 1.8. Releasing beyond the header's full height, or beyond
 * the same distance for the footer, sets the refreshing or loading flag and calls the
 * IXListViewListener, and the caller ends each with stopRefresh or stopLoadMore. One Scroller
 * animates the released part back, chosen by mScrollBackHeader, and computeScroll applies its
 * values.
 */
package com.lanlevio.ujia.mydefineview.xListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.lanlevio.ujia.R;

/**
 * ListView with pull-down-to-refresh and pull-up-to-load-more. It adds its refresh header as
 * the first header row, so the caller's own headers and data rows come after position 0; the
 * load-more footer is added with the adapter. The list is its own scroll listener and passes
 * every scroll event on to the listener set with setOnScrollListener and to MyXScrollListener.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * A scroll listener that is also told while the header or footer is being pulled.
     */
    public interface OnXScrollListener extends AbsListView.OnScrollListener {
        void onXScrolling(View view);
    }

    public interface MyXScrollListener {
        void myScrollListener(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    /**
     * Header states; the footer reuses them, with REFRESHING meaning loading.
     */
    protected static final int STATE_NORMAL = 0;
    protected static final int STATE_READY = 1;
    protected static final int STATE_REFRESHING = 2;
    /**
     * Drag resistance: a 90-pixel finger move changes the header height or footer margin by 50
     * pixels.
     */
    private static final float OFFSET_RADIO = 1.8f;
    private static final int SCROLL_DURATION = 400;

    private OnScrollListener mScrollListener;
    private MyXScrollListener mMyXScrollListener;
    private IXListViewListener mListViewListener;
    private final Scroller mScroller;
    /**
     * Which part the shared mScroller is moving: true for the header height, false for the footer
     * margin. There is one Scroller, so a new animation replaces a running one.
     */
    private boolean mScrollBackHeader;
    /**
     * Last raw y of the tracked gesture, or -1 when none is tracked.
     */
    private float mLastY = -1;

    private final View mHeaderView;
    private final View mHeaderContainer;
    private final View mHeaderContent;
    protected final TextView mHeaderArrow;
    private final TextView mHeaderHint;
    private final TextView mHeaderTime;
    /**
     * Full header height from the dimension resource; a release beyond it starts a refresh, and it
     * also serves as the footer's load distance.
     */
    private final int mHeaderHeight;
    private int mHeaderState = STATE_NORMAL;
    private boolean mEnablePullRefresh = true;
    /**
     * True from the release that starts a refresh until stopRefresh; while set, dragging resizes
     * the header but leaves its state alone.
     */
    private boolean mPullRefreshing;

    private final View mFooterView;
    private final View mFooterContent;
    private final TextView mFooterHint;
    private final int mPullLoadDelta;
    private boolean mEnablePullLoad;
    /**
     * True from startLoadMore until stopLoadMore, which blocks a second onLoadMore.
     */
    private boolean mPullLoading;
    /**
     * Stops a later setAdapter call from adding the footer a second time.
     */
    private boolean mFooterAdded;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        // Calls super's setter to register the list itself, because the overridden
        // setOnScrollListener only stores the caller's listener for forwarding.
        super.setOnScrollListener(this);
        LayoutInflater inflater = LayoutInflater.from(context);

        mHeaderView = inflater.inflate(R.layout.views_xlistview_header, this, false);
        mHeaderContainer = mHeaderView.findViewById(R.id.xlistview_header);
        mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderArrow = (TextView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
        mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.views_xlist_header_height);
        // Added before any caller header and not selectable, so it sits at position 0 and is not
        // clickable as a row.
        addHeaderView(mHeaderView, null, false);

        mFooterView = inflater.inflate(R.layout.views_xlistview_footer, this, false);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        // The footer must be pulled up as far as the header must be pulled down.
        mPullLoadDelta = mHeaderHeight;
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Load-more starts off: the footer content is gone and clicks are ignored until
        // setPullLoadEnable(true).
        setPullLoadEnable(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, after the caller's headers, so it stays the last row.
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
        mFooterView.setClickable(enable);
        // Each enable resets the footer hint and progress bar to the idle state.
        if (enable) {
            setFooterState(STATE_NORMAL);
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            // mPullRefreshing is already false here, so the header animates all the way shut.
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(getResources().getString(R.string.views_last_refresh, time));
        mHeaderTime.setVisibility(View.VISIBLE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    public void setMyXScrollListener(MyXScrollListener listener) {
        mMyXScrollListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    /**
     * The arrow points down while a release would not refresh and up once it would.
     */
    protected void onHeaderArrowChanged(int oldState, int newState) {
        mHeaderArrow.setText(newState == STATE_READY ? "↑" : "↓");
    }

    private void setHeaderState(int state) {
        // Skips repeated states, so onHeaderArrowChanged fires only on a real change and a
        // rotation is not run twice.
        if (state == mHeaderState) {
            return;
        }
        mHeaderView.findViewById(R.id.xlistview_header_progressbar).setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        mHeaderArrow.setVisibility(state == STATE_REFRESHING ? View.GONE : View.VISIBLE);
        // While refreshing the arrow is hidden and no arrow change is reported. After a refresh,
        // NORMAL is reported as REFRESHING to NORMAL, which XAnimListView ignores because neither
        // state is READY.
        if (state != STATE_REFRESHING) {
            onHeaderArrowChanged(mHeaderState, state);
        }
        mHeaderHint.setText(state == STATE_READY ? R.string.views_release_to_refresh
                : state == STATE_REFRESHING ? R.string.views_refreshing : R.string.views_pull_to_refresh);
        mHeaderState = state;
    }

    /**
     * Has no stored state, so it rewrites the views on every call.
     */
    private void setFooterState(int state) {
        mFooterView.findViewById(R.id.xlistview_footer_progressbar).setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        mFooterHint.setText(state == STATE_READY ? R.string.views_release_to_load
                : state == STATE_REFRESHING ? R.string.views_loading : R.string.views_load_more);
    }

    private int getHeaderVisibleHeight() {
        // The visible header height is the container's layout height, changed directly instead of
        // by scrolling the list.
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        // Clamped at 0, so an upward drag on an open header can only close it.
        lp.height = Math.max(height, 0);
        mHeaderContainer.setLayoutParams(lp);
    }

    private int getFooterBottomMargin() {
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = Math.max(margin, 0);
        mFooterContent.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        // Example: a closed header and a 90-pixel drag give delta 50 and height 50. Passing
        // mHeaderHeight switches the state to READY, and dropping back below it returns to NORMAL.
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (!mPullRefreshing) {
            setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the list at its top, so the growing header pushes rows down instead of the list
        // scrolling.
        setSelection(0);
        invokeOnScrolling();
    }

    private void updateFooterHeight(float delta) {
        setFooterBottomMargin(getFooterBottomMargin() + (int) delta);
        if (!mPullLoading) {
            setFooterState(getFooterBottomMargin() > mPullLoadDelta ? STATE_READY : STATE_NORMAL);
        }
        invokeOnScrolling();
    }

    /**
     * Slides the header back: to its full height while refreshing, else shut.
     */
    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        // Nothing to do when shut. While refreshing, a header at or below full height stays where
        // it is, so a taller header settles at full height.
        if (height == 0 || (mPullRefreshing && height <= mHeaderHeight)) {
            return;
        }
        int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
        mScrollBackHeader = true;
        // The Scroller moves y from the current height to the target over 400 ms, and
        // computeScroll copies each step into the header height.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void resetFooterHeight() {
        int margin = getFooterBottomMargin();
        if (margin > 0) {
            mScrollBackHeader = false;
            mScroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Reached from both a footer click and a pull release; does nothing while load-more is off
        // or already running.
        if (mEnablePullLoad && !mPullLoading) {
            mPullLoading = true;
            setFooterState(STATE_REFRESHING);
            if (mListViewListener != null) {
                mListViewListener.onLoadMore();
            }
        }
    }

    private void invokeOnScrolling() {
        if (mScrollListener instanceof OnXScrollListener) {
            ((OnXScrollListener) mScrollListener).onXScrolling(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the last y from the first event seen when none is tracked, so the first move's
        // delta is not measured from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header is checked first: it opens on a downward drag (deltaY > 0), and once
                // open it follows drags both ways until shut.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
                        && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                    // A finger moving up gives a negative deltaY, so it is negated; 90 pixels up
                    // adds 50 to the margin.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // Every action other than down and move ends the gesture, including up and cancel.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A refresh starts only on release beyond full height and only if none is
                    // running; resetHeaderHeight then settles the header at full height.
                    if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
                        mPullRefreshing = true;
                        setHeaderState(STATE_REFRESHING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == getCount() - 1) {
                    // Released beyond the load distance; startLoadMore still checks that loading
                    // is enabled and idle.
                    if (getFooterBottomMargin() > mPullLoadDelta) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The event always reaches ListView, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            if (mScrollBackHeader) {
                // Each frame writes the Scroller's current y into the part being animated, and
                // postInvalidate asks for the next frame until the Scroller finishes.
                setHeaderVisibleHeight(mScroller.getCurrY());
            } else {
                setFooterBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // MyXScrollListener gets the same values, after the regular listener.
        if (mMyXScrollListener != null) {
            mMyXScrollListener.myScrollListener(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
