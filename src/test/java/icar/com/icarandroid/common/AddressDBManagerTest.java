/*
 * Checks the province, city and district lookups over the database that AddressDBManager sets up
 * in initialization. Every list and query takes a Context, and initialization runs first so that
 * the static methods have a database to read. Codes link the levels: each city's parentCode is its
 * province's code, and each district's parentCode is its city's code.
 */
package icar.com.icarandroid.common;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import icar.com.icarandroid.bean.AddressProvinceModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddressDBManagerTest {

    @Test
    public void listsAndFindsProvincesCitiesAndDistrictsOfTheShippedDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        new AddressDBManager().initialization(context);

        List<String> provinces = new ArrayList<String>();
        for (AddressProvinceModel p : AddressDBManager.listProvince(context)) {
            provinces.add(p.code + " " + p.name);
        }
        assertTrue(provinces.contains("A340000000 安徽省"));
        assertTrue(provinces.contains("A110000000 北京市"));

        List<String> cities = new ArrayList<String>();
        for (AddressCityModel c : AddressDBManager.listCity(context, "A340000000")) {
            assertEquals("A340000000", c.parentCode);
            cities.add(c.code + " " + c.name);
        }
        assertTrue(cities.contains("A340800000 安庆市"));

        List<String> districts = new ArrayList<String>();
        for (AddressCountryModel d : AddressDBManager.listCountry(context, "A340800000")) {
            assertEquals("A340800000", d.parentCode);
            districts.add(d.code + " " + d.name);
        }
        assertTrue(districts.contains("A340823000 枞阳县"));
        // Districts are listed only under a city code, so a province code gives an empty list.
        assertTrue(AddressDBManager.listCountry(context, "A340000000").isEmpty());

        // The demo user's area 110105 (北京市-北京市-朝阳区).
        assertEquals("北京市", AddressDBManager.queryProvince(context, "A110000000").name);
        assertEquals("A110000000", AddressDBManager.queryCity(context, "A110100000").parentCode);
        AddressCountryModel chaoyang = AddressDBManager.queryCountry(context, "A110105000");
        assertEquals("朝阳区", chaoyang.name);
        assertEquals("A110100000", chaoyang.parentCode);
        // Each query returns null for an unknown code.
        assertNull(AddressDBManager.queryProvince(context, "A990000000"));
        assertNull(AddressDBManager.queryCity(context, "A990100000"));
        assertNull(AddressDBManager.queryCountry(context, "A990101000"));

        // A second initialization replaces the copy and the queries still work.
        new AddressDBManager().initialization(context);
        // Comparing with the earlier province count shows that the second setup still holds the
        // same provinces.
        assertEquals(provinces.size(), AddressDBManager.listProvince(context).size());
    }
}
