/*
 * Public constructor for the two-line form of MyListAdapter, whose four-argument constructor is
 * protected; binding and layout are inherited unchanged.
 */
package icar.com.icarandroid.adapter;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * One row per map, showing the value under key1 above the value under key2. The caller's list is
 * kept by reference.
 */
public class MyListTwoAdapter extends MyListAdapter {

    public MyListTwoAdapter(Context main, List<HashMap<String, String>> list, String key1, String key2) {
        super(main, list, key1, key2);
    }
}
