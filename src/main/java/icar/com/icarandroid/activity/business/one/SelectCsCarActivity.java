/*
 * Lists the user's cars, fetched with getCsCarList, and returns the tapped one to the caller. It
 * finishes with result code 100 and extras for the plate, id, model image, model id, model title
 * and registration date. RenActivity and ResReActivity read these in onActivityResult.
 */
package icar.com.icarandroid.activity.business.one;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;
import icar.com.icarandroid.adapter.MyListAdapter;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * CS车辆列表
 */
public class SelectCsCarActivity extends CommonActivity {

    private MyListAdapter listAdapter;

    /**
     * The adapter holds this same list, so the data is replaced in place (clear then addAll)
     * rather than by assigning a new list.
     */
    private List<HashMap<String,String>> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_cs_car);
        initCommonListener();
        initTitle("选择车辆");

        initView();
    }

    private void initView() {
        ListView list = (ListView) findViewById(R.id.list);
        // Each row shows the PLATE_NUMBER value of its map.
        listAdapter = new MyListAdapter(this,dataList,"PLATE_NUMBER");
        list.setSelector(R.color.ap_white);
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("PLATE_NUMBER",dataList.get(position).get("PLATE_NUMBER"));
                intent.putExtra("ID",dataList.get(position).get("ID"));
                intent.putExtra("MODEL_IMAGE", dataList.get(position).get("MODEL_IMAGE"));
                intent.putExtra("CAR_MODEL_ID", dataList.get(position).get("CAR_MODEL_ID"));
                intent.putExtra("CAR_MODEL_TITLE",dataList.get(position).get("CAR_MODEL_TITLE"));
                intent.putExtra("REG_DATE",dataList.get(position).get("REG_DATE"));
                // Callers recognise a car selection by result code 100.
                setResult(100,intent);
                finish();
            }
        });

        initDataList();
    }

    private void initDataList() {
        HttpUtil.get(getApplicationContext()).getCsCarList(this, new NetCallBack<List<HashMap<String, String>>, String>() {
            @Override
            public void onSuccess(List<HashMap<String, String>> result) {
                dataList.clear();
                dataList.addAll(result);
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }
}
