/*
 * Shows one car's record, fetched by the ID extra, and lets the user edit its fields. Text fields
 * open UpdateCarActivity. The model opens SelectCarModelActivity, and its answer is posted to the
 * server from onActivityResult. Dates are picked in a TimeSelector and saved at once, and the
 * delete button asks for confirmation first. The map field holds the last fetched record and feeds
 * each editor's extras. isRefresh marks that a change was saved; when it is set, leaving by the
 * back row, the title or the back key returns result code 400 with the INDEX extra instead of
 * finishing without a result.
 */
package icar.com.icarandroid.activity.business.four;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanotro.util.StringUtils;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;
import icar.com.icarandroid.activity.business.one.UpdateCarActivity;
import icar.com.icarandroid.common.CommonUtils;
import icar.com.icarandroid.common.DialogButtonListener;
import icar.com.icarandroid.common.DialogUtil;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.feezu.liuli.timeselector.TimeSelector;

public class CarInfoActivity extends CommonActivity implements View.OnClickListener{

    private Button del_car_btn;
    private RelativeLayout backll;
    private TextView title;
    /**
     * Record key taken from the ID extra. It is sent with every fetch, update and delete, and is
     * replaced when result 100 or 200 comes back.
     */
    private String id = "";
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private TextView tv6;
    private TextView tv7;
    private TextView tv8;
    private TextView tv11;
    private TextView tv_1;

