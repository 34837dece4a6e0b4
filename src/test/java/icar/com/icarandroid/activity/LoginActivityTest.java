/*
 * Tests LoginActivity against the running backend. A login with a freshly sent SMS code finishes
 * with result 300 and stores the user and the token. A wrong code, or an answer missing fields,
 * stores nothing. An empty number sends no request. The agreement and privacy links open pages
 * that show the server's text rendered. setUp clears the static user, so each test starts logged
 * out.
 */
package icar.com.icarandroid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import icar.com.icarandroid.Backend;
import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.business.PrivateSeActivity;
import icar.com.icarandroid.activity.business.UserProActivity;
import icar.com.icarandroid.common.ParamCommon;
import icar.com.icarandroid.mode.myApplication;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        // The user lives in static state, so a login from an earlier test would otherwise carry
        // over.
        myApplication.setUser(null);
    }

    @Test
    public void logsInWithTheSmsCode() {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText(Backend.DEMO_MOBILE);
        // The code held before the click is remembered, so the wait below only passes once a new
        // code has arrived.
        final String earlier = BackendServer.lastCode(Backend.DEMO_MOBILE);
        activity.findViewById(R.id.getCodeBtn).performClick();
        // This passes only after the getCodeBtn request has made the server record a different
        // code for the demo number.
        Backend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                String code = BackendServer.lastCode(Backend.DEMO_MOBILE);
                return code != null && !code.equals(earlier);
            }
        });
        ((EditText) activity.findViewById(R.id.et_password)).setText(BackendServer.lastCode(Backend.DEMO_MOBILE));
        // The code typed above is the one the server just recorded, so this login is expected to
        // succeed.
        activity.findViewById(R.id.login).performClick();
        Backend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // 300 is the result code the activity sets when it finishes after a successful login.
        assertEquals(300, shadowOf(activity).getResultCode());
        assertEquals("U0001", myApplication.getUserInfo().getUserId());
        // The token must be persisted under APP_COOKIES_NAME and must match the one in memory; the
        // length check below rules out both being empty.
        String token = RuntimeEnvironment.getApplication()
                .getSharedPreferences(ParamCommon.APP_CACHE_FILE_NAME, Context.MODE_PRIVATE)
                .getString(ParamCommon.APP_COOKIES_NAME, "");
        assertEquals(myApplication.getUserInfo().getToken(), token);
        assertTrue(token.length() > 0);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(ParamCommon.APP_CACHE_FILE_NAME, Context.MODE_PRIVATE);
    }

    @Test
    public void wrongCodeOrPartialAnswerStoresNothing() {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText(Backend.DEMO_MOBILE);
        // Five digits never match the six-digit codes the server sends.
        ((EditText) activity.findViewById(R.id.et_password)).setText("12345");
        activity.findViewById(R.id.login).performClick();
        // The wait ends on the wrong-code toast, which shows that the server's answer has been
        // handled.
        Backend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(activity.isFinishing());
        assertNull(myApplication.getUserInfo());
        // A failed login must leave neither the token key nor the login-name key in the
        // preferences.
        assertFalse(prefs().contains(ParamCommon.APP_COOKIES_NAME));
        assertFalse(prefs().contains(ParamCommon.APP_LOGIN_NAME));

        // An answer that lacks the user's fields is a failed login too.
        BackendServer.answerNext("POST /api/login/code", 200,
                "{\"status\":\"OK\",\"message\":\"\",\"data\":{\"token\":\"t1\",\"userId\":\"U0001\"}}");
        // answerNext replaces only the next POST to login/code. The status is OK, but data holds
        // only token and userId, and the login must fail with the parse-failure toast.
        activity.findViewById(R.id.login).performClick();
        Backend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "解析失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(activity.isFinishing());
        assertNull(myApplication.getUserInfo());
        assertFalse(prefs().contains(ParamCommon.APP_COOKIES_NAME));
    }

    @Test
    public void emptyNumberAsksForOneAndSendsNothing() throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With no username, getCodeBtn shows a toast at once, so the assertion can run without
        // waiting.
        activity.findViewById(R.id.getCodeBtn).performClick();
        assertEquals("用户名不能为空，请输入手机号！", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_password)).setText("123456");
        activity.findViewById(R.id.login).performClick();
        assertEquals("手机号不能为空，请输入手机号！", ShadowToast.getTextOfLatestToast());
        // A request would show the loading dialog when it starts and toast the server's answer.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        // A null latest dialog shows that no loading dialog was ever opened, so no request
        // started.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("手机号不能为空，请输入手机号！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void agreementAndPrivacyLinksShowTheServersText() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each link must open its own page class, and that page must show the server's heading and
        // sentence.
        assertPageShows(login, R.id.user_pro, UserProActivity.class, "爱车宝用户协议",
                "注册即表示您同意遵守本协议。");
        assertPageShows(login, R.id.private_set, PrivateSeActivity.class, "隐私政策",
                "未经您同意，我们不会向第三方提供您的个人信息。");
    }

    private static void assertPageShows(LoginActivity login, int link, Class<? extends Activity> page,
            final String heading, String sentence) {
        login.findViewById(link).performClick();
        // getNextStartedActivity removes the intent from the queue, so the second call sees only
        // the second link's page.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        // The page is built from the very intent the link started, so any extras the link set
        // reach the page.
        final TextView html = (TextView) Robolectric.buildActivity(page, intent).setup().get()
                .findViewById(R.id.html_tv);
        // The page's text arrives from the server after setup, so the test waits for the heading
        // before checking the rest.
        Backend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return html.getText().toString().contains(heading);
            }
        });
        assertTrue(html.getText().toString().contains(sentence));
        // No literal "<p>" in the text shows that the HTML was rendered, not printed as markup.
        assertFalse(html.getText().toString().contains("<p>"));
    }
}
