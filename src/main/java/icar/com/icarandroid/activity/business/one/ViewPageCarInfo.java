/*
 * A pager page that shows one car's summary from a string map: plate, membership grade, owner,
 * registration and last-update dates, and model image. The map and the page index are stored in
 * the fragment arguments and read back in onCreate, so a page the system recreates through the
 * no-argument constructor still has them. Tapping the top area opens CarInfoActivity through the
 * host with the index, and tapping the bottom area opens CheckVioActivity with the car's details.
 * setPointFine fills in the violation points and fine once the views exist.
 */
package icar.com.icarandroid.activity.business.one;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.business.four.CarInfoActivity;
import icar.com.icarandroid.common.CommonUtils;
import icar.com.icarandroid.mode.myApplication;

import java.util.HashMap;

public class ViewPageCarInfo extends Fragment {

    /**
     * initView calls toString on REG_DATE, LAST_SEARCH_DATE, MODEL_IMAGE and
     * CAR_BASE_SERVICE_NAME, so the map must hold all four keys.
     */
    private HashMap<String,String> map;
    /**
     * This page's position, passed to CarInfoActivity so the host can tell which card a result
     * refers to.
     */
    private int index;
    private TextView one_vip_grade_tv;
    private TextView one_title_tv;
    private TextView one_owner_tv;
    private TextView last_update_date_tv;
    private TextView one_reg_date_tv;
    private TextView one_dri_reg_date_tv;
    private ImageView carImgView;
    private ImageView gradeImg;
    private TextView point_tv;
    private TextView fine_tv;

    public ViewPageCarInfo(HashMap<String,String> map, int index) {
        this.map = map;
        this.index = index;
        // Kept in the arguments too, so the page the system creates again after a restart has them.
        Bundle args = new Bundle();
        args.putSerializable("MAP", map);
        args.putInt("INDEX", index);
        setArguments(args);
    }

    /**
     * Used when the system recreates the fragment; the fields are then filled from the arguments
     * in onCreate.
     */
    public ViewPageCarInfo() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both construction paths end here, so the fields always come from the arguments.
        map = (HashMap<String, String>) getArguments().getSerializable("MAP");
        index = getArguments().getInt("INDEX");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_fragment_one_header_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView(){
        RelativeLayout top_layout = (RelativeLayout)getView().findViewById(R.id.top_blue_layout);
        RelativeLayout bottom_layout = (RelativeLayout)getView().findViewById(R.id.bottom_blue_layout);
        one_vip_grade_tv = (TextView) getView().findViewById(R.id.one_vip_grade_tv);
        one_title_tv = (TextView) getView().findViewById(R.id.one_title_tv);
        one_owner_tv = (TextView) getView().findViewById(R.id.one_owner_tv);
        last_update_date_tv = (TextView) getView().findViewById(R.id.last_update_date_tv);
        one_reg_date_tv = (TextView) getView().findViewById(R.id.one_reg_date_tv);
        one_dri_reg_date_tv = (TextView) getView().findViewById(R.id.one_dri_reg_date_tv);
        carImgView=(ImageView)getView().findViewById(R.id.img_car_view_info);
        gradeImg = (ImageView)getView().findViewById(R.id.grade_img);
        point_tv = (TextView)getView().findViewById(R.id.pointTV);
        fine_tv = (TextView)getView().findViewById(R.id.fineTV);

        one_title_tv.setText(map.get("PLATE_NUMBER"));
        one_vip_grade_tv.setText("会员等级："+map.get("CAR_BASE_SERVICE_NAME"));
        one_owner_tv.setText("车辆所属："+map.get("OWNER"));

        // A date value of ten or more characters is cut to its first ten, so a 19-character value
        // shows only 10. Shorter values are shown whole.
        if(map.get("REG_DATE").toString().length()>=10)
            one_reg_date_tv.setText("上牌日期："+map.get("REG_DATE").toString().substring(0,10));
        else
            one_reg_date_tv.setText("上牌日期："+map.get("REG_DATE").toString());

        if(map.get("LAST_SEARCH_DATE").toString().length()>=10)
            last_update_date_tv.setText("上次更新："+map.get("LAST_SEARCH_DATE").toString().substring(0,10));
        else
            last_update_date_tv.setText("上次更新："+map.get("LAST_SEARCH_DATE").toString());

        // Loads the model image asynchronously with the shared application options, using a
        // listener that animates the first display.
        ImageLoader.getInstance().displayImage(
                map.get("MODEL_IMAGE").toString(), carImgView,
                myApplication.getOneOptions(),
                new CommonUtils.AnimateFirstDisplayListener());

        top_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentToCarInfo();
            }
        });

        bottom_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // FLAG "1" and the car's details go to the violation screen, which is started
                // without expecting a result.
                intent.putExtra("FLAG", "1");
                intent.putExtra("MODEL_IMAGE", map.get("MODEL_IMAGE").toString());
                intent.putExtra("PLATE_NUMBER", map.get("PLATE_NUMBER").toString());
                intent.putExtra("CAR_MODEL_TITLE", map.get("CAR_MODEL_TITLE").toString());
                intent.putExtra("ID", map.get("ID").toString());
                intent.setClass(getActivity(), CheckVioActivity.class);
                getActivity().startActivity(intent);
            }
        });

        String carBaseName = map.get("CAR_BASE_SERVICE_NAME").toString();
        // Four grade names map to grade01, grade02, grade03 and grade05, and any other name gets
        // grade04.
        if("普通会员".equals(carBaseName))
            gradeImg.setBackgroundResource(R.drawable.grade01);
        else if("白银会员".equals(carBaseName))
            gradeImg.setBackgroundResource(R.drawable.grade02);
        else if("黄金会员".equals(carBaseName))
            gradeImg.setBackgroundResource(R.drawable.grade03);
        else if("钻石会员".equals(carBaseName))
            gradeImg.setBackgroundResource(R.drawable.grade05);
        else
            gradeImg.setBackgroundResource(R.drawable.grade04);
    }

    private void intentToCarInfo(){
        String id = map.get("ID");
        Intent intent = new Intent();
        intent.putExtra("ID", id);
        intent.putExtra("INDEX", index);
        intent.setClass(getActivity(), CarInfoActivity.class);
        // Started through the host activity, so the host's onActivityResult gets request code 100.
        getActivity().startActivityForResult(intent, 100);
    }

    /**
     * Must be called after initView has assigned the two text views. A null map is ignored, and
     * totalPoints and totalFine must both be present because toString is called on them.
     */
    public void setPointFine(HashMap<String,Object> violationMap){
        if(violationMap != null) {
            point_tv.setText("扣" + violationMap.get("totalPoints").toString() + "分");
            fine_tv.setText("罚" + violationMap.get("totalFine").toString() + "元");
        }
    }
}
