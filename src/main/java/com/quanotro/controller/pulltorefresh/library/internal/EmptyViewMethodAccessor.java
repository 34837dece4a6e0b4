/*
 * Declares an internal setter and a public setter for assigning an empty view.
 */
package com.quanotro.controller.pulltorefresh.library.internal;

import android.view.View;

public interface EmptyViewMethodAccessor
{


	public void setEmptyViewInternal(View emptyView);

	public void setEmptyView(View emptyView);
}
