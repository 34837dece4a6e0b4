/*
 * Runs the app once from the command line. main hands the Launch class to JUnitCore, so
 * RobolectricTestRunner builds the Android sandbox before launch runs. launch starts the backend,
 * resolves the launcher activity from the manifest and brings it to the resumed state. It then
 * polls the visible texts until they have been stable for two seconds, draws the decor view into a
 * bitmap saved as PNG, and prints the final texts. Failure traces go to stderr and the process
 * exit code reports the result.
 */
package icar.com.icarandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer;

/**
 * Starts the app as a device would: the backend stand-in, then the manifest's LAUNCHER activity in
 * Robolectric (with the Application the manifest names). Waits until the screen settles after the
 * app's requests, saves a screenshot to target/start-screenshot.png and prints the texts on screen.
 * README tells how to run it (the JVM needs the hosts file and trust store settings).
 */
public final class Start {

    public static void main(String[] args) {
        // The Android framework calls in launch only work inside Robolectric's sandbox, which only
        // the runner named on Launch sets up.
        Result result = new JUnitCore().run(Launch.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // The exit code is 0 when every test passed and 1 otherwise, so scripts can check the
        // run's outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs inside Robolectric's sandbox; JUnit is only the way in. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h780dp") // a common phone screen, tall enough for the home tab's list
    public static class Launch {
        @Test
        public void launch() throws Exception {
            // The backend is started before the activity is built, so requests the app sends
            // during setup have somewhere to go.
            BackendServer.startOnce();
            Context app = RuntimeEnvironment.getApplication();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launcher == null) {
                throw new IllegalStateException("the manifest declares no LAUNCHER activity");
            }
            // asSubclass throws ClassCastException if the manifest's launcher class is not an
            // Activity.
            Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("Launching " + type.getName() + " (" + app.getClass().getName() + ")");
            // setup() drives the activity through create, start and resume, and makes it visible,
            // so its views are attached and measured.
            Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
            View decor = activity.getWindow().getDecorView();

            // The screen has settled when its texts stay the same for two seconds (at most 20 s).
            String last = "";
            // Each change in the texts resets stableSince, so the loop ends after 2000 ms with no
            // change or after 20000 ms in total. For example, if the texts last change at 1.5 s,
            // the loop ends at about 3.5 s.
            long stableSince = System.currentTimeMillis(), end = stableSince + 20000;
            while (System.currentTimeMillis() < end && System.currentTimeMillis() - stableSince < 2000) {
                // Idling runs callbacks that the app's background requests posted to the main
                // thread, so their results reach the views.
                ShadowLooper.idleMainLooper();
                String now = String.join("\n", texts(decor, new ArrayList<String>()));
                if (!now.equals(last)) {
                    last = now;
                    stableSince = System.currentTimeMillis();
                }
                // Sleeping in real time gives the request threads time to answer between polls.
                Thread.sleep(100);
            }

            // The bitmap takes the decor view's laid-out size; a zero width or height would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/start-screenshot.png").getAbsoluteFile();
            // mkdirs creates the target directory when it is absent, so the FileOutputStream can
            // open the file.
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png);
            System.out.println("Texts on screen:");
            // last holds the snapshot from the final poll: either the stable screen or the last
            // one seen when the 20 s limit ran out.
            System.out.println(last);
        }

        /** The texts of the TextViews a user can see, in layout order. */
        private static List<String> texts(View v, List<String> out) {
            // isShown is false when the view or any ancestor is not visible, so a hidden subtree
            // is skipped as a whole.
            if (!v.isShown()) {
                return out;
            }
            // Whitespace-only texts are skipped and the rest are stored trimmed, so empty labels
            // do not pad the printed list.
            if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
                out.add(((TextView) v).getText().toString().trim());
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    texts(((ViewGroup) v).getChildAt(i), out);
                }
            }
            return out;
        }
    }
}
