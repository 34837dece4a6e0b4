/*
 * Picks a car model in three steps: brand, then series, then model. The brand list loads once on
 * create and fills a letter-indexed list. Tapping a brand fetches its series into a side drawer,
 * and tapping a series fetches its models into a single-choice dialog. Choosing a model returns
 * result code 200 with the brand-series-model text, the model ID and the car ID that opened the
 * screen, then finishes. brandName and seriesName keep the earlier picks until the dialog builds
 * the text, and the failure callbacks do nothing.
 */
package icar.com.icarandroid.activity.business.four;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotro.letter.LetterBaseListAdapter;
import com.quanotro.letter.LetterListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanotro.util.StringUtils;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;
import icar.com.icarandroid.adapter.MyListAdapter;
import icar.com.icarandroid.common.CommonUtils;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;
import icar.com.icarandroid.mode.myApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SelectCarModelActivity extends CommonActivity {

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    ShowAdapter adapter;
    LetterListView letterListView;
    private MyListAdapter listAdapter;
    /**
     * ID from the caller's intent, handed back unchanged with the result.
     */
    private String carId = "";
    /**
     * Brand rows as the server returned them. ShowAdapter rebuilds its pairs from this list on
     * each refresh.
     */
    private List<HashMap<String,String>> dataBranList = new ArrayList<HashMap<String,String>>();
    /**
     * Series of the brand tapped last; the drawer's listAdapter shows this same list.
     */
    private List<HashMap<String,String>> dataSeriesList = new ArrayList<HashMap<String,String>>();

    private String brandName = "";
    private String seriesName = "";
    private String modelName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_car_model);
        carId = getIntent().getStringExtra("ID");
        initCommonListener();
        initTitle("选择车型");
        letterListView = (LetterListView) findViewById(R.id.letterListView);
        adapter = new ShowAdapter();
        letterListView.setAdapter(adapter);
        letterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row with an indexMap entry is not treated as a brand and is ignored.
                if (adapter.indexMap.get(position) != null) {
                    return;
                }
                // While the drawer is open, a tap on the brand list only closes it and picks
                // nothing.
                if(drawerLayout.isDrawerOpen(navigationView)){
                    drawerLayout.closeDrawer(navigationView);
                }else{
                    String brand_id = adapter.letterList.get(position).get("ID");
                    brandName = adapter.letterList.get(position).get("NAME");
                    // The last brand's series go at once, so none of them is picked under this one.
                    dataSeriesList.clear();
                    listAdapter.notifyDataSetChanged();
                    HttpUtil.get(getApplicationContext()).getCarSeriesList(brand_id, SelectCarModelActivity.this, new NetCallBack<List<HashMap<String, String>>, String>() {
                        @Override
                        public void onSuccess(List<HashMap<String, String>> result) {
                            // Clearing again here keeps only this response's rows, so a response
                            // that lands after another replaces its rows instead of adding to
                            // them.
                            dataSeriesList.clear();
                            dataSeriesList.addAll(result);
                            listAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(String error) {

                        }
                    });
                    // The drawer opens at once and fills in when the series arrive.
                    drawerLayout.openDrawer(navigationView);
                }

            }
        });
        // The brand request starts before initLayout runs. Its callback only touches adapter,
        // which already exists at this point.
        initDataList();
        initLayout();
    }

    /**
     * 初始化布局
     */
    private void initLayout(){
        drawerLayout = (DrawerLayout) findViewById(R.id.activity_na);
        // The drawer is unlocked while open and locked closed once closed, so after the first
        // close a swipe cannot open it and only a brand tap does.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        navigationView = (NavigationView) findViewById(R.id.nav);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Any menu item just closes the drawer.
                drawerLayout.closeDrawer(navigationView);
                return true;
            }
        });

        ListView listView = (ListView) findViewById(R.id.list);
        // MyListAdapter shows the NAME value of each dataSeriesList map.
        listAdapter = new MyListAdapter(this,dataSeriesList,"NAME");
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String series_id = dataSeriesList.get(position).get("ID");
                // The series name is kept for the result text built when a model is chosen.
                seriesName = dataSeriesList.get(position).get("NAME");
                HttpUtil.get(getApplicationContext()).getCarModelList(series_id, SelectCarModelActivity.this, new NetCallBack<List<HashMap<String, String>>, String>() {
                    @Override
                    public void onSuccess(List<HashMap<String, String>> result) {
                        if (result != null && result.size() != 0) {
                            // Names and IDs go into parallel arrays, so the dialog index picks
                            // both. Example: models X and Y give items {X, Y}, and tapping index 1
                            // returns Y with its ID.
                            final String[] items = new String[result.size()];
                            final String[] ids = new String[result.size()];
                            for (int i = 0; i < result.size(); i++) {
                                HashMap<String, String> map = result.get(i);
                                items[i] = map.get("NAME");
                                ids[i] = map.get("ID");
                            }
                            if(items == null || items.length == 0){
                                return;
                            }
                            final AlertDialog dialog = new AlertDialog.Builder(SelectCarModelActivity.this)
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setTitle("请选择车型")
                                    .setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            modelName = items[which];
                                            String modelId = ids[which];
                                            // Example: brand A, series B and model C give CAR_INFO
                                            // "A-B-C".
                                            String carInfo = brandName + "-" + seriesName + "-" + modelName;
                                            Intent intent = new Intent();
                                            intent.putExtra("CAR_INFO",carInfo);
                                            intent.putExtra("MODEL_ID",modelId);
                                            intent.putExtra("ID",carId);
                                            // Result code 200 tells the caller that a model was
                                            // chosen.
                                            setResult(200,intent);
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create();

                            dialog.show();

                        }

                    }

                    @Override
                    public void onFailure(String error) {

                    }
                });
            }
        });
    }

    /**
     * 获取数据
     */
    private void initDataList(){
        HttpUtil.get(getApplicationContext()).getCarBrandList(this, new NetCallBack<List<HashMap<String, String>>, String>() {
            @Override
            public void onSuccess(List<HashMap<String, String>> result) {
                dataBranList.clear();
                dataBranList.addAll(result);
                adapter.refresh();
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Feeds the letter list with one NameValuePair per brand. Pairs made by create are letter
     * rows, and they are told apart by the name LETTER_KEY.
     */
    class ShowAdapter extends LetterBaseListAdapter<NameValuePair> {

        private static final String LETTER_KEY = "letter";

        private Holder holder = null;

        /**
         * Built while dataBranList is still empty, so the list starts blank until refresh runs.
         */
        public ShowAdapter() {
            init();
        }

        public void init() {
            List<NameValuePair> dataList = new ArrayList<NameValuePair>();
            if(dataBranList != null && dataBranList.size() != 0){
                for(int i = 0; i < dataBranList.size(); i++){
                    // The pair's name is the brand's index as text, which never equals LETTER_KEY,
                    // so isLetter is false for every brand pair.
                    NameValuePair pair = new BasicNameValuePair(String.valueOf(i),dataBranList.get(i).get("NAME"));
                    dataList.add(pair);
                }
            }
            // Both the pairs and the raw maps go to the base adapter, and getContainerView reads
            // the maps back through letterList at the same position.
            setContainerList(dataList, dataBranList);
        }

        public void refresh() {
            init();
            notifyDataSetChanged();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns the pair's value, which for brand pairs is the brand name.
         */
        public String getItemString(NameValuePair e) {
            return e.getValue();
        }

        public NameValuePair create(char letter) {
            return new BasicNameValuePair(LETTER_KEY, String.valueOf(letter));
        }

        public boolean isLetter(NameValuePair e) {
            return e.getName().equals(LETTER_KEY);
        }


        /**
         * Letter rows are plain TextViews showing the letter, vertically centred and created only
         * when there is no view to reuse.
         */
        public View getLetterView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new TextView(SelectCarModelActivity.this);
                ((TextView) convertView).setGravity(Gravity.CENTER_VERTICAL);
            }
            ((TextView) convertView).setText(list.get(position).getValue());
            return convertView;
        }

        /**
         * Brand rows reuse car_brand_item views through a Holder kept as the view's tag.
         */
        public View getContainerView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                holder = new Holder();
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.car_brand_item,null);
                holder.title_v = (TextView)convertView.findViewById(R.id.title_tv);
                holder.img_v = (ImageView)convertView.findViewById(R.id.image_view);
                convertView.setTag(holder);
            }else{
                holder = (Holder)convertView.getTag();
            }
            holder.title_v.setText(letterList.get(position).get("NAME"));
            String url = letterList.get(position).get("ICON");
            // Only a non-empty ICON URL starts an image load, using the app's default display
            // options.
            if(StringUtils.isNoEmpty(url)){
                ImageLoader.getInstance().displayImage(url, holder.img_v, myApplication.getOptions(), new CommonUtils.AnimateFirstDisplayListener());
            }
            return convertView;
        }

        private class Holder {
            TextView title_v;
            ImageView img_v;
        }
    }
}
