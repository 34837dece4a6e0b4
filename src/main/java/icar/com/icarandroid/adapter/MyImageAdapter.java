/*
 * Shows one icon and caption per map in its list, taking the icon from an Integer drawable
 * resource under ItemImage and the text from ItemText.
 */
package icar.com.icarandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import icar.com.icarandroid.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyImageAdapter extends BaseAdapter {
    private Context main;
    private ArrayList<HashMap<String, Object>> list;

    public MyImageAdapter(Context main, ArrayList<HashMap<String, Object>> list) {
        super();
        this.main = main;
        this.list = list;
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
        // No view is returned for a negative position or an empty list.
        if(position < 0 || list.size() <= 0)
            return null;
        // A recycled view is reused as is; its child views are looked up again on every call,
        // since no holder is kept.
        if (convertView == null) {
            convertView = LayoutInflater.from(main).inflate(R.layout.imageitem, null);
        }
        TextView text = (TextView) convertView.findViewById(R.id.txt_Name);
        ImageView img = (ImageView) convertView.findViewById(R.id.img_Name);
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.ll_Name);
        // ItemImage must hold an Integer resource ID, applied as the background; any other type
        // fails the cast.
        img.setBackgroundResource(((Integer) list.get(position).get("ItemImage")).intValue());
        text.setText(list.get(position).get("ItemText").toString());
        return convertView;
    }
}
