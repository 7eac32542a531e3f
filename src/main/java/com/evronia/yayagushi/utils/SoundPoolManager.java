/*
 * Keeps one process-wide SoundPool that preloads short UI sounds from assets and from a sound
 * directory, caches each sample id by its asset name or file path, and plays them at the
 * ring-stream volume. An activity-lifecycle callback, registered when the class loads, calls
 * initialize on an activity start. It does so again after releaseInstance has cleared the ready
 * flag. A play request for a sound not yet in the cache starts a load and records its id as
 * pending, and onLoadComplete plays it once the pool reports success. playPromptTone does its
 * database lookup on an RxJava io thread and then chooses between a custom tone and the default
 * click.
 */
package com.evronia.yayagushi.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.db.entity.PromptTone;
import com.evronia.yayagushi.db.helper.PromptToneDatabaseHelper;
import com.evronia.yayagushi.download.encrypt.EncryptUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * SoundPool播放类
 */
public class SoundPoolManager implements SoundPool.OnLoadCompleteListener {
    private static volatile SoundPoolManager instance;
    private SoundPool soundPool;
    /**
     * Maps an asset name or a full file path to the sample id SoundPool returned. Asset and file
     * keys share this map, and only ids above zero are stored.
     */
    private Map<String, Integer> loadedSounds;
    /**
     * Stream id of the last play call, so that the next play and stopSound can stop it. Only one
     * stream is tracked at a time.
     */
    private int streamId;
    /**
     * Sample id to play as soon as its load completes, where zero means nothing is waiting. A
     * later request for an unloaded sound overwrites an earlier one, so only the newest is played.
     */
    private int pendingSoundId = 0; // 待加载音效id
    /**
     * Set by initialize and cleared by releaseSoundPool; the lifecycle callback checks it so the
     * preload sets are not queued again on every activity start.
     */
    private boolean ready = false;
    /**
     * The write lock guards creating and releasing the pool, adding to the map and play. The read
     * lock guards lookups and stop.
     */
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    static {
        // Runs once, when the class is first loaded. If the application object is not yet
        // available, no callback is registered and nothing in this class triggers initialize.
        MainApplication application = MainApplication.getApplication();
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks());
        }
    }

    /**
     * 类加载时全局注册，Activity启动时初始化音效
     */
    public static class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // getInstance builds the pool if needed, so after releaseInstance the next started
            // activity creates a new pool and reloads every preload set.
            if (!getInstance().isReady()) {
                getInstance().initialize();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    private SoundPoolManager() {
        initSoundPool();
    }

    /**
     * Lazily creates the singleton under the class lock. The constructor builds the pool but loads
     * nothing until initialize runs.
     */
    public static synchronized SoundPoolManager getInstance() {
        if (instance == null)
            instance = new SoundPoolManager();
        return instance;
    }

    /**
     * Releases the pool and drops the singleton, so the next getInstance starts from an empty
     * cache with ready false.
     */
    public static synchronized void releaseInstance() {
        if (instance != null) {
            instance.releaseSoundPool();
            instance = null;
        }
    }

    /**
     * Returns null when the asset cannot be opened, which loadAssetSound turns into a returned 0.
     */
    private AssetFileDescriptor openAssetFd(String file) {
        AssetFileDescriptor afd = null;
        try {
            afd = MainApplication.getApplication().getResources().getAssets().openFd(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return afd;
    }

    private void initSoundPool() {
        lock.writeLock().lock();
        try {
            // From Lollipop on, the builder is used with four streams; older devices use the
            // legacy constructor on the system stream, also with four streams. The listener is set
            // so that pending plays start when their load ends.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                soundPool = new SoundPool.Builder().setMaxStreams(4).build();
            } else {
                soundPool = new SoundPool(4, AudioManager.STREAM_SYSTEM, 0);
            }
            loadedSounds = new HashMap<>();
            soundPool.setOnLoadCompleteListener(this);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Each guide voice is loaded only while its guide preference is still false, so guides already
     * shown are not loaded. The three picture voices load if either picture guide is still unseen.
     */
    private void preloadGuideSounds() {
        PreferencesUtil spu = PreferencesUtil.getInstance(MainApplication.getApplication());
        boolean searchGuideShown = spu.getBoolean("pref_key_search_guide");
        if (!searchGuideShown)
            loadAssetSound("course_entry_guide_voice.mp3");

        boolean homeGuideShown = spu.getBoolean("pref_key_home_guide");
        if (!homeGuideShown)
            loadAssetSound("home_guide_voice.mp3");

        boolean picShown1 = spu.getBoolean("pref_key_picture_guide");
        boolean picShown2 = spu.getBoolean("pref_key_interaction_picture_guide");
        if (!picShown1 || !picShown2) {
            loadAssetSound("pic_roll_guide_voice.mp3");
            loadAssetSound("pic_scale_guide_voice.mp3");
            loadAssetSound("pic_text_roll_guide_voice.mp3");
        }
    }

    private void preloadClickSounds() {
        loadAssetSound("btn_default_click_voice.mp3");
        loadAssetSound("audio_listen_finish_voice.mp3");
        loadAssetSound("huiben_read_finish_voice.mp3");
        loadAssetSound("huiben_flip_voice.mp3");
        loadAssetSound("safe_lock_wrong_voice.mp3");
        loadAssetSound("rest_start_voice.mp3");
        loadAssetSound("rest_end_voice.mp3");
        loadAssetSound("filter_course_voice.mp3");
        loadAssetSound("filter_rank_voice.mp3");
        loadAssetSound("home_parent_center_voice.mp3");
        loadAssetSound("home_user_center_voice.mp3");
        loadAssetSound("label_category_all_tab_voice.mp3");
        loadAssetSound("payment_dialog_open_voice.mp3");
    }

    /**
     * Loads every entry listed in Cfg.soundDir by its full path, which is the same key
     * playFileSound later looks up, so a custom tone preloaded here plays without waiting.
     */
    private void preloadCustomSounds() {
        File dir = new File(Cfg.soundDir);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    String path = Cfg.soundDir + file.getName();
                    File f = new File(path);
                    if (f.exists()) {
                        loadSound(Cfg.soundDir + file.getName());
                    }
                }
            }
        }
    }

    private boolean isReady() {
        return ready;
    }

    /**
     * Volume is the ring stream's current level over its maximum, so level 5 of 7 gives about 0.71
     * on both channels. The earlier stream is stopped first, so a new sound cuts off the previous
     * one; play uses priority 1, no loop and normal rate.
     */
    private void playSound(int soundId) {
        AudioManager manager = (AudioManager) MainApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
        float curVolume = manager.getStreamVolume(AudioManager.STREAM_RING);
        float maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_RING);
        float volume = curVolume / maxVolume;
        lock.writeLock().lock();
        try {
            if (soundPool != null) {
                soundPool.stop(streamId);
                streamId = soundPool.play(soundId, volume, volume, 1, 0, 1);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * SoundPool loads asynchronously, so ready becomes true once the loads are queued, not when
     * they finish.
     */
    public void initialize() {
        preloadGuideSounds();
        preloadClickSounds();
        preloadCustomSounds();
        ready = true;
    }

    /**
     * Click voice is on only when the config value is present and parses to 0. A missing or empty
     * value turns it off.
     */
    private boolean isClickVoiceEnabled() {
        String val = CustomParamHelper.getInstance(MainApplication.getApplication()).getConfigValue("click_voice_need_play");
        if (!TextUtils.isEmpty(val)) {
            return Utils.parseIntOrDefault(val, 0) == 0;
        }
        return false;
    }

    /**
     * Both the user's media-voice setting and the click-voice config switch must allow sound.
     */
    public boolean isPlayable() {
        return isMediaVoiceAllowed() && isClickVoiceEnabled();
    }

    public boolean isMediaVoiceAllowed() {
        PreferencesUtil spu = PreferencesUtil.getInstance(MainApplication.getApplication());
        // Counts as allowed when the preference was never written, and is refused during night
        // time whatever the preference says.
        return spu.getBooleanOrDefault("user_allow_play_media_voice", true) && !Utils.isNightTime();
    }

    /**
     * A cached id above zero plays at once. Otherwise the asset is loaded and its id kept as
     * pending, so onLoadComplete plays it; a load returning 0, from a missing asset or a released
     * pool, plays nothing.
     */
    public void playAssetSound(String file) {
        Integer soundId = null;
        lock.readLock().lock();
        if (soundPool != null && loadedSounds.containsKey(file)) {
            soundId = loadedSounds.get(file);
        }
        lock.readLock().unlock();
        if (soundId != null && soundId > 0) {
            playSound(soundId);
        } else {
            soundId = loadAssetSound(file);
            if (soundId > 0) {
                pendingSoundId = soundId;
            }
        }
    }

    /**
     * Same flow as playAssetSound, but keyed by the file path and loaded from the file system
     * through loadSound.
     */
    public void playFileSound(String file) {
        Integer soundId = null;
        lock.readLock().lock();
        if (soundPool != null && loadedSounds.containsKey(file)) {
            soundId = loadedSounds.get(file);
        }
        lock.readLock().unlock();
        if (soundId != null && soundId > 0) {
            playSound(soundId);
        } else {
            soundId = loadSound(file);
            if (soundId > 0) {
                pendingSoundId = soundId;
            }
        }
    }

    /**
     * Returns the cached id when the path was loaded before. Otherwise it returns 0 when the file
     * does not exist or the pool has been released, or else the new sample id, which is cached
     * only if above zero.
     */
    public int loadSound(String sound) {
        Integer soundId = null;
        lock.readLock().lock();
        if (soundPool != null && loadedSounds.containsKey(sound)) {
            soundId = loadedSounds.get(sound);
        }
        lock.readLock().unlock();
        if (soundId != null) {
            return soundId;
        }
        File file = new File(sound);
        if (!file.exists()) {
            return 0;
        }
        int returnValue = 0;
        lock.writeLock().lock();
        try {
            if (soundPool != null) {
                returnValue = soundPool.load(sound, 0);
            }
            if (returnValue > 0) {
                loadedSounds.put(sound, returnValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.writeLock().unlock();
        }
        return returnValue;
    }

    /**
     * Asset version of loadSound. The descriptor is closed in the finally block, after the write
     * lock is released, whether or not the load succeeded.
     */
    public int loadAssetSound(String sound) {
        Integer soundId = null;
        lock.readLock().lock();
        if (soundPool != null && loadedSounds.containsKey(sound)) {
            soundId = loadedSounds.get(sound);
        }
        lock.readLock().unlock();
        if (soundId != null) {
            return soundId;
        }
        AssetFileDescriptor afd = openAssetFd(sound);
        if (afd == null) {
            return 0;
        }
        int returnValue = 0;
        lock.writeLock().lock();
        try {
            if (soundPool != null) {
                returnValue = soundPool.load(afd, 0);
            }
            if (returnValue > 0) {
                loadedSounds.put(sound, returnValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.writeLock().unlock();
            try {
                afd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return returnValue;
    }

    /**
     * Stops only the stream recorded by the last playSound call.
     */
    public void stopSound() {
        lock.readLock().lock();
        try {
            if (soundPool != null) {
                soundPool.stop(streamId);
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * The map is cleared and ready reset even when the pool was already null, so a later
     * initialize reloads everything.
     */
    private void releaseSoundPool() {
        lock.writeLock().lock();
        try {
            if (soundPool != null) {
                soundPool.release();
                soundPool.setOnLoadCompleteListener(null);
                soundPool = null;
            }
            loadedSounds.clear();
            ready = false;
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        if (status == 0) {
            if (pendingSoundId == sampleId) {
                playSound(pendingSoundId);
                pendingSoundId = 0;
            }
        }
    }

    /**
     * The custom tone is used only when isPlayable is true, a PromptTone row exists and its file
     * exists. Every other path falls back to the default click, except entityType SPECIAL_TOP_VIEW,
     * which then plays nothing.
     */
    public void playPromptTone(final long entityId, final int entityType) {
        // Runs the subscribe body on an io thread, so the database lookup and file checks stay off
        // the caller's thread. Nothing is emitted and no observer is attached.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // 类型为12时不播放默认点击音
                if (SoundPoolManager.this.isPlayable()) {
                    PromptTone pt = PromptToneDatabaseHelper.getPromptTone(entityId, entityType);
                    if (pt != null) {
                        // The stored tone name is passed through EncryptUtils.encodeName to form
                        // the file name under Cfg.soundDir. That full path is also the cache key
                        // used by playFileSound.
                        String tone = Cfg.soundDir + EncryptUtils.encodeName(pt.promptTone);
                        File toneFile = new File(tone);
                        if (toneFile.exists()) {
                            SoundPoolManager.this.playFileSound(tone);
                        } else {
                            if (entityType == PromptTone.SPECIAL_TOP_VIEW)
                                return;
                            SoundPoolManager.this.playAssetSound("btn_default_click_voice.mp3");
                        }
                    } else {
                        if (entityType == PromptTone.SPECIAL_TOP_VIEW)
                            return;
                        SoundPoolManager.this.playAssetSound("btn_default_click_voice.mp3");
                    }
                } else {
                    if (entityType == PromptTone.SPECIAL_TOP_VIEW)
                        return;
                    SoundPoolManager.this.playAssetSound("btn_default_click_voice.mp3");
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }
}
