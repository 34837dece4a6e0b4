/*
 * Binds a list of string maps, one per precontract record, to list rows. Each row's text fields
 * are filled from fixed keys, and the STATUS code is turned into a display label. Rows are
 * recycled through a tag holder that caches the row's child views, so findViewById runs only when
 * a new row is inflated. Each row's button starts ReReadyActivity with the record's ID and status
 * code as extras. initData swaps the whole list and asks the attached view to redraw.
 */
package icar.com.icarandroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.business.one.ReReadyActivity;

import java.util.HashMap;
import java.util.List;

public class MyPrecontractAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and to start the detail activity from a button click.
     */
    private Context main;
    private List<HashMap<String,String>> list;
    /**
     * Holds the row bound most recently; it is reassigned on every getView call, so it is
     * meaningful only within one call.
     */
    private Holder holder = null;

    public MyPrecontractAdapter(Context main,List<HashMap<String,String>> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        // When the position is negative or the list is empty, no row is built and null is
        // returned.
        if (position >= 0 && list.size() > 0) {
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(main).inflate(R.layout.precontract_list_item,null);
                holder.updateDateTv = (TextView) convertView.findViewById(R.id.updateDate_tv);
                holder.preId = (TextView) convertView.findViewById(R.id.precontractId_tv);
                holder.plate_num_tv = (TextView) convertView.findViewById(R.id.plate_num_tv);
                holder.re_address_tv = (TextView) convertView.findViewById(R.id.re_address_tv);
                holder.state_tv = (TextView) convertView.findViewById(R.id.state_tv);
                holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
                holder.btn = (Button) convertView.findViewById(R.id.detail_btn);
                // Stores the holder on the row view, so a recycled convertView hands back its
                // cached children in the else branch.
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.preId.setText(list.get(position).get("ID"));
            holder.updateDateTv.setText(list.get(position).get("UPDATE_DATE"));
            holder.plate_num_tv.setText(list.get(position).get("PLATE_NUMBER"));
            holder.re_address_tv.setText(list.get(position).get("FSS_ADDRESS"));
            holder.name_tv.setText(list.get(position).get("FSS_NAME"));
            // Kept final so the click listener below can send this record's status; a code outside
            // the six handled values sets no label here.
            final String state = list.get(position).get("STATUS");
            if ("0".equals(state)) {
                holder.state_tv.setText("等待确认");
            } else if ("2".equals(state)) {
                holder.state_tv.setText("正在维保");
            } else if ("1".equals(state)) {
                holder.state_tv.setText("预约成功");
            } else if ("4".equals(state)) {
                holder.state_tv.setText("取消");
            }else if ("9".equals(state)) {
                holder.state_tv.setText(" 完工");
            }else if ("3".equals(state)) {
                holder.state_tv.setText("预约草稿");
            }

            // A new listener replaces any listener left on a recycled row, so the button follows
            // the position bound last.
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(main, ReReadyActivity.class);
                    // ID is read from the list at click time, so if initData has replaced the list
                    // since, the value comes from the new list at the same position.
                    intent.putExtra("ID",list.get(position).get("ID"));
                    intent.putExtra("FLAG",state);
                    main.startActivity(intent);
                }
            });
            view = convertView;
        }
        return view;
    }

    private class Holder {
        TextView plate_num_tv;
        TextView state_tv;
        TextView name_tv;
        TextView re_address_tv;
        TextView preId;
        TextView updateDateTv;
        Button btn;
    }

    /**
     * Stores the given list reference itself; notifyDataSetChanged makes the view call getCount
     * and getView again.
     */
    public void initData(List<HashMap<String, String>> data) {
        this.list = data;
        this.notifyDataSetChanged();
    }
}
