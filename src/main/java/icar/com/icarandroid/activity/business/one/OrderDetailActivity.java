/*
 * Shows one service order and lets the user pay for it and choose coupons for it. onCreate binds
 * the layout, and initView wires the pay button and, only when the "index" extra is "2", the
 * coupon picker, then calls initData. initData sends two requests: one stores the account balance
 * in balance, and the other fills the labels, computes actPay, saves the coupon arrays in
 * myApplication and groups the line items into five sections. The pay dialog reads actPay and
 * balance, and any successful payment ends the screen with result 500. Confirming the coupon
 * dialog, or returning with request code 100, calls initData again, so every field the order reply
 * sets is rewritten on each reload.
 */
package icar.com.icarandroid.activity.business.one;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanotro.pay.IPayCallback;
import com.quanotro.pay.PayUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;
import icar.com.icarandroid.common.CommonUtils;
import icar.com.icarandroid.common.DialogItem;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;
import icar.com.icarandroid.mode.myApplication;
import icar.com.icarandroid.view.CircleImageView;
import icar.com.icarandroid.view.multiple.MyCBDialog;
import icar.com.icarandroid.view.multiple.MyCBEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends CommonActivity {

    private TextView orderIdTV;
    private TextView orderTimeTV;
    private TextView carNumTV;
    private TextView carModelTV;
    private TextView serviceTV1;
    private TextView serviceTV2;
    private TextView serviceTV3;
    private TextView contactTV;
    private TextView contactPhoneTV;
    private TextView fssnameTV;
    private TextView fsstelTV;
    private TextView discountTV;
    //优惠券信息
    private TextView couponTV;
    private TextView priceTotalTV;
    private TextView orginPriceTV;
    private TextView amountTotalTV;
    private TextView inMileTV;
    private LinearLayout layList0;
    private LinearLayout layList1;
    private LinearLayout layList2;
    private TextView payTV;
    private LinearLayout layListsg;
    private LinearLayout layListqt;
    private TextView payBtnTV;


    private RelativeLayout byrl;
    private RelativeLayout clrl;
    private RelativeLayout rgrl;
    private RelativeLayout sgrl;
    private RelativeLayout qtrl;
    private CircleImageView headImageView;
    private RelativeLayout couponLL;
    private LinearLayout ll1;
    /**
     * Holds the most recent order-info reply. Each successful getOrderInfo callback replaces it,
     * and the labels and amounts are then read from it.
     */
    private HashMap<String, Object> map=new HashMap<>();
    /**
     * Cap from the order reply, kept as a string. The coupon dialog parses it as a float and
     * compares it with the summed limits of the coupons that would be checked.
     */
    private String maxCouponAmount;
    private List<View> views1 = new ArrayList<>();
    private List<View> views2 = new ArrayList<>();
    private List<View> views3 = new ArrayList<>();
    private List<View> views4 = new ArrayList<>();
    private List<View> views5 = new ArrayList<>();
    /**
     * Amount due, set to total minus couponTotal with a floor of zero. It stays null until the
     * order reply arrives, and the pay button relies on that null to do nothing before then.
     */
    private BigDecimal actPay;
    /**
     * Raw "BALANCE" string from the account reply. It is used both as dialog text and as a
     * BigDecimal, so the exact text shown is also the text the click handler compares against.
     */
    private String balance;
    private ImageView arrow;
    /**
     * Unused coupons from the order reply. A copy also goes to myApplication, and initMultiData
     * reads that copy, not this field.
     */
    private JSONArray couponList;
    private JSONArray couponUsedList;
    private String couponID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        initCommonListener();
        initTitle("订单详情");
        
        // initView ends by calling initData, so the network requests start only after every view
        // field has been bound.
        initView();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        // These lookups need setContentView to have run first; the same views are reused on every
        // reload instead of being looked up again.
        orderIdTV = (TextView) findViewById(R.id.orderid_tv);
        orderTimeTV = (TextView) findViewById(R.id.ordertime_tv);
        carNumTV = (TextView) findViewById(R.id.carnum_tv);
        carModelTV = (TextView) findViewById(R.id.carmodel_tv);
        serviceTV1 = (TextView) findViewById(R.id.service_tv1);
        serviceTV2 = (TextView) findViewById(R.id.service_tv2);
        serviceTV3 = (TextView) findViewById(R.id.service_tv3);
        contactTV = (TextView) findViewById(R.id.contact_tv);
        contactPhoneTV = (TextView) findViewById(R.id.contactphone_tv);
        fssnameTV = (TextView) findViewById(R.id.fssname_tv);
        fsstelTV = (TextView) findViewById(R.id.fsstel_tv);
        inMileTV = (TextView) findViewById(R.id.inmiles_tv);
        priceTotalTV = (TextView) findViewById(R.id.price_product_total);
        orginPriceTV= (TextView) findViewById(R.id.origin_price);
        discountTV= (TextView) findViewById(R.id.price_product);
        layList0= (LinearLayout) findViewById(R.id.lay_list0);
        layList1 = (LinearLayout) findViewById(R.id.lay_list1);
        layList2 = (LinearLayout) findViewById(R.id.lay_list2);
        layListsg = (LinearLayout) findViewById(R.id.lay_list12);
        layListqt = (LinearLayout) findViewById(R.id.lay_list22);
        byrl= (RelativeLayout) findViewById(R.id.l9);
        clrl= (RelativeLayout) findViewById(R.id.l7);
        rgrl= (RelativeLayout) findViewById(R.id.l8);
        sgrl= (RelativeLayout) findViewById(R.id.l18);
        qtrl= (RelativeLayout) findViewById(R.id.l28);
        ll1= (LinearLayout) findViewById(R.id.ll1);
        payTV = (TextView) findViewById(R.id.paycount_tv);
        headImageView= (CircleImageView) findViewById(R.id.cv_header);
        couponLL = (RelativeLayout) findViewById(R.id.selectCouponLL);
        couponTV= (TextView) findViewById(R.id.price_coupon);
        payBtnTV = (TextView) findViewById(R.id.pay);
        arrow= (ImageView) findViewById(R.id.img_name);


        payBtnTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount comes with the order: until it has arrived there is nothing to pay.
                if (actPay == null) {
                    return;
                }
                // The balance label is built when the button is pressed. Until the account request
                // in initData has answered, balance is still null and paying by it does nothing.
                DialogItem.show(OrderDetailActivity.this, "支付方式选择", new String[]{"支付宝", "微信","余额(¥"+balance+")"}, new DialogItem.DialogItemClickListener() {
                    @Override
                    public void confirm(String result) {
                        if (result.equals("支付宝")) {
                            // The third argument is the only one that changes between the three
                            // choices ("1000", "2000", "3000"); the fourth is "2000" in all of
                            // them. The order id comes from the intent extra, not from the label.
                            HttpUtil.get(getApplicationContext()).paySubmit(getApplicationContext(), getIntent().getStringExtra("orderId"), String.valueOf(actPay), "1000", "2000", OrderDetailActivity.this, new NetCallBack<JSONObject,String>() {
                                @Override
                                public void onSuccess(JSONObject result) {
                                    // The "data" string of the reply is passed to alipayOfUrl.
                                    // Only its success callback ends the screen; the failure
                                    // callback is empty, so the user stays on the order.
                                    PayUtils.get(OrderDetailActivity.this).alipayOfUrl(result.optString("data"), new IPayCallback() {

                                        @Override
                                        public void onSuccess() {
                                            Intent intent=new Intent();
                                            // Result code 500 is returned on every successful
                                            // path, Alipay, WeChat and balance alike.
                                            OrderDetailActivity.this.setResult(500,intent);
                                            OrderDetailActivity.this.finish();
                                        }

                                        @Override
                                        public void onFailure() {
                                        }
                                    });
                                }
                                @Override
                                public void onFailure(String e) {
                                    Toast.makeText(getApplicationContext(),e,Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else if (result.equals("微信")) {
                            HttpUtil.get(getApplicationContext()).paySubmit(getApplicationContext(), getIntent().getStringExtra("orderId"), String.valueOf(actPay), "2000", "2000", OrderDetailActivity.this, new NetCallBack<JSONObject,String>() {
                                @Override
                                public void onSuccess(JSONObject result) {
                                    try {
                                        // Here "data" holds a JSON object encoded as a string, so
                                        // it is parsed a second time. Its five fields go unchanged
                                        // to sendPayReq. If parsing fails, the exception is only
                                        // printed and nothing is shown to the user.
                                        JSONObject weixInfo = new JSONObject(result.getString("data"));
                                        boolean flag=PayUtils.get(OrderDetailActivity.this).sendPayReq(weixInfo.optString("appid"), weixInfo.optString("partnerid"), weixInfo.optString("prepayid"), weixInfo.optString("noncestr"), weixInfo.optString("timestamp"));
                                        // The screen finishes as soon as sendPayReq returns true.
                                        // A false result keeps the screen open and shows the
                                        // unsupported-device toast instead.
                                        if(flag){
                                            Intent intent=new Intent();
                                            OrderDetailActivity.this.setResult(500,intent);
                                            OrderDetailActivity.this.finish();
                                        }else {
                                            Toast.makeText(getApplicationContext(),"对不起，您的设备不支持微信支付",Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                @Override
                                public void onFailure(String e) {
                                    Toast.makeText(getApplicationContext(),e,Toast.LENGTH_SHORT).show();
                                }
                            });
                        }else if(balance != null && result.equals("余额(¥"+balance+")")){
                            BigDecimal rest = new BigDecimal(balance);
                            // A negative balance is caught by its leading "-", and a smaller one
                            // by compareTo returning -1. For example, balance "30.00" with actPay
                            // 45.50 gives the toast and no request, while balance "50" goes on to
                            // submit.
                            if(balance.substring(0,1).equals("-")||rest.compareTo(actPay) == -1){
                                showToast("余额不足，支付失败");
                            }else {

                            HttpUtil.get(getApplicationContext()).paySubmit(getApplicationContext(), getIntent().getStringExtra("orderId"), String.valueOf(actPay), "3000", "2000", OrderDetailActivity.this, new NetCallBack<JSONObject, String>() {
                                @Override
                                public void onSuccess(JSONObject result) {

                                    // Only a "data" value of exactly "1" counts as paid. Any other
                                    // reply shows the failure toast and leaves the screen open.
                                    if(result.optString("data").equals("1")){
                                        showToast("支付成功");
                                        Intent intent=new Intent();
                                        OrderDetailActivity.this.setResult(500,intent);
                                        OrderDetailActivity.this.finish();
                                    }else{
                                        showToast("支付失败");
                                    }
                                }

                                @Override
                                public void onFailure(String e) {
                                    Toast.makeText(getApplicationContext(), e, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        }
                    }
                });
            }
        });

        // With index "2" the coupon row is tappable: both its text and its arrow open the picker,
        // and ll1 is shown. Otherwise the row is shown read-only, and the arrow is made INVISIBLE,
        // so it still takes up its space.
        if(getIntent().getStringExtra("index").equals("2")) {
            ll1.setVisibility(View.VISIBLE);
            couponLL.setVisibility(View.VISIBLE);
            couponTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMultiChoiceDialog(v);
                }
            });
            arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMultiChoiceDialog(v);
                }
            });

        }else{
            couponLL.setVisibility(View.VISIBLE);
            arrow.setVisibility(View.INVISIBLE);
        }
        // All five section headers start hidden and the three service labels start invisible. The
        // order callback then shows only the ones that get content.
        clrl.setVisibility(View.GONE);
        rgrl.setVisibility(View.GONE);
        byrl.setVisibility(View.GONE);
        sgrl.setVisibility(View.GONE);
        qtrl.setVisibility(View.GONE);
        serviceTV1.setVisibility(View.INVISIBLE);
        serviceTV2.setVisibility(View.INVISIBLE);
        serviceTV3.setVisibility(View.INVISIBLE);
        initData();
    }

    private void notifyOrderStatus(final String pmt) {
        HttpUtil.get(getApplicationContext()).paynotify(this.getApplicationContext(), getIntent().getStringExtra("orderId"), pmt, this, new NetCallBack<JSONObject, String>() {
            @Override
            public void onSuccess(JSONObject result) {
                Intent intent=new Intent();
                OrderDetailActivity.this.setResult(100,intent);
                OrderDetailActivity.this.finish();
            }
            @Override
            public void onFailure(String e) {

            }
        });
    }


    /**
     * 初始化数据
     */
    private void initData() {
        //获取当前账户的余额
        HttpUtil.get(getApplicationContext()).getAccount(this, new NetCallBack<JSONObject, String>() {
            @Override
            public void onSuccess(JSONObject result) {
                // The balance is nested as a JSON string under "data", so it is parsed twice. On
                // any JSONException, or when the request fails, balance keeps its earlier value,
                // which is null on first load.
                String data= null;
                try {
                    data = result.getString("data");
                    JSONObject jsonObject=new JSONObject(data);
                    balance=jsonObject.getString("BALANCE");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(String e) {

            }
        });


        // The callback receives a map with the keys order, discounts, maxCouponAmount, total,
        // couponTotal, unusedCoupon, usedCoupons and mteItems. Each value is read with a cast or
        // toString.
        HttpUtil.get(getApplicationContext()).getOrderInfo(getIntent().getStringExtra("orderId"), this, new NetCallBack<HashMap<String, Object>, String>() {
            @Override
            public void onSuccess(HashMap<String, Object> result) {
                map = result;
                JSONObject orderJson = (JSONObject) map.get("order");
                orderIdTV.setText(orderJson.optString("ID"));
                orderTimeTV.setText(orderJson.optString("CREATE_DATE"));
                carNumTV.setText(orderJson.optString("PLATE_NUMBER"));
                carModelTV.setText(orderJson.optString("SPEC"));
                discountTV.setText("¥"+map.get("discounts").toString());
                maxCouponAmount=map.get("maxCouponAmount").toString();
                // Amounts are parsed as BigDecimal from their toString form, so their decimal text
                // is kept exactly.
                BigDecimal totalPrice = new BigDecimal(map.get("total").toString());
                BigDecimal couponPrice = new BigDecimal(map.get("couponTotal").toString());
                BigDecimal discountPrice = new BigDecimal(map.get("discounts").toString());

                // The original price adds discounts back onto total, while the amount due
                // subtracts couponTotal from total. For example, total 200, discounts 30 and
                // couponTotal 50 give an original price of 230 and an amount due of 150.
                BigDecimal orignPrice = totalPrice.add(discountPrice);
                actPay = totalPrice.subtract(couponPrice);
                //实际支付金额小于0时自动调整为0
                BigDecimal compare = new BigDecimal("0");
                // A couponTotal above total would make the amount negative; for example, total 200
                // with couponTotal 250 gives -50, which is clamped to 0 here.
                if (actPay.compareTo(compare) == -1) {
                    actPay = compare;
                }
                // The amount due is written to two labels; both are plain BigDecimal text after a
                // ¥ sign.
                payTV.setText("¥" + String.valueOf(actPay));
                priceTotalTV.setText("¥" + String.valueOf(actPay));
                orginPriceTV.setText("¥" + orignPrice);

                // Shows the coupon total with a minus sign and no currency mark.
                couponTV.setText("-"+map.get("couponTotal").toString());

                couponList = (JSONArray) map.get("unusedCoupon");
                couponUsedList = (JSONArray) map.get("usedCoupons");
                // initMultiData builds the picker from these stored arrays, so they must be set
                // before the picker can open with current data.
                myApplication.setCouponList(couponList);
                myApplication.setCouponUsedList(couponUsedList);

                // The car image loads through ImageLoader with the display options from
                // myApplication, so the label updates do not wait for it.
                ImageLoader.getInstance().displayImage(orderJson.optString("MODEL_IMAGE"), headImageView, myApplication.getCarOptions(), new CommonUtils.AnimateFirstDisplayListener());

                String serviceStr = orderJson.optString("MTE_TYPE");
                // Up to three comma-separated services are shown and any beyond the third are
                // dropped. Only the first two get a "√" prefix. "A,B" fills two labels and leaves
                // the third invisible. An empty MTE_TYPE still splits into one empty element, so
                // the first label shows "√" alone.
                String[] service = serviceStr.split(",");
                if(service.length>=1){
                    serviceTV1.setVisibility(View.VISIBLE);
                    serviceTV1.setText("√"+service[0]);
                }
                if(service.length>=2){
                    serviceTV2.setVisibility(View.VISIBLE);
                    serviceTV2.setText("√"+service[1]);
                }
                if(service.length>=3){
                    serviceTV3.setVisibility(View.VISIBLE);
                    serviceTV3.setText(service[2]);
                }

                contactTV.setText("托修方:" + orderJson.optString("SENDER"));
                // Phone lines are written only when non-empty; otherwise the label keeps whatever
                // text it already had.
                if(orderJson.optString("CONTACT_NO").length()>0) {
                    contactPhoneTV.setText("联系电话:" + orderJson.optString("CONTACT_NO"));
                }
                fssnameTV.setText("承修方:" + orderJson.optString("FSS_NAME"));
                if(orderJson.optString("FSS_TEL").length()>0) {
                    fsstelTV.setText("联系电话:" + orderJson.optString("FSS_TEL"));
                }
                inMileTV.setText("进厂里程:" + orderJson.optString("IN_MILES")+"km");
                JSONArray mteItems = (JSONArray) map.get("mteItems");
                JSONArray array1 = new JSONArray();
                JSONArray array2 = new JSONArray();
                JSONArray array3 = new JSONArray();
                JSONArray array4 = new JSONArray();
                JSONArray array5 = new JSONArray();
                // Items are grouped by MTE_LM_TYPE. "0" goes to array2 and layList2. "1" goes to
                // array1 and layList1. "2" goes to array3 and layList0. "3" goes to array4 and
                // layListsg. Any other value, including a missing one, goes to array5 and
                // layListqt. The array names do not follow the type numbers.
                for (int i = 0; i < mteItems.length(); i++) {
                    try {
                        JSONObject object = mteItems.getJSONObject(i);
                        if(object.optString("MTE_LM_TYPE").equals("0")){
                            array2.put(object);
                        }
                        else if(object.optString("MTE_LM_TYPE").equals("1")){
                            array1.put(object);
                        }else if(object.optString("MTE_LM_TYPE").equals("2")){
                            array3.put(object);
                        }
                        else if(object.optString("MTE_LM_TYPE").equals("3")){
                            array4.put(object);
                        }else{
                            array5.put(object);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Each section is cleared before its rows are added, so a reload of an item group
                // that is still present does not duplicate its rows.
                if (array1.length() > 0) {
                    clrl.setVisibility(View.VISIBLE);
                    layList1.removeAllViews();
                    for (int i = 0; i < array1.length(); i++) {
                        views1 = new ArrayList<>();
                        LayoutInflater mLi = LayoutInflater.from(getApplicationContext());
                        // Every section uses the same row layout. Each row shows MTE_LM_NAME, then
                        // BRAND and SPEC joined by a space, then the unit price, count and money.
                        // Count is marked with "*" and the two prices with "¥".
                        View v = mLi.inflate(R.layout.order_detail_price_list_item, null);
                        TextView tv1 = (TextView) v.findViewById(R.id.groupName_tv);
                        TextView tv2 = (TextView) v.findViewById(R.id.lmName_tv);
                        TextView tv3 = (TextView) v.findViewById(R.id.unitPrice_tv);
                        TextView tv4 = (TextView) v.findViewById(R.id.amount_tv);
                        TextView tv5 = (TextView) v.findViewById(R.id.price);
                        JSONObject object = null;
                        try {
                            object = array1.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        tv1.setText(object.optString("MTE_LM_NAME"));
                        tv2.setText(object.optString("BRAND") +" "+ object.optString("SPEC"));
                        tv3.setText("¥" + object.optString("UNIT_PRICE"));
                        tv4.setText("*"+object.optString("COUNT"));
                        tv5.setText("¥" + object.optString("MONEY"));
                        layList1.addView(v);
                    }
                }


                // Items with MTE_LM_TYPE "0" go into this section, whose header is rgrl.
                if (array2.length() > 0) {
                    rgrl.setVisibility(View.VISIBLE);
                    layList2.removeAllViews();
                    for (int i = 0; i < array2.length(); i++) {
                        views1 = new ArrayList<>();
                        LayoutInflater mLi = LayoutInflater.from(getApplicationContext());
                        View v = mLi.inflate(R.layout.order_detail_price_list_item, null);
                        TextView tv1 = (TextView) v.findViewById(R.id.groupName_tv);
                        TextView tv2 = (TextView) v.findViewById(R.id.lmName_tv);
                        TextView tv3 = (TextView) v.findViewById(R.id.unitPrice_tv);
                        TextView tv4 = (TextView) v.findViewById(R.id.amount_tv);
                        TextView tv5 = (TextView) v.findViewById(R.id.price);
                        JSONObject object = null;
                        try {
                            object = array2.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        tv1.setText(object.optString("MTE_LM_NAME"));
                        tv2.setText(object.optString("BRAND") +" "+ object.optString("SPEC"));
                        tv3.setText("¥" + object.optString("UNIT_PRICE"));
                        tv4.setText("*"+object.optString("COUNT"));
                        tv5.setText("¥" + object.optString("MONEY"));
                        layList2.addView(v);
                    }
                }
                // Items with MTE_LM_TYPE "2" go into this section, shown in layList0 under byrl.
                if (array3.length() > 0) {
                    byrl.setVisibility(View.VISIBLE);
                    layList0.removeAllViews();
                    for (int i = 0; i < array3.length(); i++) {
                        views3 = new ArrayList<>();
                        LayoutInflater mLi = LayoutInflater.from(getApplicationContext());
                        View v = mLi.inflate(R.layout.order_detail_price_list_item, null);
                        TextView tv1 = (TextView) v.findViewById(R.id.groupName_tv);
                        TextView tv2 = (TextView) v.findViewById(R.id.lmName_tv);
                        TextView tv3 = (TextView) v.findViewById(R.id.unitPrice_tv);
                        TextView tv4 = (TextView) v.findViewById(R.id.amount_tv);
                        TextView tv5 = (TextView) v.findViewById(R.id.price);
                        JSONObject object = null;
                        try {
                            object = array3.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        tv1.setText(object.optString("MTE_LM_NAME"));
                        tv2.setText(object.optString("BRAND") +" "+ object.optString("SPEC"));
                        tv3.setText("¥" + object.optString("UNIT_PRICE"));
                        tv4.setText("*"+object.optString("COUNT"));
                        tv5.setText("¥" + object.optString("MONEY"));
                        layList0.addView(v);
                    }
                }
                // Items with MTE_LM_TYPE "3" go into this section, shown in layListsg under sgrl.
                if (array4.length() > 0) {
                    sgrl.setVisibility(View.VISIBLE);
                    layListsg.removeAllViews();
                    for (int i = 0; i < array4.length(); i++) {
                        views4 = new ArrayList<>();
                        LayoutInflater mLi = LayoutInflater.from(getApplicationContext());
                        View v = mLi.inflate(R.layout.order_detail_price_list_item, null);
                        TextView tv1 = (TextView) v.findViewById(R.id.groupName_tv);
                        TextView tv2 = (TextView) v.findViewById(R.id.lmName_tv);
                        TextView tv3 = (TextView) v.findViewById(R.id.unitPrice_tv);
                        TextView tv4 = (TextView) v.findViewById(R.id.amount_tv);
                        TextView tv5 = (TextView) v.findViewById(R.id.price);
                        JSONObject object = null;
                        try {
                            object = array4.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        tv1.setText(object.optString("MTE_LM_NAME"));
                        tv2.setText(object.optString("BRAND") +" "+ object.optString("SPEC"));
                        tv3.setText("¥" + object.optString("UNIT_PRICE"));
                        tv4.setText("*"+object.optString("COUNT"));
                        tv5.setText("¥" + object.optString("MONEY"));
                        layListsg.addView(v);
                    }
                }
                // Items with any other MTE_LM_TYPE, or none, go into this last section, shown in
                // layListqt under qtrl.
                if (array5.length() > 0) {
                    qtrl.setVisibility(View.VISIBLE);
                    layListqt.removeAllViews();
                    for (int i = 0; i < array5.length(); i++) {
                        views5 = new ArrayList<>();
                        LayoutInflater mLi = LayoutInflater.from(getApplicationContext());
                        View v = mLi.inflate(R.layout.order_detail_price_list_item, null);
                        TextView tv1 = (TextView) v.findViewById(R.id.groupName_tv);
                        TextView tv2 = (TextView) v.findViewById(R.id.lmName_tv);
                        TextView tv3 = (TextView) v.findViewById(R.id.unitPrice_tv);
                        TextView tv4 = (TextView) v.findViewById(R.id.amount_tv);
                        TextView tv5 = (TextView) v.findViewById(R.id.price);
                        JSONObject object = null;
                        try {
                            object = array5.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        tv1.setText(object.optString("MTE_LM_NAME"));
                        tv2.setText(object.optString("BRAND") +" "+ object.optString("SPEC"));
                        tv3.setText("¥" + object.optString("UNIT_PRICE"));
                        tv4.setText("*"+object.optString("COUNT"));
                        tv5.setText("¥" + object.optString("MONEY"));
                        layListqt.addView(v);
                    }
                }
            }

            @Override
            public void onFailure(String e) {
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 reloads the order; resultCode and data are not looked at, and any
        // other request code is ignored.
        switch (requestCode) {
            case 100:
                initData();
                break;
        }
    }


    /**
     * 选择优惠券
     */
    public void showMultiChoiceDialog(View view) {
        // The entries are rebuilt from the stored coupon arrays each time the dialog opens. Their
        // order, unused coupons first and then used ones, is what the click position indexes into.
        final List<MyCBEntity> myCBEntities = initMultiData();
        final MyCBDialog.Builder myCheckBoxDialogBuilder = new MyCBDialog.Builder(this);
        final MyCBDialog multiChoiceDialog = myCheckBoxDialogBuilder.setTitle("请选择优惠券")
                .setMultiChoiceItems(myCBEntities, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.dialog_checkbox_item_checkbox);
                        // The sum covers every coupon that is checked now. The next step adjusts
                        // it for the tapped entry, giving the total as it would be after the
                        // toggle.
                        Float totalCoupon = Float.valueOf(0);
                        //统计所有勾选上的优惠券的总价
                        for (int i = 0; i < myCBEntities.size(); i++) {
                            if (myCBEntities.get(i).isChecked()) {
                                totalCoupon = totalCoupon + Float.parseFloat(myCBEntities.get(i).getLimit());
                            }
                        }
                            // For example, with coupons of 20 and 30 checked and a cap of "60",
                            // tapping an unchecked 15 gives 50+15=65, which is over the cap, so
                            // the toast is shown and nothing is sent. Tapping the checked 30 gives
                            // 20, which is within the cap.
                            if (myCBEntities.get(position).isChecked()) {
                                totalCoupon = totalCoupon - Float.parseFloat(myCBEntities.get(position).getLimit());
                            } else {
                                totalCoupon = totalCoupon + Float.parseFloat(myCBEntities.get(position).getLimit());
                            }
                            if(totalCoupon>Float.parseFloat(maxCouponAmount)){
                                Toast.makeText(OrderDetailActivity.this, "亲，优惠券不找零哦，可以省点用，不要浪费吧！", Toast.LENGTH_SHORT).show();
                            }else {

                                //判断优惠券是否是未勾选
                                if (!checkBox.isChecked()) {
                                    // Checking and unchecking both call bindCouponInfo with the
                                    // same arguments. The order id is read from the orderIdTV
                                    // label, which holds the order's "ID".
                                    HttpUtil.get(getApplicationContext()).bindCouponInfo(orderIdTV.getText().toString(), myCBEntities.get(position).getId(), OrderDetailActivity.this, new NetCallBack<JSONObject, String>() {
                                        @Override
                                        public void onSuccess(JSONObject result) {
                                            // The checkbox and the entry change only after the
                                            // server answers, so a failed request leaves the entry
                                            // as it was and shows the error text.
                                            checkBox.setChecked(true);
                                            myCBEntities.get(position).setChecked(true);
                                        }

                                        @Override
                                        public void onFailure(String e) {
                                            Toast.makeText(OrderDetailActivity.this, e, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                            //判断优惠卷是否是已勾选
                            if (checkBox.isChecked()) {
                                // This block handles an entry that is already checked. Its
                                // checkbox is cleared only in the success callback.
                                HttpUtil.get(getApplicationContext()).bindCouponInfo(orderIdTV.getText().toString(), myCBEntities.get(position).getId(), OrderDetailActivity.this, new NetCallBack<JSONObject, String>() {
                                    @Override
                                    public void onSuccess(JSONObject result) {
                                        checkBox.setChecked(false);
                                        myCBEntities.get(position).setChecked(false);
                                    }
                                    @Override
                                    public void onFailure(String e) {
                                        Toast.makeText(OrderDetailActivity.this, e, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            //设置全选按钮状态
                            myCheckBoxDialogBuilder.setCheckAllStatus(myCheckBoxDialogBuilder.isCheckedAll());
                        }
                }, true)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming reloads the whole order so the amounts and coupon lists show
                        // the new bindings; Cancel closes without a reload.
                        initData();
                    }
                })
                .setNegativeButton("取消", null).create();
        multiChoiceDialog.show();
    }


    /**
     * 初始化优惠券数据
     */
    private List<MyCBEntity> initMultiData() {

        // The stored arrays are read here, so the picker shows the coupon lists from the most
        // recent successful order reply.
        JSONArray unuseArray = myApplication.getCouponList();
        JSONArray useArray = myApplication.getCouponUsedList();
        List<MyCBEntity> myCBEntities = new ArrayList<MyCBEntity>();
        for (int i = 0; i < unuseArray.length(); i++) {
            MyCBEntity myCBEntity = new MyCBEntity();
            JSONObject object = null;
            try {
                object = unuseArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Unused coupons get flag "0" and start unchecked. Each display name is NAME followed
            // by " ¥" and LIMIT. LIMIT is also kept as a string, which the dialog parses as a
            // float.
            myCBEntity.setFlag("0");
            myCBEntity.setChecked(false);
            myCBEntity.setId(object.optString("ID"));
            myCBEntity.setName(object.optString("NAME") + " ¥" + object.optString("LIMIT"));
            myCBEntity.setLimit(object.optString("LIMIT"));
            myCBEntities.add(myCBEntity);
        }

        for (int i = 0; i < useArray.length(); i++) {
            MyCBEntity myCBEntity = new MyCBEntity();
            JSONObject object = null;
            try {
                object = useArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Coupons already used on this order get flag "1" and start checked, so their limits
            // count toward the cap from the first tap.
            myCBEntity.setFlag("1");
            myCBEntity.setChecked(true);
            myCBEntity.setId(object.optString("ID"));
            myCBEntity.setName(object.optString("NAME") + " ¥" + object.optString("LIMIT"));
            myCBEntity.setLimit(object.optString("LIMIT"));
            myCBEntities.add(myCBEntity);
        }
        return myCBEntities;
    }

}
