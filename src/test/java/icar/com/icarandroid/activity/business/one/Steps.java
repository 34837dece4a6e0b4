/*
 * Shared helpers for the home-tab service tests. answer turns one callback-style request into a
 * blocking call by waiting on the backend. pickCar completes the car-picker round trip that a
 * screen starts for a result.
 */
package icar.com.icarandroid.activity.business.one;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.robolectric.Robolectric;

import java.util.Map;
import java.util.function.Consumer;

import icar.com.icarandroid.Backend;
import icar.com.icarandroid.R;
import icar.com.icarandroid.http.NetCallBack;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers for the home-tab service screens. */
final class Steps {
    private Steps() {
    }

    /** Makes one HttpUtil call and waits for its answer (null on failure). */
    @SuppressWarnings("unchecked")
    static <T> T answer(Consumer<NetCallBack<T, String>> call) {
        // box[0] holds the result and box[1] the done flag. An array is used because the callback
        // cannot assign the method's locals. Failure sets only the flag, so the result stays null.
        final Object[] box = new Object[2];
        call.accept(new NetCallBack<T, String>() {
            public void onSuccess(T result) {
                box[0] = result;
                box[1] = Boolean.TRUE;
            }

            public void onFailure(String error) {
                box[1] = Boolean.TRUE;
            }
        });
        Backend.waitUntil(() -> box[1] != null);
        return (T) box[0];
    }

    /**
     * Opens the car picker the screen just started (as the screen asked, for a result), taps the car
     * with this plate and hands the picker's result back to the screen.
     */
    static void pickCar(Activity screen, String plate) {
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Fails early if the screen started anything other than SelectCsCarActivity.
        assertEquals(SelectCsCarActivity.class.getName(), started.getComponent().getClassName());
        final SelectCsCarActivity picker = Robolectric.buildActivity(SelectCsCarActivity.class, started).setup().get();
        final ListView list = (ListView) picker.findViewById(R.id.list);
        Backend.waitUntil(() -> list.getAdapter().getCount() > 0);
        // Items are matched on their PLATE_NUMBER. If none matches, nothing is tapped, and the
        // picker's unset result is still passed back.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (plate.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("PLATE_NUMBER"))) {
                list.performItemClick(null, i, i);
                break;
            }
        }
        // The picker's own result code and intent are forwarded, so the screen receives whatever
        // the tap produced.
        shadowOf(screen).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
