/*
 * Builds three linked wheels and shows them in an alert dialog. show loads provinces, then
 * loadCities and loadCountries each query AddressDBManager using the item currently selected on
 * the wheel above, so they must run in that order. The provinces, cities and countries lists are
 * shared with onChanged and the OK handler. Wheel positions index straight into these lists
 * because each wheel's adapter is built from the same list in the same order.
 */
package icar.com.icarandroid.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;

import icar.com.icarandroid.bean.AddressProvinceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区三级选择对话框，数据来自 address.db（AddressDBManager）
 */
public class AddressSelectDialog implements OnWheelChangedListener {

    public interface OnAddressListener {
        void onClick(String provinceName, String cityName, String countryName, String provinceCode, String cityCode,
                String countryCode);
    }

    private final Activity activity;
    private final WheelView provinceWheel, cityWheel, countryWheel;
    private List<AddressProvinceModel> provinces = new ArrayList<AddressProvinceModel>();
    private List<AddressCityModel> cities = new ArrayList<AddressCityModel>();
    private List<AddressCountryModel> countries = new ArrayList<AddressCountryModel>();

    /**
     * 打开对话框，预选给定的省、市、区 code（找不到时选第一项），点确定回调 listener
     */
    public static void open(Activity activity, String provinceCode, String cityCode, String regionCode,
            OnAddressListener listener) {
        // Each call builds a new instance with fresh wheels, so nothing carries over between
        // openings.
        new AddressSelectDialog(activity).show(provinceCode, cityCode, regionCode, listener);
    }

    private AddressSelectDialog(Activity activity) {
        this.activity = activity;
        provinceWheel = new WheelView(activity);
        cityWheel = new WheelView(activity);
        countryWheel = new WheelView(activity);
    }

    private void show(String provinceCode, String cityCode, String regionCode, final OnAddressListener listener) {
        // address.db 由 MainActivity 启动时复制；未复制时在这里补做
        if (AddressDBManager.DBPath.length() == 0) {
            new AddressDBManager().initialization(activity);
        }
        provinces = AddressDBManager.listProvince(activity);
        List<String> names = new ArrayList<String>();
        int selected = 0;
        for (int i = 0; i < provinces.size(); i++) {
            names.add(provinces.get(i).name);
            // There is no break, so with duplicate codes the last match wins; a null or unknown
            // code leaves the first province selected.
            if (provinces.get(i).code.equals(provinceCode)) {
                selected = i;
            }
        }
        provinceWheel.setViewAdapter(new WheelView.ListAdapter(activity, names));
        provinceWheel.setCurrentItem(selected);
        // Example: if the province, city and district codes are all found, those three are
        // selected; an unknown city code falls back to the first city of the chosen province and
        // that city's districts.
        loadCities(cityCode);
        loadCountries(regionCode);
        // Listeners are attached only after preselection, so no change event from setup reaches
        // onChanged and resets the lower wheels with null codes.
        provinceWheel.addChangingListener(this);
        // countryWheel gets no listener because nothing below it needs reloading.
        cityWheel.addChangingListener(this);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // 200 dp tall, e.g. 300 px at density 1.5; zero width with weight 1 splits the row evenly
        // into three.
        int height = (int) (200 * activity.getResources().getDisplayMetrics().density);
        for (WheelView wheel : new WheelView[]{provinceWheel, cityWheel, countryWheel}) {
            wheel.setVisibleItems(5);
            layout.addView(wheel, new LinearLayout.LayoutParams(0, height, 1));
        }
        new AlertDialog.Builder(activity)
                .setTitle("选择地区")
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 三级都有选中项时才回调
                        if (listener == null || provinces.isEmpty() || cities.isEmpty() || countries.isEmpty()) {
                            return;
                        }
                        // Positions are read at click time, so the callback reports what the
                        // wheels show when OK is pressed.
                        AddressProvinceModel province = provinces.get(provinceWheel.getCurrentItem());
                        AddressCityModel city = cities.get(cityWheel.getCurrentItem());
                        AddressCountryModel country = countries.get(countryWheel.getCurrentItem());
                        listener.onClick(province.name, city.name, country.name, province.code, city.code, country.code);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            // A new province discards the old city choice: cities reload with no code, so the
            // first city is selected, and countries follow for that first city.
            loadCities(null);
            loadCountries(null);
        } else if (wheel == cityWheel) {
            loadCountries(null);
        }
    }

    /**
     * 按当前省载入市，选中 code 对应项
     */
    private void loadCities(String code) {
        // With no provinces there is nothing to query, so an empty list leaves the wheel empty and
        // the following loadCountries also yields an empty list.
        cities = provinces.isEmpty() ? new ArrayList<AddressCityModel>()
                : AddressDBManager.listCity(activity, provinces.get(provinceWheel.getCurrentItem()).code);
        List<String> names = new ArrayList<String>();
        int selected = 0;
        for (int i = 0; i < cities.size(); i++) {
            names.add(cities.get(i).name);
            if (cities.get(i).code.equals(code)) {
                selected = i;
            }
        }
        cityWheel.setViewAdapter(new WheelView.ListAdapter(activity, names));
        cityWheel.setCurrentItem(selected);
    }

    /**
     * 按当前市载入区县，选中 code 对应项
     */
    private void loadCountries(String code) {
        countries = cities.isEmpty() ? new ArrayList<AddressCountryModel>()
                : AddressDBManager.listCountry(activity, cities.get(cityWheel.getCurrentItem()).code);
        List<String> names = new ArrayList<String>();
        int selected = 0;
        for (int i = 0; i < countries.size(); i++) {
            names.add(countries.get(i).name);
            if (countries.get(i).code.equals(code)) {
                selected = i;
            }
        }
        countryWheel.setViewAdapter(new WheelView.ListAdapter(activity, names));
        countryWheel.setCurrentItem(selected);
    }
}
