/*
 * Stand-in for the pull-to-refresh list library: the header row that shows the pull state
 * ("下拉刷新", "松开刷新", "正在刷新..."). At rest its labels are gone, so the row takes no room; a pull
 * shows them, and during the pull its top padding follows the finger.
 */
package com.quanotro.controller.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class LoadingHeader extends LinearLayout implements ILoadingLayout {

    private final TextView label;
    private final TextView subLabel;
    private CharSequence pullLabel = "下拉刷新";
    private CharSequence releaseLabel = "松开刷新";
    private CharSequence refreshingLabel = "正在刷新...";

    LoadingHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        // Full-width labels: a text change then only redraws and never asks the list for a
        // new layout (a caller may have emptied its data without notifying the adapter yet).
        label = newLabel(context, 14);
        label.setPadding(pad, pad, pad, pad);
        subLabel = newLabel(context, 12);
        subLabel.setVisibility(View.GONE);
        addView(label);
        addView(subLabel);
        reset();
    }

    private static TextView newLabel(Context context, int sp) {
        TextView text = new TextView(context);
        text.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        text.setGravity(Gravity.CENTER);
        text.setSingleLine(true);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        text.setTextColor(Color.GRAY);
        return text;
    }

    /** Folds the row away: no padding and no labels, so it takes no room in the list. */
    void reset() {
        setPadding(0, 0, 0, 0);
        label.setText(pullLabel);
        setLabelsShown(false);
    }

    void showPull(int distance, boolean releaseToRefresh) {
        setLabelsShown(true);
        setPadding(0, distance, 0, 0);
        label.setText(releaseToRefresh ? releaseLabel : pullLabel);
    }

    /**
     * Only changes the label's text, keeping the room and the padding a pull left, so nothing in
     * the list moves while data reloads: the row shows "正在刷新..." after a pull and stays folded
     * when a refresh starts without one (showing it then would need a new layout of the list).
     */
    void showRefreshing() {
        label.setText(refreshingLabel);
    }

    private void setLabelsShown(boolean shown) {
        label.setVisibility(shown ? View.VISIBLE : View.GONE);
        subLabel.setVisibility(shown && !TextUtils.isEmpty(subLabel.getText()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        label.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    @Override
    public void setTextColor(int color) {
        label.setTextColor(color);
        subLabel.setTextColor(color);
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        label.setTypeface(tf);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence lastUpdated) {
        subLabel.setText(lastUpdated);
        setLabelsShown(label.getVisibility() == View.VISIBLE);
    }
}
