/*
 * Row views come from list_text_item and are reused through convertView. The four-argument
 * constructor is protected, so the two-line form is reached through MyListTwoAdapter.
 */
package icar.com.icarandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import icar.com.icarandroid.R;

import java.util.HashMap;
import java.util.List;

/**
 * One text row per map, showing the value under key (and the one under key2 below it, when given).
 * The caller's list is kept by reference.
 */
public class MyListAdapter extends BaseAdapter {
    private Context main;
    private List<HashMap<String, String>> list;
    private String key, key2;

    public MyListAdapter(Context main, List<HashMap<String, String>> list, String key) {
        this(main, list, key, null);
    }

    protected MyListAdapter(Context main, List<HashMap<String, String>> list, String key, String key2) {
        this.main = main;
        this.list = list;
        this.key = key;
        this.key2 = key2;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids stay stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is offered; parent gives the layout params
            // without attaching the row.
            convertView = LayoutInflater.from(main).inflate(R.layout.list_text_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.list_text_item_tv1)).setText(list.get(position).get(key));
        TextView second = (TextView) convertView.findViewById(R.id.list_text_item_tv2);
        // Visibility and text are set on every bind because a recycled row keeps whatever was set
        // last.
        second.setVisibility(key2 == null ? View.GONE : View.VISIBLE);
        // A missing key yields null, which TextView shows as empty text.
        second.setText(key2 == null ? null : list.get(position).get(key2));
        return convertView;
    }
}
