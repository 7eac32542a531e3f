/*
 * Base playback controller bound to an Android Service. It owns the play queue, the current index
 * and item, a numeric play state, and the audio focus, receiver and media-button registrations,
 * while subclasses supply the actual player through startPlayback, restartPlayback, retryPlayback,
 * prepareItem and loadAndPlay. Every request to play an item goes through the PlayInterceptor,
 * whose outcome lands in one of three InterceptorCallbacks that switch the current item and call
 * the matching abstract step. Player events reported through onLoading, onPlayStarted,
 * onPlayPaused and onStopped update the state, broadcast it, save play records, start or cancel
 * the five-second record task and record elapsed listening time. A seek requested with seekTo is
 * held until a callback accepts that same item.
 */
package dalsanex.ixrovik.mediaplayer.base;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import dalsanex.ixrovik.mediaplayer.MediaPlayerSetting;
import dalsanex.ixrovik.mediaplayer.MediaPlayerUtils;
import dalsanex.ixrovik.mediaplayer.R;
import dalsanex.ixrovik.mediaplayer.core.InterceptorCallback;
import dalsanex.ixrovik.mediaplayer.core.PlayCallback;
import dalsanex.ixrovik.mediaplayer.core.PlayInterceptor;
import dalsanex.ixrovik.mediaplayer.core.PlayerController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractPlayerController extends Binder implements PlayCallback, PlayerController {

    /**
     * Period in milliseconds (5000) between play-record saves during playback; progressTask
     * reposts itself at this interval.
     */
    private final static int PROGRESS_TASK_DELAY = 5 * 1000;

    protected Service service;
    /**
     * Values set in this class: 1 by onStopped and release, 2 by onLoading, 3 by
     * onPlayStarted, 4 by onPlayPaused.
     */
    protected int playState = 1;
    /**
     * 0 when reset or after onPlayStarted, 1 when set by skipToNext, 2 when set by skipToPrevious.
     */
    protected int playTrigger = 0;
    /**
     * -1 means no item is selected; setPlayQueue resets it to -1 but leaves currentItem as it was.
     */
    protected int currentIndex = -1;
    /**
     * Assigned only by updatePlayItem, which keeps it equal to playQueue.get(currentIndex) at the
     * moment of selection.
     */
    protected MusicItem<?> currentItem;
    /**
     * Set to a DefaultPlayInterceptor in the constructor; every play, prepare, skip and retry
     * request is routed through it.
     */
    protected PlayInterceptor interceptor;

    /**
     * Comes from MediaPlayerSetting; each non-null receiver is registered on the service at
     * construction, and in release it is unregistered before the map is cleared.
     */
    protected final Map<BroadcastReceiver, IntentFilter> receiverFilters;//广播Filters
    protected final List<MusicItem<?>> playQueue = new ArrayList<>();//播放对列
    /**
     * Guards only setPlayQueue and the copy in getPlayQueue; the other methods here read and
     * replace playQueue without it.
     */
    private final Object queueLock = new Object();//播放对列锁
    protected PlayQueueAndRecordSaverManager queueAndRecordSaver;//播放对列保存器和播放记录保存器管理器
    protected PlayTimeStatisticsManager timeStatisticsManager;//播放时长统计管理器
    /**
     * Callback for requests that should start playing: it checks for a non-null item whose URL is
     * non-empty and parses to a path with a last segment, finds the item by indexOf (equals, first
     * match), and applies any pending seek.
     */
    protected InterceptorCallback playNowCallback = new InterceptorCallback() {
        @Override
        public void onAccepted(MusicItem item) {
            if (item == null
                    || TextUtils.isEmpty(item.getPlayUrl())
                    || TextUtils.isEmpty(Uri.parse(item.getPlayUrl()).getLastPathSegment())) {
                onRejected("InterceptorCallback.onSuccess() 指定的musicItem为null或者播放地址为空或者不合法 ");
                return;
            }

            int realIndex = playQueue.indexOf(item);
            if (realIndex != -1) {
                // Pausing first closes out the outgoing item, before currentItem changes: its
                // record is saved at the current position, the progress task is cancelled, the
                // play count is cleared and its elapsed time is recorded.
                onPlayPaused();
                updatePlayItem(realIndex);
                startPlayback();
                // The seek applies only if seekTo named this very instance (a reference
                // comparison). For example, seekTo(30000, a) followed by accepting b plays b from
                // its start.
                if (seekPosition > 0 && item == pendingSeekItem) {
                    setProgress(seekPosition);
                }

                // The pending seek is cleared whether or not it was applied, so it never carries
                // over to a later item.
                pendingSeekItem = null;
                seekPosition = 0;
                return;
            }
            onRejected("InterceptorCallback.onSuccess() 指定的musicItem不为null,但是并不在当前播放队列中");
        }

        // Uses the same validation and seek handling as onAccepted, but does not pause first and
        // calls restartPlayback instead of startPlayback.
        @Override
        public void onRedirected(MusicItem item) {
            if (item == null
                    || TextUtils.isEmpty(item.getPlayUrl())
                    || TextUtils.isEmpty(Uri.parse(item.getPlayUrl()).getLastPathSegment())) {
                onRejected("InterceptorCallback.onSuccess() 指定的musicItem为null或者播放地址为空或者不合法 ");
                return;
            }

            int realIndex = playQueue.indexOf(item);
            if (realIndex != -1) {
                updatePlayItem(realIndex);
                restartPlayback();
                if (seekPosition > 0 && item == pendingSeekItem) {
                    setProgress(seekPosition);
                }

                pendingSeekItem = null;
                seekPosition = 0;
                return;
            }
            onRejected("InterceptorCallback.onSuccess() 指定的musicItem不为null,但是并不在当前播放队列中");
        }

        // A rejection only zeroes seekPosition; pendingSeekItem stays set, but it cannot match
        // again until seekTo stores a positive position.
        @Override
        public void onRejected(String message) {
            seekPosition = 0;
        }
    };
    /**
     * Callback for prepare-only requests: it checks only that the URL is non-empty, selects the
     * item and calls prepareItem. Redirects are ignored, and a rejection keeps any pending seek.
     */
    protected InterceptorCallback prepareCallback = new InterceptorCallback() {
        @Override
        public void onAccepted(MusicItem item) {
            if (item == null
                    || TextUtils.isEmpty(item.getPlayUrl())) {
                onRejected("InterceptorCallback.onSuccess() 指定的musicItem为null或者播放地址为空 ");
                return;
            }

            int realIndex = playQueue.indexOf(item);
            if (realIndex != -1) {
                updatePlayItem(realIndex);
                prepareItem();
                if (seekPosition > 0 && item == pendingSeekItem) {
                    setProgress(seekPosition);
                }

                pendingSeekItem = null;
                seekPosition = 0;
                return;
            }
            onRejected("InterceptorCallback.onSuccess() 指定的musicItem不为null,但是并不在当前播放队列中");
        }

        @Override
        public void onRedirected(MusicItem item) {

        }

        @Override
        public void onRejected(String message) {
        }
    };
    /**
     * Retries the item at most three times per queue index (see shouldRetry). A rejection stops
     * playback at the item's start through the global controller.
     */
    protected InterceptorCallback retryCallback = new InterceptorCallback() {
        @Override
        public void onAccepted(MusicItem item) {
            if (item == null
                    || TextUtils.isEmpty(item.getPlayUrl())) {
                onRejected("InterceptorCallback.onSuccess() 指定的musicItem为null或者播放地址为空 ");
                return;
            }

            int realIndex = playQueue.indexOf(item);
            if (realIndex != -1) {
                // Each acceptance counts as an attempt against realIndex; once shouldRetry
                // refuses, the rejection path stops playback.
                if (shouldRetry(realIndex)) {
                    updatePlayItem(realIndex);
                    retryPlayback();
                } else {
                    onRejected("InterceptorCallback.onSuccess() 指定的musicItem播放地址401,重试结束 ");
                }
                return;
            }
            onRejected("InterceptorCallback.onSuccess() 指定的musicItem不为null,但是并不在当前播放队列中");
        }

        @Override
        public void onRedirected(MusicItem item) {

        }

        @Override
        public void onRejected(String message) {
            stopAndRewind();
        }
    };
    private PlayCountManager playCountManager; //播放量统计
    private RequestMusicItemsManager requestManager;//请求播放列表管理
    private PlayQueueInitializerManager queueInitializer;//播放队列初始化
    private Handler handler;//发送播放记录
    /**
     * Saves the current item's record every PROGRESS_TASK_DELAY. onPlayStarted posts it, and
     * onStopped, onPlayPaused and release remove it.
     */
    private Runnable progressTask;
    private AudioFocusListener audioFocusListener;//音频焦点监听者
    private AudioManager audioManager;

    //重试下标,重试次数,出错次数
    private int lastRetryIndex = -1, retryCount, errorCount = 0;
    /**
     * Separate from MediaPlayerSetting's play mode. AudioFocusListener sets it to 2 through
     * setPlayMode on a transient loss, and onPlayPaused checks it to decide whether to keep focus;
     * it goes back to 0 on start, or on a pause when it is not 2.
     */
    private int playMode;
    /**
     * Together with seekPosition, stored by seekTo and consumed by the interceptor callbacks.
     */
    private MusicItem pendingSeekItem;
    /**
     * startTime is the wall-clock millisecond at which playback last started; 0 means
     * recordElapsedTime has no open interval.
     */
    private long seekPosition, startTime;

    /**
     * All managers, the handler and the focus listener are created before registerReceivers and
     * initPlayQueue run, because the queue initializer receives this controller and may call back
     * into it. Those calls happen before any subclass constructor body has run, so subclass fields
     * are still unset at that point.
     */
    public AbstractPlayerController(Service service) {
        this.service = service;
        this.interceptor = new DefaultPlayInterceptor();
        receiverFilters = MediaPlayerSetting.getInstance().getReceivers();
        playCountManager = new PlayCountManager();
        requestManager = new RequestMusicItemsManager(this);
        queueAndRecordSaver = new PlayQueueAndRecordSaverManager();
        timeStatisticsManager = new PlayTimeStatisticsManager();
        queueInitializer = new PlayQueueInitializerManager();
        // The Handler binds to the Looper of the thread running the constructor, so progressTask
        // runs on that thread.
        this.handler = new Handler();
        progressTask = new Runnable() {
            @Override
            public void run() {
                queueAndRecordSaver.saveRecord(currentItem, getCurrentPosition());
                handler.postDelayed(this, PROGRESS_TASK_DELAY);
            }
        };
        audioFocusListener = new AudioFocusListener(this);
        audioManager = (AudioManager) MediaPlayerSetting.getInstance().getContext()
                .getSystemService(Context.AUDIO_SERVICE);

        registerReceivers();
        this.initPlayQueue();
        registerMediaButton();
    }

    /**
     * Delegates to the configured PlayQueueInitializer; if none is configured, the queue stays
     * empty.
     */
    private void initPlayQueue() {
        queueInitializer.initQueue(this);
    }

    /**
     * Requests permanent focus on the music stream each time playback starts; the returned result
     * is not checked.
     */
    private void requestAudioFocus() {
        if (audioManager != null) {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

    }

    private void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * Registers the media-button receiver component from settings; a null component or a null
     * AudioManager skips the registration.
     */
    private void registerMediaButton() {
        if (audioManager != null) {
            ComponentName cn = MediaPlayerSetting.getInstance().getMediaButtonReceiver();
            if (cn != null) {
                audioManager.registerMediaButtonEventReceiver(cn);
            }
        }
    }

    private void unregisterMediaButton() {
        if (audioManager != null) {
            ComponentName cn = MediaPlayerSetting.getInstance().getMediaButtonReceiver();
            if (cn != null) {
                audioManager.unregisterMediaButtonEventReceiver(cn);
            }
        }
    }

    /**
     * Registers each non-null receiver with its filter; nothing is registered while service is
     * null.
     */
    private void registerReceivers() {
        Set<BroadcastReceiver> keys = receiverFilters.keySet();
        for (BroadcastReceiver receiver : keys) {
            if (receiver != null && service != null) {
                service.registerReceiver(receiver, receiverFilters.get(receiver));
            }
        }
    }

    private void unregisterReceivers() {
        Set<BroadcastReceiver> keys = receiverFilters.keySet();
        for (BroadcastReceiver receiver : keys) {
            if (receiver != null && service != null) {
                service.unregisterReceiver(receiver);
            }
        }
    }

    protected abstract void startPlayback();

    @Override
    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    protected abstract void retryPlayback();

    protected void resetPlayTrigger() {
        this.playTrigger = 0;
    }

    /**
     * 开启前台
     *
     * @param notificationId
     * @param notification
     */
    @Override
    public void startForeground(int notificationId, Notification notification) {
        if (service != null) {
            service.startForeground(notificationId, notification);
        }
    }

    /**
     * Stops through the globally registered controller from MediaPlayerUtils rather than through
     * this instance, and does nothing when none is registered.
     */
    private void stopAndRewind() {
        PlayerController controller = MediaPlayerUtils.getInstance().getPlayerController();
        if (controller != null) {
            controller.stopPlayback(true);
        }
    }

    protected abstract void restartPlayback();

    /**
     * Trace: a new index sets retryCount to 1 and allows the retry. The same index is then allowed
     * at counts 2 and 3 and refused once the count is already 3, so each index gets three
     * attempts. Moving to another index restarts the count, and nothing else resets it, so a later
     * retry on the same index continues the old count.
     */
    private boolean shouldRetry(int realIndex) {
        if (lastRetryIndex != realIndex) {
            lastRetryIndex = realIndex;
            retryCount = 1;
            return true;
        }

        if (retryCount < 3) {
            retryCount++;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Indexes out of range, including -1, are ignored and leave both currentIndex and currentItem
     * unchanged; for example, with a queue of size 3, index 3 returns at once.
     */
    private void updatePlayItem(int index) {
        Log.i("AbsPlayerController", " hgk <updatePlayItem> position =" + index + "-----playList.size()="
                + playQueue.size());
        if (index < 0 || index >= playQueue.size()) {
            return;
        }
        setCurrentIndex(index);
        currentItem = playQueue.get(currentIndex);
    }

    private void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    /**
     * Stores the duration on the current item; getDuration reads it back and returns 0 when there
     * is no current item.
     */
    protected void updateTotalTime(long totalTime) {
        if (currentItem != null) {
            currentItem.setTotalTime(totalTime);
        }
    }

    /**
     * 设置播放进度
     */
    @Override
    public void seekTo(long position, MusicItem item) {
        // Only records the request; nothing seeks until an interceptor callback accepts this same
        // item instance.
        this.seekPosition = position;
        this.pendingSeekItem = item;
    }

    /**
     * 播放出错
     */
    public void onPlayError(Exception e) {
        // Pauses, then chooses a message. Data types 2 and 3 get the file-error toast whatever the
        // network state; for other items the network decides. With a connection and settings play
        // mode 2, it skips automatically once: errorCount stays at 1 until onPlayStarted resets
        // it, so a second error before any successful start does not skip again.
        pauseOrResume(2);
        if (currentItem != null && (currentItem.getDataType() == 2
                || currentItem.getDataType() == 3)) {
            Toast.makeText(MediaPlayerSetting.getInstance().getContext(), R.string.res_file_error_player, Toast.LENGTH_LONG).show();
        } else if (NetUtil.isNetworkConnected(MediaPlayerSetting.getInstance().getContext())) {
            Toast.makeText(MediaPlayerSetting.getInstance().getContext(), R.string.res_error_player, Toast.LENGTH_LONG).show();

            if (currentItem != null && currentItem.getDataType() == 1) {
                currentItem.setPlayUrl(null);//置空播放地址,下次切回来重新获取播放地址
            }

            // 错误时自动播放
            if (MediaPlayerSetting.getInstance().getPlayMode() == 2) {
                if (errorCount <= 0) {
                    errorCount++;
                    skipToNext(true);
                }
            }
        } else {
            Toast.makeText(MediaPlayerSetting.getInstance().getContext(), R.string.net_error_player, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 设置播放列表
     *
     * @param musicItems 音乐播放列表
     */
    @Override
    public void setPlayQueue(List<MusicItem<?>> musicItems) {
        // Null or empty input is ignored and the old queue is kept.
        if (musicItems == null || musicItems.isEmpty()) {
            return;
        }
        synchronized (queueLock) {
            playQueue.clear();
            playQueue.addAll(musicItems);
            // The index resets to -1, but currentItem keeps the previous item until updatePlayItem
            // selects a new one.
            setCurrentIndex(-1);
        }
        // The save runs after the lock is released and is passed the live queue list.
        queueAndRecordSaver.saveQueue(playQueue);
    }

    @Override
    public void setPlayQueueAt(List<MusicItem<?>> musicItems, int playIndex) {
        if (musicItems == null || musicItems.isEmpty()) {
            return;
        }
        // Only the upper bound throws. A negative playIndex is then ignored by updatePlayItem, and
        // currentItem stays as it was.
        if (playIndex >= musicItems.size()) {
            throw new RuntimeException("playIndex 大于musicItems的size."
                    + "playIndex:" + playIndex
                    + ",size:" + musicItems.size());
        }

        playQueue.clear();
        playQueue.addAll(musicItems);

        updatePlayItem(playIndex);
        queueAndRecordSaver.saveQueue(playQueue);

        resetPlayTrigger();
        // Starts playback through the interceptor chain with playNowCallback; a rejection still
        // leaves the new queue in place.
        interceptor.intercept(currentItem, playNowCallback);
    }

    /**
     * 播放/暂停
     */
    protected abstract void loadAndPlay(boolean autoPlay, boolean requestAudioFocus);

    @Override
    public void playCurrentItem(boolean playNow) {
        if (null == currentItem) {
            return;
        }
        resetPlayTrigger();
        // playNow true starts playback; false only prepares the item.
        interceptor.intercept(currentItem, playNow ? playNowCallback : prepareCallback);
    }

    /**
     * 初始化播放列表
     *
     * @param musicItems 播放队列
     * @param playIndex  播放下标
     */
    @Override
    public void initPlayQueue(List<MusicItem<?>> musicItems, int playIndex) {
        // Replaces the queue and selects playIndex without saving the queue or starting playback;
        // an out-of-range index leaves the selection unchanged.
        if (musicItems == null || musicItems.isEmpty()) {
            return;
        }

        playQueue.clear();
        playQueue.addAll(musicItems);
        updatePlayItem(playIndex);
    }

    /**
     * 是否自动播放
     *
     * @param isAuto
     */
    @Override
    public void skipToNext(boolean isAuto) {
        // Settings play mode 2 advances through the queue and mode 1 replays the current item; any
        // other mode does nothing. An automatic skip (isAuto) proceeds only when auto-play is
        // enabled in settings.
        int playMode = MediaPlayerSetting.getInstance().getPlayMode();
        if (playMode == 2
                && (!isAuto || MediaPlayerSetting.getInstance().isAutoPlayEnabled())) {
            // At the last index, or with an empty queue and index -1, more items are requested
            // from requestManager, and an automatic skip reports loading first. Example: with size
            // 5, index 4 requests more items while index 2 intercepts item 3.
            if (currentIndex == playQueue.size() - 1) {
                if (isAuto) {
                    onLoading();
                }
                requestManager.requestNext(currentItem);
            } else if (playQueue.size() > 0 && (currentIndex + 1) < playQueue.size()) {
                playTrigger = 1;
                interceptor.intercept(playQueue.get(currentIndex + 1), playNowCallback);
                // Records elapsed time only if an interval is still open; when the interceptor has
                // already accepted synchronously, onPlayPaused in playNowCallback has done this
                // and the call records nothing.
                recordElapsedTime();
            }
        } else if (playMode == 1 && (!isAuto || MediaPlayerSetting.getInstance().isAutoPlayEnabled())) {
            // Re-reads the item at the same index from the queue, then replays it.
            updatePlayItem(currentIndex);
            playTrigger = 1;
            interceptor.intercept(currentItem, playNowCallback);
            recordElapsedTime();
        }
    }

    /**
     * 准备播放数据
     */
    protected abstract void prepareItem();

    /**
     * 处于后台
     *
     * @param removeNotification 去除通知栏
     */
    @Override
    public void stopForeground(boolean removeNotification) {
        if (service != null) {
            service.stopForeground(removeNotification);
        }
    }

    /**
     * 获取播放对列
     */
    @Override
    public List<MusicItem<?>> getPlayQueue() {
        // Returns a copy taken under the lock, so callers can iterate it while setPlayQueue
        // replaces the queue.
        synchronized (queueLock) {
            ArrayList<MusicItem<?>> snapshot = new ArrayList<>(playQueue);
            return snapshot;
        }
    }

    /**
     * 当前播放数据
     *
     * @return
     */
    @Override
    public MusicItem<?> getCurrentItem() {
        return currentItem;
    }

    /**
     * 当前播放数据的总时长
     *
     * @return 总时长
     */
    @Override
    public long getDuration() {
        return currentItem == null ? 0 : currentItem.getTotalTime();
    }

    /**
     * 当前播放下标
     *
     * @return 下标
     */
    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * 播放上一首
     */
    @Override
    public void skipToPrevious() {
        // In settings play mode 2, index 0 requests earlier items from requestManager and any
        // other index plays the previous item; every other mode replays the current item. Unlike
        // skipToNext, there is no auto-play check.
        if (MediaPlayerSetting.getInstance().getPlayMode() == 2) {
            if (currentIndex == 0) {
                requestManager.requestPrevious(currentItem);
            } else if (playQueue.size() > 0 && (currentIndex - 1) >= 0) {
                playTrigger = 2;
                interceptor.intercept(playQueue.get(currentIndex - 1), playNowCallback);
            }
        } else {
            updatePlayItem(currentIndex);
            playTrigger = 2;
            interceptor.intercept(currentItem, playNowCallback);
        }
        // Runs after every branch and closes any open listening interval.
        recordElapsedTime();
    }

    /**
     * 是否正在播放
     */
    @Override
    public boolean isPlaying() {
        return playState == 3;
    }

    /**
     * 是否暂停
     */
    @Override
    public boolean isPaused() {
        return playState == 4;
    }

    @Override
    public boolean isLoading() {
        return playState == 2;
    }

    /**
     * 是否已停止
     */
    @Override
    public boolean isStopped() {
        return playState == 1;
    }

    @Override
    public boolean isEnded() {
        // Always false; none of the state values set in this class means ended.
        return false;
    }

    /**
     * State 2. skipToNext calls this before requesting more items on an automatic skip.
     */
    public void onLoading() {
        playState = 2;
        PlayerStateChangeBroadcaster.broadcastPlayerState(playState, getCurrentItem());
    }

    /**
     * 统计播放量
     */
    public void countCurrentPlay() {
        playCountManager.countPlay(currentItem);
    }

    public void onStopped() {
        playState = 1;
        PlayerStateChangeBroadcaster.broadcastPlayerState(playState, getCurrentItem());
        // Cancels progressTask, and anything else posted on this handler, before the final record
        // is written.
        handler.removeCallbacksAndMessages(null);
        queueAndRecordSaver.saveRecord(currentItem, getCurrentPosition());
        abandonAudioFocus();
    }

    public void onPlayStarted() {
        errorCount = 0;
        // Clears the focus-keeping mode 2, so the next pause abandons focus again.
        playMode = 0;
        // Closes any interval still open before a new one starts at startTime.
        recordElapsedTime();
        startTime = System.currentTimeMillis();
        playTrigger = 0;
        playState = 3;
        PlayerStateChangeBroadcaster.broadcastPlayerState(playState, getCurrentItem());
        // Removing first keeps a single progressTask chain even when a start is reported twice.
        handler.removeCallbacksAndMessages(null);
        queueAndRecordSaver.saveRecord(currentItem, getCurrentPosition());
        handler.postDelayed(progressTask, PROGRESS_TASK_DELAY);
        requestAudioFocus();
    }

    public void onPlayPaused() {
        playState = 4;
        PlayerStateChangeBroadcaster.broadcastPlayerState(playState, getCurrentItem());
        // handler is null after release, so this check lets a pause be reported after release.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        queueAndRecordSaver.saveRecord(currentItem, getCurrentPosition());
        playCountManager.clearCount();
        // Mode 2, set by AudioFocusListener on a transient loss, keeps focus so that a later focus
        // gain can resume playback.
        if (playMode != 2) {
            abandonAudioFocus();
            playMode = 0;
        }
        recordElapsedTime();
    }

    /**
     * Receivers are unregistered before receiverFilters.clear() because unregisterReceivers
     * iterates that map. service becomes null, so startForeground and stopForeground do nothing
     * afterwards.
     */
    protected void release() {
        playState = 1;
        handler.removeCallbacksAndMessages(null);
        handler = null;
        abandonAudioFocus();
        unregisterMediaButton();
        unregisterReceivers();
        receiverFilters.clear();
        playQueue.clear();
        service = null;
    }

    @Override
    public Service getService() {
        return service;
    }

    protected long getSeekPosition() {
        return seekPosition;
    }

    /**
     * Example: a start at wall-clock 10000 ms and a call at 40000 records 30000 ms together with
     * the current position. startTime then returns to 0, so a second call records nothing until
     * the next start.
     */
    protected void recordElapsedTime() {
        if (startTime > 0) {
            timeStatisticsManager.recordPlayTime(currentItem, System.currentTimeMillis() - startTime, getCurrentPosition());
            startTime = 0;
        }
    }
}
