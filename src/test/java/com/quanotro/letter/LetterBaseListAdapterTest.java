/*
 * Tests LetterBaseListAdapter through a subclass that passes NameValuePair rows and their raw maps
 * to setContainerList as parallel lists. The test expects the adapter to do four things. It sorts
 * rows into letter groups led by header rows made with create. It records each header's position
 * and letter in indexMap. It keeps each row's raw map in letterList at that row's position.
 * Calling it again replaces the rows instead of adding to them.
 */
package com.quanotro.letter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LetterBaseListAdapterTest {

    /** Built the way FragmentThree's ShowAdapter builds its rows: brands named by index, headers by "letter". */
    static class BrandAdapter extends LetterBaseListAdapter<NameValuePair> {
        /**
         * Raw brand maps. The name of each pair is the map's index in this list and its value is
         * NAME.
         */
        final List<HashMap<String, String>> brands = new ArrayList<HashMap<String, String>>();

        BrandAdapter() {
            // Building with no brands leaves the adapter with no rows.
            init();
        }

        void init() {
            List<NameValuePair> items = new ArrayList<NameValuePair>();
            for (int i = 0; i < brands.size(); i++) {
                // The index in the pair's name ties each item to its map at the same position in
                // brands.
                items.add(new BasicNameValuePair(String.valueOf(i), brands.get(i).get("NAME")));
            }
            setContainerList(items, brands);
        }

        void add(String id, String name, String spell) {
            HashMap<String, String> brand = new HashMap<String, String>();
            brand.put("ID", id);
            brand.put("NAME", name);
            brand.put("FSPELL", spell);
            brands.add(brand);
        }

        /**
         * The list field of the base class holds the merged rows, headers included, so positions
         * here count headers too.
         */
        public Object getItem(int i) { return list.get(i); }
        public long getItemId(int i) { return i; }
        public String getItemString(NameValuePair p) { return p.getValue(); }
        /**
         * Header rows are marked by the pair name "letter". Brand rows are named by numeric index,
         * so isLetter never mistakes them for headers.
         */
        public NameValuePair create(char letter) { return new BasicNameValuePair("letter", String.valueOf(letter)); }
        public boolean isLetter(NameValuePair p) { return p.getName().equals("letter"); }

        public View getLetterView(int position, View convertView, ViewGroup parent) {
            TextView tv = new TextView(RuntimeEnvironment.getApplication());
            // Brackets set header text apart from brand names in the output of rows().
            tv.setText("[" + list.get(position).getValue() + "]");
            return tv;
        }

        public View getContainerView(int position, View convertView, ViewGroup parent) {
            TextView tv = new TextView(RuntimeEnvironment.getApplication());
            // Brand views read NAME from the raw map at the same position in letterList.
            tv.setText(letterList.get(position).get("NAME"));
            return tv;
        }
    }

    private static List<String> rows(BrandAdapter adapter) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView is expected to send each position to getLetterView or getContainerView by
            // its type; a null parent is enough for these views.
            rows.add(((TextView) adapter.getView(i, null, null)).getText().toString());
        }
        return rows;
    }

    @Test
    public void groupsRowsUnderLetterHeadersWithAlignedPositions() {
        BrandAdapter adapter = new BrandAdapter();
        assertEquals(0, adapter.getCount());

        adapter.add("B01", "宝马", "B");
        adapter.add("B02", "奥迪", "A");
        adapter.add("B03", "123汽车", "1");
        // A lowercase "b" spelling is expected to join group B, as the assertion below shows.
        adapter.add("B04", "奔驰", "b");
        adapter.add("B05", "大众", "D");
        adapter.init();
        // A-Z, then "#" for spellings that start with no letter; original order within a group.
        assertEquals(Arrays.asList("[A]", "奥迪", "[B]", "宝马", "奔驰", "[D]", "大众", "[#]", "123汽车"), rows(adapter));
        // The positions are A 0, 奥迪 1, B 2, 宝马 3, 奔驰 4, D 5, 大众 6, # 7 and 123汽车 8, so the four
        // headers sit at 0, 2, 5 and 7.
        assertEquals(4, adapter.indexMap.size());
        assertEquals("A", adapter.indexMap.get(0));
        assertEquals("B", adapter.indexMap.get(2));
        assertEquals("D", adapter.indexMap.get(5));
        assertEquals("#", adapter.indexMap.get(7));
        // Brand rows: no indexMap entry, their raw map in letterList at the same position.
        assertNull(adapter.indexMap.get(4));
        assertEquals("B04", adapter.letterList.get(4).get("ID"));
        assertEquals("B03", adapter.letterList.get(8).get("ID"));
        // A header position gets an empty map, which keeps letterList the same length as the rows.
        assertTrue(adapter.letterList.get(5).isEmpty());
        // All headers share one view type, and that type differs from the brand rows' type.
        assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(7));
        assertTrue(adapter.getItemViewType(0) != adapter.getItemViewType(1));

        // Building again (FragmentThree's refresh) replaces the rows instead of adding to them.
        adapter.brands.remove(0);
        adapter.init();
        assertEquals(Arrays.asList("[A]", "奥迪", "[B]", "奔驰", "[D]", "大众", "[#]", "123汽车"), rows(adapter));
        assertEquals(8, adapter.letterList.size());
        assertEquals("#", adapter.indexMap.get(6));
        assertNull(adapter.indexMap.get(7));
    }
}
