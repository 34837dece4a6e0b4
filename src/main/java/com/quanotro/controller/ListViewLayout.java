/*
 * A LinearLayout that inflates a layout holding a ListView and fills it from two parallel arrays,
 * one of labels and one of image resource ids. The constructors inflate the layout and add it.
 * setData then installs an adapter that builds one row per image. getListView exposes the list so
 * callers can attach listeners or read the selection.
 */
package com.quanotro.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.myksoar.R;

public class ListViewLayout extends LinearLayout {

	private ListView lv;

	public ListViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWorkPlace();
	}

	public ListViewLayout(Context context) {
		super(context);
		initWorkPlace();
	}

	private void initWorkPlace() {
		View view = LayoutInflater.from(getContext())
				.inflate(R.layout.listview, null);
		lv = (ListView) view.findViewById(R.id.lv);

		this.addView(view);
	}

	/**
	 * 设置适配器，传入显示的名称和对应的图标
	 * 
	 * @param functionName
	 *            每一项显示的名称
	 * @param functionImage
	 *            每一项显示的图标
	 */
	public void setData(String[] functionName, Integer[] functionImage) {
		// A fresh adapter replaces any earlier one on each call. functionName must hold at least
		// as many entries as functionImage, because the row count comes from the image array
		// alone.
		ImageAdapter imageAdapter = new ImageAdapter(getContext(), functionName, functionImage);
		lv.setAdapter(imageAdapter);
	}

	public ListView getListView() {
		return lv;
	}

	public class ImageAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private Integer[] functionImage;
		private String[] functionName;

		public ImageAdapter(Context c, String[] functionName, Integer[] functionImage) {
			context = c;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.functionImage = functionImage;
			this.functionName = functionName;
		}

		public int getCount() {
			// For example, 3 images produce 3 rows, and each row i reads functionName[i] and
			// functionImage[i].
			return functionImage.length;
		}

		public Object getItem(int position) {
			// The item and its id are both just the row index, not a data object, so listeners
			// receive the position.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			GridHolder holder;
			// A new row is inflated and its two child views are cached in a holder tag only when
			// no recycled view is passed. A recycled row hands back its cached holder, which skips
			// repeated findViewById lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lv_item, null);
				holder = new GridHolder();
				holder.function_phone_name = (TextView) convertView
						.findViewById(R.id.function_name);
				holder.function_phone_pic = (ImageView) convertView
						.findViewById(R.id.function_view);

				convertView.setTag(holder);
			} else {
				holder = (GridHolder) convertView.getTag();
			}

			// Text and icon are set on every call, because a recycled row still shows the data of
			// the row it last displayed.
			holder.function_phone_name.setText(functionName[position]);
			holder.function_phone_pic.setImageResource(functionImage[position]);// 设置图标
			return convertView;
		}

		private class GridHolder {
			public TextView function_phone_name;
			public ImageView function_phone_pic;
		}
	}

}
