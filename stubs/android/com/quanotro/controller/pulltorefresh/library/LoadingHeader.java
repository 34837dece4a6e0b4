/*
 * Stand-in for the pull-to-refresh list library: the header row that shows the pull state
 * ("下拉刷新", "松开刷新", "正在刷新..."). During a pull its top padding follows the finger.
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

    private final TextView mLabel;
    private final TextView mSubLabel;
    private CharSequence mPullLabel = "下拉刷新";
    private CharSequence mReleaseLabel = "松开刷新";
    private CharSequence mRefreshingLabel = "正在刷新...";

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
        mLabel = newLabel(context, 14);
        mLabel.setPadding(pad, pad, pad, pad);
        mSubLabel = newLabel(context, 12);
        mSubLabel.setVisibility(View.GONE);
        addView(mLabel);
        addView(mSubLabel);
        reset();
    }

    private static TextView newLabel(Context context, int sp) {
        TextView label = new TextView(context);
        label.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        label.setGravity(Gravity.CENTER);
        label.setSingleLine(true);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        label.setTextColor(Color.GRAY);
        return label;
    }

    void reset() {
        setPadding(0, 0, 0, 0);
        mLabel.setText(mPullLabel);
    }

    void showPull(int distance, boolean releaseToRefresh) {
        setPadding(0, distance, 0, 0);
        mLabel.setText(releaseToRefresh ? mReleaseLabel : mPullLabel);
    }

    /** Keeps the padding a pull left, so nothing in the list moves while data reloads. */
    void showRefreshing() {
        mLabel.setText(mRefreshingLabel);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        mLabel.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    @Override
    public void setTextColor(int color) {
        mLabel.setTextColor(color);
        mSubLabel.setTextColor(color);
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        mLabel.setTypeface(tf);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubLabel.setText(label);
        mSubLabel.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }
}
