package com.quanotro.callback;

import android.view.MenuItem;

import com.quanotro.BaseActivity;

/**
 * Callback shapes that hand back the current BaseActivity together with a typed string, a dialog
 * button code or a chosen menu item.
 */
public interface CallBack {
	/**
	 * 数据输入回调
	 * 
	 */
	interface InputCallBack {
		/**
		 * 接收数据回调
		 * 
		 * @param activity
		 *            当前屏体
		 * @param value
		 *            对话框输入值
		 */
		void run(BaseActivity activity, String value);
	}

	/**
	 * 对话框回调
	 * 
	 */
	interface DialogCallBack {
		/**
		 * 接收对话框回调
		 * 
		 * @param activity
		 *            当前屏体
		 * @param which
		 *            对话框行为
		 */
		void run(BaseActivity activity, int which);
	}

	/**
	 * 菜单按钮回调
	 * 
	 */
	interface MenuCallBack {
		/**
		 * 接收菜单回调
		 * 
		 * @param activity
		 *            当前屏体
		 * @param item
		 *            菜单项
		 */
		void run(BaseActivity activity, MenuItem item);
	}

}
