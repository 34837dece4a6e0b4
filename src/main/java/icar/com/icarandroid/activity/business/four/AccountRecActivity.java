/*
 * Lets the user pick a recharge amount and pay for it. The current balance arrives as the PRICE
 * extra, and the coupon value for each amount arrives as extras keyed 1000, 3000, 5000 and 10000.
 * Tapping an amount highlights it, writes it into price_act_tv and shows its coupon text. The
 * submit button asks for Alipay or WeChat and sends that amount to paySubmit. When payment reports
 * success the activity sets result 200 and finishes, which is the signal AccountBalctivity uses to
 * reload the balance.
 */
package icar.com.icarandroid.activity.business.four;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quanotro.pay.IPayCallback;
import com.quanotro.pay.PayUtils;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;
import icar.com.icarandroid.common.DialogItem;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;
import icar.com.icarandroid.mode.myApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 *
 */
public class AccountRecActivity extends CommonActivity implements View.OnClickListener {

    /**
     * total_price_tv shows the balance, coup_price_tv the coupon message for the chosen amount,
     * and submit_pay_tv starts payment.
     */
    private TextView total_price_tv,coup_price_tv,submit_pay_tv;
    /**
     * textView1 to textView4 are the 1000, 3000, 5000 and 10000 choices; price_act_tv holds the
     * chosen amount and is the value sent for payment.
     */
    private TextView textView1,textView2,textView3,textView4,price_act_tv;
    //价格
    private String price = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_rec);
        // Only displayed here; the amount paid is taken from price_act_tv, not from this balance.
        price = getIntent().getStringExtra("PRICE");

        initCommonListener();

        initTitle("充值");

        initView();
    }

    private void initView() {
        total_price_tv = findTextViewById(R.id.total_price_tv);
        coup_price_tv = findTextViewById(R.id.coup_price_tv);
        submit_pay_tv = findTextViewById(R.id.submit_pay_tv);
        total_price_tv.setText("￥" + price);
        textView1 = findTextViewById(R.id.price_1000_tv);
        textView2 = findTextViewById(R.id.price_3000_tv);
        textView3 = findTextViewById(R.id.price_5000_tv);
        textView4 = findTextViewById(R.id.price_10000_tv);
        price_act_tv = findTextViewById(R.id.price_act_tv);

        // One listener serves all four amounts and the submit button, dispatching on the view id
        // in onClick.
        textView1.setOnClickListener(this);
        textView2.setOnClickListener(this);
        textView3.setOnClickListener(this);
        textView4.setOnClickListener(this);

        submit_pay_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Each amount case gives its own view the blue outline and theme colour and resets the
            // other three to gray and black, so exactly one amount looks selected.
            case R.id.price_1000_tv:
                textView1.setBackgroundResource(R.drawable.blue_stroke_shape_white);textView1.setTextColor(getResources().getColor(R.color.theme_color));
                textView2.setBackgroundResource(R.drawable.common_5_gray_shape);textView2.setTextColor(getResources().getColor(R.color.ap_black));
                textView3.setBackgroundResource(R.drawable.common_5_gray_shape);textView3.setTextColor(getResources().getColor(R.color.ap_black));
                textView4.setBackgroundResource(R.drawable.common_5_gray_shape);textView4.setTextColor(getResources().getColor(R.color.ap_black));
                price_act_tv.setText("1000");
                // The coupon figure is read from the intent extra with the same key as the amount,
                // which AccountBalctivity filled from DCINFO; the message says that a successful
                // recharge earns that many yuan as a general cash coupon.
                coup_price_tv.setText("充值成功，即可获赠"+getIntent().getStringExtra("1000")+"元通用现金优惠券");
                break;
            case R.id.price_3000_tv:
                textView2.setBackgroundResource(R.drawable.blue_stroke_shape_white);textView2.setTextColor(getResources().getColor(R.color.theme_color));
                textView1.setBackgroundResource(R.drawable.common_5_gray_shape);textView1.setTextColor(getResources().getColor(R.color.ap_black));
                textView3.setBackgroundResource(R.drawable.common_5_gray_shape);textView3.setTextColor(getResources().getColor(R.color.ap_black));
                textView4.setBackgroundResource(R.drawable.common_5_gray_shape);textView4.setTextColor(getResources().getColor(R.color.ap_black));
                price_act_tv.setText("3000");
                coup_price_tv.setText("充值成功，即可获赠"+getIntent().getStringExtra("3000")+"元通用现金优惠券");
                break;
            case R.id.price_5000_tv:
                textView3.setBackgroundResource(R.drawable.blue_stroke_shape_white);textView3.setTextColor(getResources().getColor(R.color.theme_color));
                textView2.setBackgroundResource(R.drawable.common_5_gray_shape);textView2.setTextColor(getResources().getColor(R.color.ap_black));
                textView1.setBackgroundResource(R.drawable.common_5_gray_shape);textView1.setTextColor(getResources().getColor(R.color.ap_black));
                textView4.setBackgroundResource(R.drawable.common_5_gray_shape);textView4.setTextColor(getResources().getColor(R.color.ap_black));
                price_act_tv.setText("5000");
                coup_price_tv.setText("充值成功，即可获赠"+getIntent().getStringExtra("5000")+"元通用现金优惠券");
                break;
            case R.id.price_10000_tv:
                textView4.setBackgroundResource(R.drawable.blue_stroke_shape_white);textView4.setTextColor(getResources().getColor(R.color.theme_color));
                textView2.setBackgroundResource(R.drawable.common_5_gray_shape);textView2.setTextColor(getResources().getColor(R.color.ap_black));
                textView3.setBackgroundResource(R.drawable.common_5_gray_shape);textView3.setTextColor(getResources().getColor(R.color.ap_black));
                textView1.setBackgroundResource(R.drawable.common_5_gray_shape);textView1.setTextColor(getResources().getColor(R.color.ap_black));
                price_act_tv.setText("10000");
                coup_price_tv.setText("充值成功，即可获赠"+getIntent().getStringExtra("10000")+"元通用现金优惠券");
                break;
            // The amount sent is the text in price_act_tv at the moment of the tap, which only the
            // four amount cases above set.
            case R.id.submit_pay_tv:
                //支付方式选择
                DialogItem.show(AccountRecActivity.this, "支付方式选择", new String[]{"支付宝", "微信"},
                        new DialogItem.DialogItemClickListener() {
                            @Override
                            public void confirm(String sel) {
                                // sel is compared with the labels offered in the dialog, so the
                                // two lists must match. Both branches call paySubmit with the user
                                // id and chosen amount. They differ only in the third argument,
                                // 1000 for Alipay and 2000 for WeChat, and in how the response is
                                // used.
                                if(sel.equals("支付宝")){
                                    //充值
                                    HttpUtil.get(getApplicationContext()).paySubmit(getApplicationContext(),
                                            myApplication.getUserInfo().getUserId(), String.valueOf(price_act_tv.getText().toString()),
                                            "1000", "3000", AccountRecActivity.this, new NetCallBack<JSONObject, String>() {
                                                @Override
                                                public void onSuccess(JSONObject json) {
                                                    // For Alipay the data field is handed to alipayOfUrl
                                                    // as it is; optString yields an empty string if the
                                                    // field is missing.
                                                    PayUtils.get(AccountRecActivity.this).alipayOfUrl(json.optString("data"),
                                                            new IPayCallback() {
                                                                @Override
                                                                public void onSuccess() {
                                                                    // Result 200 with an empty intent tells
                                                                    // AccountBalctivity to query the balance again, and
                                                                    // finish then returns there.
                                                                    Intent intent = new Intent();
                                                                    setResult(200, intent);
                                                                    finish();
                                                                }

                                                                // When alipayOfUrl reports failure, the screen stays
                                                                // open and nothing is shown.
                                                                @Override
                                                                public void onFailure() {

                                                                }
                                                            });
                                                }

                                                @Override
                                                public void onFailure(String msg) {
                                                    // Server errors from paySubmit appear as a toast,
                                                    // and the screen stays open.
                                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                }else if(sel.equals("微信")){
                                    //充值
                                    HttpUtil.get(getApplicationContext()).paySubmit(getApplicationContext(),
                                            myApplication.getUserInfo().getUserId(), String.valueOf(price_act_tv.getText().toString()),
                                            "2000", "3000", AccountRecActivity.this, new NetCallBack<JSONObject, String>() {
                                                @Override
                                                public void onSuccess(JSONObject json) {
                                                    try{
                                                        // For WeChat the data field is JSON text holding the
                                                        // order fields; if it is missing or not an object,
                                                        // the catch below shows a toast.
                                                        JSONObject weixInfo = new JSONObject(json.getString("data"));
                                                        // Each field is read with optString, so a missing
                                                        // one is passed as an empty string rather than
                                                        // failing here.
                                                        boolean flag = PayUtils.get(AccountRecActivity.this).wxpayByServer(weixInfo.optString("appid"), weixInfo.optString("noncestr"),
                                                                weixInfo.optString("package"), weixInfo.optString("partnerid"),
                                                                weixInfo.optString("prepayid"), weixInfo.optString("timestamp"), weixInfo.optString("sign"));
                                                        // Only a true return from wxpayByServer closes the
                                                        // screen with result 200; false shows that the
                                                        // device cannot use WeChat pay.
                                                        if(flag)
                                                        {
                                                            Intent intent = new Intent();
                                                            setResult(200, intent);
                                                            finish();
                                                        }else{
                                                            Toast.makeText(getApplicationContext(), "对不起，您的设备不支持微信支付", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }catch (JSONException e){
                                                        // Reached when the response has no usable data
                                                        // object; the message tells the user the server
                                                        // returned no WeChat details.
                                                        Toast.makeText(getApplicationContext(), "服务器没有返回微信信息，请检查！", Toast.LENGTH_SHORT).show();
                                                        e.printStackTrace();
                                                    }
                                                }
                                                @Override
                                                public void onFailure(String msg) {
                                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                }
                            }
                        });
                break;
        }
    }
}
