/*
 * Supplies a ListView with rows built from a list of string maps, and a mode string chosen at
 * construction decides how each row looks. getCount and getItem read the list directly, and
 * getView inflates a fresh row for each position. Modes "1" and "0" give a gray or a plain common
 * row, and any other value except "2" gives the plain row. Mode "2" picks one of four order
 * layouts from each row's comment and order status, then fills in order id, creation date, plate
 * number, FSS_NAME, amount and up to three service tags. initData swaps in a new list and asks the
 * attached view to redraw.
 */
package icar.com.icarandroid.activity.business.four;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import icar.com.icarandroid.R;

import java.util.HashMap;
import java.util.List;

public class ListAdapter extends BaseAdapter {


    /**
     * Context used only to get the LayoutInflater in getView; the adapter holds it for its whole
     * lifetime.
     */
    private Context main;
    /**
     * Display mode, compared as a string in getView: "1" gray row, "0" plain row, "2"
     * status-dependent order rows, and anything else, including null, the plain row.
     */
    private String flag;
    /**
     * The list is stored by reference, not copied, so the caller's later changes reach getCount
     * and getView, but the view only redraws after notifyDataSetChanged (see initData).
     */
    public ListAdapter(Context main,List<HashMap<String,String>> list,String flag)
    {
        this.flag=flag;

        this.main=main;
        this.list=list;
    }

