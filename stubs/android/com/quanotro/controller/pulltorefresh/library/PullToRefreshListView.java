/*
 * Stand-in for the pull-to-refresh list library: a ListView wrapper usable in layouts. The list
 * carries exactly one header row (the pull state), so callers' rows start at position 1. It calls
 * the refresh listener on a pull and the last-item listener when the last row comes into view.
 */
package com.quanotro.controller.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private OnLastItemVisibleListener onLastItemVisibleListener;
    private AbsListView.OnScrollListener onScrollListener;
    /** Row count for which the last row was last reported; -1 while the last row is out of view. */
    private int reportedCount = -1;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs, new ListView(context));
        ListView list = getRefreshableView();
        list.addHeaderView(getHeader(), null, false);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                checkLastItem(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    /**
     * Reports the last row once each time it comes into view, and again when rows were added
     * while it stayed in view (so short pages that fit the screen still load the next one).
     * Only the callers' rows count: a list holding just headers reports nothing.
     */
    private void checkLastItem(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ListView list = getRefreshableView();
        int rows = totalItemCount - list.getHeaderViewsCount() - list.getFooterViewsCount();
        boolean shown = rows > 0 && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (!shown) {
            reportedCount = -1;
        } else if (totalItemCount != reportedCount) {
            reportedCount = totalItemCount;
            if (onLastItemVisibleListener != null) {
                onLastItemVisibleListener.onLastItemVisible();
            }
        }
    }

    @Override
    protected void onRefreshStarted() {
        // A refresh starts the callers' paging over, so the reloaded last row counts again.
        reportedCount = -1;
    }

    @Override
    protected boolean isReadyForPull() {
        ListView list = getRefreshableView();
        if (list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
