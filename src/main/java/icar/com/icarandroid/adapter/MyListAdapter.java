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
 * One text row per map, showing the value under key. The caller's list is kept by reference.
 */
public class MyListAdapter extends BaseAdapter {
    private Context main;
    private List<HashMap<String, String>> list;
    private String key;

    public MyListAdapter(Context main, List<HashMap<String, String>> list, String key) {
        super();
        this.main = main;
        this.list = list;
        this.key = key;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            convertView = LayoutInflater.from(main).inflate(R.layout.list_text_item, parent, false);
            convertView.findViewById(R.id.list_text_item_tv2).setVisibility(View.GONE);
        }
        textView = (TextView) convertView.findViewById(R.id.list_text_item_tv1);
        textView.setText(list.get(position).get(key));
        return convertView;
    }
}
