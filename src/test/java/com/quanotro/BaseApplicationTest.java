/*
 * Checks that BaseApplication keeps the static fields of SoarProperties and its shared preferences
 * in step. The application started by the runner has already stored the defaults.
 * SharedPreferencesUtils.putResetProperties writes a value to both the preference and the field,
 * and calling BaseApplication.init again copies stored values back over the fields. The @After
 * method runs after each test and writes the two fields back to their starting values.
 */
package com.quanotro;

import android.app.Application;
import android.content.SharedPreferences;

import com.quanotro.util.store.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {
    /**
     * The default URL the startup is expected to have stored; restoreDefaults writes it back so
     * later tests start from it.
     */
    private static final String RMI = "http://www.harbor.example/ship/rmi";

    @After
    public void restoreDefaults() {
        // The static fields outlive the test; later applications store what they hold.
        BaseApplication.SoarProperties.SOAR_HTTP_RMI_URL = RMI;
        BaseApplication.SoarProperties.SOAR_REMEMBER_PARSSWORD = "0";
    }

    @Test
    public void systemParametersGoToThePreferencesAndBack() {
        // The manifest's application (myApplication) ran init with the empty resource, so the
        // defaults of BaseApplication.SoarProperties were stored.
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences shared = BaseApplication.getSharedPreferences();
        // The code name is the package code path with every "/" and "." turned into "_", so
        // "/data/app/x.apk" becomes "_data_app_x_apk".
        assertEquals(app.getPackageCodePath().replace("/", "_").replace(".", "_"),
                BaseApplication.getSysAppCodeName());
        assertEquals(RMI, shared.getString("SOAR_HTTP_RMI_URL", null));
        assertEquals("0", shared.getString("SOAR_REMEMBER_PARSSWORD", null));
        // There are three entries in all: the two checked above and one more that startup stores.
        assertEquals(3, shared.getAll().size());

        // As the next assertion shows, this call also updates the static field, not only the
        // preference.
        SharedPreferencesUtils.putResetProperties("SOAR_REMEMBER_PARSSWORD", "1");
        assertEquals("1", BaseApplication.SoarProperties.SOAR_REMEMBER_PARSSWORD);

        // A later start reads the stored values over the class's current ones.
        SharedPreferencesUtils.put(shared, "SOAR_HTTP_RMI_URL", "http://www.autoservice.example/rmi");
        // The field now differs from both the default and the stored URL, so only a read from the
        // preferences can produce the value asserted below.
        BaseApplication.SoarProperties.SOAR_HTTP_RMI_URL = "changed in memory";
        BaseApplication.init(app);
        assertEquals("http://www.autoservice.example/rmi", BaseApplication.SoarProperties.SOAR_HTTP_RMI_URL);
        // The value written earlier through putResetProperties was kept in the preferences, so
        // init restores it too.
        assertEquals("1", BaseApplication.SoarProperties.SOAR_REMEMBER_PARSSWORD);
    }
}
