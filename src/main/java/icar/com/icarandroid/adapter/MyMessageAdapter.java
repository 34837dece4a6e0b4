/*
 * Lists messages with date, title and content, marking each as read or unread from its STATUS
 * field. Rows are recycled through a Holder kept in the view tag, and initData replaces the list
 * and redraws.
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

public class MyMessageAdapter extends BaseAdapter {
    private List<HashMap<String, String>> data;
    private Context context;
    /**
     * Shared by all rows; each getView call reassigns it to the holder of the row being bound.
     */
    private Holder holder = null;

    public MyMessageAdapter(List<HashMap<String, String>> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a newly inflated row runs the five lookups; a recycled one takes them from its tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.message_item, null);
            holder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
            holder.state_tv = (TextView) convertView.findViewById(R.id.state_tv);
            holder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
            holder.content_title_tv = (TextView) convertView.findViewById(R.id.content_title_tv);
            holder.point_tv = (TextView) convertView.findViewById(R.id.point_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.date_tv.setText(data.get(position).get("CREATE_DATE"));
        holder.content_tv.setText(data.get(position).get("CONTENT"));
        holder.content_title_tv.setText(data.get(position).get("TITLE"));
        String status = data.get(position).get("STATUS");
        // Only the exact code "R" counts as read; any other value, or no STATUS at all, shows 未读
        // in red with the dot visible. Both branches set text, colour and dot visibility, because
        // a recycled row keeps the previous row's settings.
        if ("R".equals(status)) {
            holder.state_tv.setText("已读");
            holder.state_tv.setTextColor(context.getResources().getColor(R.color.green));
            holder.point_tv.setVisibility(View.GONE);
        } else {
            holder.state_tv.setText("未读");
            holder.state_tv.setTextColor(context.getResources().getColor(R.color.red_ff514f));
            holder.point_tv.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Replaces the list by reference and redraws.
     */
    public void initData(List<HashMap<String, String>> mylist) {
        this.data = mylist;
        this.notifyDataSetChanged();
    }

    private class Holder {
        TextView date_tv, state_tv, content_tv, content_title_tv, point_tv;
    }
}
