/*
 * Shows the account balance and opens the recharge screen. With FLAG 0 the balance comes from the
 * PRICE extra. Otherwise it is fetched from the server, whose data field is a JSON string holding
 * BALANCE and an optional DCINFO object. The recharge button passes the balance and DCINFO's four
 * tier values to AccountRecActivity. A result code of 200 on return triggers a fresh balance
 * query.
 */
package icar.com.icarandroid.activity.business.four;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户余额
 *
 */
public class AccountBalctivity extends CommonActivity {

    private TextView total_price_tv;
    private ImageView menu3,menu4;
    /**
     * Tier values keyed 1000, 3000, 5000 and 10000, shown on the recharge screen as the coupon
     * given for each amount; it stays null until a fetch finds DCINFO.
     */
    private JSONObject dcinfo;
    //价格
    private String price = "0";
    private String flag = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_bal);
        // Both extras replace the field defaults, so a missing extra leaves the field null rather
        // than keeping its initial value.
        price = getIntent().getStringExtra("PRICE");
        flag = getIntent().getStringExtra("FLAG");
        initTitle("账户余额");

        initCommonListener();

        initView();
    }

    private void initView() {

        total_price_tv = findTextViewById(R.id.total_price_tv);

        // The literal is the receiver, so a null FLAG simply counts as not 0 and leads to the
        // server fetch.
        if("0".equals(flag)){
            total_price_tv.setText("￥" + price);
        }else{
            HttpUtil.get(this).getAccount( this, new NetCallBack<JSONObject, String>() {
                @Override
                public void onSuccess(JSONObject json) {
                    try {
                        // The data field is itself JSON text, so it is read as a string and parsed
                        // a second time.
                        String data = json.getString("data");
                        JSONObject jsonObject = new JSONObject(data);
                        price = jsonObject.getString("BALANCE");
                        // DCINFO is read after BALANCE. If it is missing, dcinfo stays null and
                        // the balance is still shown.
                        dcinfo = jsonObject.optJSONObject("DCINFO");
                        total_price_tv.setText("￥" + price);
                    } catch (JSONException e) {
                        // A malformed response shows a balance of 0 rather than leaving the label
                        // unset.
                        price = "0";
                        total_price_tv.setText("￥" + price);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    price = "0";
                    total_price_tv.setText("￥" + price);
                }
            });
        }
        //我要充值
        TextView account = findTextViewById(R.id.account);
        menu3= (ImageView) findViewById(R.id.menu3);
        menu4= (ImageView) findViewById(R.id.menu4);
        account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AccountBalctivity.this, AccountRecActivity.class);
                intent.putExtra("PRICE", price);
                // dcinfo is null on the FLAG 0 path and when DCINFO was absent; then no tier
                // extras are added and the next screen reads them as null.
                if (dcinfo != null) {
                    try {
                        // getString throws if a key is missing, which stops the copying; with 5000
                        // absent, 1000 and 3000 are passed but 5000 and 10000 are not.
                        if(dcinfo.getString("1000").length() > 0){
                            intent.putExtra("1000", dcinfo.getString("1000"));
                        }else{
                            intent.putExtra("1000", "");
                        }
                        if(dcinfo.getString("3000").length() > 0){
                            intent.putExtra("3000", dcinfo.getString("3000"));
                        }else{
                            intent.putExtra("3000", "");
                        }
                        if(dcinfo.getString("5000").length() > 0){
                            intent.putExtra("5000", dcinfo.getString("5000"));
                        }else{
                            intent.putExtra("5000", "");
                        }
                        if(dcinfo.getString("10000").length() > 0){
                            intent.putExtra("10000", dcinfo.getString("10000"));
                        }else{
                            intent.putExtra("10000", "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Request code 5 is sent, but onActivityResult checks only the result code.
                startActivityForResult(intent, 5);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AccountRecActivity returns 200 after a successful payment. Only BALANCE is refreshed
        // here, so dcinfo keeps its earlier value, and a failed query leaves the shown amount
        // unchanged.
        if(resultCode == 200){
            //返回后重新查询余额信息
            HttpUtil.get(getApplicationContext()).getAccount( AccountBalctivity.this, new NetCallBack<JSONObject, String>() {
                @Override
                public void onSuccess(JSONObject json) {
                    try {
                        String data = json.getString("data");
                        JSONObject jsonObject = new JSONObject(data);
                        price = jsonObject.getString("BALANCE");
                        total_price_tv.setText("￥"+price);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String msg) {

                }
            });
        }
    }
}
