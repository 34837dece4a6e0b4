/*
 * Collects a vehicle, a contact name and a phone number, then submits them as a sell-car request.
 * The vehicle comes from SelectCsCarActivity, whose returned extras fill the plate, model title
 * and registration date. Saving is refused until a vehicle is chosen and both contact fields are
 * non-empty. A successful save closes the screen, and a failed one leaves it open with a toast.
 */
package icar.com.icarandroid.activity.business.one;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.quanotro.util.StringUtils;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;

public class SellCarActivity extends CommonActivity {
    private EditText contact_et;
    private EditText contact_no_et;
    private TextView select_textView;
    private Button save_ins_btn;
    private TextView car_model_title_tv;
    private TextView reg_tv;
    /**
     * Set from the selection result and used only to check that a vehicle was chosen; the request
     * carries the plate text, model and date instead.
     */
    private String carId = "";
    private String modelId = "";
    private String modelTitle = "";
    private String driRegDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_car);
        initCommonListener();
        initTitle("高价卖车");
        initView();
    }

    private void initView(){
        reg_tv = findTextViewById(R.id.reg_tv);
        car_model_title_tv = findTextViewById(R.id.car_model_title_tv);
        select_textView = findTextViewById(R.id.select_textView);
        select_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SellCarActivity.this,SelectCsCarActivity.class);
                // onActivityResult checks for result code 100 and does not look at this request
                // code.
                startActivityForResult(intent, 100);
            }
        });
        contact_no_et = findEditTextById(R.id.contact_no_et);
        // Gives the contact number field a phone keypad.
        contact_no_et.setInputType(InputType.TYPE_CLASS_PHONE);
        contact_et = findEditTextById(R.id.contact_et);
        save_ins_btn = findButtonById(R.id.save_ins_btn);
        save_ins_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(StringUtils.isEmpty(carId)){
                    showToast("请选择车辆");
                    return;
                }

                String contact = contact_et.getText().toString();
                String phone = contact_no_et.getText().toString();

                if(!StringUtils.isEmpty(contact)&&!StringUtils.isEmpty(phone)) {
                    RequestParams requestParams = new RequestParams();
                    // The plate is read from the text view, which holds the plate returned by the
                    // selection screen.
                    requestParams.add("plateNumber",select_textView.getText().toString());
                    requestParams.add("phone",phone);
                    requestParams.add("contact",contact);
                    requestParams.add("modelId",modelId);
                    requestParams.add("modelTitle",modelTitle);
                    requestParams.add("regDate",driRegDate);

                    HttpUtil.get(getApplicationContext()).addSellCar(requestParams, SellCarActivity.this, new NetCallBack<String, String>() {
                        @Override
                        public void onSuccess(String result) {
                            showToast("保存成功");
                            finish();
                        }

                        @Override
                        public void onFailure(String error) {
                            showToast("保存失败");
                        }
                    });
                }else{
                    showToast("请输入联系人和联系人号码");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 is accepted, so a cancelled or other result keeps the earlier
        // selection and field values.
        if(resultCode == 100){
            select_textView.setText(data.getStringExtra("PLATE_NUMBER"));
            carId = data.getStringExtra("ID");
            modelId = data.getStringExtra("CAR_MODEL_ID");
            modelTitle = data.getStringExtra("CAR_MODEL_TITLE");
            driRegDate = data.getStringExtra("REG_DATE");
            reg_tv.setText(driRegDate);
            car_model_title_tv.setText(modelTitle);
        }
    }
}
