/*
 * Collects a vehicle's plate, engine number, VIN, owner, use type and two dates, posts them to the
 * server, and on success returns result code 300 to the caller. The user can type the fields or
 * scan a driving licence. openCamera takes the photo, onActivityResult sends it on to a crop step,
 * and the cropped image goes as Base64 to a recognition service whose JSON reply initData copies
 * into the form. Submitting checks flag: when initData has filled the form, the photo at imageUri
 * is attached as a multipart file; otherwise the map goes through HttpUtil. imageUri and flag
 * carry state across these steps, so capture must come before crop and crop before upload.
 */
package icar.com.icarandroid.activity.business.one;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.quanotro.aliyun.DrivingLicence;
import com.quanotro.aliyun.HttpsApiClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.quanotro.util.StringUtils;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;
import icar.com.icarandroid.common.CarShortKeyboardUtil;
import icar.com.icarandroid.common.CommonUtils;
import icar.com.icarandroid.common.DialogItem;
import icar.com.icarandroid.common.FileUtil;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.MHttpResponseHandler;
import icar.com.icarandroid.http.NetCallBack;
import icar.com.icarandroid.mode.myApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCarActivity extends CommonActivity{
    private RelativeLayout lay8,lay9,lay11;
    private CarShortKeyboardUtil keyboardUtil;
    private Button search_btn;
    private LinearLayout car_pro_layout,progress_layout,scan_layout;
    private TextView car_pro_tv,driDate_tv,userType_tv,regDate_tv,scan_text;
    private EditText ein_et,vin_et,owner_et,et1,et2;
    private CheckBox cb;
    /**
     * Set on each openCamera call with storage mounted to the photo file on external storage,
     * named from the capture time.
     */
    public static File tempFile;
    private Dialog progressDialog;
    /**
     * Request codes that onActivityResult uses to tell the camera result from the crop result.
     */
    public static final int PHOTO_REQUEST_CAREMA = 1;// 拍照
    public static final int CROP_PHOTO = 2;// 结果

    /**
     * The camera writes the photo here, the crop step reads it and writes over it, and both
     * recognition and upload read it back. Below N it is a file Uri; from N on it is a MediaStore
     * content Uri.
     */
    private Uri imageUri;

    private static final String TAG = "AddCarActivity";

    /**
     * True only after initData has read every field of a recognized licence. Every recognition
     * failure sets it back to false. It chooses between the multipart upload and the plain
     * HttpUtil request.
     */
    private boolean flag;
    /**
     * The "data" object from the last recognition reply whose ret was "200".
     */
    JSONObject json_data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car);
        // Asks for camera access with request code 1 as soon as the screen opens; openCamera
        // checks again on N and later before it launches the camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat
                    .requestPermissions(
                            this,
                            new String[]{Manifest.permission.CAMERA},
                            1);
        }
        initCommonListener();
        initTitle("新增车辆");
        initView();
    }

    private void initView(){
        lay8 = (RelativeLayout) findViewById(R.id.lay8);
        lay8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogItem.show(AddCarActivity.this, "营运标记选择", new String[]{"营运", "非营运","其他"
                }, new DialogItem.DialogItemClickListener() {
                    @Override
                    public void confirm(String string) {
                        // Copies the chosen label into the row; a label other than these three
                        // leaves the text as it was.
                        if (string.equals("营运")) {
                            userType_tv.setText("营运");
                        } else if (string.equals("非营运")) {
                            userType_tv.setText("非营运");
                        } else if (string.equals("其他")) {
                            userType_tv.setText("其他");
                        }
                    }
                });
            }
        });
        lay9 = (RelativeLayout) findViewById(R.id.lay9);
        lay9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Limited to 2000-01-01 00:00 through 2200-12-31 23:59 in year-month-day mode.
                // substring(0,10) keeps only the date part of a value shaped like those bounds, so
                // "yyyy-MM-dd HH:mm" becomes "yyyy-MM-dd".
                TimeSelector timeSelector = new TimeSelector(AddCarActivity.this, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        regDate_tv.setText(time.substring(0,10));
                    }
                }, "2000-01-01 00:00", "2200-12-31 23:59");
                timeSelector.setIsLoop(false);
                timeSelector.setMode(TimeSelector.MODE.YMD);
                timeSelector.show();
            }
        });
        lay11 = (RelativeLayout) findViewById(R.id.lay11);
        lay11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same picker as the one above, but the result goes to driDate_tv, which is sent
                // as driverRegDate.
                TimeSelector timeSelector = new TimeSelector(AddCarActivity.this, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        driDate_tv.setText(time.substring(0,10));
                    }
                }, "2000-01-01 00:00", "2200-12-31 23:59");
                timeSelector.setIsLoop(false);
                timeSelector.setMode(TimeSelector.MODE.YMD);
                timeSelector.show();
            }
        });
        car_pro_layout = (LinearLayout) findViewById(R.id.car);
        progress_layout = (LinearLayout) findViewById(R.id.progress_layout);
        //车牌省份获取
        car_pro_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard writes the chosen province into car_pro_tv. That field is read at
                // click time, after initView has assigned it further down.
                keyboardUtil = new CarShortKeyboardUtil(AddCarActivity.this,new TextView[]{car_pro_tv});
                keyboardUtil.showKeyboard();
            }
        });
        //行驶证识别
        scan_layout = (LinearLayout) findViewById(R.id.scan_layout);
        scan_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the capture, crop and recognition chain that can fill the form.
                openCamera(AddCarActivity.this);
            }
        });
        // These lookups run after the listeners above are attached. That order is fine because the
        // listeners read these fields only when clicked.
        car_pro_tv = findTextViewById(R.id.car_pro_tv);
        driDate_tv = findTextViewById(R.id.driDate_tv);
        userType_tv = findTextViewById(R.id.userType_tv);
        regDate_tv = findTextViewById(R.id.regDate_tv);
        scan_text = findTextViewById(R.id.scan_text);
        ein_et = findEditTextById(R.id.ein_et);
        vin_et = findEditTextById(R.id.vin_et);
        owner_et = findEditTextById(R.id.owner_et);
        et1 = findEditTextById(R.id.et1);
        et2 = findEditTextById(R.id.et2);
        cb = (CheckBox) findViewById(R.id.agree_check);
        search_btn = findButtonById(R.id.search_btn);
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until the agreement box is checked.
                if (cb.isChecked()) {
                    // Needs a province, a non-empty et1 and at least 5 characters in et2. For
                    // example, "X", "A" and "12345" pass and are joined below into "XA12345" with
                    // no separators.
                    if (StringUtils.isEmpty(car_pro_tv.getText().toString()) || StringUtils.isEmpty(et1.getText().toString()) || et2.getText().toString().length() < 5) {
                        showToast("请先输入正确的车牌号！");
                    } else {
                        String plateNumber = car_pro_tv.getText().toString() + et1.getText().toString() + et2.getText().toString();
                        String ein = ein_et.getText().toString();
                        String vin = vin_et.getText().toString();
                        String owner = owner_et.getText().toString();
                        String userType = userType_tv.getText().toString();
                        String regDate = regDate_tv.getText().toString();
                        String driDate = driDate_tv.getText().toString();
                        // HttpUtil.addCsCarInfo takes these upper-case keys; the multipart path
                        // copies the same values into params under camelCase names.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("PLATE_NUMBER", plateNumber);
                        map.put("EIN", ein);
                        map.put("VIN", vin);
                        map.put("OWNER", owner);
                        map.put("DRIVER_REG_DATE", driDate);
                        map.put("REG_DATE", regDate);
                        // Fields this screen does not collect are sent as empty strings.
                        map.put("carModelId", "");
                        map.put("carModelTitle", "");
                        map.put("buyDate", "");
                        map.put("annualDate", "");
                        map.put("insuranceComp", "");
                        map.put("insuranceDate", "");
                        // Maps the label to a code: "营运" becomes "1" and "非营运" becomes "0".
                        // Anything else, including "其他", an empty row or text that recognition
                        // wrote, becomes "2".
                        if ("营运".equals(userType)) {
                            map.put("USER_TYPE", "1");
                        } else if ("非营运".equals(userType)) {
                            map.put("USER_TYPE", "0");
                        } else {
                            map.put("USER_TYPE", "2");
                        }
                        // A new client on each tap carries the logged-in user's token in the
                        // "authentication" header.
                        AsyncHttpClient client = new AsyncHttpClient();
                        String token = myApplication.getUserInfo().getToken();
                        client.addHeader("authentication", token);
                        //拼接参数
                        RequestParams params = new RequestParams();
                        params.put("carModelId", map.get("carModelId"));
                        params.put("carModelTitle", map.get("carModelTitle"));
                        params.put("plateNumber", map.get("PLATE_NUMBER"));
                        params.put("ein", map.get("EIN"));
                        params.put("vin", map.get("VIN"));
                        params.put("regDate", map.get("REG_DATE"));
                        params.put("buyDate", map.get("buyDate"));
                        params.put("annualDate", map.get("annualDate"));
                        params.put("owner", map.get("OWNER"));
                        params.put("useType", map.get("USER_TYPE"));
                        params.put("insuranceComp", map.get("insuranceComp"));
                        params.put("insuranceDate", map.get("insuranceDate"));
                        params.put("driverRegDate", map.get("DRIVER_REG_DATE"));
                        // With flag true, a recognized licence photo is at imageUri, so it goes as
                        // the "file" part of a multipart post.
                        if (flag) {
                            File file = FileUtil.getFileByUri(imageUri, AddCarActivity.this);
                            try {
                                // If the file cannot be opened, the stack trace is printed and the
                                // post goes ahead without a file part.
                                params.put("file", file);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            client.post(AddCarActivity.this, "https://www.carservice.example/api/cscars", null, params, "multipart/form-data", new MHttpResponseHandler(AddCarActivity.this) {

                                @Override
                                public void onSuccess(Header[] headers, JSONObject resultModel) {
                                    Intent intent = new Intent();
                                    // Both submit paths return 300 and close the screen, so the
                                    // caller can tell that a car was added.
                                    AddCarActivity.this.setResult(300, intent);
                                    AddCarActivity.this.finish();
                                }

                                @Override
                                public void onFailure(String errorMsg) {
                                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            // Without a scanned photo, only the map is sent, through HttpUtil; on
                            // failure the form stays open.
                            HttpUtil.get(getApplicationContext()).addCsCarInfo(map, AddCarActivity.this, new NetCallBack<JSONObject, String>() {
                                @Override
                                public void onSuccess(JSONObject result) {
                                    Intent intent = new Intent();
                                    AddCarActivity.this.setResult(300, intent);
                                    AddCarActivity.this.finish();
                                }

                                @Override
                                public void onFailure(String error) {
                                }
                            });
                        }
                    }
                } else {
                    showToast("请先同意爱车宝用户协议！");
                }
            }
        });
    }


    /**
     * 打开相机拍照
     * @param activity
     */
    public void openCamera(Activity activity) {

        int currentapiVersion = Build.VERSION.SDK_INT;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (hasSdcard()) {
            // The file name is the capture time to the second, plus ".jpg".
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            String filename = timeStampFormat.format(new Date());
            tempFile = new File(Environment.getExternalStorageDirectory(),
                    filename + ".jpg");
            if(currentapiVersion < Build.VERSION_CODES.N){
                imageUri = Uri.fromFile(tempFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }else {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
                //检查是否有存储权限，以免崩溃
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(this,"请开启存储权限",Toast.LENGTH_SHORT).show();return;
                }
                //检查是否有相机权限
                if(ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(this,"请开启摄像头权限",Toast.LENGTH_SHORT).show();return;
                }
                imageUri = activity.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }
        }
        // Reached in every case except the two permission returns. With no storage mounted the
        // intent carries no output Uri.
        activity.startActivityForResult(intent, PHOTO_REQUEST_CAREMA);

    }

    /**
     * 判断sdcard是否被挂载
     */
    public static boolean hasSdcard() {
        // True only for MEDIA_MOUNTED, so storage mounted read-only counts as absent.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled or failed camera or crop step falls through with nothing done, so the scan
        // row stays as it was.
        switch (requestCode) {

            // 拍照返回，进行裁剪
            case PHOTO_REQUEST_CAREMA:
                if (resultCode == RESULT_OK) {
                    // The crop request reads imageUri and writes back to the same Uri, so the
                    // cropped image replaces the original photo for recognition and upload.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(imageUri, "image/*");
                    intent.putExtra("scale", true);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, CROP_PHOTO);
                }
            break;
            // 取得裁剪后的图片
            case CROP_PHOTO:
                if (resultCode == RESULT_OK) {
                    try {
                        // The dialog is built before decoding but shown only once the image has
                        // been encoded.
                        progressDialog = new Dialog(this,R.style.Translucent_NoTitle);
                        progressDialog.setContentView(R.layout.loding_view);
                        InputStream in = getContentResolver().openInputStream(imageUri);
                        // Decodes the full-size cropped image from imageUri and closes the stream
                        // before encoding.
                        Bitmap bit = BitmapFactory.decodeStream(in);
                        in.close();
                        String bitmapToBase64 = CommonUtils.bitmapToBase64(bit);
                        if (bitmapToBase64 != null) {
                            progressDialog.show();
                                            // The recognition callbacks may arrive off the main
                                            // thread, so every view change inside them goes
                                            // through runOnUiThread.
                                            DrivingLicence.init();
                                            HttpsApiClient.getInstance().DrivingLicenceHttps(bitmapToBase64, new ApiCallback() {
                                                @Override
                                                public void onFailure(ApiRequest request, Exception e) {
                                                    // On a failed request the scan row comes back, the
                                                    // progress layout hides, the dialog closes and the
                                                    // error text is shown.
                                                    AddCarActivity.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            scan_layout.setVisibility(View.VISIBLE);
                                                            progress_layout.setVisibility(View.GONE);
                                                            if (progressDialog != null && !isFinishing() && progressDialog.isShowing()) {
                                                                progressDialog.dismiss();//关闭加载等待条
                                                                progressDialog = null;
                                                            }
                                                            scan_text.setText("识别失败，异常！");
                                                        }
                                                    });
                                                    flag = false;
                                                    e.printStackTrace();
                                                }

                                                @Override
                                                public void onResponse(ApiRequest request, ApiResponse response) {
                                                    try {
                                                        // The reply counts as recognized only when its "ret"
                                                        // string is "200"; its "data" object is then kept in
                                                        // json_data.
                                                        JSONObject jb = new JSONObject(CommonUtils.getResultBody(response));
                                                        String ret = jb.getString("ret");
                                                        if ("200".equals(ret)){
                                                            json_data = jb.getJSONObject("data");
                                                        }else {
                                                            AddCarActivity.this.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    scan_text.setText("图片无法识别");
                                                                }
                                                            });
                                                            flag = false;
                                                        }
                                                        // Runs whether or not ret was "200". initData
                                                        // returns at once when given null, then the scan row
                                                        // is hidden and the progress layout shown.
                                                        AddCarActivity.this.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                initData(json_data);
                                                                scan_layout.setVisibility(View.GONE);
                                                                progress_layout.setVisibility(View.VISIBLE);
                                                                if (progressDialog != null && !isFinishing() && progressDialog.isShowing()) {
                                                                    progressDialog.dismiss();//关闭加载等待条
                                                                    progressDialog = null;
                                                                }
                                                            }
                                                        });
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        flag = false;
                                                        AddCarActivity.this.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                scan_layout.setVisibility(View.VISIBLE);
                                                                progress_layout.setVisibility(View.GONE);
                                                                scan_text.setText("识别超时，异常");
                                                                if (progressDialog != null && !isFinishing() && progressDialog.isShowing()) {
                                                                    progressDialog.dismiss();//关闭加载等待条
                                                                    progressDialog = null;
                                                                }
                                                            }
                                                        });
                                                    }

                                                }
                                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog before the activity goes away, so its window does not outlive the
        // activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();//关闭加载等待条
            progressDialog = null;
        }
    }
    /**
     * 数据解析填充
     */
    private void initData(JSONObject data) {
        if (data != null) {
            try {
                ein_et.setText(data.getString("engineno"));
                vin_et.setText(data.getString("vin"));
                owner_et.setText(data.getString("owner"));
                // The raw usetype text goes into the row; on submit, any text other than the two
                // known labels maps to "2".
                userType_tv.setText(data.getString("usetype"));
                String issuedate = data.getString("issuedate");
                String lsnum = data.getString("lsnum");
                // The plate is split only when it is longer than 6 characters: character 0 is the
                // province, character 1 goes to et1 and the rest to et2. For example, "XA12345"
                // (7) becomes "X", "A", "12345".
                if (lsnum.length() > 6){
                    String area = lsnum.substring(0, 1);
                    String city = lsnum.substring(1, 2);
                    String car_no = lsnum.substring(2, lsnum.length());
                    car_pro_tv.setText(area);
                    et1.setText(city);
                    et2.setText(car_no);

                }
                // issuedate fills regDate_tv, and regdate below fills driDate_tv. Each must be
                // exactly 8 characters read as yyyyMMdd: positions 0-4, 4-6 and 6-8 are joined
                // with dashes, so "12345678" becomes "1234-56-78".
                if (StringUtils.isNoEmpty(issuedate) && issuedate.length() == 8) {
                    String year = issuedate.substring(0, 4);
                    String month = issuedate.substring(4, 6);
                    String day = issuedate.substring(6, 8);
                    regDate_tv.setText(year + "-" + month + "-" + day);
                }
                String regdate = data.getString("regdate");
                if (StringUtils.isNoEmpty(regdate) && regdate.length() == 8) {
                    String year = regdate.substring(0, 4);
                    String month = regdate.substring(4, 6);
                    String day = regdate.substring(6, 8);
                    driDate_tv.setText(year + "-" + month + "-" + day);
                }
                // Set only after every read above has succeeded, which turns on the multipart
                // upload when the user submits.
                flag = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
