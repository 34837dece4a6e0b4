/*
 * Holds app-wide static state, filled in by init when the application is created: the context, the
 * package name, a private SharedPreferences file, the login user, an activity list and a shared
 * data list. init also keeps a configuration class's static String fields in step with that
 * preferences file. On first run the class's defaults are saved; on later runs the saved values
 * are written back onto the fields by reflection. reset repeats that copy. The class defaults to
 * the nested SoarProperties, but a resource file can name another. Most getters return null until
 * init has run.
 */
package com.quanotro;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.quanotro.context.ILoginUser;
import com.quanotro.reflect.ReflectUtils;
import com.quanotro.util.store.SharedPreferencesUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 只需在子类的Application onCreate初始化该类
 * 
 */
public class BaseApplication extends Application {

	/**
	 * 保存Activity对象，方便程序退出是清除对象，结束进程
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();
	/**
	 * 应用程序上下文
	 */
	public static Context BaseAppContext = null;
	/**
	 * 登陆用户
	 */
	private static ILoginUser loginUser = null;
	/**
	 * 保存系统参数信息
	 */
	public static class SoarProperties {
		/**
		 * 签收服务地址
		 */
		public static String SOAR_HTTP_RMI_URL = "http://www.harbor.example/ship/rmi";
		/**
		 * 升级服务地址
		 */
		public static String SOAR_HTTP_UPDATE_URL = "http://www.harbor-gov.example/soar/update";
		/**
		 * 是否记住密码
		 */
		public static String SOAR_REMEMBER_PARSSWORD = "0";
	}

	@Override
	public void onCreate() {
		super.onCreate();
		init(this);
	}

	/**
	 * 退出应用程序，清除activity 结束进程
	 */
	public final static void exit() {
		// Activities are finished here but not removed from the list, and null entries are
		// skipped.
		for (int i = 0; i < activityList.size(); i++) {
			if (activityList.get(i) != null) {
				activityList.get(i).finish();
			}
		}
		// Needs init to have run first; otherwise getAppContext() is null and this line throws
		// NullPointerException.
		ActivityManager manager = (ActivityManager) getAppContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		manager.restartPackage(getSysPackageName());

		System.exit(0);

	}
	/**
	 * 系统包名
	 */
	private static String sysPackageName = null;
	/**
	 * 系统缓存文件存放的名称
	 */
	private static String sysAppCodeName = null;
	/**
	 * 系统缓存文件
	 */
	private static SharedPreferences shared = null;
	/**
	 * 系统参数默认信息
	 */
	private static String SYS_PROPERTIES_DEF_PATH = "com.quanotro.BaseApplication.SoarProperties";
	/**
	 * 系统参数配置信息文件
	 */
	private static String SYS_PROPERTIES_RES_PATH = "/com.quanotro.properties";

	/**
	 * 数据列表
	 */
	private static List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	/**
	 * 初始化系统参数
	 * @param app 应用程序
	 */
	public static void init(Application app) {
		try {
			BaseAppContext = app.getBaseContext();
			sysPackageName = app.getPackageName();
			// Example: a code path "/a/b.apk" becomes "_a_b_apk", which then names the preferences
			// file.
			sysAppCodeName = app.getPackageCodePath()
					.replace("/", "_").replace(".", "_");
			shared = app.getSharedPreferences(getSysAppCodeName(), Context.MODE_PRIVATE);
			
			// getResourceAsStream returns null when the resource is absent, and the read below
			// then throws. The catch turns that into the RuntimeException, so the resource must
			// exist.
			InputStream in = app.getClass().getResourceAsStream(
					SYS_PROPERTIES_RES_PATH);// 得到流
			StringBuffer sb = new StringBuffer();
			int i = 0;
			// Reads one byte per char and keeps only values above the space character, so
			// whitespace and line breaks drop out. Example: " com.a.B\n" becomes "com.a.B".
			while ((i = in.read()) >= 0) {
				if (i > ' ')
					sb.append((char) i);
			}
			in.close();
			String path = sb.toString();
			// 设置系统默认参数路径
			if (!path.equals("")) {
				SYS_PROPERTIES_DEF_PATH = path;
			}

			// Any saved entry at all counts as saved configuration.
			Map<String, ?> data = SharedPreferencesUtils
					.get(getSharedPreferences());
			// 如果存在已保存的系统配置参数，则读取系统参数，否则加载系统默认参数
			if (data != null && !data.isEmpty()) {

				// Saved values override the class's compiled defaults.
				Map<String, String> map = SharedPreferencesUtils.getAllString(getSharedPreferences());
				ReflectUtils.setStaticProperty(
						SYS_PROPERTIES_DEF_PATH, map);
			} else {
				Map<String, String> map = ReflectUtils
						.getStaticFieldAndValue(SYS_PROPERTIES_DEF_PATH);
				// 如果加载系统参数成功（非空）则初始化系统参数
				if (map != null && !map.isEmpty()) {
					// Saving the defaults makes the next start take the branch above.
					SharedPreferencesUtils.put(getSharedPreferences(), map);
					ReflectUtils.setStaticProperty(
							SYS_PROPERTIES_DEF_PATH, map);
				}
			}

		} catch (Exception e) {
			// Any failure in the steps above surfaces as this exception and stops onCreate.
			throw new RuntimeException("初始系统参数失败...请联系服务商！");
		}

	}
	/**
	 * 重载系统参数
	 */
	public static void reset() {
		try {
			Map<String, String> data = SharedPreferencesUtils
					.getAllString(getSharedPreferences());
			// Copies the current preferences back onto the configuration class; it depends on init
			// having set the file and the class name.
			ReflectUtils.setStaticProperty(
					SYS_PROPERTIES_DEF_PATH, data);
		} catch (Exception e) {
			throw new RuntimeException("重载系统参数失败...请联系服务商！");
		}

	}
	public static Context getAppContext() {
		return BaseAppContext;
	}
	
	public static String getSysPackageName() {
		return sysPackageName;
	}
	public static void setSharedPreferences(SharedPreferences shared) {
		// Replaces the file that init and reset read and write.
		BaseApplication.shared = shared;
	}
	public static SharedPreferences getSharedPreferences() {
		return shared;
	}
	public static void setSysAppCodeName(String appcode) {
		sysAppCodeName = appcode;
	}

	public static String getSysAppCodeName() {
		return sysAppCodeName;
	}

	public static ILoginUser getLoginUser() {
		return loginUser;
	}

	public static void setLoginUser(ILoginUser loginUser) {
		BaseApplication.loginUser = loginUser;
	}
	public static List<HashMap<String, String>> getList() {
		return dataList;
	}
	public static void setList(List<HashMap<String, String>> dataList) {
		BaseApplication.dataList = dataList;
	}
	
}
