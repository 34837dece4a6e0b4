/*
 * Shows one maintenance reservation, found by the intent's ID, with a status title chosen from
 * FLAG. The detail request fills the text views and stores the station's phone, address and
 * coordinates. The dial and map buttons read these later, and until the request answers they hold
 * empty strings. For some statuses a delete button appears; a confirmed, successful delete returns
 * result code 100 and closes the screen. A speech controller is set up in initView and released in
 * onDestroy. The activity is also the navigation callback for AMap's route page, and every
 * callback is empty.
 */
package icar.com.icarandroid.activity.business.one;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.quanotro.util.StringUtils;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;
import icar.com.icarandroid.common.AmapTTSController;
import icar.com.icarandroid.common.DialogButtonListener;
import icar.com.icarandroid.common.DialogUtil;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;

import java.util.HashMap;

/*******************
 * 维保预约详情
 ******************/

public class ReReadyActivity extends CommonActivity implements View.OnClickListener, INaviInfoCallback {

    private TextView re_title_tv, car_no_tv, contact_tv, contact_no_tv, service_tv, re_time_tv, address_tv, tel_tv, con_tv, fss_name_tv;
    private Button delete_btn;
    private ImageView telImg, mapImg;
    /**
     * id keys both the detail request and the delete request; flag only picks the title and
     * whether delete is shown.
     */
    private String id = "", flag = "";
    /**
     * Defaults to false and is set true only for FLAG "0", "3" and "1", before initView reads it.
     */
    private boolean isShowDelete;
    private AmapTTSController amapTTSController;
    /**
     * These hold empty strings until the detail response replaces them. A key missing from the
     * response stores null.
     */
    private String fssTel = "", fssAddress = "", lat = "", lng = "";
    LatLng p2 = new LatLng(31.956105, 120.413472);
    private LocationSource.OnLocationChangedListener mLocationChangeListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_ready);
        initCommonListener();
        initTitle("维保预约详情");
        re_title_tv = findTextViewById(R.id.re_title_tv);
        id = getIntent().getStringExtra("ID");
        flag = getIntent().getStringExtra("FLAG");
        // Title by FLAG: "0" waiting for confirmation, "2" under maintenance, "9" finished, "4"
        // cancelled, "3" draft, "1" booked. Any other value, including null, leaves the layout's
        // title and hides delete.
        if ("0".equals(flag)) {
            isShowDelete = true;
            re_title_tv.setText("等待确认");
        } else if ("2".equals(flag)) {
            re_title_tv.setText("正在维保");
        } else if ("9".equals(flag)) {
            re_title_tv.setText(" 完工");
        } else if ("4".equals(flag)) {
            re_title_tv.setText("取消");
        } else if ("3".equals(flag)) {
            isShowDelete = true;
            re_title_tv.setText("预约草稿");
        } else if ("1".equals(flag)) {
            isShowDelete = true;
            re_title_tv.setText("预约成功");
        }
        // initView has to run after the FLAG branch because it reads isShowDelete.
        initView();

    }

    private void initView() {
        // Creates and starts the speech controller that onDestroy later destroys.
        initNav();
        delete_btn = findButtonById(R.id.btn_can);
        if (isShowDelete) {
            delete_btn.setVisibility(View.VISIBLE);
        } else {
            delete_btn.setVisibility(View.GONE);
        }
        delete_btn.setOnClickListener(this);
        car_no_tv = findTextViewById(R.id.car_no_tv);
        contact_tv = findTextViewById(R.id.contact_tv);
        contact_no_tv = findTextViewById(R.id.contact_no_tv);
        service_tv = findTextViewById(R.id.service_tv);
        re_time_tv = findTextViewById(R.id.re_time_tv);
        address_tv = findTextViewById(R.id.address_tv);
        tel_tv = findTextViewById(R.id.tel_tv);
        con_tv = findTextViewById(R.id.con_tv);
        fss_name_tv = findTextViewById(R.id.fss_name_tv);
        telImg = (ImageView) findViewById(R.id.tel);
        mapImg = (ImageView) findViewById(R.id.map);
        telImg.setOnClickListener(this);
        mapImg.setOnClickListener(this);
        initDataById();
    }

    private void initDataById() {
        // On failure only a toast shows. The stored phone and coordinates stay empty, so the map
        // button then does nothing.
        HttpUtil.get(getApplicationContext()).getPrecontractInfo(id, this, new NetCallBack<HashMap<String, String>, String>() {
            @Override
            public void onSuccess(HashMap<String, String> data) {
                car_no_tv.setText(data.get("PLATE_NUMBER"));
                contact_tv.setText(data.get("CONTACTS"));
                contact_no_tv.setText(data.get("CONTACT_PHONE"));
                fssAddress = data.get("FSS_ADDRESS");
                address_tv.setText(fssAddress);
                fssTel =  data.get("FSS_TEL");
                tel_tv.setText(fssTel);
                con_tv.setText(data.get("FSS_CTP"));
                fss_name_tv.setText(data.get("FSS_NAME"));
                // Shows "begin 至 end". A missing key is joined as the text "null".
                re_time_tv.setText(data.get("BEGIN_DATETIME") + " 至 "
                        + data.get("END_DATETIME"));
                service_tv.setText(data.get("SERVICES"));
                // Coordinates are kept as strings and are parsed only when the map button is
                // tapped.
                lat = data.get("LAT");
                lng = data.get("LNG");
            }

            @Override
            public void onFailure(String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_can:
                // The delete request is sent only from the dialog's confirm action; cancel leaves
                // everything as it was.
                DialogUtil dialogUtil = new DialogUtil();
                dialogUtil.show(R.drawable.icon_warning, "确认删除吗?",
                        new DialogButtonListener() {
                            @Override
                            public void sure() {
                                HttpUtil.get(ReReadyActivity.this).deletePreContractInfo(id, ReReadyActivity.this, new NetCallBack<String, String>() {

                                    @Override
                                    public void onSuccess(String data) {
                                        showToast("删除成功");
                                        Intent intent = new Intent();
                                        // Result code 100 tells the calling screen that the
                                        // reservation was deleted, before this screen closes.
                                        ReReadyActivity.this.setResult(100, intent);
                                        ReReadyActivity.this.finish();
                                    }

                                    @Override
                                    public void onFailure(String msg) {

                                    }
                                });
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                break;
            case R.id.tel:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // Before the detail loads, fssTel is empty, and the dialer opens with a bare
                // "tel:" URI.
                intent.setData(Uri.parse("tel:" + fssTel));
                startActivity(intent);
                break;
            case R.id.map:
                // Until the detail has given LAT and LNG there is no destination to show.
                if (StringUtils.isEmpty(lat) || StringUtils.isEmpty(lng)) {
                    break;
                }
                // Each value is parsed as a float and then widened to the double that LatLng
                // takes. Text that is not a number throws NumberFormatException.
                float latFloat = Float.parseFloat(lat);
                float lngFloat = Float.parseFloat(lng);
                LatLng destination = new LatLng(latFloat, lngFloat);
                // Only the end point is given: the station, named by its address, as a driving
                // route. Start and way points are null, and this activity receives the route
                // page's callbacks.
                AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), new AmapNaviParams(null, null, new Poi(fssAddress, destination, ""), AmapNaviType.DRIVER), this);
                break;
        }
    }

    private void initNav() {
        // 实例化语音引擎
        amapTTSController = AmapTTSController.getInstance(getApplicationContext());
        amapTTSController.init();
    }


    /**
     * This and the other navigation callbacks below ignore their events.
     */
    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onArriveDestination(boolean b) {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onStopSpeaking() {

    }

    @Override
    public void onReCalculateRoute(int i) {

    }

    @Override
    public void onExitPage(int i) {

    }

    @Override
    public void onStrategyChanged(int i) {

    }

    /**
     * Returning null adds no custom view to the navigation page.
     */
    @Override
    public View getCustomNaviBottomView() {
        return null;
    }

    @Override
    public View getCustomNaviView() {
        return null;
    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    /**
     * Releases the speech controller created in initNav.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        amapTTSController.destroy();
    }
}
