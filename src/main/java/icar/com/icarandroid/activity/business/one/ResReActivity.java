/*
 * Books a maintenance appointment. The user picks a car (result code 100) and a service point
 * (result code 200); the point's service types are then fetched and shown as toggle chips in
 * linear1. Two TimeSelector dialogs set the begin and end times. Each service's selection lives in
 * its serviceList map under FLAG: it is reset to "0" when chips are rebuilt and flipped by
 * clickTextView. Submit checks the fields in a fixed order, gathers the flagged services and sends
 * everything through addProContact.
 */
package icar.com.icarandroid.activity.business.one;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanotro.util.StringUtils;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;
import icar.com.icarandroid.common.CommonUtils;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONObject;

/**
 * 维保预约
 *
 */
public class ResReActivity extends CommonActivity implements View.OnClickListener {
    private Button submit_btn;

    private TextView select_textView;
    private TextView car_pro_tv;
    private TextView beg_time_tv;
    private TextView end_time_tv;
    private TextView re_place_tv;
    private EditText contact_et;
    private EditText contact_num_et;
    private LinearLayout select_fss_layout;
    private SimpleDateFormat formatter;
    /**
     * Creation time with seconds; both pickers use it as their earliest selectable time.
     */
    private String date;
    private CheckBox doorService_cb;
    private LinearLayout linear1;
    /**
     * Maps from getFssServiceList with SERVICE_TYPE_NAME and SERVICE_TYPE_ID, plus a FLAG added
     * here. Index i matches the i-th chip in linear1.
     */
    private List<HashMap<String, String>> serviceList = new ArrayList<>();
    /**
     * Id of the chosen service point; empty until a result with code 200 arrives, and submit
     * refuses while empty.
     */
    private String id = "";
    private String carId = "";
    /**
     * Rebuilt on each submit from the flagged services; as sets, duplicate names or ids collapse
     * to one.
     */
    Set<String> serviceNames = new HashSet<>();
    Set<String> serviceIds = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_res_re);
        initCommonListener();
        initTitle("维保预约");

        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        date = formatter.format(curDate);

        initView();
    }

    private void initView() {
        doorService_cb = (CheckBox) findViewById(R.id.doorService_cb);
        linear1 = (LinearLayout) findViewById(R.id.linear1);

        select_fss_layout = (LinearLayout) findViewById(R.id.select_fss_layout);
        beg_time_tv = findTextViewById(R.id.beg_time_tv);
        beg_time_tv.setOnClickListener(this);
        submit_btn = findButtonById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
        end_time_tv = findTextViewById(R.id.end_time_tv);
        end_time_tv.setOnClickListener(this);
        re_place_tv = findTextViewById(R.id.re_place_tv);
        car_pro_tv = findTextViewById(R.id.car_pro_tv);
        select_textView = findTextViewById(R.id.select_textView);
        select_textView.setOnClickListener(this);
        select_fss_layout.setOnClickListener(this);

        contact_et = findEditTextById(R.id.contact_et);
        contact_num_et = findEditTextById(R.id.contact_num_et);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_fss_layout:
                Intent intent1 = new Intent(this, SelectFssActivity.class);
                startActivityForResult(intent1, 200);
                break;
            case R.id.beg_time_tv:
                // The picker runs from now to CommonUtils.getEndDate(date). The chosen string is
                // written into the label, and submit reads it back from there.
                TimeSelector timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        beg_time_tv.setText(time);
                    }
                }, date, CommonUtils.getEndDate(date));
                timeSelector.setIsLoop(false);
                // YMDHM gives no seconds, which is why submit appends ":00" before parsing.
                timeSelector.setMode(TimeSelector.MODE.YMDHM);
                timeSelector.show();
                break;
            case R.id.end_time_tv:
                TimeSelector timeSelector1 = new TimeSelector(this, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        end_time_tv.setText(time);
                    }
                }, date, CommonUtils.getEndDate(date));
                timeSelector1.setIsLoop(false);
                timeSelector1.setMode(TimeSelector.MODE.YMDHM);
                timeSelector1.show();
                break;
            case R.id.submit_btn:
                // The car label is set only from the car result, so empty here means no car was
                // picked.
                String carNo = car_pro_tv.getText().toString();
                String contact = contact_et.getText().toString();
                String contactNo = contact_num_et.getText().toString();
                String begTime = beg_time_tv.getText().toString();
                String endTime = end_time_tv.getText().toString();
                if (StringUtils.isEmpty(carNo)) {
                    showToast("请选择车辆！");
                } else if (StringUtils.isEmpty(contact)) {
                    showToast("请选择或输入联系人！");
                } else if (StringUtils.isEmpty(contactNo)) {
                    showToast("请输入联系人号码！");
                } else if ("起始日期".equals(begTime)) {
                    showToast("请选择起始时间！");
                } else if ("结束日期".equals(endTime)) {
                    showToast("请选择结束时间！");
                } else if (StringUtils.isEmpty(id)) {
                    showToast("请选择维保点！");
                } else {
                    Date dt1 = null;
                    Date dt2 = null;
                    try {
                        // Adds ":00" so minute-precision picker text fits the yyyy-MM-dd HH:mm:ss
                        // formatter. If parsing fails, a date stays null and submit does nothing
                        // further.
                        dt1 = formatter.parse(begTime + ":00");
                        dt2 = formatter.parse(endTime + ":00");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (dt1 != null && dt2 != null) {
                        // Equal begin and end times pass; only a begin later than the end is
                        // rejected.
                        if (dt1.getTime() > dt2.getTime()) {
                            showToast("开始时间必须小于结束时间！");
                        } else {
                            if (serviceList == null || serviceList.size() == 0) {
                                showToast("当前没有预约服务！");
                            } else {
                                // Fresh sets, so chips deselected since an earlier attempt are not
                                // carried over.
                                serviceNames = new HashSet<>();
                                serviceIds = new HashSet<>();
                                for (int i = 0; i < serviceList.size(); i++) {
                                    HashMap<String, String> map = serviceList.get(i);
                                    // Example: three services flagged "1", "0", "1" yield two
                                    // names and two ids to send.
                                    if ("1".equals(map.get("FLAG"))) {
                                        serviceNames.add(map.get("SERVICE_TYPE_NAME"));
                                        serviceIds.add(map.get("SERVICE_TYPE_ID"));
                                    }
                                }
                                if (serviceIds == null || serviceIds.size() == 0) {
                                    showToast("请选择预约服务类型！");
                                } else {
                                    HashMap<String, String> dataMap = new HashMap<String, String>();
                                    dataMap.put("carId", carId);
                                    dataMap.put("contacts", contact);
                                    dataMap.put("contactPhone", contactNo);
                                    dataMap.put("fssId", id);
                                    // The door-service checkbox is sent as "1" or "0".
                                    if (doorService_cb.isChecked()) {
                                        dataMap.put("doorService", "1");
                                    } else {
                                        dataMap.put("doorService", "0");
                                    }
                                    dataMap.put("beginDatetime", begTime);
                                    dataMap.put("endDatetime", endTime);

                                    // The contact map and both sets go to addProContact. On
                                    // failure nothing is shown and the form stays as filled.
                                    HttpUtil.get(getApplicationContext()).addProContact(getApplicationContext()
                                            , dataMap, serviceIds, serviceNames, this, new NetCallBack<JSONObject, String>() {
                                                @Override
                                                public void onSuccess(JSONObject result) {
                                                    showToast("成功");
                                                    finish();
                                                }

                                                @Override
                                                public void onFailure(String error) {
                                                }
                                            });
                                }
                            }
                        }
                    }
                }

                break;

            case R.id.select_textView:
                Intent intent = new Intent(this, SelectCsCarActivity.class);
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code tells which picker returned: 100 from the car list, 200 from the
        // service-point list.
        if (resultCode == 100) {
            car_pro_tv.setText(data.getStringExtra("PLATE_NUMBER"));
            carId = data.getStringExtra("ID");
        } else if (resultCode == 200) {
            re_place_tv.setText(data.getStringExtra("NAME"));
            id = data.getStringExtra("ID");

            // Each new point replaces the whole service list, so chips always reflect the latest
            // point.
            HttpUtil.get(getApplicationContext()).getFssServiceList(id, this, new NetCallBack<List<HashMap<String, String>>, String>() {
                @Override
                public void onSuccess(List<HashMap<String, String>> result) {
                    serviceList.clear();
                    serviceList.addAll(result);
                    initServiceChild();
                }

                @Override
                public void onFailure(String error) {
                    // The last point's services do not stay under the new one.
                    serviceList.clear();
                    initServiceChild();
                }
            });
        }
    }

    private void initServiceChild() {
        // Old chips are removed before adding, keeping chip positions aligned with serviceList
        // indexes.
        linear1.removeAllViews();
        if (serviceList != null && serviceList.size() != 0) {
            for (int i = 0; i < serviceList.size(); i++) {
                // Final copy of the index for the listener, tying each chip to its serviceList
                // entry.
                final int j = i;
                HashMap<String, String> map = serviceList.get(i);
                // Every rebuild starts with nothing selected, whatever was chosen before.
                map.put("FLAG", "0");
                View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.service_chile_btn, null);
                final TextView textView = (TextView) v.findViewById(R.id.service_tv);
                textView.setText(map.get("SERVICE_TYPE_NAME"));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickTextView(j, textView);

                    }
                });
                serviceList.set(j, map);

                linear1.addView(v);
            }
        }
    }

    private void clickTextView(final int j, final TextView textView) {
        HashMap<String, String> map = serviceList.get(j);
        // Toggles one service: "0" becomes highlighted blue with white text and FLAG "1";
        // otherwise the outline style returns and FLAG goes back to "0". Submit sends only entries
        // marked "1".
        if ("0".equals(map.get("FLAG"))) {
            textView.setBackgroundResource(R.drawable.btn_shape_blue);
            textView.setTextColor(getResources().getColor(R.color.white));
            map.put("FLAG", "1");
            serviceList.set(j, map);
        } else {
            textView.setBackgroundResource(R.drawable.blue_stroke_shape_white);
            textView.setTextColor(getResources().getColor(R.color.theme_color));
            map.put("FLAG", "0");
            serviceList.set(j, map);
        }

    }
}
