/*
 * Builds a multi-choice dialog entirely in code. The Builder stores the title, rows, click
 * callback and button settings. create() lays out a title, an optional display-only check-all box,
 * a ListView bound to the rows and a button bar. The dialog changes no check state itself, so an
 * item click listener that flips MyCBEntity.checked has to refresh the list, and can call
 * setCheckAllStatus(isCheckedAll()) to keep the box in step.
 */
package icar.com.icarandroid.view.multiple;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import icar.com.icarandroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选对话框：标题、可选的"全选"状态框、每项一行带 CheckBox（R.id.dialog_checkbox_item_checkbox），
 * 底部取消/确定按钮。行的勾选由调用方在点击回调里自己改。
 */
public class MyCBDialog extends Dialog {

    public MyCBDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        /**
         * Defaults to an empty list, so create() and isCheckedAll() work even if
         * setMultiChoiceItems is never called.
         */
        private List<MyCBEntity> items = new ArrayList<MyCBEntity>();
        private AdapterView.OnItemClickListener itemClickListener;
        private boolean showCheckAll;
        private boolean checkAll;
        private CheckBox checkAllBox;
        private String positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 行数据、行点击回调（position 即 items 下标），showCheckAll 为 true 时显示"全选"状态
         */
        public Builder setMultiChoiceItems(List<MyCBEntity> items, AdapterView.OnItemClickListener listener,
                boolean showCheckAll) {
            // The list is not copied; setChecked calls on its entries are what the rows and
            // isCheckedAll() see.
            this.items = items;
            this.itemClickListener = listener;
            this.showCheckAll = showCheckAll;
            // Computed once here. Later row changes reach the box only through setCheckAllStatus.
            this.checkAll = isCheckedAll();
            return this;
        }

        /**
         * 设置"全选"框的勾选状态
         */
        public void setCheckAllStatus(boolean checked) {
            checkAll = checked;
            // Before create(), or with showCheckAll false, there is no box, so only the flag is
            // stored, and create() applies it if it builds the box.
            if (checkAllBox != null) {
                checkAllBox.setChecked(checked);
            }
        }

        /**
         * 是否每一项都已勾选（无项时为 false）
         */
        public boolean isCheckedAll() {
            // An empty list gives false, so the box never starts ticked with nothing to tick.
            // Three rows with one unchecked also give false.
            if (items.isEmpty()) {
                return false;
            }
            for (MyCBEntity item : items) {
                if (!item.isChecked()) {
                    return false;
                }
            }
            return true;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            // A null text leaves this button out of the bar.
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public MyCBDialog create() {
            final MyCBDialog dialog = new MyCBDialog(context);
            // Requested before setContentView, since window features must be set before content is
            // added; the title is drawn as a TextView instead.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 12 dp converted to pixels: at density 2.0 this is 24.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);

            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setTextColor(Color.BLACK);
            titleView.setPadding(pad, pad, pad, pad);
            root.addView(titleView);

            if (showCheckAll) {
                // Each create() replaces checkAllBox, so setCheckAllStatus updates the box of the
                // most recently created dialog.
                checkAllBox = new CheckBox(context);
                checkAllBox.setText("全选");
                checkAllBox.setChecked(checkAll);
                // 只显示状态，勾选由各行点击改变
                checkAllBox.setClickable(false);
                checkAllBox.setFocusable(false);
                checkAllBox.setPadding(pad, 0, pad, 0);
                root.addView(checkAllBox);
            }

            ListView listView = new ListView(context);
            // The adapter reads items on every getView, so a flipped entry shows once the list is
            // redrawn, for example after notifyDataSetChanged on the BaseAdapter returned by
            // parent.getAdapter().
            listView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return items.size();
                }

                @Override
                public Object getItem(int position) {
                    return items.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        // The row layout is inflated only when there is no recycled view. Text and
                        // checked state are set every time, because a recycled row still shows its
                        // previous entry.
                        convertView = LayoutInflater.from(context).inflate(R.layout.dialog_checkbox_item, parent, false);
                    }
                    CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.dialog_checkbox_item_checkbox);
                    checkBox.setText(items.get(position).getName());
                    checkBox.setChecked(items.get(position).isChecked());
                    return convertView;
                }
            });
            // The list has no headers, so position is the index into items. A null listener leaves
            // the rows inert.
            listView.setOnItemClickListener(itemClickListener);
            // Zero height with weight 1 lets the list fill whatever the title, box and buttons
            // leave.
            root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // Negative is added first, so it sits left of positive, and each takes half the width
            // when both exist.
            if (negativeText != null) {
                buttons.addView(button(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE),
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            if (positiveText != null) {
                buttons.addView(button(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE),
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }

        /**
         * Dismisses before calling the listener and passes the DialogInterface constant as which,
         * matching AlertDialog callbacks. A null listener just closes the dialog.
         */
        private Button button(final MyCBDialog dialog, String text, final DialogInterface.OnClickListener listener,
                final int which) {
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
            return button;
        }
    }
}
