/*
 * Finds the build's distribution channel by checking a static field, then a value saved in default
 * shared preferences for the current version code, then a META-INF entry name inside the installed
 * APK. The keys and the entry prefix depend on Cfg.isYbBuild, so the two build kinds keep separate
 * caches. A channel read from the APK is saved together with the version code, so an app update
 * forces one new scan.
 */
package com.evronia.yayagushi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.evronia.yayagushi.cfglib.Cfg;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UMengChannelUtil {

    /**
     * Holds the resolved channel for the process. An empty value means the next call resolves it
     * again.
     */
    private static String channel;
    /**
     * Returns the saved channel only when the saved version code equals the installed one. An
     * unknown or missing version code gives an empty string.
     */
    private static String getCachedChannel(Context context) {
        String channelVal = "";
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int appVersionCode = getAppVersionCode(context);
        if (appVersionCode == -1)
            return channelVal;
        int cachedVersionCode = sp.getInt(Cfg.isYbBuild() ? "yb_app_version_code" : "ya_app_version_code", -1);
        if (cachedVersionCode == -1)
            return channelVal;
        if (appVersionCode == cachedVersionCode) {
            channelVal = sp.getString(Cfg.isYbBuild() ? "yb_" : "ya_", "");
        }
        return channelVal;
    }

    public static String getChannel(Context context, String defaultChannel) {
        if (!TextUtils.isEmpty(channel))
            return channel;
        channel = getCachedChannel(context);
        if (!TextUtils.isEmpty(channel))
            return channel;
        // Falls back to scanning the APK. defaultChannel is returned but never saved or cached, so
        // the scan runs again on the next call.
        channel = readChannelFromApk(context, Cfg.isYbBuild() ? "yb_" : "ya_");
        if (!TextUtils.isEmpty(channel)) {
            saveChannel(context, channel);
            return channel;
        }
        return defaultChannel;
    }

    /**
     * Returns -1 when the package cannot be found, which getCachedChannel treats as having no
     * cache.
     */
    private static int getAppVersionCode(Context context) {
        int versionCode = -1;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private static String readChannelFromApk(Context context, String keyPrefix) {
        String channel = "";
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        // Matches the first zip entry whose name starts with META-INF/ plus the prefix, such as
        // META-INF/ya_store.
        String key = "META-INF/" + keyPrefix;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(key)) {
                    channel = entryName;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Drops the leading directory, so META-INF/ya_store splits into two parts and keeps
        // ya_store with its prefix. With no match the channel is empty, splits into one part and
        // stays empty.
        String[] split = channel.split("/");
        if (null != split && split.length >= 2) {
            channel = channel.substring(split[0].length() + 1);
        } else {
            channel = "";
        }
        return channel;
    }

    private static void saveChannel(Context context, String channel) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Cfg.isYbBuild() ? "yb_" : "ya_", channel);
        editor.putInt(Cfg.isYbBuild() ? "yb_app_version_code" : "ya_app_version_code", getAppVersionCode(context));
        // commit writes synchronously, so the channel is stored before getChannel returns.
        editor.commit();
    }
}
