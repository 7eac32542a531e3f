/*
 * One shared settings holder for the simple player, filled by init: it keeps the application
 * context and the user agent, and adds a headset receiver to the map that getReceivers hands out.
 */
package dalsanex.ixrovik.mediaplayer.simplenew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The simple player's settings: the context, the user agent of its HTTP requests and the
 * receivers that its service registers.
 */
public class SimpleMediaPlayerSetting {
    private static volatile SimpleMediaPlayerSetting instance;

    private Context context;
    private String userAgent;
    private final Map<BroadcastReceiver, IntentFilter> receivers = new LinkedHashMap<>();

    private SimpleMediaPlayerSetting() {
    }

    public static SimpleMediaPlayerSetting getInstance() {
        if (instance == null) {
            synchronized (SimpleMediaPlayerSetting.class) {
                if (instance == null) {
                    instance = new SimpleMediaPlayerSetting();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String userAgent) {
        // context must not be null; only its application context is kept.
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
        // A new receiver object is the key each time, so calling init twice leaves two headset
        // receivers in the map.
        receivers.put(new SimpleHeadSetReceiver(), SimpleHeadSetReceiver.createHeadsetFilter());
    }

    public Context getContext() {
        return context;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public Map<BroadcastReceiver, IntentFilter> getReceivers() {
        return receivers;
    }
}
