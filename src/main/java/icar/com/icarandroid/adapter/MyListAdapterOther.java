/*
 * Shows rows of three text fields whose map keys the caller chooses: key and key2 are shown as
 * stored, while key1 holds a status code turned into a label. initData swaps in a new list and
 * redraws.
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

public class MyListAdapterOther extends BaseAdapter {
    private Context main;
    private List<HashMap<String, String>> list;
    /**
     * One holder field shared by all rows, reassigned on every getView call to the holder of the
     * row being bound.
     */
    private Holder holder = null;
    private String  key,key1,key2;


    public MyListAdapterOther(Context main, List<HashMap<String, String>> list, String key, String key1, String key2) {
        super();
        this.main = main;
        this.list = list;
        this.key = key;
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
        if (position < 0 || list.size() <= 0)
            return null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(main).inflate(R.layout.listview_item1, null);
            holder.textView = (TextView) convertView.findViewById(R.id.listview_item_tv);
            holder.textView1 = (TextView) convertView.findViewById(R.id.listview_item_tv1);
            holder.textView2 = (TextView) convertView.findViewById(R.id.listview_item_tv2);
            convertView.setTag(holder);
        } else {
            // Recycled rows carry the Holder set in their tag, so the three lookups are done once
            // per inflated row.
            holder = (Holder) convertView.getTag();
        }
        holder.textView.setText(list.get(position).get(key));
        holder.textView2.setText(list.get(position).get(key2));
        String value=list.get(position).get(key1);
        // "0" shows 已提交 and "1" shows 已反馈; any other value, including a missing key, shows 已关闭.
        if("0".equals(value)){
            holder.textView1.setText("已提交");
        }else if("1".equals(value)){
            holder.textView1.setText("已反馈");
        }else{
            holder.textView1.setText("已关闭");
        }
        return convertView;
    }

    /**
     * Keeps the caller's list by reference, so later changes to it appear on the next redraw.
     */
    public void initData(List<HashMap<String, String>> mylist) {
        this.list = mylist;
        this.notifyDataSetChanged();
    }
    private class Holder {
        TextView textView,textView1,textView2;
    }
}
