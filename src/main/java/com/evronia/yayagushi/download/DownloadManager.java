/*
 * Turns download records into missions and queues them in a TaskManager; nothing runs until its
 * start() is called. Each started mission is registered in the shared missions and processors
 * maps, both keyed by mission id, stored, and run on a pool thread with a shared semaphore.
 * prepare and download act on one record: prepare makes its folder and marks it started, and
 * download fetches the file while writing progress and status to the download database. The public
 * start, pause, restart, cancel and delete calls return lazy Rx observables that do their work
 * only when subscribed, on the subscribing thread.
 */
package com.evronia.yayagushi.download;

import android.content.Context;

import com.evronia.yayagushi.download.db.DownloadDatabaseHelper;
import com.evronia.yayagushi.download.db.DownloadItem;
import com.evronia.yayagushi.download.entity.BaseDownloadMission;
import com.evronia.yayagushi.download.entity.DownloadEvent;
import com.evronia.yayagushi.download.entity.DownloadFlag;
import com.evronia.yayagushi.download.entity.DownloadProgress;
import com.evronia.yayagushi.download.entity.SingleDownloadMission;
import com.evronia.yayagushi.download.entity.StaticPictureDownloadMission;
import com.evronia.yayagushi.download.function.DownloadUtils;
import com.evronia.yayagushi.model.resource.ChapterDetailItem;
import com.evronia.yayagushi.server.ServerFactory;
import com.evronia.yayagushi.utils.AccountHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;
import io.reactivex.processors.FlowableProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs the download missions: a chapter file (SingleDownloadMission) or a whole picture book
 * (StaticPictureDownloadMission). At most MAX_RUNNING missions fetch at once; each sends its
 * events on the processor of its mission id, and the download records follow its state.
 */
public class DownloadManager {
    /**
     * The semaphore's permit count. The thread pool itself is unbounded, so this value is the only
     * cap on concurrent fetches.
     */
    private static final int MAX_RUNNING = 3;
    /**
     * volatile lets the double-checked getInstance publish a fully built object to other threads.
     */
    private static volatile DownloadManager instance;

    /**
     * One client serves every fetch. A connect taking over 15 s or a read stalling over 30 s fails
     * the fetch, and its record is marked failed.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private final Semaphore semaphore = new Semaphore(MAX_RUNNING);
    /**
     * A cached pool gives each submitted mission its own thread right away, so a mission waiting
     * for a permit waits on that thread.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Both maps are concurrent because caller threads and pool threads read and write them.
     */
    private final Map<String, BaseDownloadMission> missions = new ConcurrentHashMap<>();
    private final Map<String, FlowableProcessor<DownloadEvent>> processors = new ConcurrentHashMap<>();
    private final TaskManager taskManager = new TaskManager();

