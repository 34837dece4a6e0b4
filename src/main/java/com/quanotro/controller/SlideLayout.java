/*
 * Lays every child out side by side, one parent-width screen each, and shows one screen by
 * scrolling the whole group horizontally. currentScreen is shared by layout and snapToScreen, and
 * a Scroller drives animated moves through computeScroll.
 */
package com.quanotro.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 侧滑布局：子View横向排成多屏，snapToScreen 滑到指定一屏
 */
public class SlideLayout extends ViewGroup {
	private final Scroller scroller;
	private int currentScreen = 0;

	public SlideLayout(Context context) {
		this(context, null);
	}

	public SlideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child gets the parent's own specs, so every screen is as large as the group.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Re-applies the scroll after each layout so that a size change keeps the current screen
		// in view.
		scrollTo(currentScreen * width, 0);
	}

	/**
	 * 滑到第 screen 屏
	 * @param smooth 是否动画滑动
	 */
	public void snapToScreen(int screen, boolean smooth) {
		// Clamped to the child range: with 3 children, 5 becomes 2 and -1 becomes 0; with no
		// children the result stays 0.
		currentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
		// Width 400, screen 2 and scroll 0 give dx = 800.
		int dx = currentScreen * getWidth() - getScrollX();
		if (smooth) {
			scroller.startScroll(getScrollX(), 0, dx, 0);
			invalidate();
		} else {
			scrollBy(dx, 0);
		}
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
}
