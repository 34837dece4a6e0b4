/*
 * Lists cars with brand, series and model, import type, colour, guide and member prices, a main
 * picture and a brand icon. Rows are recycled through a Holder stored in the view tag. Text comes
 * straight from each row's map, and both images are loaded by the shared ImageLoader with display
 * options from myApplication. initData swaps in a new list and redraws.
 */
package icar.com.icarandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import icar.com.icarandroid.R;
import icar.com.icarandroid.common.CommonUtils;
import icar.com.icarandroid.mode.myApplication;

import java.util.HashMap;
import java.util.List;

public class MyNewsAdapter extends BaseAdapter {
    private List<HashMap<String, String>> data;
    private Context context;
    /**
     * Shared by all rows and reassigned on each getView call.
     */
    private Holder holder = null;

    public MyNewsAdapter(List<HashMap<String, String>> data, Context context) {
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
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.news_item, null);
            holder.spec_tv = (TextView) convertView.findViewById(R.id.in_progress_point);
            holder.news_title = (TextView) convertView.findViewById(R.id.car_brand_title);
            holder.type_title = (TextView) convertView.findViewById(R.id.car_type_title);
            holder.car_model_title = (TextView) convertView.findViewById(R.id.car_model_title);
            holder.car_color_title = (TextView) convertView.findViewById(R.id.car_color_title);
            holder.car_guide_title = (TextView) convertView.findViewById(R.id.car_guide_title);
            holder.car_vip_title = (TextView) convertView.findViewById(R.id.car_vip_title);
            holder.news_img = (ImageView) convertView.findViewById(R.id.news_image_view);
            holder.image_view = (ImageView) convertView.findViewById(R.id.image_view);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.news_title.setText(data.get(position).get("BRAND_NAME"));
        // Joins series and model with a hyphen, so X and Y give X-Y.
        holder.type_title.setText(data.get(position).get("SERIES_NAME") + "-"
                + data.get(position).get("MODEL_NAME"));
        String ctype = data.get(position).get("CTYPE");
        String spec = data.get(position).get("SPECIAL");
        // Starts empty, so a CTYPE other than "0" or "1" clears the label instead of leaving a
        // recycled row's text.
        String ctype_str = "";
        if ("0".equals(ctype)) {
            ctype_str = "中规车";
        } else if ("1".equals(ctype)) {
            ctype_str = "平行进口车";
        }
        // Both branches set visibility, since a recycled row would otherwise keep the previous
        // row's tag state.
        if ("0".equals(spec)) {
            holder.spec_tv.setVisibility(View.GONE);
        } else {
            holder.spec_tv.setVisibility(View.VISIBLE);
        }
        holder.car_model_title.setText(ctype_str);
        holder.car_color_title.setText(data.get(position).get("COLOR"));
        // A GUIDE_PRICE of 25.8 shows as 指导价：25.8万; the member price is built the same way.
        holder.car_guide_title.setText("指导价：" + data.get(position).get("GUIDE_PRICE") + "万");
        holder.car_vip_title.setText("会员价：" + data.get(position).get("VIP_PRICE") + "万");
        // IMG_URL and BRAND_ICON must be present in every map, since toString is called on each
        // value before loading.
        ImageLoader.getInstance().displayImage(data.get(position).get("IMG_URL").toString(),
                holder.news_img, myApplication.getOneOptions(), new CommonUtils.AnimateFirstDisplayListener());
        //显示品牌图标
        ImageLoader.getInstance().displayImage(data.get(position).get("BRAND_ICON").toString(),
                holder.image_view, myApplication.getCarBrandOptions(), new CommonUtils.AnimateFirstDisplayListener());
        return convertView;
    }

    /**
     * Replaces the list by reference and redraws every visible row.
     */
    public void initData(List<HashMap<String, String>> mylist) {
        this.data = mylist;
        this.notifyDataSetChanged();
    }

    /**
     * Holds a row's views so that recycled rows skip the findViewById lookups.
     */
    private class Holder {
        TextView type_title, car_model_title, car_color_title, car_guide_title, car_vip_title, spec_tv;
        TextView news_title;
        ImageView news_img, image_view;
    }
}
