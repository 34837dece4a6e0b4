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
 * One row per map, showing the value under key1 above the value under key2. The caller's list is
 * kept by reference.
 */
public class MyListTwoAdapter extends BaseAdapter {
    private Context main;
    private List<HashMap<String, String>> list;
    private Holder holder = null;
    private String key1, key2;

    public MyListTwoAdapter(Context main, List<HashMap<String, String>> list, String key1, String key2) {
        super();
        this.main = main;
        this.list = list;
        this.key1 = key1;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(main).inflate(R.layout.list_text_item, parent, false);
            holder.textView1 = (TextView) convertView.findViewById(R.id.list_text_item_tv1);
            holder.textView2 = (TextView) convertView.findViewById(R.id.list_text_item_tv2);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.textView1.setText(list.get(position).get(key1));
        holder.textView2.setText(list.get(position).get(key2));
        return convertView;
    }

    private class Holder {
        TextView textView1, textView2;
    }
}
