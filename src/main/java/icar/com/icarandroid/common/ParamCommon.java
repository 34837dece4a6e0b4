/*
 * Storage names and preference keys shared by the app. The fields are public static but not final,
 * so any code can reassign them at runtime.
 */
package icar.com.icarandroid.common;

/**
 * 
 * 常量类；
 * 存放常量
 *
 */
public class ParamCommon {
	//APP 缓存路径
	public static String APP_FILE_CACHE="/mnt/sdcard/whptl/cache";
	//自动登录
	public static String APP_IS_AUTO_LOGIN="IS_AUTO";
	//登录用户名
	public static  String APP_LOGIN_NAME="LOGIN_NAME";
	//登录用户密码
	public static   String APP_LOGIN_PASSWORD="PASSWORD";
	//存储name常量
	public static String APP_CACHE_FILE_NAME="ICARSANDROID";
	//手机系统Cookies name常量
	public static String APP_COOKIES_NAME="COOKIES";
	/**
	 * 标识是否是首次启动
	 */
	public static   String APP_START_FIRST_NAME="IS_FIRST_START";
	
	/**
	 * Key under which the last update-check marker is stored.
	 */
	public static   String APP_CHECK_UPDATE_DATE="X_CHECK_DATE";
}
