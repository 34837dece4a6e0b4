/*
 * Shows one sell-car record. It takes the "ID" extra from its Intent, binds six TextViews, then
 * fetches the record with getSellCarReInfo and writes six fields of the result into them. Until
 * the fetch succeeds the views keep their layout text.
 */
package icar.com.icarandroid.activity.business.four;

import android.os.Bundle;
import android.widget.TextView;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;

import java.util.HashMap;

public class SellCarReDetailActivity extends CommonActivity {
    /**
     * Replaced in onCreate by the "ID" extra. getStringExtra gives null when the caller set no
     * such extra.
     */
    private String id = "";
    private TextView car_model_title_tv;
    private TextView plate_number_tv;
    private TextView reg_date_tv;
    private TextView remark_tv;
    private TextView contact_tv;
    private TextView contact_no_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_car_detail);
        // The id has to be read before initView, because initView starts the fetch that sends it.
        id = getIntent().getStringExtra("ID");
        initCommonListener();
        initTitle("高价卖车");
        initView();
    }

    private void initView() {
        car_model_title_tv = findTextViewById(R.id.car_model_tv);
        plate_number_tv = findTextViewById(R.id.plate_number_tv);
        reg_date_tv = findTextViewById(R.id.reg_date_tv);
        remark_tv = findTextViewById(R.id.remark_tv);
        contact_tv = findTextViewById(R.id.contact_tv);
        contact_no_tv = findTextViewById(R.id.contact_no_tv);
        // The fetch starts only after all six views are found, since onSuccess writes into each of
        // them.
        initData();
    }

    private void initData() {
        HttpUtil.get(getApplicationContext()).getSellCarReInfo(id, this, new NetCallBack<HashMap<String, String>, String>() {
            @Override
            public void onSuccess(HashMap<String, String> result) {
                // Each key fills one view, for example CAR_MODEL_TITLE goes to car_model_tv and
                // PHONE to contact_no_tv. A missing key gives null, and TextView shows that as
                // empty text.
                plate_number_tv.setText(result.get("PLATE_NUMBER"));
                reg_date_tv.setText(result.get("REG_DATE"));
                remark_tv.setText(result.get("REMARK"));
                car_model_title_tv.setText(result.get("CAR_MODEL_TITLE"));
                contact_tv.setText(result.get("CONTACT"));
                contact_no_tv.setText(result.get("PHONE"));
            }

            // On failure the views keep their layout text and no message appears.
            @Override
            public void onFailure(String error) {

            }
        });
    }


}
