/*
 * Shows a grid dialog of the 31 province abbreviations; tapping one writes it into every non-null
 * TextView given and dismisses the dialog. Each showKeyboard call builds a fresh grid and dialog.
 */
package icar.com.icarandroid.common;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

/**
 * 车牌省份简称键盘：点选一个简称写入给定的 TextView
 */
public class CarShortKeyboardUtil {
    /**
     * The order here is the grid order, so a position in the grid indexes straight into this
     * array.
     */
    private static final String[] SHORT_NAMES = {"京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖",
            "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川",
            "宁", "琼"};

    private final Activity activity;
    private final TextView[] textViews;

    public CarShortKeyboardUtil(Activity activity, TextView[] textViews) {
        this.activity = activity;
        this.textViews = textViews;
    }

    public void showKeyboard() {
        GridView gridView = new GridView(activity);
        // 8 columns give four rows for 31 names: three full rows and one row of 7.
        gridView.setNumColumns(8);
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, SHORT_NAMES) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 has a TextView as its root, so the cast holds; centering
                // suits the single-character cells.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                return view;
            }
        });
        // create is used rather than show so that the item listener below can capture the dialog
        // and dismiss it; show comes last.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("选择车牌省份")
                .setView(gridView)
                .setNegativeButton("取消", null)
                .create();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (TextView textView : textViews) {
                    if (textView != null) {
                        // The same name goes to every view, so several fields can mirror one
                        // choice.
                        textView.setText(SHORT_NAMES[position]);
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
