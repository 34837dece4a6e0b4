/*
 * Shows a confirm dialog with an icon, a fixed title and a message on the activity returned by
 * CommonActivity.getInstance(). It reports the outcome through a DialogButtonListener as either
 * sure() or cancel().
 */
package icar.com.icarandroid.common;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import icar.com.icarandroid.activity.CommonActivity;

/**
 * 确认对话框，显示在最近创建的 CommonActivity 上
 */
public class DialogUtil {

    public DialogUtil() {
    }

    /**
     * 确定调用 l.sure()，取消或返回键调用 l.cancel()；没有可用的 CommonActivity 时不显示
     */
    public void show(int iconRes, String message, final DialogButtonListener l) {
        CommonActivity activity = CommonActivity.getInstance();
        // With no activity, or one that is finishing, nothing is shown and l receives neither
        // callback.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setIcon(iconRes)
                .setTitle("提示")
                .setMessage(message)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        l.cancel();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        l.sure();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        l.cancel();
                    }
                })
                .show();
    }
}
