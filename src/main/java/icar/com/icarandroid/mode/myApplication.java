/*
 * Application subclass that configures the universal image loader at startup and keeps
 * process-wide static state: the logged-in user, two coupon lists and five display option sets.
 * The option getters return null until onCreate has run. The user and coupon fields stay null
 * until their setters are called, and all of this state lasts only as long as the process.
 */
package icar.com.icarandroid.mode;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quanotro.BaseApplication;

import org.json.JSONArray;

import icar.com.icarandroid.R;

/**
 * 应用程序：初始化系统参数和图片加载，保存登录用户和优惠券列表
 */
public class myApplication extends BaseApplication {
	private static UserInfo user;
	private static JSONArray couponList;
	private static JSONArray couponUsedList;
	private static DisplayImageOptions options, otherOptions, carOptions, carBrandOptions, oneOptions;

	@Override
	public void onCreate() {
		super.onCreate();
		// The shared ImageLoader gets its default configuration here, once per process, before the
		// option sets are built.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		options = build(R.drawable.icon_header);
		otherOptions = build(R.drawable.icon_header);
		carOptions = build(R.mipmap.ic_launcher);
		carBrandOptions = build(R.mipmap.ic_launcher);
		oneOptions = build(R.mipmap.ic_launcher);
	}

	private static DisplayImageOptions build(int placeholder) {
		// The same placeholder is shown while loading, for an empty Uri and on failure. Images are
		// cached both in memory and on disk.
		return new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * 当前登录用户，null 表示未登录
	 */
	public static UserInfo getUserInfo() {
		return user;
	}

	public static void setUser(UserInfo userInfo) {
		user = userInfo;
	}

	public static DisplayImageOptions getOptions() {
		return options;
	}

	public static DisplayImageOptions getOtherOptions() {
		return otherOptions;
	}

	public static DisplayImageOptions getCarOptions() {
		return carOptions;
	}

	public static DisplayImageOptions getCarBrandOptions() {
		return carBrandOptions;
	}

	public static DisplayImageOptions getOneOptions() {
		return oneOptions;
	}

	public static JSONArray getCouponList() {
		return couponList;
	}

	public static void setCouponList(JSONArray list) {
		couponList = list;
	}

	public static JSONArray getCouponUsedList() {
		return couponUsedList;
	}

	public static void setCouponUsedList(JSONArray list) {
		couponUsedList = list;
	}
}
