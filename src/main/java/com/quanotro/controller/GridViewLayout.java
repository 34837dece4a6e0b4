/*
 * A LinearLayout that wraps an inflated GridView. setData installs an adapter pairing each name
 * with an icon resource, and the adapter uses a vertical or horizontal item layout depending on
 * the orientation string. The item count comes from the image array, so the name array needs at
 * least as many entries.
 */
package com.quanotro.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.myksoar.R;

/**
 * GridView面板控制器
 * 
 */
public class GridViewLayout extends LinearLayout {

	/**
	 * The adapter compares the orientation with the literal "VERTICAL"; any other value selects
	 * the horizontal layout.
	 */
	public static String VERTICAL = "VERTICAL";
	public static String HORIZONTAL = "HORIZONTAL";
	private GridView gv;

	public GridViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWorkPlace();
	}

	public GridViewLayout(Context context) {
		super(context);
		initWorkPlace();
	}

	/**
	 * 初始化工作区域
	 */
	private void initWorkPlace() {
		// 不会向上传递
		View view = LayoutInflater.from(getContext()).inflate(R.layout.gridview, null);
		gv = (GridView) view.findViewById(R.id.gv);
		addView(view);
	}

	/**
	 * 设置数据
	 * @param functionName 功能名称
	 * @param functionImage 功能图片
	 * @param oriention VERTICAL 或 HORIZONTAL
	 */
	public void setData(String[] functionName, Integer[] functionImage,
			String oriention) {
		// Each call replaces the previous adapter.
		ImageAdapter adapter = new ImageAdapter(getContext(), functionName,
				functionImage, oriention);
		gv.setAdapter(adapter);
	}

	public GridView getGridView() {
		return gv;
	}

	/**
	 * gv 适配器
	 * 
	 * 
	 */
	public class ImageAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private String oriention;
		private Integer[] functionImage;
		private String[] functionName;

		public ImageAdapter(Context c, String[] functionName,
				Integer[] functionImage, String oriention) {
			context = c;

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			this.functionImage = functionImage;

			this.functionName = functionName;

			this.oriention = oriention;
		}

		@Override
		public int getCount() {
			// A shorter functionName array would make getView index past its end.
			return functionImage.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the name or image.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridHolder holder;
			// 如果converView为null，则加载布局文件，得到converView，否则重复使用converView，
			// 减少了获取控件的时间
			if (convertView == null) {
				// A null orientation throws here. The layout is chosen only on inflate, and
				// recycled views keep theirs.
				if (oriention.equals("VERTICAL")) {
					convertView = inflater.inflate(R.layout.gv_item_ver, null); // 竖直方向显示布局1
				} else {
					convertView = inflater.inflate(R.layout.gv_item_hor, null); // 横向显示布局2
				}
				holder = new GridHolder();
				// 使用viewholder获取并设置item
				holder.function_phone_name = (TextView) convertView.findViewById(R.id.function_name);// 获取文本框对象
				holder.function_phone_pic = (ImageView) convertView.findViewById(R.id.function_view);// 获取图像框对象
				// The holder saves the findViewById lookups when this view is recycled.
				convertView.setTag(holder);
			} else {
				holder = (GridHolder) convertView.getTag();
			}
			holder.function_phone_name.setText(functionName[position]);// 设置字串
			holder.function_phone_pic.setImageResource(functionImage[position]);// 设置图像
			return convertView;
		}

		// 建立一个ViewHolder类，用来存放我们需要显示的数据
		private class GridHolder {
			TextView function_phone_name; // 每行的文本对象
			ImageView function_phone_pic; // 每行的图片对象
		}
	}

}
