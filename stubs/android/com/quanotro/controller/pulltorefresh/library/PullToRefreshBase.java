/*
 * Stand-in for the pull-to-refresh list library: a vertical layout that holds the refreshable
 * view and turns a downward drag, made while that view is at its top, into a refresh.
 * setRefreshing() starts a refresh as a pull does (tests use it); onRefreshComplete() ends it.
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

    private final T refreshableView;
    private final LoadingHeader header;
    private final int touchSlop;
    private final int pullThreshold;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;
    private boolean dragging;
    private float initialX;
    private float initialY;
    private int pull;

    protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = (int) (PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density);
        header = new LoadingHeader(context);
        this.refreshableView = refreshableView;
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    /** The header row showing the pull and refresh state; the subclass places it. */
    LoadingHeader getHeader() {
        return header;
    }

    /** Whether the refreshable view is scrolled to its very top, so a drag down is a pull. */
    protected abstract boolean isReadyForPull();

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Enters the refreshing state and calls the refresh listener, as a completed pull does.
     * Does nothing while a refresh is already running (a pull is not possible then either).
     */
    public void setRefreshing() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        header.showRefreshing();
        onRefreshStarted();
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    /** Ends the refreshing state and folds the header back. */
    public void onRefreshComplete() {
        refreshing = false;
        header.reset();
    }

    /** Called when a refresh starts, before the listener; subclasses may reset their state. */
    protected void onRefreshStarted() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = ev.getX();
                initialY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulling(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when the refreshable view did not take the touch.
                initialX = ev.getX();
                initialY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulling(ev);
                if (dragging) {
                    pull = Math.max(0, (int) (ev.getY() - initialY) / FRICTION);
                    header.showPull(pull, pull >= pullThreshold);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && pull >= pullThreshold) {
                        setRefreshing();
                    } else {
                        header.reset();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startDragIfPulling(MotionEvent ev) {
        if (dragging || refreshing || !isReadyForPull()) {
            return;
        }
        float dy = ev.getY() - initialY;
        float dx = ev.getX() - initialX;
        if (dy > touchSlop && dy > Math.abs(dx)) {
            dragging = true;
            pull = 0;
        }
    }
}