    /**
     * Each map is one row. In mode "2" every row must hold non-null ID, CREATE_DATE, PLATE_NUMBER,
     * FSS_NAME, TOTAL_AMOUNT, MTE_TYPE, STATUS and CMT_STATUS values, because getView calls
     * toString on each; a missing key returns null and throws a NullPointerException.
     */
    private List<HashMap<String,String>> list;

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
        // The position doubles as the id, so ids do not follow rows across initData calls: after a
        // new list, id 3 names whatever row is now fourth.
        return position;
    }

    /**
     * The guard below checks only that position is non-negative and the list is non-empty, not
     * that position is below the list size. In mode "2" an index past the end therefore throws
     * from list.get.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView=null;

        if(position>=0&&list.size()>0) {
            // A new row is inflated on every call and convertView is not reused: the rows differ
            // in layout by status, and a recycled row would keep another order's texts.
            if(rowView==null) {
                // With a null parent, the inflater does not apply the row root's layout_
                // attributes, and the ListView supplies its own layout params.
                LayoutInflater inflater =LayoutInflater.from(this.main);
                // The literal comes first in each equals call, so a null flag matches no mode and
                // falls to the plain list_common_item row. That row, like the "0" and "1" rows, is
                // inflated as-is, with no views filled from the row map.
                if("1".equals(flag))
                    rowView= inflater.inflate(R.layout.list_common_item_gray, null);
                else if("0".equals(flag))
                    rowView= inflater.inflate(R.layout.list_common_item, null);
                else if("2".equals(flag)){

                    // The evaluate layout needs both conditions: CMT_STATUS "0" and STATUS "3".
                    // Because && short-circuits, STATUS is read here only when CMT_STATUS is "0".
                    // A STATUS "3" row with any other CMT_STATUS falls through the else chain to
                    // order_list_normal_item.
                    if(list.get(position).get("CMT_STATUS").toString().equals("0") && list.get(position).get("STATUS").toString().equals("3") ){// 没有评论的
                        rowView= inflater.inflate(R.layout.list_ordertoevaluate_item, null);
                        TextView orderIDTV = rowView.findViewById(R.id.orderID);
                        TextView orderTimeTV = rowView.findViewById(R.id.orderTime);
                        TextView carNumTV = rowView.findViewById(R.id.carNum);
                        TextView fssNameTV = rowView.findViewById(R.id.fssName);
                        TextView total_priceTV = rowView.findViewById(R.id.total_price);
                        TextView service_tv1 = rowView.findViewById(R.id.service_tv1);
                        TextView service_tv2 = rowView.findViewById(R.id.service_tv2);
                        TextView service_tv3 = rowView.findViewById(R.id.service_tv3);

                        // The tags start INVISIBLE rather than GONE, so unused tag slots still
                        // take up their space in the row.
                        service_tv1.setVisibility(View.INVISIBLE);
                        service_tv2.setVisibility(View.INVISIBLE);
                        service_tv3.setVisibility(View.INVISIBLE);

                        orderIDTV.setText(list.get(position).get("ID").toString());
                        orderTimeTV.setText(list.get(position).get("CREATE_DATE").toString());
                        carNumTV.setText(list.get(position).get("PLATE_NUMBER").toString());
                        fssNameTV.setText(list.get(position).get("FSS_NAME").toString());
                        // The stored amount is shown with only a "¥" prefix and no number
                        // formatting: "120.5" displays as ¥120.5.
                        total_priceTV.setText("¥"+list.get(position).get("TOTAL_AMOUNT").toString());
                        // MTE_TYPE is split on commas and at most three parts are shown. For
                        // example, "wash,wax" gives two parts: tv1 shows wash, tv2 shows wax and
                        // tv3 stays invisible. An empty MTE_TYPE splits into one empty string, so
                        // tv1 becomes visible with no text. Parts after the third are dropped.
                        String [] service = list.get(position).get("MTE_TYPE").toString().split(",");

                        if( service.length >=1){
                            service_tv1.setVisibility(View.VISIBLE);
                            service_tv1.setText(service[0]);
                        }
                        if( service.length >=2){
                            service_tv2.setVisibility(View.VISIBLE);
                            service_tv2.setText(service[1]);
                        }
                        if( service.length >=3){
                            service_tv3.setVisibility(View.VISIBLE);
                            service_tv3.setText(service[2]);
                        }

                    } else  {

                    // Rows not sent to the evaluate layout are split by STATUS alone: "2" gives
                    // order_list_item, "1" the confirm layout and any other value the normal
                    // layout. Each branch fills the same fields in the same way.
                    if(list.get(position).get("STATUS").toString().equals("2") ){//待服务
                        rowView= inflater.inflate(R.layout.order_list_item, null);
                        TextView orderIDTV = rowView.findViewById(R.id.orderID);
                        TextView orderTimeTV = rowView.findViewById(R.id.orderTime);
                        TextView carNumTV = rowView.findViewById(R.id.carNum);
                        TextView fssNameTV = rowView.findViewById(R.id.fssName);
                        TextView total_priceTV = rowView.findViewById(R.id.total_price);
                        TextView service_tv1 = rowView.findViewById(R.id.service_tv1);
                        TextView service_tv2 = rowView.findViewById(R.id.service_tv2);
                        TextView service_tv3 = rowView.findViewById(R.id.service_tv3);

                        service_tv1.setVisibility(View.INVISIBLE);
                        service_tv2.setVisibility(View.INVISIBLE);
                        service_tv3.setVisibility(View.INVISIBLE);

                        orderIDTV.setText(list.get(position).get("ID").toString());
                        orderTimeTV.setText(list.get(position).get("CREATE_DATE").toString());
                        carNumTV.setText(list.get(position).get("PLATE_NUMBER").toString());
                        fssNameTV.setText(list.get(position).get("FSS_NAME").toString());
                        total_priceTV.setText("¥"+list.get(position).get("TOTAL_AMOUNT").toString());
                        String [] service = list.get(position).get("MTE_TYPE").toString().split(",");

                        if( service.length >=1){
                            service_tv1.setVisibility(View.VISIBLE);
                            service_tv1.setText(service[0]);
                        }
                        if( service.length >=2){
                            service_tv2.setVisibility(View.VISIBLE);
                            service_tv2.setText(service[1]);
                        }
                        if( service.length >=3){
                            service_tv3.setVisibility(View.VISIBLE);
                            service_tv3.setText(service[2]);
                        }

                    }
                    else if(list.get(position).get("STATUS").toString().equals("1") ){//待确认
                        rowView= inflater.inflate(R.layout.order_list_confirm_item, null);
                        TextView orderIDTV = rowView.findViewById(R.id.orderID);
                        TextView orderTimeTV = rowView.findViewById(R.id.orderTime);
                        TextView carNumTV = rowView.findViewById(R.id.carNum);
                        TextView fssNameTV = rowView.findViewById(R.id.fssName);
                        TextView total_priceTV = rowView.findViewById(R.id.total_price);
                        TextView service_tv1 = rowView.findViewById(R.id.service_tv1);
                        TextView service_tv2 = rowView.findViewById(R.id.service_tv2);
                        TextView service_tv3 = rowView.findViewById(R.id.service_tv3);
                        Button confirmBtn   = rowView.findViewById(R.id.confirmBtn);
                        Button cancelBtn   = rowView.findViewById(R.id.cancelBtn);
                        Button deleteBtn   = rowView.findViewById(R.id.deleteBtn);

                        service_tv1.setVisibility(View.INVISIBLE);
                        service_tv2.setVisibility(View.INVISIBLE);
                        service_tv3.setVisibility(View.INVISIBLE);

                        orderIDTV.setText(list.get(position).get("ID").toString());
                        orderTimeTV.setText(list.get(position).get("CREATE_DATE").toString());
                        carNumTV.setText(list.get(position).get("PLATE_NUMBER").toString());
                        fssNameTV.setText(list.get(position).get("FSS_NAME").toString());
                        total_priceTV.setText("¥"+list.get(position).get("TOTAL_AMOUNT").toString());
                        String [] service = list.get(position).get("MTE_TYPE").toString().split(",");

                        if( service.length >=1){
                            service_tv1.setVisibility(View.VISIBLE);
                            service_tv1.setText(service[0]);
                        }
                        if( service.length >=2){
                            service_tv2.setVisibility(View.VISIBLE);
                            service_tv2.setText(service[1]);
                        }
                        if( service.length >=3){
                            service_tv3.setVisibility(View.VISIBLE);
                            service_tv3.setText(service[2]);
                        }

                    }
                    else  {
                        rowView= inflater.inflate(R.layout.order_list_normal_item, null);
                        TextView orderIDTV = rowView.findViewById(R.id.orderID);
                        TextView orderTimeTV = rowView.findViewById(R.id.orderTime);
                        TextView carNumTV = rowView.findViewById(R.id.carNum);
                        TextView fssNameTV = rowView.findViewById(R.id.fssName);
                        TextView total_priceTV = rowView.findViewById(R.id.total_price);
                        TextView service_tv1 = rowView.findViewById(R.id.service_tv1);
                        TextView service_tv2 = rowView.findViewById(R.id.service_tv2);
                        TextView service_tv3 = rowView.findViewById(R.id.service_tv3);

                        service_tv1.setVisibility(View.INVISIBLE);
                        service_tv2.setVisibility(View.INVISIBLE);
                        service_tv3.setVisibility(View.INVISIBLE);

                        orderIDTV.setText(list.get(position).get("ID").toString());
                        orderTimeTV.setText(list.get(position).get("CREATE_DATE").toString());
                        carNumTV.setText(list.get(position).get("PLATE_NUMBER").toString());
                        fssNameTV.setText(list.get(position).get("FSS_NAME").toString());
                        total_priceTV.setText("¥"+list.get(position).get("TOTAL_AMOUNT").toString());
                        String [] service = list.get(position).get("MTE_TYPE").toString().split(",");

                        if( service.length >=1){
                            service_tv1.setVisibility(View.VISIBLE);
                            service_tv1.setText(service[0]);
                        }
                        if( service.length >=2){
                            service_tv2.setVisibility(View.VISIBLE);
                            service_tv2.setText(service[1]);
                        }
                        if( service.length >=3){
                            service_tv3.setVisibility(View.VISIBLE);
                            service_tv3.setText(service[2]);
                        }
                    }
                }
                }
                else
                    rowView= inflater.inflate(R.layout.list_common_item, null);
            }

        }

        // Null is returned when position is negative or the list is empty, because rowView is
        // assigned only inside the guarded block.
        return rowView;
    }


    /**
     * Replaces the backing list by reference rather than merging, then calls notifyDataSetChanged
     * so the ListView asks again for getCount and getView. Android requires this call on the main
     * thread.
     */
    public void initData(List<HashMap<String, String>> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
