/*
 * Shows one new-car inquiry. onCreate reads the ID extra and sets the title, then initView binds
 * five text views before initData requests getNewCarReInfo for that id. On success, the CITY,
 * REMARK, CAR_MODEL_TITLE, CONTACT and PHONE values fill the views. On failure nothing is changed,
 * so the views keep whatever the layout gives them.
 */
package icar.com.icarandroid.activity.business.four;

import android.os.Bundle;
import android.widget.TextView;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;

import java.util.HashMap;

public class NewCarReDetailActivity extends CommonActivity {

    private String id = "";
    private TextView contact_no_tv, contact_tv, city_tv, remark_tv, car_model_title_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_car_re_detail);
        // id must be set before initView, because initView calls initData, which sends id in the
        // request.
        id = getIntent().getStringExtra("ID");
        initCommonListener();
        initTitle("新车询价");
        initView();
    }

    private void initView() {
        car_model_title_tv = findTextViewById(R.id.car_model_title_tv);
        city_tv = findTextViewById(R.id.city_tv);
        remark_tv = findTextViewById(R.id.remark_tv);
        contact_tv = findTextViewById(R.id.contact_tv);
        contact_no_tv = findTextViewById(R.id.contact_no_tv);

        // Called last so the callback only writes to views that have already been looked up.
        initData();
    }

    private void initData() {
        HttpUtil.get(getApplicationContext()).getNewCarReInfo(id, this, new NetCallBack<HashMap<String, String>, String>() {
            @Override
            public void onSuccess(HashMap<String, String> result) {
                // A key absent from the result gives null, which setText shows as empty text.
                city_tv.setText(result.get("CITY"));
                remark_tv.setText(result.get("REMARK"));
                car_model_title_tv.setText(result.get("CAR_MODEL_TITLE"));
                contact_tv.setText(result.get("CONTACT"));
                contact_no_tv.setText(result.get("PHONE"));
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

}
