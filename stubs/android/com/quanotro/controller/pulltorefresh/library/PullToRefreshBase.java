/*
 * Stand-in for the pull-to-refresh list library: a vertical layout that holds the refreshable
 * view and turns a downward drag, made while that view is at its top, into a refresh.
 */
package com.quanotro.controller.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /** The header moves by half the finger's travel. */
    private static final int FRICTION = 2;
    /** How far (dp, after friction) the header must be pulled for a release to refresh. */
    private static final int PULL_THRESHOLD_DP = 60;

    private final T mRefreshableView;
    private final LoadingHeader mHeader;
    private final int mTouchSlop;
    private final int mPullThreshold;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mInitialX;
    private float mInitialY;
    private int mPull;

    protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullThreshold = (int) (PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density);
        mHeader = new LoadingHeader(context);
        mRefreshableView = refreshableView;
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    /** The header row showing the pull and refresh state; the subclass places it. */
    LoadingHeader getHeader() {
        return mHeader;
    }

    /** Whether the refreshable view is scrolled to its very top, so a drag down is a pull. */
    protected abstract boolean isReadyForPull();

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Enters the refreshing state and calls the refresh listener, as a completed pull does.
     * Does nothing while a refresh is already running (a pull is not possible then either).
     */
    public void setRefreshing() {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        mHeader.showRefreshing();
        onRefreshStarted();
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    /** Ends the refreshing state and folds the header back. */
    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.reset();
    }

    /** Called when a refresh starts, before the listener; subclasses may reset their state. */
    protected void onRefreshStarted() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulling(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when the refreshable view did not take the touch.
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulling(ev);
                if (mDragging) {
                    mPull = Math.max(0, (int) (ev.getY() - mInitialY) / FRICTION);
                    mHeader.showPull(mPull, mPull >= mPullThreshold);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mPull >= mPullThreshold) {
                        setRefreshing();
                    } else {
                        mHeader.reset();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startDragIfPulling(MotionEvent ev) {
        if (mDragging || mRefreshing || !isReadyForPull()) {
            return;
        }
        float dy = ev.getY() - mInitialY;
        float dx = ev.getX() - mInitialX;
        if (dy > mTouchSlop && dy > Math.abs(dx)) {
            mDragging = true;
            mPull = 0;
        }
    }
}
