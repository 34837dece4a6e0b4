package com.quanotro.controller;

/**
 * 欢迎页面停留结束后进入首页的回调
 */
public interface WelcomeCallBack {
	/**
	 * 此接口为第一次以后进入后，欢迎页面停留时的进入首页方法
	 */
	public void run();
}
