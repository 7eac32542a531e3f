/*
 * Collects user-track, API and custom-event records from any thread and passes them to one
 * background HandlerThread, where the matching BaseRecordHelper appends them to files under a
 * per-token statistics directory. On creation the singleton queues a cleanup of other tokens'
 * directories and a load of strategies from the database; these set the write level, the upload
 * intervals and the size limit. requestUpload and the interval timer queue an upload message, and
 * handling it releases each helper so its files are closed and uploaded. All file writes and
 * uploads run on the handler thread, one message at a time.
 */
package com.evronia.yayagushi.statistics;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import com.layzaudio.lib.arms.utils.FileUtil;
import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.utils.NetUtil;
import com.evronia.lib.common.utils.StringUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.contanst.EventParam;
import com.evronia.yayagushi.db.entity.StrategyItem;
import com.evronia.yayagushi.db.helper.StrategyDatabaseHelper;
import com.evronia.yayagushi.statistics.apitrack.ApiTrackHelper;
import com.evronia.yayagushi.statistics.customevent.CustomEventHelper;
import com.evronia.yayagushi.statistics.usertrack.UserTrackHelper;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Description: 开放接口
 */
public class StatisticsManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile StatisticsManager instance;

    /**
     * Message codes dispatched by StatisticsHandler.handleMessage.
     */
    private final int msgClean = 0;
    private final int msgLoadStrategy = 1;
    private final int msgUserRecord = 2;
    private final int msgApiRecord = 3;
    private final int msgUpload = 4;
    private final int msgCustomEvent = 5;

    private Handler handler;
    private String storageDir;

    private Disposable uploadTimer;
    private UserTrackHelper userTrackHelper;
    private ApiTrackHelper apiTrackHelper;
    private CustomEventHelper customEventHelper;

    /**
     * Intervals are in seconds, because startUploadTimer passes them with TimeUnit.SECONDS; 600 is
     * ten minutes.
     */
    private final int defaultInterval = 600;
    /**
     * Set from the "logWriteUpload" strategy. Below 1, recordApi and recordUserTrack do nothing.
     * At 3, requestUpload proceeds on any network; at 2, only on Wi-Fi; at any other value, only
     * when forced.
     */
    private int logWriteLevel = 3;
    private int wifiUploadInterval = 600;
    private int mobileUploadInterval = 600;

    /**
     * Stays 0 unless loadStrategies finds an "uploadSizeLimit" item. setSizeLimit ignores 0, so
     * the helpers then keep their 40960-byte default.
     */
    private int uploadSizeLimit;

    private StatisticsManager() {
        // The helpers append the token and their own subfolder to this base path under the app's
        // internal files directory.
        storageDir = MainApplication.getInstance().getApplicationContext().getFilesDir().getAbsolutePath() +
                "/statistics/";
        String token = AccountHelper.getToken();
        userTrackHelper = new UserTrackHelper(token, storageDir);
        apiTrackHelper = new ApiTrackHelper(token, storageDir);
        customEventHelper = new CustomEventHelper(token, storageDir);

        // handler must exist before the two messages below are sent.
        initHandler();

        // The handler thread runs queued messages in order, so cleanup finishes before strategies
        // load.
        handler.obtainMessage(msgClean).sendToTarget();
        handler.obtainMessage(msgLoadStrategy).sendToTarget();
    }

    public static StatisticsManager getInstance() {
        if (instance == null) {
            synchronized (StatisticsManager.class) {
                if (instance == null) {
                    instance = new StatisticsManager();
                }
            }
        }

        return instance;
    }

    /**
     * Reads strategy items on the io scheduler and applies them on the handler's looper, so these
     * fields are written on the thread that handles messages. An empty result or an exception
     * counts as an error and is retried after 60 seconds while retry is below 5, giving at most
     * six attempts.
     */
    private void loadStrategies(final int retry) {
        Observable.create(new ObservableOnSubscribe<List<StrategyItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<StrategyItem>> emitter) throws Exception {
                List<StrategyItem> strategyItems = StrategyDatabaseHelper.getStrategyItems(5);
                if (!CollectionsUtil.isEmpty(strategyItems)) {
                    emitter.onNext(strategyItems);
                } else {
                    emitter.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.from(handler.getLooper())).subscribe(new Consumer<List<StrategyItem>>() {
            @Override
            public void accept(List<StrategyItem> strategyItems) throws Exception {
                for (StrategyItem item: strategyItems) {
                    if ("logWriteUpload".equals(item.strategyMark)) {
                        logWriteLevel = Utils.parseIntOrDefault(item.incDecValue, 3);
                    }else  if ("wifiUploadInterval".equals(item.strategyMark)) {
                        wifiUploadInterval = Utils.parseIntOrDefault(item.incDecValue, defaultInterval);
                    } else if ("mobieUploadInterval".equals(item.strategyMark)) {
                        mobileUploadInterval = Utils.parseIntOrDefault(item.incDecValue, defaultInterval);
                    } else if ("uploadSizeLimit".equals(item.strategyMark)) {
                        // The item value is multiplied by 1024, so 40 gives 40960 bytes.
                        uploadSizeLimit = Utils.parseIntOrDefault(item.incDecValue, 40) * 1024;
                    }
                }

                // Called even when no size item was found; in that case the 0 limit is ignored by
                // setSizeLimit.
                userTrackHelper.setSizeLimit(uploadSizeLimit);
                apiTrackHelper.setSizeLimit(uploadSizeLimit);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (retry < 5) {
                    Message message = Message.obtain();
                    message.what = msgLoadStrategy;
                    // The retry count travels in message.obj and is read back in handleMessage.
                    message.obj = retry + 1;

                    handler.sendMessageDelayed(message, 60000);
                }
            }
        });
    }

    /**
     * Payloads that are not Strings are ignored.
     */
    private void writeRecord(BaseRecordHelper helper, Object data) {
        if (data instanceof String) {
            helper.append((String) data);
        }
    }

    private void initHandler() {
        HandlerThread handlerThread = new HandlerThread(getClass().getSimpleName());
        handlerThread.start();

        // Every message is handled in order on this one background thread.
        handler = new StatisticsHandler(handlerThread.getLooper());
    }

    /**
     * Deletes every entry in the statistics directory whose name differs from the current token.
     * The helpers' subfolders live inside the token folder, so they are kept.
     */
    private void cleanStaleFiles() {
        final String token = AccountHelper.getToken();

        File dir = new File(storageDir);
        if (dir.exists()) {
            File[] files = dir.listFiles();

            for (File file : files) {
                if (!TextUtils.equals(file.getName(), token)) {
                    FileUtil.deleteFiles(new File[]{file});
                }
            }
        }
    }

    public String getApiPath(String apiUrl) {
        return apiTrackHelper.extractApiPath(apiUrl);
    }

    public void recordCustomEvent(EventParam event) {
        if (event != null) {
            handler.obtainMessage(msgCustomEvent, event).sendToTarget();
        }
    }

    /**
     * Builds the record on the caller's thread and hands only the finished string to the handler,
     * which does the file write.
     */
    public void recordApi(String apiHash, String apiKey, String domain, long reqTimeStamp,
                          int reqCost, int httpCode, int jsonCode) {

        if (logWriteLevel < 1) {
            return;
        }

        String data = apiTrackHelper.buildRecord(apiHash, apiKey, domain, reqTimeStamp, reqCost,
                httpCode, jsonCode);

        if (!StringUtil.isEmpty(data)) {
            handler.obtainMessage(msgApiRecord, data).sendToTarget();
        }
    }

    /**
     * Same pattern as recordApi: the record is built here and written on the handler thread.
     */
    @MainThread
    public void recordUserTrack(String eventId, String eventSource, Object... params) {
        if (logWriteLevel < 1) {
            return;
        }

        String data = userTrackHelper.buildRecord(eventId, eventSource, params);

        if (!StringUtil.isEmpty(data)) {
            handler.obtainMessage(msgUserRecord, data).sendToTarget();
        }
    }

    /**
     * With no network the method returns even when forced. Example: on mobile data at level 2,
     * only force true proceeds; at level 3, any connection proceeds.
     */
    public void requestUpload(boolean force) {
        boolean result = false;
        if (!NetUtil.isNetworkAvailable(MainApplication.getInstance().getApplicationContext())) {
            return;
        }

        if (logWriteLevel== 3) {
            result = true;
        } else if (logWriteLevel == 2 && NetUtil.isWifi(MainApplication.getInstance().getApplicationContext())) {
            result = true;
        } else if (force) {
            result = true;
        }

        if (!result) {
            return;
        }

        // From API 23 the upload message is sent only if READ_EXTERNAL_STORAGE is granted;
        // otherwise the request is dropped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            handler.obtainMessage(msgUpload).sendToTarget();
        } else if (MainApplication.getInstance().checkSelfPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            handler.obtainMessage(msgUpload).sendToTarget();
        }
    }

    /**
     * The interval is chosen once, from the network type at call time, and the first tick fires at
     * once. Observable.interval emits on RxJava's computation scheduler, so requestUpload runs off
     * the main thread and only queues a message.
     */
    public void startUploadTimer() {
        int interval;
        boolean wifi = NetUtil.isWifi(MainApplication.getInstance().getApplicationContext());
        interval = wifi ? wifiUploadInterval: mobileUploadInterval;

        uploadTimer = io.reactivex.Observable.interval(0,interval, TimeUnit.SECONDS).subscribe(
                new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        requestUpload(false);
                    }
                });
    }

    public boolean isApiCached(String apiUrl) {
        return apiTrackHelper.isCached(apiUrl);
    }

    public void stopUploadTimer() {
        if (uploadTimer != null) {
            uploadTimer.dispose();
        }
    }

    /**
     * Runs each message code's work on the background looper.
     */
    class StatisticsHandler extends Handler {

        StatisticsHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgClean:
                    cleanStaleFiles();
                    break;
                case msgLoadStrategy:
                    int retry = 0;
                    if (msg.obj != null) {
                        // Set by the retry path in loadStrategies. Messages from the constructor
                        // carry no obj and start at retry 0.
                        retry = (Integer) msg.obj;
                    }

                    loadStrategies(retry);
                    break;
                case msgUserRecord:
                    writeRecord(userTrackHelper, msg.obj);
                    break;
                case msgApiRecord:
                    writeRecord(apiTrackHelper, msg.obj);
                    break;
                case msgUpload:
                    // Closing each helper flushes its current file and passes its files to
                    // uploadFiles.
                    userTrackHelper.release();
                    apiTrackHelper.release();
                    customEventHelper.release();
                    break;
                // Custom events are converted to a line on the handler thread, whereas user and
                // API records arrive already built.
                case msgCustomEvent:
                    if (msg.obj instanceof EventParam) {
                        String data = customEventHelper.toJsonLine((EventParam) msg.obj);
                        if (!StringUtil.isEmpty(data)) {
                            customEventHelper.append(data);
                        }
                    }
            }
        }
    }
}
