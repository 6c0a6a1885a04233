/*
 * A thin wrapper over one named SharedPreferences file that stores and reads values by their
 * runtime type. Each instance opens its file through the application context in private mode and
 * keeps a single Editor for all its writes. Every write method commits synchronously, so the
 * change is on disk before it returns.
 */
package com.zenvitra.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvitra.application.AppApplication;

import java.util.Map;

/**
 * SharedPreferences工具类
 */
public class SharedPreferencesHelper {

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Helpers on the same file name share the underlying preferences, but each one holds its own
     * Editor.
     */
    public SharedPreferencesHelper(String fileName) {
        sharedPreferences = AppApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public SharedPreferencesHelper() {
        // The no-argument constructor uses the file "globalData", not either file name defined in
        // GlobalData.
        sharedPreferences = AppApplication.getInstance().getSharedPreferences("globalData", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * The runtime type picks the typed putter, and any other type is saved as its toString(). A
     * Double, for example, is stored as a String. A null obj reaches obj.toString() and throws
     * NullPointerException.
     */
    public void put(String key, Object obj) {
        if (obj instanceof String) {
            editor.putString(key, (String) obj);
        } else if (obj instanceof Integer) {
            editor.putInt(key, (Integer) obj);
        } else if (obj instanceof Boolean) {
            editor.putBoolean(key, (Boolean) obj);
        } else if (obj instanceof Float) {
            editor.putFloat(key, (Float) obj);
        } else if (obj instanceof Long) {
            editor.putLong(key, (Long) obj);
        } else {
            editor.putString(key, obj.toString());
        }
        // commit() blocks until the write is done. Calling it on the main thread adds disk I/O
        // there.
        editor.commit();
    }

    /**
     * The default's type picks the getter and must match the stored type, or SharedPreferences
     * throws ClassCastException. For any other default type, the value is read as a String with
     * null as fallback, and the given default is ignored.
     */
    public Object getSharedPreference(String key, Object obj) {
        if (obj instanceof String) {
            return sharedPreferences.getString(key, (String) obj);
        } else if (obj instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) obj);
        } else if (obj instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) obj);
        } else if (obj instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) obj);
        } else if (obj instanceof Long) {
            return sharedPreferences.getLong(key, (Long) obj);
        } else {
            return sharedPreferences.getString(key, null);
        }
    }

    public boolean getSPBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }
    public int getSPInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }
    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    /**
     * Removes every key in this file, including ones written by other helpers on the same file
     * name.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }

    public boolean contain(String key) {
        return sharedPreferences.contains(key);
    }

    public Map<String, ?> getAll() {
        return sharedPreferences.getAll();
    }


}
