/*
 * Robolectric tests of the add-car form. They cover its validation messages and the three use
 * types, each saved to Backend's car list. They also cover the licence photo taken through camera
 * and crop, then read by the recognition client. MediaStandIn is registered under the authority
 * "media" and maps an inserted image row back to its file. HttpApiClient.setRecognised sets what
 * recognition returns: null leaves the photo unread, and a JSON string fills the form. Each saved
 * car is then found on the server by plate and its stored columns compared.
 */
package icar.com.icarandroid.activity.business.one;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import icar.com.icarandroid.Backend;
import icar.com.icarandroid.R;
import icar.com.icarandroid.Screens;
import icar.com.icarandroid.mode.myApplication;

import static icar.com.icarandroid.Screens.pickDate;
import static icar.com.icarandroid.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddCarActivityTest {

    /** The device's media store: a row points at the file its DATA names. */
    public static class MediaStandIn extends ContentProvider {
        /**
         * This holds the DATA path from the last insert; only one image is tracked, and each
         * insert replaces it.
         */
        private String data;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            data = values.getAsString(MediaStore.Images.Media.DATA);
            // Every insert gets the same row id "1" appended to the given Uri.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection and order are ignored; the single row always holds the last
            // inserted path, or null before any insert.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{data});
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The recorded file is opened read-only whatever mode is asked for.
            return ParcelFileDescriptor.open(new File(data), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Before
    public void setUp() {
        Backend.start();
        myApplication.setUser(null);
        Backend.login();
        // The recognition answer is cleared so each test starts with no recognised photo.
        HttpApiClient.setRecognised(null);
    }

    @After
    public void tearDown() {
        // It is cleared again afterwards because the setting is static and would otherwise reach
        // later tests.
        HttpApiClient.setRecognised(null);
    }

    private static void save(AddCarActivity a) {
        // search_btn is the save button; a successful save finishes the activity with result code
        // 300.
        a.findViewById(R.id.search_btn).performClick();
        Backend.waitUntil(a::isFinishing);
        assertEquals(300, shadowOf(a).getResultCode());
    }

    private static JSONObject serverCar(String plate) throws Exception {
        // The server's "cscars" array is scanned by PLATE_NUMBER, and the whole array goes into
        // the failure message when the plate is absent.
        JSONArray cars = (JSONArray) Screens.server("cscars");
        for (int i = 0; i < cars.length(); i++) {
            if (plate.equals(cars.getJSONObject(i).getString("PLATE_NUMBER"))) {
                return cars.getJSONObject(i);
            }
        }
        throw new AssertionError("no car " + plate + " in " + cars);
    }

    private static void type(AddCarActivity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    @Test
    public void theFormIsCheckedAndSavedWithEachUseType() throws Exception {
        // Each pair is the label picked at dialog position n and the USE_TYPE code the server must
        // store for it.
        String[][] useTypes = {{"营运", "1"}, {"非营运", "0"}, {"其他", "2"}};
        // A fresh activity is built per use type; the validation messages are checked only on the
        // first pass.
        for (int n = 0; n < 3; n++) {
            AddCarActivity a = Robolectric.buildActivity(AddCarActivity.class).setup().get();
            if (n == 0) {
                // Without the agreement ticked, the agreement message comes before any plate
                // check.
                a.findViewById(R.id.search_btn).performClick();
                assertEquals("请先同意爱车宝用户协议！", ShadowToast.getTextOfLatestToast());
                ((CheckBox) a.findViewById(R.id.agree_check)).setChecked(true);
                a.findViewById(R.id.search_btn).performClick();
                assertEquals("请先输入正确的车牌号！", ShadowToast.getTextOfLatestToast()); // no province
            }
            a.findViewById(R.id.car).performClick();
            // Grid position 13 is the province "苏".
            Screens.inDialog(GridView.class).performItemClick(null, 13, 13);
            assertEquals("苏", text(a, R.id.car_pro_tv));
            type(a, R.id.et1, "E");
            type(a, R.id.et2, "1234");
            ((CheckBox) a.findViewById(R.id.agree_check)).setChecked(true);
            if (n == 0) {
                ShadowToast.reset();
                a.findViewById(R.id.search_btn).performClick();
                assertEquals("请先输入正确的车牌号！", ShadowToast.getTextOfLatestToast()); // 6 characters
            }
            // Appending n makes the plate "苏E1234" plus n, seven characters, distinct on each
            // pass.
            type(a, R.id.et2, "1234" + n);
            type(a, R.id.owner_et, "王小明");
            type(a, R.id.ein_et, "EN" + n);
            type(a, R.id.vin_et, "VIN" + n);
            a.findViewById(R.id.lay8).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, n, n);
            assertEquals(useTypes[n][0], text(a, R.id.userType_tv));
            a.findViewById(R.id.lay9).performClick();
            // lay9 sets the registration date and lay11 the driver registration date; month 5
            // arrives as "05" on the server.
            pickDate(2016, 5, 12);
            a.findViewById(R.id.lay11).performClick();
            pickDate(2012, 5, 12);
            save(a);

            JSONObject car = serverCar("苏E1234" + n);
            // Both dates come back from the server as yyyy-MM-dd.
            assertEquals(useTypes[n][1] + "|2016-05-12|2012-05-12|EN" + n + "|VIN" + n + "|王小明", car.getString("USE_TYPE")
                    + "|" + car.getString("REG_DATE") + "|" + car.getString("DRIVER_REG_DATE") + "|" + car.getString("EIN")
                    + "|" + car.getString("VIN") + "|" + car.getString("OWNER"));
        }
    }

    /** Takes the licence photo: the camera, then the crop, answered as the device's apps would. */
    private static AddCarActivity photograph() throws Exception {
        AddCarActivity a = Robolectric.buildActivity(AddCarActivity.class).setup().get();
        a.findViewById(R.id.scan_layout).performClick();
        // scan_layout starts the image capture for a result.
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The photo file is written before the camera result arrives; that result carries no data.
        Files.write(AddCarActivity.tempFile.toPath(), Screens.PNG);
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop is answered OK with no data as well.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
        return a;
    }

    @Test
    public void aLicencePhotoIsNotRecognisedUnlessTheServiceReadsItThenTheCarGoesWithIt() throws Exception {
        // Mounted storage, granted permissions and the registered provider are all set before the
        // first photo.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStandIn.class, "media");

        AddCarActivity unread = photograph();
        // With no recognition answer, scan_text shows the unreadable message and the VIN stays
        // empty.
        Backend.waitUntil(() -> "图片无法识别".equals(text(unread, R.id.scan_text)));
        assertEquals("", text(unread, R.id.vin_et));

        HttpApiClient.setRecognised("{\"engineno\":\"EA211\",\"vin\":\"LSVNV2182E2100001\",\"owner\":\"李四\","
                + "\"usetype\":\"非营运\",\"lsnum\":\"苏B54321\",\"issuedate\":\"20150308\",\"regdate\":\"20140101\"}");
        AddCarActivity read = photograph();
        Backend.waitUntil(() -> text(read, R.id.vin_et).length() > 0);
        // From the JSON, lsnum "苏B54321" splits into province 苏, letter B and number 54321.
        // issuedate 20150308 fills the registration date as 2015-03-08, and regdate 20140101 fills
        // the driver date as 2014-01-01.
        assertEquals("EA211|李四|非营运|苏|B|54321|2015-03-08|2014-01-01", text(read, R.id.ein_et) + "|"
                + text(read, R.id.owner_et) + "|" + text(read, R.id.userType_tv) + "|" + text(read, R.id.car_pro_tv) + "|"
                + text(read, R.id.et1) + "|" + text(read, R.id.et2) + "|" + text(read, R.id.regDate_tv) + "|"
                + text(read, R.id.driDate_tv));
        ((CheckBox) read.findViewById(R.id.agree_check)).setChecked(true);
        save(read);

        JSONObject car = serverCar("苏B54321");
        // The recognised "非营运" is stored as USE_TYPE "0".
        assertEquals("LSVNV2182E2100001|0", car.getString("VIN") + "|" + car.getString("USE_TYPE"));
        // The licence photo is uploaded with the car, so DRIVER_LICENSE holds an "/upload/" path.
        assertTrue(car.toString(), car.getString("DRIVER_LICENSE").contains("/upload/"));
    }
}
