/*
 * Implements a wheel picker as a vertical LinearLayout that rebuilds its rows from a
 * WheelViewAdapter whenever the adapter, the visible count, the selection or the adapter's data
 * changes. Touches are taken from the rows and handled by the wheel itself. A drag moves the
 * selection by whole row heights and notifies scroll listeners, while a tap without a drag reports
 * the tapped item to click listeners. Every selection change goes through setCurrentItem, which
 * clamps the index and notifies change listeners.
 */
package icar.com.icarandroid.common;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import icar.com.icarandroid.adapter.WheelViewAdapter;

/**
 * 滚轮选择器：显示当前项及其上下几项，上下拖动换项，点击某项回调
 */
public class WheelView extends LinearLayout {
	private WheelViewAdapter viewAdapter;
	/**
	 * Index of the selected item, kept in range by setCurrentItem and the data observer, and drawn
	 * in the middle row.
	 */
	private int currentItem = 0;
	private int visibleItems = 5;
	/**
	 * Finger Y at the last whole-row step. Leftover distance carries into the next move event.
	 */
	private float lastY;
	/**
	 * Set once a drag has moved at least one row; it decides whether ACTION_UP counts as a tap.
	 */
	private boolean scrolling;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Shrinking data clamps the selection. With 5 items, item 4 selected and a shrink to
			// 3, item 2 becomes selected; an empty list selects 0. Change listeners are not told.
			if (viewAdapter != null && currentItem >= viewAdapter.getItemsCount())
				currentItem = Math.max(0, viewAdapter.getItemsCount() - 1);
			rebuild();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null)
			viewAdapter.unregisterDataSetObserver(observer);
		viewAdapter = adapter;
		if (viewAdapter != null)
			viewAdapter.registerDataSetObserver(observer);
		// Switching adapters always resets the selection to 0 without notifying change listeners.
		// Unregistering first keeps the old adapter from rebuilding this wheel.
		currentItem = 0;
		rebuild();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0)
			return;
		// With 10 items, 15 becomes 9 and -3 becomes 0. An unchanged index does nothing.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			rebuild();
			// Rows are rebuilt before the listeners run, so the listeners see the new selection on
			// screen.
			for (OnWheelChangedListener l : changingListeners)
				l.onChanged(this, old, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	/** 第一行显示的项的序号（可为负，表示空白行） */
	private int firstShown() {
		// Centers the selection: with 5 visible rows and item 0 selected this is -2, so the top
		// two rows are blank.
		return currentItem - visibleItems / 2;
	}

	private void rebuild() {
		removeAllViews();
		if (viewAdapter == null)
			return;
		for (int i = 0; i < visibleItems; i++) {
			int index = firstShown() + i;
			View row = index >= 0 && index < viewAdapter.getItemsCount()
					? viewAdapter.getItem(index, null, this) : viewAdapter.getEmptyItem(null, this);
			// A placeholder keeps the row count at visibleItems, which the tap mapping in
			// onTouchEvent relies on.
			if (row == null)
				row = new View(getContext());
			row.setAlpha(index == currentItem ? 1f : 0.4f);
			addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	private int rowHeight() {
		// Both max(1, …) guards avoid dividing by zero before layout, when the height is 0, or
		// with zero visible items.
		return Math.max(1, getHeight() / Math.max(1, visibleItems));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Taking every touch keeps the rows from consuming events, so all drags and taps reach
		// onTouchEvent below.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Dragging up advances to later items. With a row height of 40, lastY 200 and the
			// finger at 110, this gives 2 steps, and lastY becomes 120, keeping the 10 pixels of
			// leftover movement.
			int steps = (int) ((lastY - event.getY()) / rowHeight());
			if (steps != 0) {
				if (!scrolling) {
					scrolling = true;
					for (OnWheelScrollListener l : scrollingListeners)
						l.onScrollingStarted(this);
				}
				// lastY moves even when setCurrentItem clamps at an end.
				lastY -= steps * rowHeight();
				setCurrentItem(currentItem + steps);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners)
					l.onScrollingFinished(this);
			} else if (event.getAction() == MotionEvent.ACTION_UP && viewAdapter != null) {
				// Maps the touched row to an item. With item 3 selected and 5 rows, the first row
				// shows item 1, so y 130 with 40-pixel rows hits row 3, which is item 4. Blank
				// rows report nothing.
				int index = firstShown() + (int) (event.getY() / rowHeight());
				if (index >= 0 && index < viewAdapter.getItemsCount()) {
					for (OnWheelClickedListener l : clickingListeners)
						l.onItemClicked(this, index);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 以字符串列表为数据的适配器
	 */
	public static class ListAdapter implements WheelViewAdapter {
		private final Context context;
		/**
		 * Kept by reference. After changing this list, call notifyDataChanged so attached wheels
		 * clamp and rebuild.
		 */
		private final List<String> items;
		private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

		public ListAdapter(Context context, List<String> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			// Reuses a TextView only when one is passed in; WheelView always passes null, so each
			// row gets a new centered TextView.
			TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setText(items.get(index));
			return tv;
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			return convertView != null ? convertView : new TextView(context);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			observers.add(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observers.remove(observer);
		}

		/** 数据变化后通知滚轮 */
		public void notifyDataChanged() {
			for (DataSetObserver o : observers)
				o.onChanged();
		}
	}
}
