/*
 * Immutable holder tying a menu title and an icon id (boxed, so it may be null) to the activity
 * that owns the menu and to the callback to run.
 */
package com.quanotro.menu;

import com.quanotro.BaseActivity;
import com.quanotro.callback.CallBack;

/**
 * 选项菜单项
 */
public class OptionMenu {
	private final BaseActivity sender;
	private final String title;
	private final Integer icon;
	private final CallBack.MenuCallBack callback;

	public OptionMenu(BaseActivity sender, String title, Integer icon, CallBack.MenuCallBack callback) {
		this.sender = sender;
		this.title = title;
		this.icon = icon;
		this.callback = callback;
	}

	public BaseActivity getSender() {
		return sender;
	}

	public String getTitle() {
		return title;
	}

	public Integer getIcon() {
		return icon;
	}

	public CallBack.MenuCallBack getCallback() {
		return callback;
	}
}
