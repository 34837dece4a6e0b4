/*
 * Tests call start first, so that BaseServer is running with its seed data. Before a request they
 * can use failNext to make it fail, and they can use login to get a signed-in user. waitUntil is
 * the shared loop for both uses: it runs the main looper while requests finish on other threads.
 */
package icar.com.icarandroid;

import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import icar.com.icarandroid.activity.LoginActivity;
import icar.com.icarandroid.mode.myApplication;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertTrue;

/**
 * Test helpers: the backend stand-in, waiting for the app's requests, and logging in through LoginActivity.
 */
public final class Backend {
    public static final String DEMO_MOBILE = "13800138000";

    private Backend() {
    }

    /** Starts the backend stand-in (once per JVM) and puts its data back to the seed. */
    public static void start() {
        BackendServer.startOnce();
        // Resetting on every call clears data left by earlier tests, while startOnce keeps a
        // single server.
        BackendServer.reset();
    }

    /** Makes the next "METHOD /path" request fail as a server error does (HTTP 500). */
    public static void failNext(String request) {
        // The body follows the JSON envelope of status, message and data, with status FAILURE.
        BackendServer.answerNext(request, 500, "{\"status\":\"FAILURE\",\"message\":\"服务器内部错误\",\"data\":\"\"}");
    }

    /** Runs the main looper until the condition holds, for at most 15 seconds. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                // Idling before each check lets main-thread callbacks posted by network threads
                // run first.
                ShadowLooper.idleMainLooper();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // A failure inside the condition becomes an assertion error and fails the test.
            throw new AssertionError(e);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Logs the mobile in through LoginActivity's own screen: ask for a code, type it, log in. */
    public static void login(String mobile) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        final LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_username)).setText(mobile);
        // Codes survive reset(): wait for a new one, not the one an earlier test was sent.
        // The code request's own answer (its toast) comes back before logging in.
        final String earlier = BackendServer.lastCode(mobile);
        final int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.getCodeBtn).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Both a new code and at least one more toast are needed before the code is typed
                // in.
                return BackendServer.lastCode(mobile) != null && !BackendServer.lastCode(mobile).equals(earlier)
                        && ShadowToast.shownToastCount() > toasts;
            }
        });
        ((EditText) activity.findViewById(R.id.et_password)).setText(BackendServer.lastCode(mobile));
        activity.findViewById(R.id.login).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Login is complete when the activity has finished itself and myApplication holds
                // the user's info.
                return activity.isFinishing() && myApplication.getUserInfo() != null;
            }
        });
        // Destroying the controller keeps this activity from lingering into the test that follows.
        controller.destroy();
        assertTrue(myApplication.getUserInfo() != null);
    }

    /** Logs the demo user in. */
    public static void login() {
        login(DEMO_MOBILE);
    }
}
