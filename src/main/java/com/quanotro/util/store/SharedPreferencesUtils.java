/*
 * Wraps Android SharedPreferences reads and writes in static helpers. Each put overload opens one
 * Editor, stages every value and commits once, so a batch is written together. The getters pass
 * straight through to the given SharedPreferences with a default chosen by the caller.
 * putResetProperties writes to the application-wide preferences from BaseApplication and then
 * calls BaseApplication.reset, so it needs BaseApplication set as the application class.
 */
package com.quanotro.util.store;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.quanotro.BaseApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Shared工具类<br>
 * 使用该类必须在“manifest.app”里添加<application android:name="com.quanotro.BaseApplication">
 * 
 * 
 */
public class SharedPreferencesUtils {

	/**
	 * 写入应用的SharedPreferences并重置BaseApplication
	 * 
	 * @param key
	 * @param value
	 */
	public static void putResetProperties(String key, String value) {
		// The value is committed synchronously before reset is called.
		SharedPreferencesUtils.put(BaseApplication.getSharedPreferences(), key, value);
		BaseApplication.reset();
	}

	/**
	 * 保存单个字符串，如：<br>
	 * SharedPreferences shared = getSharedPreferences("Data", MODE_PRIVATE);<br>
	 * put(shared, "Name", "Tom");<br>
	 * getString(shared, "Name", "");
	 * 
	 * @param shared
	 * @param k
	 * @param v
	 */
	public static void put(SharedPreferences shared, String k, String v) {
		Editor editor = shared.edit();
		editor.putString(k, v);
		// commit blocks until the write is stored and returns whether it succeeded; that result is
		// dropped here.
		editor.commit();
	}

	/**
	 * 保存数据
	 * 
	 * @param shared
	 * @param data
	 */
	public static void put(SharedPreferences shared, HashMap<String, String> data) {
		Editor editor = shared.edit();
		// All entries go into one Editor, and an empty map still reaches the commit with no
		// changes.
		for (Iterator<Map.Entry<String, String>> it = data.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			String k = entry.getKey();
			String v = entry.getValue();
			editor.putString(k, v);
		}
		editor.commit();
	}

	/**
	 * 保存数据
	 * 
	 * @param shared
	 * @param data
	 */
	public static void put(SharedPreferences shared, Map<String, ?> data) {
		Editor editor = shared.edit();
		Iterator iter = data.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, ?> entry = (Map.Entry) iter.next();
			String k = entry.getKey();
			Object v = entry.getValue();
			// text is computed once for the parse branches. For example, Integer 7 gives "7",
			// which parseInt turns back into 7 for putInt. A Double 2.5 matches no branch and is
			// saved as the string "2.5". A null value also matches none and is stored as the text
			// "null".
			String text = String.valueOf(v);
			if (v instanceof String)
				editor.putString(k, String.valueOf(v));
			else if (v instanceof Boolean)
				editor.putBoolean(k, Boolean.valueOf(text));
			else if (v instanceof Integer)
				editor.putInt(k, Integer.parseInt(text));
			else if (v instanceof Float)
				editor.putFloat(k, Float.parseFloat(text));
			else if (v instanceof Long)
				editor.putLong(k, Long.parseLong(text));
			else
				editor.putString(k, text);
		}
		editor.commit();
	}

	public static Map<String, ?> get(SharedPreferences shared) {
		// Returns every stored key, with each value in the type it was saved as.
		return shared.getAll();
	}

	public static Map<String, String> getAllString(SharedPreferences shared) {
		Map<String, ?> stored = shared.getAll();
		Map<String, String> map = new HashMap<String, String>();
		Iterator iter = stored.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, ?> entry = (Map.Entry) iter.next();
			// Each value becomes its String.valueOf text, so a stored int 3 reads as "3" and a
			// stored true reads as "true".
			map.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return map;
	}

	public static String getString(SharedPreferences shared, String k, String defaultValue) {
		// This getter and the ones below return defaultValue when the key is absent.
		return shared.getString(k, defaultValue);
	}

	public static int getInt(SharedPreferences shared, String k, int defaultValue) {
		return shared.getInt(k, defaultValue);
	}

	public static boolean getBoolean(SharedPreferences shared, String k, boolean defaultValue) {
		return shared.getBoolean(k, defaultValue);
	}

	public static long getLong(SharedPreferences shared, String k, long defaultValue) {
		return shared.getLong(k, defaultValue);
	}

	public static float getFloat(SharedPreferences shared, String k, float defaultValue) {
		return shared.getFloat(k, defaultValue);
	}

}
