/*
 * Static helpers that let tests read the screen and the backend. Reading helpers cast views to
 * TextView and return their text. Waiting helpers poll a condition through Backend.waitUntil.
 * Dialog helpers walk the latest dialog's view tree. server and serverProfile send one HTTP
 * request through call, which sends the token of the user currently held by myApplication, so
 * those two need a logged-in user.
 */
package icar.com.icarandroid;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotro.controller.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import icar.com.icarandroid.mode.myApplication;
import stubs.backend.BackendServer;

/** Test helpers: reading screens and dialogs, and reading back what the backend stand-in holds. */
public final class Screens {

    /** A 1x1 PNG: a photo the camera or the gallery hands back. */
    public static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /**
     * Every member is static, so a private constructor keeps the class from being instantiated.
     */
    private Screens() {
    }

    /**
     * The view found by this id must be a TextView or ClassCastException is thrown; a missing id
     * gives a NullPointerException.
     */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * equals is called on value, so value must not be null; the read is repeated on each poll
     * until the texts match.
     */
    public static void waitForText(Activity a, int id, String value) {
        Backend.waitUntil(() -> value.equals(text(a, id)));
    }

    public static void waitForRows(ListView list, int rows) {
        // Header views count as list items, so they are subtracted: one header plus 10 items gives
        // a count of 11 and matches rows = 10.
        Backend.waitUntil(() -> list.getCount() - list.getHeaderViewsCount() == rows);
    }

    /**
     * Pulls the list to refresh while its request ("METHOD /path") fails: the list is laid out
     * before the answer comes, and the refresh ends with the server's error shown.
     */
    public static void failedRefreshEnds(PullToRefreshListView ptr, String request) {
        // The failure is armed before setRefreshing, so the request that the refresh sends is the
        // one that fails.
        Backend.failNext(request);
        // Clearing old toasts keeps an earlier toast with the same text from satisfying the wait
        // below.
        ShadowToast.reset();
        ptr.setRefreshing();
        ListView list = ptr.getRefreshableView();
        // The list is measured at its current width and height with EXACTLY specs, so a layout
        // pass runs without changing the list's size.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // Both conditions must hold: the refresh indicator has ended, and the newest toast carries
        // the server-error text.
        Backend.waitUntil(() -> !ptr.isRefreshing() && "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The first view of this type in the tree, depth first. */
    public static <T extends View> T find(View v, Class<T> type) {
        // The root is checked before its children, so a root that already has the type is returned
        // as itself.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        // The instanceof check sits in the loop condition, so a leaf view skips the loop and falls
        // through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        // Null means no match; inDialog's callers, such as pickDate, then fail with a
        // NullPointerException.
        return null;
    }

    public static <T extends View> T inDialog(Class<T> type) {
        // This searches only the most recently shown dialog; if no dialog has been shown,
        // getLatestDialog returns null and this call throws.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type);
    }

    /** Picks a date (month 1-12) in the TimeSelector stand-in's dialog and confirms it. */
    public static void pickDate(int year, int month, int day) {
        // DatePicker months are zero-based, so the 1-12 month is shifted: month 12 becomes 11.
        inDialog(DatePicker.class).updateDate(year, month - 1, day);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the positive button posted, such as the dialog's
        // dismissal, before the caller goes on.
        ShadowLooper.idleMainLooper();
    }

    /** The "data" of GET https://www.autoservice.example/api/{path} with the stored user's token. */
    public static Object server(String path) {
        // A null form means call sends no request body.
        return call("GET", path, null);
    }

    /** The demo user's profile as the server answers a login with the current SMS code. */
    public static JSONObject serverProfile() {
        // The code comes from BackendServer.lastCode, so a code must already have been sent to the
        // demo number; otherwise the form carries the text "null".
        return (JSONObject) call("POST", "login/code",
                "mobile=" + Backend.DEMO_MOBILE + "&vcode=" + BackendServer.lastCode(Backend.DEMO_MOBILE));
    }

    private static Object call(String method, String path, String form) {
        try {
            // getUserInfo() must be non-null here; otherwise the NullPointerException is caught
            // below and rethrown as an AssertionError.
            HttpURLConnection c = (HttpURLConnection) new URL("https://www.autoservice.example/api/" + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("authentication", myApplication.getUserInfo().getToken());
            if (form != null) {
                // setDoOutput has to be called before getOutputStream, because HttpURLConnection
                // rejects output on a connection not opened for it.
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = c.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // response body as one token.
            JSONObject answer = new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
            // Any status other than "OK", including a missing status field, fails the test and
            // includes the full answer in the message.
            if (!"OK".equals(answer.optString("status"))) {
                throw new AssertionError(path + ": " + answer);
            }
            return answer.get("data");
        } catch (Exception e) {
            // Every checked failure, whether I/O or JSON, is wrapped in an AssertionError, so
            // callers need no throws clause and a failed call fails the test.
            throw new AssertionError(e);
        }
    }
}
