/*
 * Looks up this app's own package through PackageManager with flags 0; the catch prints the stack
 * trace and returns -1.
 */
package icar.com.icarandroid.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用版本信息
 */
public class Config {

    /**
     * 已安装版本的 versionCode，取不到时返回 -1
     */
    public static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
