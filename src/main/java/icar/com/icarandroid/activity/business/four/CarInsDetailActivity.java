/*
 * Reads the ID extra and shows one insurance renewal record in eight read-only text views.
 * onCreate sets the layout, listeners and title before initView binds the views. initView calls
 * initData last, so the single fetch fills views that already exist. On failure nothing is shown.
 */
package icar.com.icarandroid.activity.business.four;

import android.os.Bundle;
import android.widget.TextView;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;

import java.util.HashMap;

public class CarInsDetailActivity extends CommonActivity{

    /**
     * Record key from the ID extra. The empty default is replaced in onCreate.
     */
    private String id = "";
    private TextView plate_num_tv;//车牌号 plateNum
    private TextView ins_com_tv;//商业保险公司 insCom
    private TextView ins_no_tv;//商业保单号 insNo
    private TextView ins_date_tv;//商业保险到期 insDate
    private TextView ins_want_com_tv;//商业保险意向公司 insWantCom
    private TextView contact_tv;//联系人 contact
    private TextView contact_no_tv;//联系人电话 contactNo
    private TextView remark_tv;//备注 remark

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_ins_detail);
        id = getIntent().getStringExtra("ID");
        initCommonListener();
        initTitle("车辆续保");
        initView();
    }

    private void initView() {
        plate_num_tv = findTextViewById(R.id.plate_num_tv);
        ins_com_tv = findTextViewById(R.id.ins_com_tv);
        ins_no_tv = findTextViewById(R.id.ins_no_tv);
        ins_date_tv = findTextViewById(R.id.ins_date_tv);
        ins_want_com_tv = findTextViewById(R.id.ins_want_com_tv);
        contact_tv = findTextViewById(R.id.contact_tv);
        contact_no_tv = findTextViewById(R.id.contact_no_tv);
        remark_tv = findTextViewById(R.id.remark_tv);
        initData();
    }

    private void initData() {
        // Response keys map one to one onto views: TRAN_INSURANCE_NAME fills the current insurer,
        // INSURANCE_NAME the intended one, and PHONE the contact's number.
        HttpUtil.get(getApplicationContext()).getCarInsInfo(id,this,new NetCallBack<HashMap<String,String>, String>() {
            @Override
            public void onSuccess(HashMap<String,String> data) {
                plate_num_tv.setText(data.get("PLATE_NUMBER"));
                ins_com_tv.setText(data.get("TRAN_INSURANCE_NAME"));
                ins_no_tv.setText(data.get("POLICY_NO"));
                ins_date_tv.setText(data.get("INSURANCE_DATE"));
                ins_want_com_tv.setText(data.get("INSURANCE_NAME"));
                contact_tv.setText(data.get("CONTACT"));
                contact_no_tv.setText(data.get("PHONE"));
                remark_tv.setText(data.get("REMARK"));
            }

            @Override
            public void onFailure(String data) {

            }
        });

    }
}
