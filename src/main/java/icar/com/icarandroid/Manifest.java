/*
 * Holds the custom permission name declared for push messages.
 */
package icar.com.icarandroid;

/**
 * 自定义权限
 */
public final class Manifest {

	public static final class permission {
		/**
		 * 极光推送-自定义权限
		 */
		public static final String JPUSH_MESSAGE = "icar.com.icarandroid.permission.JPUSH_MESSAGE";
	}
}
