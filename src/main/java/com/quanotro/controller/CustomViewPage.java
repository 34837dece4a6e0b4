/*
 * A plain ViewPager subclass; the (Context, AttributeSet) constructor is the one layout inflation
 * calls when the view is declared in XML.
 */
package com.quanotro.controller;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 可在布局中使用的 ViewPager
 */
public class CustomViewPage extends ViewPager {

	public CustomViewPage(Context context) {
		super(context);
	}

	public CustomViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
