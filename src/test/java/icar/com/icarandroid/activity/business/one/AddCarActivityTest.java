package icar.com.icarandroid.activity.business.one;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.cloudapi.sdk.client.HttpApiClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.concurrent.Callable;

import icar.com.icarandroid.Backend;
import icar.com.icarandroid.R;
import icar.com.icarandroid.ServerState;
import icar.com.icarandroid.mode.myApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddCarActivityTest {

    /** The device's media store: remembers the file each inserted row points at. */
    public static class MediaStandIn extends ContentProvider {
        private String data;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            data = values.getAsString(MediaStore.Images.Media.DATA);
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{data});
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(data), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        Backend.start();
        myApplication.setUser(null);
        Backend.login();
        HttpApiClient.setRecognised(null);
    }

    @After
    public void tearDown() {
        HttpApiClient.setRecognised(null);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends View> T inLatestDialog(Class<T> type) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type);
    }

    private static void save(final AddCarActivity a) {
        a.findViewById(R.id.search_btn).performClick();
        Backend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertEquals(300, shadowOf(a).getResultCode());
    }

    /** The user's car with this plate, as the server holds it. */
    private static JSONObject serverCar(String plate) throws Exception {
        JSONArray cars = (JSONArray) ServerState.get("cscars");
        for (int i = 0; i < cars.length(); i++) {
            if (plate.equals(cars.getJSONObject(i).getString("PLATE_NUMBER"))) {
                return cars.getJSONObject(i);
            }
        }
        throw new AssertionError("no car " + plate + " in " + cars);
    }

    @Test
    public void theFormIsCheckedAndSavedWithEachUseType() throws Exception {
        String[][] useTypes = {{"营运", "1"}, {"非营运", "0"}, {"其他", "2"}};
        for (int n = 0; n < useTypes.length; n++) {
            AddCarActivity a = Robolectric.buildActivity(AddCarActivity.class).setup().get();
            if (n == 0) {
                a.findViewById(R.id.search_btn).performClick();
                assertEquals("请先同意爱车宝用户协议！", ShadowToast.getTextOfLatestToast());
                ((CheckBox) a.findViewById(R.id.agree_check)).setChecked(true);
                a.findViewById(R.id.search_btn).performClick();
                assertEquals("请先输入正确的车牌号！", ShadowToast.getTextOfLatestToast());
            }
            // the plate: province from the keyboard, a letter and at least five characters
            a.findViewById(R.id.car).performClick();
            AdapterView<?> keys = inLatestDialog(AdapterView.class);
            keys.performItemClick(null, 13, 13);
            assertEquals("苏", text(a, R.id.car_pro_tv));
            ((EditText) a.findViewById(R.id.et1)).setText("E");
            ((EditText) a.findViewById(R.id.et2)).setText("1234");
            ((CheckBox) a.findViewById(R.id.agree_check)).setChecked(true);
            if (n == 0) {
                ShadowToast.reset();
                a.findViewById(R.id.search_btn).performClick();
                assertEquals("请先输入正确的车牌号！", ShadowToast.getTextOfLatestToast());
            }
            ((EditText) a.findViewById(R.id.et2)).setText("1234" + n);
            ((EditText) a.findViewById(R.id.owner_et)).setText("王小明");
            ((EditText) a.findViewById(R.id.ein_et)).setText("EN" + n);
            ((EditText) a.findViewById(R.id.vin_et)).setText("VIN" + n);
            // use type from the choice dialog
            a.findViewById(R.id.lay8).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, n, n);
            assertEquals(useTypes[n][0], text(a, R.id.userType_tv));
            // the two dates from the time picker
            int[] dateRows = {R.id.lay9, R.id.lay11};
            for (int i = 0; i < 2; i++) {
                a.findViewById(dateRows[i]).performClick();
                inLatestDialog(DatePicker.class).updateDate(2016 - 4 * i, 4, 12);
                ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
                ShadowLooper.idleMainLooper();
            }
            assertEquals("2016-05-12", text(a, R.id.regDate_tv));
            assertEquals("2012-05-12", text(a, R.id.driDate_tv));
            save(a);

            JSONObject car = serverCar("苏E1234" + n);
            assertEquals(useTypes[n][1], car.getString("USE_TYPE"));
            assertEquals("2016-05-12", car.getString("REG_DATE"));
            assertEquals("2012-05-12", car.getString("DRIVER_REG_DATE"));
            assertEquals("EN" + n, car.getString("EIN"));
        }
    }

    /** Takes the licence photo: camera, then crop, answered as the device's apps would. */
    private static AddCarActivity photograph() throws Exception {
        AddCarActivity a = Robolectric.buildActivity(AddCarActivity.class).setup().get();
        a.findViewById(R.id.scan_layout).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        FileOutputStream out = new FileOutputStream(AddCarActivity.tempFile);
        out.write(Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        out.close();
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
        return a;
    }

    @Test
    public void aLicencePhotoIsNotRecognisedUnlessTheServiceReadsItThenTheCarGoesWithIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStandIn.class, "media");

        final AddCarActivity unread = photograph();
        Backend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "图片无法识别".equals(text(unread, R.id.scan_text));
            }
        });
        assertEquals("", text(unread, R.id.vin_et));

        HttpApiClient.setRecognised("{\"engineno\":\"EA211\",\"vin\":\"LSVNV2182E2100001\",\"owner\":\"李四\","
                + "\"usetype\":\"非营运\",\"lsnum\":\"苏B54321\",\"issuedate\":\"20150308\",\"regdate\":\"20140101\"}");
        final AddCarActivity read = photograph();
        Backend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(read, R.id.vin_et).length() > 0;
            }
        });
        assertEquals("EA211", text(read, R.id.ein_et));
        assertEquals("李四", text(read, R.id.owner_et));
        assertEquals("非营运", text(read, R.id.userType_tv));
        assertEquals("苏B54321", text(read, R.id.car_pro_tv) + text(read, R.id.et1) + text(read, R.id.et2));
        assertEquals("2015-03-08", text(read, R.id.regDate_tv));
        assertEquals("2014-01-01", text(read, R.id.driDate_tv));
        ((CheckBox) read.findViewById(R.id.agree_check)).setChecked(true);
        save(read);

        JSONObject car = serverCar("苏B54321");
        assertEquals("LSVNV2182E2100001", car.getString("VIN"));
        assertEquals("0", car.getString("USE_TYPE"));
        assertTrue(car.toString(), car.getString("DRIVER_LICENSE").contains("/upload/"));
    }
}
