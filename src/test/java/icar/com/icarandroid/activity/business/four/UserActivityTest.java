/*
 * Robolectric tests of the profile screen against the local Backend. Sex, area and avatar are
 * changed in place, and each change must reach both the cached user info and the server's copy.
 * Nickname, real name and signature are edited on their own screens and must reach both copies
 * too. Each test clears the cached user and logs in again, then drives the views by clicking and
 * reads results from myApplication and serverProfile. Saves finish asynchronously, so each check
 * after a save first waits on a toast or a state change through Backend.waitUntil.
 */
package icar.com.icarandroid.activity.business.four;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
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
import java.nio.file.Files;

import icar.com.icarandroid.Backend;
import icar.com.icarandroid.R;
import icar.com.icarandroid.Screens;
import icar.com.icarandroid.common.WheelView;
import icar.com.icarandroid.mode.myApplication;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static icar.com.icarandroid.Screens.inDialog;
import static icar.com.icarandroid.Screens.serverProfile;
import static icar.com.icarandroid.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    @Before
    public void setUp() {
        // The backend is started before login, and the cached user is cleared in between, so the
        // screen is not showing a profile edited by an earlier test.
        Backend.start();
        myApplication.setUser(null);
        Backend.login();
    }

    private static void savedToast() {
        // After matching the save message, the toasts are reset, so the next call can't be
        // satisfied by this same toast.
        Backend.waitUntil(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** The address dialog's province, city and district wheels, as shown: "省-市-区". */
    private static String area(int... select) {
        // The three wheels share one parent in the dialog, and its first three children are read
        // as province, city and district.
        ViewGroup wheels = (ViewGroup) inDialog(WheelView.class).getParent();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            WheelView w = (WheelView) wheels.getChildAt(i);
            // With no arguments the wheels are only read. With indices, each wheel is moved first,
            // so select must then hold at least three entries.
            if (select.length > 0) {
                w.setCurrentItem(select[i]);
            }
            // The shown text comes from the adapter's item view at the current index; area(3, 1,
            // 1) therefore reads item 3, then 1, then 1.
            b.append(i > 0 ? "-" : "").append(((TextView) w.getViewAdapter().getItem(w.getCurrentItem(), null, w)).getText());
        }
        return b.toString();
    }

    @Test
    public void profileShowsTheUserAndSavesSexAreaAndAvatar() throws Exception {
        UserActivity a = Robolectric.buildActivity(UserActivity.class).setup().get();
        // The five fields are joined with "|" so a single failure message shows all of them.
        assertEquals("王小明|小王|爱车如家|男|北京市-北京市-朝阳区", text(a, R.id.real_name_tv) + "|" + text(a, R.id.for_nick_tv)
                + "|" + text(a, R.id.for_sign_tv) + "|" + text(a, R.id.for_sex_tv) + "|" + text(a, R.id.tv_city));

        // rl3 opens the sex list, and position 1 is picked; the screen must then show "女" and the
        // server later stores sex "1".
        a.findViewById(R.id.rl3).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        savedToast();
        assertEquals("女", text(a, R.id.for_sex_tv));

        // area: the stored 110105 preselects its three wheels; the picked area comes back the same way
        a.findViewById(R.id.rl5).performClick();
        // For this area the wheels show "市辖区" as the city, while the profile line shows "北京市". The
        // wheel text and the stored name need not match.
        assertEquals("北京市-市辖区-朝阳区", area());
        // Only the province and city prefix is fixed by the indices; the district name is not
        // asserted, so the picked text itself is carried into the later checks.
        String picked = area(3, 1, 1);
        assertTrue(picked, picked.startsWith("江苏省-苏州市-"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        savedToast();
        assertEquals(picked, text(a, R.id.tv_city));
        String areaId = myApplication.getUserInfo().getUserAreaCode();
        // The new code is checked only by pattern: six digits starting 3205, matching the picked
        // province and city.
        assertTrue(areaId, areaId.matches("3205\\d\\d"));
        // Reopening the dialog must preselect the wheels from the newly stored code and give back
        // the same text.
        a.findViewById(R.id.rl5).performClick();
        assertEquals(picked, area());
        ShadowDialog.getLatestDialog().dismiss();

        // avatar: a permission request that was cancelled refuses; once granted, the image selector's
        // gallery hands back a file, which is uploaded and loaded into the view
        a.onRequestPermissionsResult(3, new String[0], new int[0]);
        assertEquals("对不起你没有同意该权限", ShadowToast.getTextOfLatestToast());
        // Permissions are granted before the tap, so the click opens the image selector for a
        // result.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.rl1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        MultiImageSelectorActivity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick.intent).setup().get();
        // The selector's buttons sit in the first child of its content root; the last one is
        // taken.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick(); // 相册
        ShadowActivity.IntentForResult gallery = shadowOf(selector).getNextStartedActivityForResult();
        // A PNG is written into the selector's cache and returned as a file Uri, as if the gallery
        // had chosen it.
        File photo = new File(selector.getCacheDir(), "face.png");
        Files.write(photo.toPath(), Screens.PNG);
        shadowOf(selector).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The selector's own result code and intent are forwarded to the profile, chaining the two
        // activities' results by hand.
        shadowOf(a).receiveResult(pick.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        // The upload is done once the cached avatar URL contains "/upload/".
        Backend.waitUntil(() -> myApplication.getUserInfo().getAvatar().contains("/upload/"));
        String avatar = myApplication.getUserInfo().getAvatar();
        // The image loader's memory cache holding a key that starts with that URL shows the view
        // loaded the new avatar.
        Backend.waitUntil(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(avatar)));

        JSONObject server = serverProfile();
        // The server must hold the same sex code, area code, area text and avatar URL as the
        // screen and cache.
        assertEquals("1|" + areaId + "|" + picked + "|" + avatar, server.getString("sex") + "|" + server.getString("userAreaId")
                + "|" + server.getString("userAreaName") + "|" + server.getString("avatar"));
    }

    /** Opens the editor of a profile row, saves it empty (refused), then with a value. */
    private static void edit(UserActivity profile, int row, Class<? extends Activity> screen, int field, String prompt, String value) {
        profile.findViewById(row).performClick();
        // The row's click must start exactly the expected editor class.
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(screen, intent).setup().get();
        EditText et = (EditText) editor.findViewById(field);
        // The editor opens prefilled with the current value before the test clears it.
        assertTrue(et.getText().length() > 0);
        et.setText("");
        editor.findViewById(R.id.save).performClick();
        // An empty save must show the prompt and leave the editor open.
        assertEquals(prompt, ShadowToast.getTextOfLatestToast());
        et.setText(value);
        editor.findViewById(R.id.save).performClick();
        // The editor finishing is taken as the sign that the non-empty save succeeded.
        Backend.waitUntil(editor::isFinishing);
    }

    @Test
    public void nicknameRealNameAndSignatureAreSaved() throws Exception {
        UserActivity profile = Robolectric.buildActivity(UserActivity.class).setup().get();
        edit(profile, R.id.rl2, NameActivity.class, R.id.et_name, "请输入昵称！", "阿明");
        edit(profile, R.id.rl0, RealNameActivity.class, R.id.et_name, "请输入姓名！", "王大明");
        edit(profile, R.id.rl6, SignActivity.class, R.id.et_sign, "请输入个性签名！", "一路平安");
        // The cached user is checked first, then the server's copy, after all three edits.
        assertEquals("阿明|王大明|一路平安", myApplication.getUserInfo().getNickName() + "|"
                + myApplication.getUserInfo().getUserRealName() + "|" + myApplication.getUserInfo().getSign());
        JSONObject server = serverProfile();
        assertEquals("阿明|王大明|一路平安", server.getString("nickName") + "|" + server.getString("userRealName")
                + "|" + server.getString("sign"));
    }
}
