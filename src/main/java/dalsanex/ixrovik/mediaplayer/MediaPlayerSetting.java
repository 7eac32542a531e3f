/*
 * One process-wide holder of what the player's getters hand out: the application context, user
 * agent, media button receiver, receivers, interceptors, queue and record savers, counters and the
 * items requester. The Editor setters write straight into these fields as they are called. Only
 * the play mode waits for apply(), which stores it in shared preferences. Play mode and auto play
 * are read from the preferences on each call and fall back to their defaults while no context is
 * set.
 */
package dalsanex.ixrovik.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import dalsanex.ixrovik.mediaplayer.core.MusicItemsRequester;
import dalsanex.ixrovik.mediaplayer.core.PlayCounter;
import dalsanex.ixrovik.mediaplayer.core.PlayQueueInitializer;
import dalsanex.ixrovik.mediaplayer.core.PlayQueueSaver;
import dalsanex.ixrovik.mediaplayer.core.PlayRecordSaver;
import dalsanex.ixrovik.mediaplayer.core.PlayTimeStatistics;
import dalsanex.ixrovik.mediaplayer.core.PrePlayInterceptor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The player's settings: the parts that the app hands in (context, receivers, interceptors,
 * savers, counters, requester) and the play mode, which is kept in the shared preferences.
 * The app fills it through edit() before the player service starts.
 */
public class MediaPlayerSetting {
    private static final String PREFERENCES = "media_player_setting";
    private static final String KEY_PLAY_MODE = "play_mode";
    private static final String KEY_AUTO_PLAY = "auto_play";
    /** 2 plays the queue in order; 1 plays the current item again. */
    private static final int DEFAULT_PLAY_MODE = 2;

    /**
     * volatile so that the double-checked getInstance never hands another thread a half-built
     * object.
     */
    private static volatile MediaPlayerSetting instance;

    private Context context;
    private String userAgent;
    private ComponentName mediaButtonReceiver;
    private Map<BroadcastReceiver, IntentFilter> receivers = new LinkedHashMap<>();
    private List<PrePlayInterceptor> prePlayInterceptors = new ArrayList<>();
    private PlayQueueInitializer playQueueInitializer;
    private PlayQueueSaver playQueueSaver;
    private PlayRecordSaver playRecordSaver;
    private PlayCounter playCounter;
    private PlayTimeStatistics playTimeStatistics;
    private MusicItemsRequester musicItemsRequester;

    private MediaPlayerSetting() {
    }

    public static MediaPlayerSetting getInstance() {
        // The first check skips the lock once the instance exists; the second, under the lock,
        // stops two threads that both saw null from each making one.
        if (instance == null) {
            synchronized (MediaPlayerSetting.class) {
                if (instance == null) {
                    instance = new MediaPlayerSetting();
                }
            }
        }
        return instance;
    }

    public Editor edit() {
        // Each call gives a fresh Editor, so a play mode set on one editor is never applied by
        // another.
        return new Editor();
    }

    public Context getContext() {
        return context;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public ComponentName getMediaButtonReceiver() {
        return mediaButtonReceiver;
    }

    /**
     * The receivers that the player service registers while it runs. A released controller
     * clears this map.
     */
    public Map<BroadcastReceiver, IntentFilter> getReceivers() {
        return receivers;
    }

    public List<PrePlayInterceptor> getPrePlayInterceptors() {
        return prePlayInterceptors;
    }

    public PlayQueueInitializer getPlayQueueInitializer() {
        return playQueueInitializer;
    }

    public PlayQueueSaver getPlayQueueSaver() {
        return playQueueSaver;
    }

    public PlayRecordSaver getPlayRecordSaver() {
        return playRecordSaver;
    }

    public PlayCounter getPlayCounter() {
        return playCounter;
    }

    public PlayTimeStatistics getPlayTimeStatistics() {
        return playTimeStatistics;
    }

    public MusicItemsRequester getMusicItemsRequester() {
        return musicItemsRequester;
    }

    public int getPlayMode() {
        // Each read opens the preferences again; with no context yet, or nothing stored, it gives
        // 2.
        return preferences() == null ? DEFAULT_PLAY_MODE : preferences().getInt(KEY_PLAY_MODE, DEFAULT_PLAY_MODE);
    }

    /** Whether the player goes on by itself when an item ends. */
    public boolean isAutoPlayEnabled() {
        // True when there is no context yet, and also true when the key was never stored.
        return preferences() == null || preferences().getBoolean(KEY_AUTO_PLAY, true);
    }

    private SharedPreferences preferences() {
        // Null until setContext has run, which makes the readers use their defaults and apply()
        // skip the write.
        return context == null ? null : context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Collects changes and applies them together; the play mode is written to the preferences.
     */
    public class Editor {
        /**
         * Boxed so that null means the mode was not set on this editor, and apply() then leaves
         * the stored one alone.
         */
        private Integer playMode;

        private Editor() {
        }

        public Editor setContext(Context value) {
            // Only the application context is kept, so an activity passed in is not held by this
            // process-wide object; value must not be null.
            context = value.getApplicationContext();
            return this;
        }

        public Editor setUserAgent(String value) {
            userAgent = value;
            return this;
        }

        public Editor setMediaButtonReceiver(ComponentName value) {
            mediaButtonReceiver = value;
            return this;
        }

        /** Replaces the receivers that the player service registers. */
        public Editor setReceivers(Map<BroadcastReceiver, IntentFilter> value) {
            // The given map itself is stored, not a copy, so the caller's later changes to it show
            // here.
            receivers = value;
            return this;
        }

        /** Replaces the interceptors that every item passes, in list order, before it plays. */
        public Editor setPrePlayInterceptors(List<PrePlayInterceptor> value) {
            prePlayInterceptors = value;
            return this;
        }

        public Editor setPlayQueueInitializer(PlayQueueInitializer value) {
            playQueueInitializer = value;
            return this;
        }

        public Editor setPlayQueueSaver(PlayQueueSaver value) {
            playQueueSaver = value;
            return this;
        }

        public Editor setPlayRecordSaver(PlayRecordSaver value) {
            playRecordSaver = value;
            return this;
        }

        public Editor setPlayCounter(PlayCounter value) {
            playCounter = value;
            return this;
        }

        public Editor setPlayTimeStatistics(PlayTimeStatistics value) {
            playTimeStatistics = value;
            return this;
        }

        public Editor setPlayMode(int value) {
            playMode = value;
            return this;
        }

        public void apply() {
            // Example: edit().setPlayMode(1).apply() before any setContext drops the 1, and
            // getPlayMode keeps giving 2; once a context is set, the same chain stores 1.
            if (playMode != null && preferences() != null) {
                // SharedPreferences.apply writes to disk in the background, but getPlayMode sees
                // the new value at once from the in-memory copy.
                preferences().edit().putInt(KEY_PLAY_MODE, playMode).apply();
            }
        }
    }
}
