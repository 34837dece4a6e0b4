/*
 * A new-car inquiry form: the user enters a contact name, a phone number and a wished-for model.
 * Save posts them through HttpUtil.addNewCar, closes the screen on success and shows a failure
 * toast otherwise.
 */
package icar.com.icarandroid.activity.business.one;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.quanotro.util.StringUtils;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;

public class AddNewCarActivity extends CommonActivity{
    private Button save_ins_btn;
    private EditText contact_et,like_car_type_et,contact_no_et;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_car);
        initCommonListener();
        initTitle("新车询价");
        initView();
    }

    private void initView(){
        save_ins_btn = findButtonById(R.id.save_ins_btn);
        contact_et = findEditTextById(R.id.contact_et);
        like_car_type_et = findEditTextById(R.id.like_car_type_et);
        contact_no_et = findEditTextById(R.id.contact_no_et);
        // Opens the phone keypad only; the number's format is never checked.
        contact_no_et.setInputType(InputType.TYPE_CLASS_PHONE);
        save_ins_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contact = contact_et.getText().toString();
                String phone = contact_no_et.getText().toString();
                // Contact and phone are required; the model may be blank and is then sent as an
                // empty string.
                if (StringUtils.isEmpty(contact) || StringUtils.isEmpty(phone)){
                    showToast("请输入联系人和联系人号码");
                }else {
                    RequestParams params = new RequestParams();
                    params.add("modelTitle",like_car_type_et.getText().toString());
                    params.add("phone",phone);
                    params.add("contact",contact);
                    HttpUtil.get(getApplicationContext()).addNewCar(params,AddNewCarActivity.this,new NetCallBack<String,String>(){
                        @Override
                        public void onSuccess(String result) {
                            showToast("保存成功");
                            // Closes without calling setResult, so a caller waiting for a result
                            // gets RESULT_CANCELED.
                            finish();
                        }

                        @Override
                        public void onFailure(String error) {
                            showToast("保存失败");
                        }
                    });
                }
            }
        });
    }

}