    private DownloadManager(Context context) {
    }

    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance.
                if (instance == null) {
                    instance = new DownloadManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** The missions handed in and not yet started, and the pause of all running ones. */
    public class TaskManager {
        /**
         * Guarded by the TaskManager's monitor, which add and start both take.
         */
        private final List<BaseDownloadMission> queued = new ArrayList<>();

        synchronized void add(BaseDownloadMission mission) {
            queued.add(mission);
        }

        /** Starts the missions queued since the last start, in their order. */
        public void start() {
            List<BaseDownloadMission> toStart;
            // The list is copied and cleared under the lock, and the missions are submitted
            // outside it, so add is not blocked during database work. A mission added meanwhile
            // waits for the next start.
            synchronized (this) {
                toStart = new ArrayList<>(queued);
                queued.clear();
            }
            for (BaseDownloadMission mission : toStart) {
                submit(mission);
            }
        }

        public void pauseAll() {
            // Walks the registered missions, not the queued list, so missions added but never
            // started stay queued.
            for (BaseDownloadMission mission : missions.values()) {
                if (!mission.isCanceled()) {
                    mission.pause();
                }
            }
        }
    }

    public TaskManager getTaskManager() {
        return taskManager;
    }

    /** A chapter file, or a whole picture book that is no interactive book. */
    private BaseDownloadMission newMission(DownloadItem item) {
        // Example: resourceFlag 1 with isInteraction 0 becomes a picture-book mission.
        // resourceFlag 1 with isInteraction 1, or any other flag, becomes a single-file mission.
        if (item.getResourceFlag() == 1 && item.getIsInteraction() != 1) {
            return new StaticPictureDownloadMission(this, item);
        }
        return new SingleDownloadMission(this, item);
    }

    public TaskManager createMission(DownloadItem item) {
        // Returns the TaskManager so the caller can chain start(); until then the mission only
        // sits in the queue.
        taskManager.add(newMission(item));
        return taskManager;
    }

    public TaskManager enqueue(List<DownloadItem> items) {
        for (DownloadItem item : items) {
            taskManager.add(newMission(item));
        }
        return taskManager;
    }

    /** Registers the mission (a live one of the same id stays), stores it as waiting, and runs it when a slot is free. */
    private void submit(final BaseDownloadMission mission) {
        try {
            // An IllegalArgumentException from init ends the submit after its message is logged;
            // the mission is neither stored nor run.
            mission.init(missions, processors);
        } catch (IllegalArgumentException alreadyRunning) {
            DownloadUtils.log(alreadyRunning.getMessage());
            return;
        }
        // The record is written before the thread is handed the mission, so it exists when the
        // mission starts.
        mission.insertOrUpdate();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mission.start(semaphore);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that catching InterruptedException cleared, so
                    // the pool thread keeps its interrupted state.
                    Thread.currentThread().interrupt();
                }
            }
        });
    }

    /** Makes the chapter's folder and marks its record as started. */
    public void prepare(DownloadItem item) {
        new File(item.getFileDirPath()).mkdirs();
        DownloadDatabaseHelper.setDownloadStatus(item.getMissionId(), DownloadFlag.STARTED);
    }

    /**
     * Fetches the chapter's url into its file; a partial file is resumed with a Range request. The
     * record holds the progress (at most once a second and at the end), then status 5, or 6 on an
     * error. Disposing stops the fetch and leaves the status to the pause.
     */
    public Observable<DownloadProgress> download(final DownloadItem item) {
        return Observable.create(new ObservableOnSubscribe<DownloadProgress>() {
            @Override
            public void subscribe(ObservableEmitter<DownloadProgress> emitter) throws Exception {
                String missionId = item.getMissionId();
                File file = DownloadUtils.getDownloadFile(item);
                // The existing file's length is the resume point: a file of 1000 bytes gives done
                // 1000, and the request becomes Range "bytes=1000-".
                long done = file.exists() ? file.length() : 0;
                DownloadProgress progress = new DownloadProgress(done, item.getTotalLength());
                if (item.getUrl() == null || item.getUrl().isEmpty()) {
                    // A chapter chosen on its detail page: its address comes with its detail (a paid one has none).
                    ChapterDetailItem detail = ServerFactory.getResourceServer().getChapterDetailItem(item.getEntityId(), item.getChapterId(), item.getResourceFlag(), 273);
                    item.setUrl(detail == null ? null : detail.audioPath);
                    if (item.getUrl() == null || item.getUrl().isEmpty()) {
                        // The status is set here because this throw happens before the try below,
                        // so that catch does not run; Observable.create delivers the exception as
                        // onError.
                        DownloadDatabaseHelper.setDownloadStatus(missionId, DownloadFlag.FAILED);
                        throw new IOException("No address for " + missionId);
                    }
                }
                Request.Builder request = new Request.Builder().url(item.getUrl());
                if (done > 0) {
                    request.header("Range", "bytes=" + done + "-");
                }
                final Call call = client.newCall(request.build());
                // Disposing cancels the call, which makes a blocked execute or read throw. The
                // catch then sees the emitter disposed and leaves the status alone.
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        call.cancel();
                    }
                });
                try (Response response = call.execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + item.getUrl());
                    }
                    // Any success other than 206 carries the whole file, so done goes back to 0.
                    // The stream is then opened without append, overwriting the partial file.
                    if (response.code() != 206) {
                        done = 0;
                    }
                    ResponseBody body = response.body();
                    // Example: done 1000 and a 206 body of 4000 bytes give total 5000. An unknown
                    // length (-1) gives total -1 until the end.
                    long total = body.contentLength() < 0 ? -1 : done + body.contentLength();
                    // Starting at 0 makes the first chunk always save progress, and after that at
                    // most one save per second.
                    long savedAt = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        // Disposal is checked before each read, so the loop stops within one
                        // 8192-byte buffer.
                        while (!emitter.isDisposed() && (read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            progress = new DownloadProgress(done, total);
                            emitter.onNext(progress);
                            long now = System.currentTimeMillis();
                            if (now - savedAt > 1000) {
                                savedAt = now;
                                DownloadDatabaseHelper.updateDownloadProgress(missionId, progress);
                            }
                        }
                    }
                    // On disposal the progress is saved but no status is set and nothing more is
                    // emitted.
                    if (emitter.isDisposed()) {
                        DownloadDatabaseHelper.updateDownloadProgress(missionId, progress);
                        return;
                    }
                    // An unknown total is replaced by the bytes written: done 5000 with total -1
                    // is stored as 5000 of 5000.
                    progress = new DownloadProgress(done, total < 0 ? done : total);
                    // The record is written before emitting, so a subscriber that reacts to
                    // completion finds it already marked complete.
                    DownloadDatabaseHelper.updateDownloadProgress(missionId, progress);
                    DownloadDatabaseHelper.setDownloadStatus(missionId, DownloadFlag.COMPLETED);
                    emitter.onNext(progress);
                    emitter.onComplete();
                } catch (Exception e) {
                    if (!emitter.isDisposed()) {
                        DownloadDatabaseHelper.updateDownloadProgress(missionId, progress);
                        DownloadDatabaseHelper.setDownloadStatus(missionId, DownloadFlag.FAILED);
                    }
                    // tryOnError does not pass the error to RxJava's global error handler when the
                    // subscriber is already gone, as it is after a cancel.
                    emitter.tryOnError(e);
                }
            }
        });
    }

    /** The events of a mission, the last one first; they go on across pause and restart. */
    public Observable<DownloadEvent> observe(String missionId) {
        // Uses the same processors map that missions are registered in, so the events are looked
        // up by mission id.
        return DownloadUtils.getProcessor(missionId, processors).toObservable();
    }

    public Observable<DownloadEvent> receiveDownloadStatus(String missionId) {
        return observe(missionId);
    }

    /** Starts a stored record again from where its file stands. */
    public Observable<Object> start(final String missionId) {
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() {
                // With no stored record nothing starts, but the id is still returned.
                DownloadItem item = DownloadDatabaseHelper.queryItem(missionId);
                if (item != null) {
                    createMission(item).start();
                }
                return missionId;
            }
        });
    }

    public Observable<Object> startMission(final DownloadItem item) {
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() {
                createMission(item).start();
                return item.getMissionId();
            }
        });
    }

    public Observable<Object> startMissions(final List<DownloadItem> items) {
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() {
                enqueue(items).start();
                return items.size();
            }
        });
    }

    /** Deletes the record (and with deleteFiles its files) and the fetched file, then downloads it again from the start. */
    public Observable<Object> restart(final String missionId, final boolean deleteFiles) {
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() {
                // The record is read before cancel, because cancel deletes it.
                DownloadItem item = DownloadDatabaseHelper.queryItem(missionId);
                cancel(missionId, deleteFiles);
                if (item != null) {
                    // With the file deleted and the size reset, download sees done 0 and sends no
                    // Range header.
                    DownloadUtils.getDownloadFile(item).delete();
                    item.setDownloadSize(0);
                    createMission(item).start();
                }
                return missionId;
            }
        });
    }

    public Observable<Object> pauseMission(final String missionId) {
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() {
                // An id with no registered mission does nothing.
                BaseDownloadMission mission = missions.get(missionId);
                if (mission != null) {
                    mission.pause();
                }
                return missionId;
            }
        });
    }

    /** Pauses every running mission; answers their records, so that they can be started again. */
    public Observable<List<DownloadItem>> pauseAll() {
        return Observable.fromCallable(new Callable<List<DownloadItem>>() {
            @Override
            public List<DownloadItem> call() {
                List<DownloadItem> paused = new ArrayList<>();
                // Records are collected before pausing, so the list holds the missions that were
                // neither canceled nor completed at that moment.
                for (BaseDownloadMission mission : missions.values()) {
                    if (!mission.isCanceled() && !mission.isCompleted()) {
                        paused.add(mission.getBean());
                    }
                }
                taskManager.pauseAll();
                return paused;
            }
        });
    }

    public Observable<List<DownloadItem>> pauseAllMissions() {
        return pauseAll();
    }

    private void cancel(String missionId, boolean deleteFiles) {
        // Removing the mission from the map first keeps hasUnfinishedTasks and restoreTasks from
        // seeing it.
        BaseDownloadMission mission = missions.remove(missionId);
        if (mission != null) {
            // Deletion goes through the mission, with the current user's id.
            mission.delete(deleteFiles, AccountHelper.getUserId());
            return;
        }
        // When no mission is registered, only the stored record (and with deleteFiles its files)
        // is deleted.
        DownloadItem item = DownloadDatabaseHelper.queryItem(missionId);
        if (item != null) {
            DownloadDatabaseHelper.delete(item, deleteFiles);
        }
    }

    /** Stops the mission and deletes its record, with deleteFiles its file too. */
    public Observable<Object> cancelMission(final String missionId, final boolean deleteFiles) {
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() {
                cancel(missionId, deleteFiles);
                return missionId;
            }
        });
    }

    public Observable<Object> deleteMission(String missionId, boolean deleteFiles) {
        return cancelMission(missionId, deleteFiles);
    }

    /** Stops the missions of the items and deletes their records and files. */
    public Observable<Object> deleteDownloads(final List<DownloadItem> items) {
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() {
                for (DownloadItem item : items) {
                    // Files are always deleted here, whatever the caller of cancelMission chose
                    // elsewhere.
                    cancel(item.getMissionId(), true);
                }
                return items.size();
            }
        });
    }

    /** Whether a mission is waiting or fetching now. */
    public Observable<Boolean> hasUnfinishedTasks() {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Looks only at registered missions; ones still queued in the TaskManager are not
                // counted.
                for (BaseDownloadMission mission : missions.values()) {
                    if (!mission.isCanceled() && !mission.isCompleted()) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** Records left waiting or started by an earlier run, whose missions are gone, become paused. */
    public void restoreTasks() {
        for (DownloadItem item : DownloadDatabaseHelper.queryAll()) {
            int status = item.getStatus();
            // Only records whose mission id is not registered in this run are changed, so live
            // missions keep their status.
            if ((status == DownloadFlag.WAITING || status == DownloadFlag.STARTED) && !missions.containsKey(item.getMissionId())) {
                DownloadDatabaseHelper.setDownloadStatus(item.getMissionId(), DownloadFlag.PAUSED);
            }
        }
    }
}