    private RelativeLayout rl11;
    private RelativeLayout rl2;
    private RelativeLayout rl3;
    private RelativeLayout rl4;
    private RelativeLayout rl6;
    private RelativeLayout rl7;
    private RelativeLayout rl8;
    private RelativeLayout rl9;
    /**
     * Last record returned by initData. It starts empty, so a click before the fetch completes
     * passes null values to the editors.
     */
    private HashMap<String,String> map = new HashMap<>();
    /**
     * Set true once a change has been saved: the register date, the model, or a return with result
     * 100. It decides whether leaving sends result 400.
     */
    private boolean isRefresh = false;
    /**
     * The INDEX extra, defaulting to 0, handed back unchanged in the 400 result.
     */
    private int index = 0;
    private SimpleDateFormat formatter;
    /**
     * Current time at creation, formatted yyyy-MM-dd HH:mm:ss. It is the fallback when a record's
     * date is empty.
     */
    private String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_info);
        id = getIntent().getStringExtra("ID");
        index = getIntent().getIntExtra("INDEX",0);
        backll = (RelativeLayout)findViewById(R.id.ll_back);
        // backll must be found before initBack attaches its listener to it.
        initBack();
        initView();

        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        date = formatter.format(curDate);
    }

    private void initBack() {
        //返回键
        backll.setOnClickListener(new View.OnClickListener() {//返回按钮监听
            @Override
            public void onClick(View v) {
                // If something was saved, result 400 with INDEX tells the caller to reload.
                // Otherwise the activity finishes with no result set.
                if(isRefresh){
                    Intent intent = new Intent(  );
                    intent.putExtra("INDEX",index);
                    setResult(400,intent);
                    finish();
                }else{
                    finish();
                }

            }
        });
        //点标题返回
        title = findTextViewById(R.id.title);
        title.setText("车辆资料");
        // A tap on the title leaves exactly as the back row does.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isRefresh){
                    Intent intent = new Intent(  );
                    intent.putExtra("INDEX",index);
                    setResult(400,intent);
                    finish();
                }else{
                    finish();
                }
            }
        });
    }

    private void initView() {
        tv1 = findTextViewById(R.id.tv1);
        tv2 = findTextViewById(R.id.tv2);
        tv3 = findTextViewById(R.id.tv3);
        tv4 = findTextViewById(R.id.tv4);
        tv5 = findTextViewById(R.id.tv5);
        tv6 = findTextViewById(R.id.tv6);
        tv7 = findTextViewById(R.id.tv7);
        tv8 = findTextViewById(R.id.tv_city);

        tv11 = findTextViewById(R.id.tv11);

        tv_1 = findTextViewById(R.id.tv_1);

        rl2 = (RelativeLayout)findViewById(R.id.rl2);
        rl3 = (RelativeLayout)findViewById(R.id.rl3);
        rl4 = (RelativeLayout)findViewById(R.id.rl4);
        rl6 = (RelativeLayout)findViewById(R.id.rl6);
        rl7 = (RelativeLayout)findViewById(R.id.rl7);
        rl8 = (RelativeLayout)findViewById(R.id.rl8);
        rl9 = (RelativeLayout)findViewById(R.id.rl9);

        rl11 = (RelativeLayout)findViewById(R.id.rl11);

        rl2.setOnClickListener(this);
        rl3.setOnClickListener(this);
        rl4.setOnClickListener(this);
        rl6.setOnClickListener(this);
        rl7.setOnClickListener(this);
        rl8.setOnClickListener(this);
        rl9.setOnClickListener(this);

        rl11.setOnClickListener(this);


        del_car_btn = findButtonById(R.id.del_car_btn);
        del_car_btn.setOnClickListener(this);

        // initData runs last, so the fetch starts only after every view it fills has been bound.
        initData();
    }

    private void initData() {

        // On success the whole map is replaced and ten fields are shown from it. On failure the
        // screen keeps whatever it showed before.
        HttpUtil.get(getApplicationContext()).getCsCarInfo(id, this,new NetCallBack<HashMap<String,String>, String>() {
            @Override
            public void onSuccess(HashMap<String,String> result) {
                map = result;
                tv1.setText(map.get("CAR_BASE_SERVICE_NAME"));
                tv2.setText(map.get("OWNER"));
                tv3.setText(map.get("CAR_MODEL_TITLE"));
                tv4.setText(map.get("EIN"));
                tv5.setText(map.get("BUY_DATE"));
                tv6.setText(map.get("REG_DATE"));
                tv7.setText(map.get("INSURANCE_COMP"));
                tv8.setText(map.get("PLATE_NUMBER"));
                tv11.setText(map.get("VIN"));
                tv_1.setText(map.get("END_DATE"));
            }

            @Override
            public void onFailure(String data) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped row or button.
        switch (v.getId()){
            case R.id.rl2:
                // Passes id, plate, service name and service id with FLAG "0" under request 100.
                // onActivityResult switches on result code, so only a returned 100 triggers a
                // reload.
                Intent intent = new Intent(this,VipGradeActivity.class);
                intent.putExtra("ID",id);
                intent.putExtra("PLATE_NUMBER",map.get("PLATE_NUMBER"));
                intent.putExtra("CAR_BASE_SERVICE_NAME",map.get("CAR_BASE_SERVICE_NAME"));
                intent.putExtra("CAR_BASE_SERVICE_ID",map.get("CAR_BASE_SERVICE_ID"));
                intent.putExtra("FLAG","0");
                startActivityForResult( intent, 100  );
                break;
            case R.id.rl3://拥有人
                // Opens the shared text editor with the current value, a screen title and a flag
                // string.
                intentToUpdateInfo("OWNER",map.get("OWNER"),"修改拥有人","CS_CAR_INFO_OWNER");
                break;
            case R.id.rl4:
                //车型
                Intent intent2 = new Intent(  );
                intent2.putExtra("ID",id);
                intent2.setClass(this,SelectCarModelActivity.class);
                // The chosen model comes back with result code 200 and is saved in
                // onActivityResult.
                startActivityForResult(intent2,200);
                break;
            case R.id.rl6:
                //发动机号
                intentToUpdateInfo("EIN",map.get("EIN"),"修改发动机号","CS_CAR_INFO_EIN");
                break;

            case R.id.rl11:
                //车架号
                intentToUpdateInfo("VIN",map.get("VIN"),"修改车架号","CS_CAR_INFO_INSURANCE_COMP");
                break;

            case R.id.rl7:
                //购车日期

                String buy_date = map.get("BUY_DATE");
                // An empty purchase date falls back to now, so the picker's end bound is computed
                // from a real value.
                if(StringUtils.isEmpty(buy_date)){
                    buy_date = date;
                }
                // The picker range starts at 2000-01-01 00:00:00 and ends at
                // CommonUtils.getEndDate of the record date or now. Only the first ten characters
                // of the picked time are sent and shown; a time of "2016-05-20 00:00" becomes
                // "2016-05-20".
                TimeSelector timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(final String time) {
                        // The new date appears in tv5 only after the server confirms it. On
                        // failure the old text stays and a toast shows.
                        HttpUtil.get(CarInfoActivity.this).updateCsCarInfo(id, "BUY_DATE", time.substring(0, 10), CarInfoActivity.this, new NetCallBack<String, String>() {
                            @Override
                            public void onSuccess(String data) {
                                showToast("更新成功");
                                tv5.setText(time.substring(0, 10));
                            }

                            @Override
                            public void onFailure(String data) {
                                showToast("修改失败");
                            }
                        });
                    }
                }, "2000-01-01 00:00:00", CommonUtils.getEndDate(buy_date));
                timeSelector.setIsLoop(false);
                timeSelector.setMode(TimeSelector.MODE.YMD);
                timeSelector.show();
                break;
            case R.id.rl8:
                //注册日期
                String reg_date = map.get("REG_DATE");
                if(StringUtils.isEmpty(reg_date)){
                    reg_date = date;
                }
                TimeSelector timeSelector2 = new TimeSelector(this, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(final String time) {
                        HttpUtil.get(CarInfoActivity.this).updateCsCarInfo(id, "REG_DATE", time.substring(0, 10), CarInfoActivity.this, new NetCallBack<String, String>() {
                            @Override
                            public void onSuccess(String data) {
                                showToast("更新成功");
                                // Saving the register date marks the screen as changed, so leaving
                                // returns 400.
                                isRefresh = true;
                                tv6.setText(time.substring(0, 10));
                            }

                            @Override
                            public void onFailure(String data) {
                                showToast("修改失败");
                            }
                        });
                    }
                }, "2000-01-01 00:00:00", CommonUtils.getEndDate(reg_date));
                timeSelector2.setIsLoop(false);
                timeSelector2.setMode(TimeSelector.MODE.YMD);
                timeSelector2.show();
                break;
            case R.id.rl9:
                //保险公司
                intentToUpdateInfo("INSURANCE_COMP",map.get("INSURANCE_COMP"),"修改保险公司","CS_CAR_INFO_INSURANCE_COMP");
                break;
            case R.id.rl5:
                //车牌号
                intentToUpdateInfo("PLATE_NUMBER",map.get("PLATE_NUMBER"),"修改车牌号","CS_CAR_INFO_PLATE_NUMBER");
                break;
            case R.id.del_car_btn:
                //删除车辆
                DialogUtil dialogUtil = new DialogUtil();
                // The delete request is sent only from sure(); cancel() does nothing and the
                // dialog just closes.
                dialogUtil.show(R.drawable.icon_warning, "确认删除吗?", new DialogButtonListener() {

                    @Override
                    public void sure() {
                        HttpUtil.get(CarInfoActivity.this).deleteCsCarInfo(id,CarInfoActivity.this,new NetCallBack<String,String>() {
                            @Override
                            public void onSuccess(String data) {
                                showToast("删除成功");
                                Intent intent = new Intent();
                                // Result 300 tells the caller the car is gone. It is set
                                // regardless of isRefresh.
                                setResult(300,intent);
                                finish();
                            }

                            @Override
                            public void onFailure(String data) {

                            }
                        });
                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;
            default:break;
        }
    }

    /**
     * Packs KEY, VALUE, TITLE and FLAG plus the record id and starts UpdateCarActivity under
     * request 0. The value may be null if the record has not loaded.
     */
    private void intentToUpdateInfo(String key,String value,String title,String flag){
        Intent intent = new Intent(  );
        intent.putExtra("KEY",key);
        intent.putExtra("VALUE",value);
        intent.putExtra("TITLE",title);
        intent.putExtra("FLAG",flag);
        intent.putExtra("ID",id);
        intent.setClass(this,UpdateCarActivity.class);
        startActivityForResult( intent, 0  );
    }


    /**
     * Sends the field/value set in one update. On success tv3 shows carInfo and isRefresh is set;
     * on failure the server's message is toasted.
     */
    private void updateCarModelInfo(String id, Set<String> values, final String carInfo) {
        HttpUtil.get(this).updateCsCarInfo(getApplicationContext(),id, values,this,new NetCallBack<String,String>() {

            @Override
            public void onSuccess(String data) {
                showToast("更新成功");
                isRefresh = true;
                tv3.setText(carInfo);
            }

            @Override
            public void onFailure(String data) {
                showToast(data);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode, so the code the child screen sets decides the
        // handling. Cases 100 and 200 read data without a null check.
        switch (resultCode){
            case 100:
                // Result 100 may carry a different ID; the record is reloaded with it.
                id = data.getStringExtra("ID");
                isRefresh = true;
                initData();
                break;
            case 200:
                String modelId = data.getStringExtra("MODEL_ID");
                final String carInfo = data.getStringExtra("CAR_INFO");
                id = data.getStringExtra("ID");
                // Each entry is "field`value"; model id "12" gives "CAR_MODEL_ID`12". Both entries
                // go in a single update.
                String ids = "CAR_MODEL_ID`"+modelId;
                String names = "CAR_MODEL_TITLE`"+carInfo;
                Set<String> dataSet = new HashSet<String>();
                dataSet.add(ids);
                dataSet.add(names);
                updateCarModelInfo(id, dataSet, carInfo);
                break;
            default:break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isQuit =  false;
        // Back is handled here, leaving as the back row does, and the method returns false. Every
        // other key goes to the superclass.
        if(keyCode == event.KEYCODE_BACK){
            if(isRefresh){
                Intent intent = new Intent(  );
                intent.putExtra("INDEX",index);
                setResult(400,intent);
                finish();
            }else{
                finish();
            }
        }else{
            isQuit = super.onKeyDown(keyCode, event);
        }
        return isQuit;
    }
}
