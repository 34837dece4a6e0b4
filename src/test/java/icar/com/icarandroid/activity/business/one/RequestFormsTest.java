package icar.com.icarandroid.activity.business.one;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;

import icar.com.icarandroid.Backend;
import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;
import icar.com.icarandroid.http.HttpUtil;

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

    private static String text(CommonActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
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

    @Test
    public void newCarEnquiryNeedsContactAndPhone() {
        final AddNewCarActivity a = Robolectric.buildActivity(AddNewCarActivity.class, new Intent()).setup().get();
        type(a, R.id.like_car_type_et, "宝马3系");
        type(a, R.id.contact_et, "王小明");
        assertEquals("请输入联系人和联系人号码", save(a));
        type(a, R.id.contact_et, "");
        type(a, R.id.contact_no_et, "13800138000");
        assertEquals("请输入联系人和联系人号码", save(a));
        assertFalse(a.isFinishing());
        type(a, R.id.contact_et, "王小明");
        assertEquals("保存成功", saved(a));

        HashMap<String, String> row = Screens.<List<HashMap<String, String>>>answer(cb -> HttpUtil.get(a).getNewCarList(1, 10, a, cb)).get(0);
        assertEquals("王小明", row.get("CONTACT"));
        assertEquals("13800138000", row.get("PHONE"));
        assertEquals("宝马3系", row.get("CAR_MODEL_TITLE"));
    }

    @Test
    public void renewalIsDueOnTheNextAnniversaryOfTheRegistration() {
        final RenActivity a = Robolectric.buildActivity(RenActivity.class, new Intent()).setup().get();
        assertEquals("请选择车辆", save(a));
        a.findViewById(R.id.select_textView).performClick();
        Screens.pickCar(a, "京A12345");
        // Registered 2016-05-12: the next 05-12 after today (today itself counts as passed).
        LocalDate today = LocalDate.now(), thisYear = LocalDate.of(today.getYear(), 5, 12);
        final String due = (thisYear.isAfter(today) ? thisYear : thisYear.plusYears(1)).toString();
        assertEquals(due, text(a, R.id.ins_date_tv));
        type(a, R.id.insuranceName_et, "平安保险");
        type(a, R.id.contact_et, "王小明");
        assertEquals("请输入联系人和联系人号码", save(a));
        type(a, R.id.contact_no_et, "13800138000");
        assertEquals("保存成功", saved(a));

        final String id = Screens.<List<HashMap<String, String>>>answer(cb -> HttpUtil.get(a).getCarInsList(1, 10, a, cb)).get(0).get("ID");
        HashMap<String, String> ins = Screens.answer(cb -> HttpUtil.get(a).getCarInsInfo(id, a, cb));
        assertEquals("京A12345", ins.get("PLATE_NUMBER"));
        assertEquals(due, ins.get("INSURANCE_DATE"));
        assertEquals("平安保险", ins.get("INSURANCE_NAME"));
        assertEquals("大众-帕萨特-2018款 330TSI DSG 御尊版", ins.get("CAR_MODEL_TITLE"));
        assertEquals("13800138000", ins.get("PHONE"));
    }

    @Test
    public void sellCarShowsThePickedCarAndSavesIt() {
        final SellCarActivity a = Robolectric.buildActivity(SellCarActivity.class, new Intent()).setup().get();
        assertEquals("请选择车辆", save(a));
        a.findViewById(R.id.select_textView).performClick();
        Screens.pickCar(a, "京B67890");
        assertEquals("2016-05-12", text(a, R.id.reg_tv));
        assertEquals("丰田-卡罗拉-2018款 1.2T CVT GL", text(a, R.id.car_model_title_tv));
        type(a, R.id.contact_et, "王小明");
        type(a, R.id.contact_no_et, "13800138000");
        assertEquals("保存成功", saved(a));

        final String id = Screens.<List<HashMap<String, String>>>answer(cb -> HttpUtil.get(a).getSellCarList(1, 10, a, cb)).get(0).get("ID");
        HashMap<String, String> sale = Screens.answer(cb -> HttpUtil.get(a).getSellCarReInfo(id, a, cb));
        assertEquals("京B67890", sale.get("PLATE_NUMBER"));
        assertEquals("丰田-卡罗拉-2018款 1.2T CVT GL", sale.get("CAR_MODEL_TITLE"));
        assertEquals("2016-05-12", sale.get("REG_DATE"));
        assertEquals("王小明", sale.get("CONTACT"));
    }
}
