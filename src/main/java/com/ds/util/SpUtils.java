/*
 * Reads and writes named SharedPreferences files through the application context. The typed getter
 * or setter is chosen from the value's runtime class: String, Integer, Boolean, Float or Long.
 * Every write uses commit, so it is stored when the call returns.
 */
package com.ds.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ds.launcher.MyApplication;

public class SpUtils {

	private static String tag = "SPUtils";

	public static void clearPreferences(String fileName) {
		/*清空一个sp文件中的数据*/
		SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
        editor.commit();
	}
	public static boolean hasKey(String file_device_info, String key) {
		SharedPreferences spf = MyApplication.getInstance().getSharedPreferences(file_device_info, Context.MODE_PRIVATE);
		return spf != null && spf.contains(key);
	}

	public static boolean isFlavorOk() {
		String currentMajorMinor = LauncherUtils.getVersionInfo(MyApplication.getInstance())[0];
		// The key includes the version name, e.g. version 2.1 looks for flavor_ok2.1, so a new
		// version starts unmarked. An empty name gives plain flavor_ok.
		String key = "flavor_ok" + currentMajorMinor;
		return hasKey("file_device_info", key);
	}


	/*获取sp中的数据*/
	public static Object getValue(String file, String key, Object defaultValue) {

		// defaultValue must not be null, because its class picks the getter. Any other type
		// returns the default without reading.
		String type = defaultValue.getClass().getSimpleName();

		SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE);
		if(sharedPreferences  == null) return  defaultValue;
		if ("String".equals(type)) {
			return sharedPreferences.getString(key, (String) defaultValue);
		} else if ("Integer".equals(type)) {
			// If the key holds a value of another type, the typed getter throws
			// ClassCastException.
			return sharedPreferences.getInt(key, (Integer) defaultValue);
		} else if ("Boolean".equals(type)) {
			return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
		} else if ("Float".equals(type)) {
			return sharedPreferences.getFloat(key, (Float) defaultValue);
		} else if ("Long".equals(type)) {
			return sharedPreferences.getLong(key, (Long) defaultValue);
		}
		return defaultValue;
	}

	public static String dumpPreferences(String file) {
		SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE);
		String content = sharedPreferences.getAll().toString();
		Log.e(tag, content);

		return content;
	}


	public static void putValue(String file, String key, Object object) {
		SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		// A null value deletes the key instead of storing it.
		if(object == null){
			editor.remove(key);
			editor.commit();
			return;
		}
		// An unsupported type writes nothing, but the commit still runs.
		String type = object.getClass().getSimpleName();
		if ("String".equals(type)) {
			editor.putString(key, (String) object);
		} else if ("Integer".equals(type)) {
			editor.putInt(key, (Integer) object);
		} else if ("Boolean".equals(type)) {
			editor.putBoolean(key, (Boolean) object);
		} else if ("Float".equals(type)) {
			editor.putFloat(key, (Float) object);
		} else if ("Long".equals(type)) {
			editor.putLong(key, (Long) object);
		}
		editor.commit();
	}
}
