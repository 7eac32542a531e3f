/*
 * Wraps one private SharedPreferences file named "yaya" behind a single process-wide instance. Its
 * typed getters take a default, and its setters write through apply().
 */
package com.evronia.yayagushi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *描述:SharedPreferences 封装
 */
public class PreferencesUtil {

    public class PreKey {
    }

    private final String prefName = "yaya";

    private static PreferencesUtil instance;
    private SharedPreferences prefs;

    private PreferencesUtil(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences(prefName, 0);
    }

    public static PreferencesUtil getInstance(Context context) {
        if (null == instance) {
            synchronized (PreferencesUtil.class) {
                // Keeps the application context, so the shared instance does not hold on to an
                // Activity.
                instance = new PreferencesUtil(context.getApplicationContext());
            }
        }
        return instance;
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public String getPrefName() {
        return prefName;
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void setFlag(String key, boolean flag) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        prefs.edit().putBoolean(key, flag).apply();
    }

    /**
     * A missing key reads as false; getBooleanOrDefault lets the caller choose another default.
     */
    public boolean getBoolean(String key) {
           return prefs.getBoolean(key, false);
    }

    public void setInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void setLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBooleanOrDefault(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    /**
     * Performs the same write as setFlag.
     */
    public void saveFlag(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
