/*
 * Shows a titled list dialog built with the support AlertDialog and hands the tapped entry's text
 * to a callback. The cancel button and the back press just close it without calling the listener.
 */
package icar.com.icarandroid.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 带标题的列表选择对话框，选中后回传该项文字
 */
public class DialogItem {

    public interface DialogItemClickListener {
        void confirm(String item);
    }

    public static void show(Activity activity, String title, final String[] items, final DialogItemClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // which indexes the same items array given to setItems, so the listener
                        // receives exactly the text that was shown.
                        if (listener != null) {
                            listener.confirm(items[which]);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
