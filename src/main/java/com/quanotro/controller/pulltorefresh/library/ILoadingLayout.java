/*
 * Declares setters for a loading indicator: a label for each of the pull, refreshing and release
 * states, its drawable, text colour, typeface and a last-updated label.
 */
package com.quanotro.controller.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout
{

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setLoadingDrawable(Drawable drawable);

	public void setTextColor(int color);

	public void setTextTypeface(Typeface tf);

	public void setLastUpdatedLabel(CharSequence label);
}
