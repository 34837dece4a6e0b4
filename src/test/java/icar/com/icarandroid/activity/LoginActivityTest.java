package icar.com.icarandroid.activity;

import android.content.Context;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import icar.com.icarandroid.Backend;
import icar.com.icarandroid.R;
import icar.com.icarandroid.common.ParamCommon;
import icar.com.icarandroid.mode.myApplication;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        myApplication.setUser(null);
    }

    @Test
    public void logsInWithTheSmsCode() {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText(Backend.DEMO_MOBILE);
        activity.findViewById(R.id.getCodeBtn).performClick();
        Backend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return BackendServer.lastCode(Backend.DEMO_MOBILE) != null;
            }
        });
        ((EditText) activity.findViewById(R.id.et_password)).setText(BackendServer.lastCode(Backend.DEMO_MOBILE));
        activity.findViewById(R.id.login).performClick();
        Backend.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(300, shadowOf(activity).getResultCode());
        assertEquals("U0001", myApplication.getUser_2().getUserId());
        String token = RuntimeEnvironment.getApplication()
                .getSharedPreferences(ParamCommon.APP_CACHE_FILE_NAME, Context.MODE_PRIVATE)
                .getString(ParamCommon.APP_COOKIES_NAME, "");
        assertEquals(myApplication.getUser_2().getToken(), token);
        assertTrue(token.length() > 0);
    }
}
