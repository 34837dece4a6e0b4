package com.quanotro.context;

/**
 * 系统全局属性配置文件
 * 
 */
public class Contents {

	/**
	 * 系统中央平台签收服务地址
	 */
	public static String SOAR_HTTP_RMI_URL = "SOAR_HTTP_RMI_URL";
	/**
	 * 系统平台升级服务地址
	 */
	public static String SOAR_HTTP_UPDATE_URL = "SOAR_HTTP_UPDATE_URL";
	/**
	 * 系统读取的登陆用户的用户名
	 */
	public static String SOAR_LOGIN_USERNAME="SOAR_LOGIN_USERNAME";
	/**
	 * 系统读取的登陆用户密码
	 */
	public static String SOAR_LOGIN_PASSWORD="SOAR_LOGIN_PASSWORD";

	/**
	 * 配置参数是否记住登陆用户的密码, 默认值0：不自动记住,1:自动记住
	 */
	public static String SOAR_REMEMBER_PARSSWORD = "SOAR_REMEMBER_PARSSWORD";

}
