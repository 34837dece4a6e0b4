/*
 * Single-method callback, usable as an anonymous class, that receives one HttpResult.
 */
package com.quanotro.util.net.rmi.httpxml;

/**
 * 接收一次 XML-RMI 请求的结果
 */
public interface HttpCallBack {
	void run(HttpResult result);
}
