/*
 * Thin wrapper over a private SharedPreferences file that the DNS cache uses to persist per-mode
 * resume state. Each put method opens an editor and commits synchronously, so the value is written
 * when the call returns. The getters return the supplied default when a key is absent.
 */
package ixrovik.dalsanex.netwrapper.dns;

import android.content.Context;
import android.content.SharedPreferences;

class ConfigSharedPreferencesHelper {

    private SharedPreferences preferences;

    ConfigSharedPreferencesHelper(Context context) {
        // DNSCache also reads backup IPs directly from this same file name, so both see the same
        // stored values.
        preferences = context.getSharedPreferences("preference_config_param_name", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
