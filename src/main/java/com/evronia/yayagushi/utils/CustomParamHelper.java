/*
 * Keeps server-supplied key/value parameters in a private preferences file and refreshes them on a
 * timer. The single instance reads its polling interval from that same store when it is built.
 * startPolling runs updateParams at once and then every interval on an io thread, and each update
 * asks the server for anything newer than the stored version. Callers read values through
 * getConfigValue, which sees them only after an update has been applied.
 */
package com.evronia.yayagushi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evronia.lib.common.utils.StringUtil;
import com.evronia.yayagushi.model.customparam.CustomParamData;
import com.evronia.yayagushi.model.customparam.CustomParamItem;
import com.evronia.yayagushi.server.ServerFactory;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CustomParamHelper {
    private static volatile CustomParamHelper instance;

    private final String lastVersionKey = "custom_param_last_version";
    private SharedPreferences preferences;
    /**
     * Fixed at construction; a new interval value fetched later is stored but is not picked up by
     * this instance.
     */
    private int intervalSeconds;
    private final int defaultIntervalSeconds = 10*60;

    private CustomParamHelper(Context context) {
        preferences = context.getSharedPreferences("yaya_custom_param", Context.MODE_PRIVATE);
        String timeStr = getConfigValue("custom_param_update_interval_time");
        // Example: a stored "300" gives 300 seconds, while "abc" fails to parse and leaves the
        // field at 0. That 0, like a stored "0" or a negative value, falls to the 600-second
        // default below.
        if (!StringUtil.isEmpty(timeStr)) {
            try {
                intervalSeconds = Integer.parseInt(timeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (intervalSeconds < 1) {
            intervalSeconds = defaultIntervalSeconds;
        }
    }

    /**
     * Double-checked locking on the volatile field; only the first caller's context is used, and
     * later ones are ignored.
     */
    public static CustomParamHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (CustomParamHelper.class) {
                if (instance == null) {
                    instance = new CustomParamHelper(context);
                }
            }
        }

        return instance;
    }

    public String getConfigValue(String key) {
        if (StringUtil.isEmpty(key)) {
            return null;
        }

        return preferences.getString(key, null);
    }

    public void updateParams() {
        // A stored version below 1 means no full set has been saved yet, so a clear is staged.
        // Nothing is committed until apply below, and SharedPreferences performs a staged clear
        // before the puts, so the new values survive it.
        final long lastVersion = preferences.getLong(lastVersionKey, 0);
        final SharedPreferences.Editor editor = preferences.edit();
        if (lastVersion < 1) {
            editor.clear();
        }

        ServerFactory.getCommonServer().getCustomParams(lastVersion).subscribe(new Consumer<CustomParamData>() {
            @Override
            public void accept(CustomParamData data) throws Exception {
                if (data != null) {
                    long version = data.getVersion();
                    // Example: stored 5 and server 5 writes nothing. Server 7 records 7 and writes
                    // each item with a non-empty key, and keys absent from the response keep their
                    // old values unless the clear above was staged.
                    if(lastVersion < version) {
                        editor.putLong(lastVersionKey, version);
                        List<CustomParamItem> configList = data.getConfigList();
                        if (configList != null && configList.size() > 0) {
                            for (CustomParamItem item : configList) {
                                if (!StringUtil.isEmpty(item.getKey())) {
                                    editor.putString(item.getKey(), item.getValue());
                                }
                            }
                        }
                        editor.apply();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    private Disposable updateDisposable;

    public void startPolling() {
        updateDisposable = Observable.interval(0, intervalSeconds, TimeUnit.SECONDS)
            .observeOn(Schedulers.io())
            .subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    updateParams();
                }
            });
    }

    public void stopPolling() {
        if (updateDisposable != null) {
            updateDisposable.dispose();
        }
    }
}
