/*
 * Fills in and saves the three request forms against the test backend; every screen is a
 * CommonActivity with a save_ins_btn. save resets the toasts before clicking, so the text it
 * returns is the one this click produced, which suits the immediate validation messages. saved
 * instead waits for the screen to finish on the server's answer. After a successful save, newest
 * reads what the server stored so each test can check the saved fields.
 */
package icar.com.icarandroid.activity.business.one;

import android.content.Intent;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import icar.com.icarandroid.Backend;
import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;

import static icar.com.icarandroid.Screens.server;
import static icar.com.icarandroid.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The request forms of the home tab: new-car enquiry, insurance renewal, selling a car. */
@RunWith(RobolectricTestRunner.class)
public class RequestFormsTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.login();
    }

    private static void type(CommonActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps save and returns the toast it gives at once. */
    private static String save(CommonActivity a) {
        ShadowToast.reset();
        a.findViewById(R.id.save_ins_btn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps save, waits for the screen to close on the server's answer and returns the toast. */
    private static String saved(CommonActivity a) {
        a.findViewById(R.id.save_ins_btn).performClick();
        Backend.waitUntil(a::isFinishing);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The newest request of a kind on the server, in full. */
    private static JSONObject newest(String kind) throws Exception {
        // Makes two server reads: first the list for kind, whose entry 0 is taken as the newest,
        // then kind/ID for that record in full.
        return (JSONObject) server(kind + "/" + ((JSONArray) server(kind)).getJSONObject(0).getString("ID"));
    }

    @Test
    public void newCarEnquiryNeedsContactAndPhone() throws Exception {
        AddNewCarActivity a = Robolectric.buildActivity(AddNewCarActivity.class, new Intent()).setup().get();
        type(a, R.id.like_car_type_et, "宝马3系");
        type(a, R.id.contact_et, "王小明");
        // A contact without a phone and a phone without a contact both give the same toast, and
        // the screen stays open either way.
        assertEquals("请输入联系人和联系人号码", save(a));
        type(a, R.id.contact_et, "");
        type(a, R.id.contact_no_et, "13800138000");
        assertEquals("请输入联系人和联系人号码", save(a));
        assertFalse(a.isFinishing());
        type(a, R.id.contact_et, "王小明");
        assertEquals("保存成功", saved(a));

        JSONObject enquiry = newest("enquiryrequest");
        assertEquals("王小明", enquiry.getString("CONTACT"));
        assertEquals("13800138000", enquiry.getString("PHONE"));
        assertEquals("宝马3系", enquiry.getString("CAR_MODEL_TITLE"));
    }

    @Test
    public void renewalIsDueOnTheNextAnniversaryOfTheRegistration() throws Exception {
        RenActivity a = Robolectric.buildActivity(RenActivity.class, new Intent()).setup().get();
        // Saving before a car is picked is refused before any other check.
        assertEquals("请选择车辆", save(a));
        a.findViewById(R.id.select_textView).performClick();
        // Clicking select_textView starts the car picker for a result, and pickCar completes that
        // round trip.
        Steps.pickCar(a, "京A12345");
        // Registered 2016-05-12: the next 05-12 after today (today itself counts as passed).
        LocalDate today = LocalDate.now(), thisYear = LocalDate.of(today.getYear(), 5, 12);
        // Example: on 2024-03-01 the due date is 2024-05-12, while on 2024-05-12 or later that
        // year it is 2025-05-12, since isAfter is false for the same day.
        String due = (thisYear.isAfter(today) ? thisYear : thisYear.plusYears(1)).toString();
        assertEquals(due, text(a, R.id.ins_date_tv));
        type(a, R.id.insuranceName_et, "平安保险");
        type(a, R.id.contact_et, "王小明");
        // Only the phone is missing here, which gives the same toast as in the enquiry form.
        assertEquals("请输入联系人和联系人号码", save(a));
        type(a, R.id.contact_no_et, "13800138000");
        assertEquals("保存成功", saved(a));

        JSONObject ins = newest("insuranceintention");
        assertEquals("京A12345", ins.getString("PLATE_NUMBER"));
        assertEquals(due, ins.getString("INSURANCE_DATE"));
        assertEquals("平安保险", ins.getString("INSURANCE_NAME"));
        // Nothing typed sets this model title; it comes from the picked car.
        assertEquals("大众-帕萨特-2018款 330TSI DSG 御尊版", ins.getString("CAR_MODEL_TITLE"));
        assertEquals("王小明", ins.getString("CONTACT"));
    }

    @Test
    public void sellCarShowsThePickedCarAndSavesIt() throws Exception {
        SellCarActivity a = Robolectric.buildActivity(SellCarActivity.class, new Intent()).setup().get();
        assertEquals("请选择车辆", save(a));
        a.findViewById(R.id.select_textView).performClick();
        Steps.pickCar(a, "京B67890");
        // The picked car's registration date and model title are shown before saving and are
        // stored unchanged.
        assertEquals("2016-05-12", text(a, R.id.reg_tv));
        assertEquals("丰田-卡罗拉-2018款 1.2T CVT GL", text(a, R.id.car_model_title_tv));
        type(a, R.id.contact_et, "王小明");
        type(a, R.id.contact_no_et, "13800138000");
        assertEquals("保存成功", saved(a));

        JSONObject sale = newest("sellcarreg");
        assertEquals("京B67890", sale.getString("PLATE_NUMBER"));
        assertEquals("丰田-卡罗拉-2018款 1.2T CVT GL", sale.getString("CAR_MODEL_TITLE"));
        assertEquals("2016-05-12", sale.getString("REG_DATE"));
        assertEquals("13800138000", sale.getString("PHONE"));
    }
}
