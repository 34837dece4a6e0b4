package icar.com.icarandroid.activity.business.four;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;

import icar.com.icarandroid.Backend;
import icar.com.icarandroid.R;
import icar.com.icarandroid.ServerState;
import icar.com.icarandroid.common.WheelView;
import icar.com.icarandroid.mode.myApplication;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    /** A 1x1 PNG, the picked avatar. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    @Before
    public void setUp() {
        Backend.start();
        myApplication.setUser(null);
        Backend.login();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void toastThen(final String toast) {
        Backend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ShadowToast.reset();
    }

    private static void collectWheels(View v, List<WheelView> out) {
        if (v instanceof WheelView) {
            out.add((WheelView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectWheels(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The province, city and district wheels of the latest dialog. */
    private static List<WheelView> wheels() {
        List<WheelView> w = new ArrayList<WheelView>();
        collectWheels(ShadowDialog.getLatestDialog().getWindow().getDecorView(), w);
        assertEquals(3, w.size());
        return w;
    }

    private static String shown(List<WheelView> w) {
        StringBuilder b = new StringBuilder();
        for (WheelView wheel : w) {
            b.append(b.length() == 0 ? "" : "-")
                    .append(((TextView) wheel.getViewAdapter().getItem(wheel.getCurrentItem(), null, wheel)).getText());
        }
        return b.toString();
    }

    @Test
    public void profileShowsTheUserAndSavesSexAreaAndAvatar() throws Exception {
        final UserActivity a = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertEquals("王小明", text(a, R.id.real_name_tv));
        assertEquals("小王", text(a, R.id.for_nick_tv));
        assertEquals("爱车如家", text(a, R.id.for_sign_tv));
        assertEquals("男", text(a, R.id.for_sex_tv));
        assertEquals("北京市-北京市-朝阳区", text(a, R.id.tv_city));

        // sex: the choice dialog
        a.findViewById(R.id.rl3).performClick();
        AlertDialog sex = (AlertDialog) ShadowDialog.getLatestDialog();
        sex.getListView().performItemClick(null, 1, 1);
        toastThen("保存成功！");
        assertEquals("女", text(a, R.id.for_sex_tv));

        // area: the stored 110105 preselects its province, city and district (codes rebuilt in full)
        a.findViewById(R.id.rl5).performClick();
        List<WheelView> w = wheels();
        assertEquals("北京市-市辖区-朝阳区", shown(w));
        w.get(0).setCurrentItem(3);
        w.get(1).setCurrentItem(1);
        w.get(2).setCurrentItem(1);
        String picked = shown(w);
        assertTrue(picked, picked.startsWith("江苏省-苏州市-"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toastThen("保存成功！");
        assertEquals(picked, text(a, R.id.tv_city));
        String areaId = myApplication.getUser_2().getUserAreaCode();
        assertTrue(areaId, areaId.matches("3205\\d\\d"));
        // round trip: the saved code preselects the same three wheels
        a.findViewById(R.id.rl5).performClick();
        assertEquals(picked, shown(wheels()));
        ShadowDialog.getLatestDialog().dismiss();

        // avatar: the image selector's gallery hands back a file, which is uploaded and shown
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.rl1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        MultiImageSelectorActivity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick.intent).setup().get();
        ViewGroup buttons = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick(); // 相册
        ShadowActivity.IntentForResult gallery = shadowOf(selector).getNextStartedActivityForResult();
        File photo = new File(selector.getCacheDir(), "face.png");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(PNG);
        out.close();
        shadowOf(selector).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(a).receiveResult(pick.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        Backend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return myApplication.getUser_2().getAvatar().contains("/upload/");
            }
        });
        final String avatar = myApplication.getUser_2().getAvatar();
        Backend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
                    if (key.startsWith(avatar)) {
                        return true;
                    }
                }
                return false;
            }
        });

        // all three are on the server
        JSONObject server = ServerState.profile();
        assertEquals("1", server.getString("sex"));
        assertEquals(areaId, server.getString("userAreaId"));
        assertEquals(picked, server.getString("userAreaName"));
        assertEquals(avatar, server.getString("avatar"));
    }

    /** Opens the editor the profile row starts, empties it, saves (refused), types and saves. */
    @SuppressWarnings("unchecked")
    private static void edit(UserActivity profile, int row, Class<? extends Activity> screen, int field, String prompt, String value) {
        profile.findViewById(row).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
        EditText et = (EditText) editor.findViewById(field);
        assertTrue(et.getText().length() > 0);
        et.setText("");
        editor.findViewById(R.id.save).performClick();
        assertEquals(prompt, ShadowToast.getTextOfLatestToast());
        et.setText(value);
        editor.findViewById(R.id.save).performClick();
        final Activity e = editor;
        Backend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return e.isFinishing();
            }
        });
    }

    @Test
    public void nicknameRealNameAndSignatureAreSaved() throws Exception {
        UserActivity profile = Robolectric.buildActivity(UserActivity.class).setup().get();
        edit(profile, R.id.rl2, NameActivity.class, R.id.et_name, "请输入昵称！", "阿明");
        edit(profile, R.id.rl0, RealNameActivity.class, R.id.et_name, "请输入姓名！", "王大明");
        edit(profile, R.id.rl6, SignActivity.class, R.id.et_sign, "请输入个性签名！", "一路平安");
        assertEquals("阿明", myApplication.getUser_2().getNickName());
        assertEquals("王大明", myApplication.getUser_2().getUserRealName());
        assertEquals("一路平安", myApplication.getUser_2().getSign());

        JSONObject server = ServerState.profile();
        assertEquals("阿明", server.getString("nickName"));
        assertEquals("王大明", server.getString("userRealName"));
        assertEquals("一路平安", server.getString("sign"));
    }
}
