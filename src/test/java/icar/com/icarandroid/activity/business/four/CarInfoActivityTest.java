/*
 * Exercises CarInfoActivity for CAR0001. The shown fields are compared with the record read back
 * through Screens.server. Fields are edited through UpdateCarActivity and date pickers, and the
 * model through SelectCarModelActivity; the car is then deleted. Each child screen is built from
 * the intent the activity started, and its result is passed back with receiveResult, as the
 * framework would. The result codes 400 (back, with INDEX), 200 (model picked) and 300 (deleted)
 * are checked.
 */
package icar.com.icarandroid.activity.business.four;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import icar.com.icarandroid.Backend;
import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.business.one.UpdateCarActivity;
import icar.com.icarandroid.mode.myApplication;

import static icar.com.icarandroid.Screens.pickDate;
import static icar.com.icarandroid.Screens.server;
import static icar.com.icarandroid.Screens.text;
import static icar.com.icarandroid.Screens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarInfoActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        // Clearing the user before login gives each test a freshly logged-in user.
        myApplication.setUser(null);
        Backend.login();
    }

    /** CarInfoActivity for CAR0001, started as the my-tab's third car row starts it, once its fields are in. */
    private static ActivityController<CarInfoActivity> open() {
        // INDEX 2 comes back unchanged in the result when the screen is left with back.
        Intent intent = new Intent().putExtra("ID", "CAR0001").putExtra("INDEX", 2);
        ActivityController<CarInfoActivity> c = Robolectric.buildActivity(CarInfoActivity.class, intent).setup();
        // An empty plate field means the car has not loaded yet.
        Backend.waitUntil(() -> text(c.get(), R.id.tv_city).length() > 0);
        return c;
    }

    @Test
    public void showsEveryFieldEditsThemAndReturns400WithTheIndex() throws Exception {
        CarInfoActivity a = open().get();
        JSONObject car = (JSONObject) server("cscars/CAR0001");
        String[] keys = {"PLATE_NUMBER", "CAR_BASE_SERVICE_NAME", "OWNER", "CAR_MODEL_TITLE", "EIN", "BUY_DATE", "REG_DATE",
                "INSURANCE_COMP", "VIN", "END_DATE"};
        // views pairs by index with keys; the key is the assertion message, so a failure names the
        // field.
        int[] views = {R.id.tv_city, R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7, R.id.tv11, R.id.tv_1};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], car.getString(keys[i]), text(a, views[i]));
        }
        // tv1 holds CAR_BASE_SERVICE_NAME, which for this car is the grade name, and tapping rl2
        // opens the grade screen with the plate.
        assertEquals("黄金会员", text(a, R.id.tv1));

        a.findViewById(R.id.rl2).performClick();
        Intent vip = shadowOf(a).getNextStartedActivity();
        assertEquals(VipGradeActivity.class.getName() + " 京A12345",
                vip.getComponent().getClassName() + " " + vip.getStringExtra("PLATE_NUMBER"));

        // owner, engine no., VIN and insurer through UpdateCarActivity, whose result 100 reloads the car
        Object[][] edits = {{R.id.rl3, "OWNER", "张三", R.id.tv2}, {R.id.rl6, "EIN", "EA000001", R.id.tv4},
                {R.id.rl11, "VIN", "LSVAX0000000001", R.id.tv11}, {R.id.rl9, "INSURANCE_COMP", "平安保险", R.id.tv7}};
        // For each edit, the editor must open prefilled with the server value. An empty save only
        // shows a toast and leaves the editor open. The new value then saves, the editor finishes,
        // and its result reloads the car until the view shows the value.
        for (Object[] e : edits) {
            a.findViewById((Integer) e[0]).performClick();
            ShadowActivity.IntentForResult start = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(e[1], start.intent.getStringExtra("KEY"));
            UpdateCarActivity u = Robolectric.buildActivity(UpdateCarActivity.class, start.intent).setup().get();
            EditText value = (EditText) u.findViewById(R.id.value_et);
            assertEquals(car.getString((String) e[1]), value.getText().toString());
            value.setText("");
            u.findViewById(R.id.save).performClick();
            assertEquals("请输入相应的值！", ShadowToast.getTextOfLatestToast());
            value.setText((String) e[2]);
            u.findViewById(R.id.save).performClick();
            Backend.waitUntil(u::isFinishing);
            shadowOf(a).receiveResult(start.intent, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
            waitForText(a, (Integer) e[3], (String) e[2]);
        }
        a.findViewById(R.id.rl7).performClick();
        // The two dates picked through Screens.pickDate must appear as 2017-03-01 and 2017-04-01
        // in tv5 and tv6.
        pickDate(2017, 3, 1);
        waitForText(a, R.id.tv5, "2017-03-01");
        a.findViewById(R.id.rl8).performClick();
        pickDate(2017, 4, 1);
        waitForText(a, R.id.tv6, "2017-04-01");
        // Rereads the server record to prove all four text edits and both dates were stored, not
        // only shown.
        car = (JSONObject) server("cscars/CAR0001");
        assertEquals("张三|EA000001|LSVAX0000000001|平安保险|2017-03-01|2017-04-01", car.getString("OWNER") + "|"
                + car.getString("EIN") + "|" + car.getString("VIN") + "|" + car.getString("INSURANCE_COMP") + "|"
                + car.getString("BUY_DATE") + "|" + car.getString("REG_DATE"));

        a.findViewById(R.id.ll_back).performClick();
        assertTrue(a.isFinishing());
        // Back finishes with result 400 and returns the INDEX from the starting intent.
        assertEquals(400, shadowOf(a).getResultCode());
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("INDEX", -1));
    }

    @Test
    public void changesTheModelByBrandSeriesAndModelInOneMultifieldUpdate() throws Exception {
        CarInfoActivity a = open().get();
        a.findViewById(R.id.rl4).performClick();
        ShadowActivity.IntentForResult start = shadowOf(a).getNextStartedActivityForResult();
        SelectCarModelActivity picker = Robolectric.buildActivity(SelectCarModelActivity.class, start.intent).setup().get();

        ListView brands = (ListView) ((ViewGroup) picker.findViewById(R.id.letterListView)).getChildAt(0);
        // The brand list includes letter header rows and counts zero until loaded, so the test
        // waits for more than 16 entries.
        Backend.waitUntil(() -> brands.getCount() > 16);
        int brand = -1;
        for (int i = 0; i < brands.getCount(); i++) {
            NameValuePair item = (NameValuePair) brands.getItemAtPosition(i);
            // Rows named "letter" are section headers; the last non-header row whose value is 宝马
            // is chosen.
            brand = "宝马".equals(item.getValue()) && !"letter".equals(item.getName()) ? i : brand;
        }
        brands.performItemClick(null, brand, brand);
        ListView series = (ListView) picker.findViewById(R.id.list);
        Backend.waitUntil(() -> series.getCount() == 2);
        series.performItemClick(null, 0, 0); // 3系
        // Choosing a series opens a model dialog; item 1 picks the second model, which closes the
        // picker.
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        Intent picked = shadowOf(picker).getResultIntent();
        // The picker returns 200 with the model title as CAR_INFO, its MODEL_ID and the car ID.
        assertEquals("200 宝马-3系-2018款 330Li M运动套装 M0212 CAR0001", shadowOf(picker).getResultCode() + " "
                + picked.getStringExtra("CAR_INFO") + " " + picked.getStringExtra("MODEL_ID") + " " + picked.getStringExtra("ID"));

        // After the result comes back, the server must hold both the model ID and the title.
        shadowOf(a).receiveResult(start.intent, 200, picked);
        waitForText(a, R.id.tv3, "宝马-3系-2018款 330Li M运动套装");
        JSONObject car = (JSONObject) server("cscars/CAR0001");
        assertEquals("M0212 宝马-3系-2018款 330Li M运动套装", car.getString("CAR_MODEL_ID") + " " + car.getString("CAR_MODEL_TITLE"));
    }

    @Test
    public void deletesAfterTheDialogWithResult300() {
        ActivityController<CarInfoActivity> c = open();
        CarInfoActivity a = c.get();
        // back from an edit screen, the dialog shows on car info
        a.findViewById(R.id.rl3).performClick();
        c.pause();
        Robolectric.buildActivity(UpdateCarActivity.class, shadowOf(a).getNextStartedActivity()).setup().get().finish();
        c.resume();
        a.findViewById(R.id.del_car_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitUntil(a::isFinishing);
        // Confirming deletes the car and finishes with 300. Two cars are left on the server, and
        // CAR0001 is not among them.
        assertEquals(300, shadowOf(a).getResultCode());
        JSONArray cars = (JSONArray) server("cscars");
        assertTrue(cars.toString(), cars.length() == 2 && !cars.toString().contains("CAR0001"));
    }
}
