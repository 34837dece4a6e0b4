/*
 * Holds the shared update package File and converts Uris to Files. createFile must run before
 * anything uses updateFile, which stays null until then and is replaced on every call.
 * getFileByUri is independent and needs the Context only for content Uris.
 */
package icar.com.icarandroid.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具：升级包文件、Uri 转 File
 */
public class FileUtil {
    /**
     * 升级包文件，由 createFile 设置，Update 下载到这里再安装
     */
    public static File updateFile = null;

    /**
     * 在外部存储下准备升级包文件：appName "icar.apk" 得到 &lt;外部存储&gt;/icar/icar.apk
     */
    public static void createFile(String appName) {
        // Null or empty names fall back to a default, so null becomes update.apk in a directory
        // named update.
        String name = appName == null || appName.length() == 0 ? "update.apk" : appName;
        if (!name.endsWith(".apk")) {
            name = name + ".apk";
        }
        // Normalizing first guarantees the name ends in .apk, so dropping its last four characters
        // always leaves the directory name.
        File updateDir = new File(Environment.getExternalStorageDirectory(), name.substring(0, name.length() - 4));
        updateFile = new File(updateDir, name);
        // The directory must exist before createNewFile, which does not create parents. A creation
        // failure is only printed, and updateFile keeps pointing at the path.
        if (!updateDir.exists()) {
            updateDir.mkdirs();
        }
        if (!updateFile.exists()) {
            try {
                updateFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * file:// 直接取路径；content:// 从 MediaStore 的 DATA 列取路径；取不到返回 null
     */
    public static File getFileByUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        if ("content".equals(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor == null) {
                return null;
            }
            // finally closes the cursor on every path, including the early return. An empty cursor
            // or a null column value gives null.
            try {
                if (cursor.moveToFirst()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    return path == null ? null : new File(path);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }
}
