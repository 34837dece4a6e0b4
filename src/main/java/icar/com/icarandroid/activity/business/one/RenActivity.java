/*
 * Lets the user renew a car's insurance. The car comes from SelectCsCarActivity, and its returned
 * extras fill carId, modelId, modelTitle and the plate label. The returned registration date is
 * turned into the next insurance date, shown in ins_date_tv. The save button then sends these
 * values, with the typed insurer, contact and phone, through HttpUtil.addCarInu. Saving reads only
 * what onActivityResult stored, so a car must be picked first or the save is refused.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 车辆续保
 *
 */
public class RenActivity extends CommonActivity {

    private EditText insuranceName_et;
    private EditText contact_et;
    private EditText contact_no_et;
    private Button save_ins_btn;
    private TextView ins_date_tv;
    private TextView select_textView;
    /**
     * Stays empty until a car is returned; the save handler treats empty as "no car chosen" and
     * stops there.
     */
    private String carId = "";
    private String modelId = "";
    private SimpleDateFormat formatter;
    private SimpleDateFormat dateFormat;
    /**
     * Today's date as yyyy-MM-dd, fixed once in onCreate; onActivityResult slices its year and
     * month-day parts.
     */
    private String date = "";
    private String modelTitle = "";
    private String driRegDate = "";
    /**
     * Stays empty if the picked car has no REG_DATE, and that empty value is then sent as
     * insuranceDate.
     */
    private String insDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ren);
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Parses only month and day, so both compared dates fall in the same default year and only
        // month-day order counts.
        dateFormat = new SimpleDateFormat("MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        date = formatter.format(curDate);

        initCommonListener();
        initTitle("车辆续保");

        initView();
    }

    private void initView() {
        save_ins_btn = findButtonById(R.id.save_ins_btn);
        insuranceName_et = findEditTextById(R.id.insuranceName_et);
        contact_et = findEditTextById(R.id.contact_et);
        contact_no_et = findEditTextById(R.id.contact_no_et);
        contact_no_et.setInputType(InputType.TYPE_CLASS_PHONE);
        ins_date_tv = findTextViewById(R.id.ins_date_tv);
        select_textView = findTextViewById(R.id.select_textView);

        select_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RenActivity.this, SelectCsCarActivity.class);
                // The result arrives with result code 100, which SelectCsCarActivity passes to
                // setResult.
                startActivityForResult(intent, 100);
            }
        });

        save_ins_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(carId)) {
                    showToast("请选择车辆");
                } else {
                    String contact = contact_et.getText().toString();
                    String phone = contact_no_et.getText().toString();
                    if (StringUtils.isEmpty(contact) || StringUtils.isEmpty(phone)) {
                        showToast("请输入联系人和联系人号码");
                    } else {
                        RequestParams params = new RequestParams();
                        // The plate is read back from the label that onActivityResult filled.
                        params.add("plateNumber", select_textView.getText().toString());
                        params.add("insuranceDate", insDate);
                        params.add("insuranceName", insuranceName_et.getText().toString());
                        params.add("phone", phone);
                        params.add("contact", contact);
                        params.add("modelId", modelId);
                        params.add("modelTitle", modelTitle);

                        // On success the screen closes; on failure it stays open with the entered
                        // values so the user can save again.
                        HttpUtil.get(getApplicationContext()).addCarInu(params, RenActivity.this, new NetCallBack<String, String>() {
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
                    }
                }


            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100) {
            select_textView.setText(data.getStringExtra("PLATE_NUMBER"));
            carId = data.getStringExtra("ID");
            modelId = data.getStringExtra("CAR_MODEL_ID");
            modelTitle = data.getStringExtra("CAR_MODEL_TITLE");
            driRegDate = data.getStringExtra("REG_DATE");
            if (StringUtils.isNoEmpty(driRegDate)) {
                // Characters 5 to 10 of a yyyy-MM-dd string are its MM-dd part.
                String monthDay = driRegDate.substring(5, 10);
                String nowYear = date.substring(0, 4);
                String nowMoth = date.substring(5, 10);
                Date dt1 = null;
                Date dt2 = null;
                try {
                    dt1 = dateFormat.parse(monthDay);
                    dt2 = dateFormat.parse(nowMoth);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (dt1 != null && dt2 != null) {
                    // Example: registration month-day 06-20, today 03-15 gives this year plus
                    // "-06-20", while today 08-01 gives next year plus "-06-20"; an equal
                    // month-day also goes to next year.
                    if (dt1.getTime() > dt2.getTime()) {
                        insDate = nowYear + "-" + monthDay;
                    } else {
                        int int_year = Integer.parseInt(nowYear);
                        int end_year = int_year + 1;
                        insDate = end_year + "-" + monthDay;
                    }
                }
                // If either parse failed, insDate keeps its earlier value and that is what gets
                // shown.
                ins_date_tv.setText(insDate);
            }
        }
    }
}
