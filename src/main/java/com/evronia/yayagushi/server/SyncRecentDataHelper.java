/*
 * Keeps listen records in step between the local database and the server, and posts a notification
 * about updated records. syncRecentData first uploads local records not yet synchronized, then
 * downloads the server list and merges it according to login state and clock difference. When both
 * steps succeed it saves the sync time and posts a UserCenterUpdateEvent. A static syncing flag
 * lets only one sync run at a time, and schedulePeriodicSync starts the timer that calls
 * syncRecentData with AccountHelper's refer id.
 */
package com.evronia.yayagushi.server;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.evronia.lib.common.utils.StringUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.event.UserCenterUpdateEvent;
import com.evronia.yayagushi.model.usercenter.UserListenInfo;
import com.evronia.yayagushi.module.home.ui.activity.HomeActivity;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.CustomParamHelper;
import com.evronia.yayagushi.utils.PreferencesUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class SyncRecentDataHelper {

    /**
     * Shared by every caller, including the periodic timer; it is set under the class lock and
     * cleared at the end of syncRecentData without it.
     */
    private static volatile boolean syncing = false;

    /**
     * Counts records whose updateState is UPDATE and keeps the first such one. With exactly one,
     * the text names it; with several, it shows the count, so two updated out of five gives the
     * count text with 2. With none, or a null or empty list, it returns null and no notification
     * is shown.
     */
    private static String buildNotifyText(List<ListenRecord> listenRecords) {
        if (listenRecords != null && listenRecords.size() > 0) {
            int count = 0;
            ListenRecord theListenRecord = null;

            for (ListenRecord listenRecord : listenRecords) {
                if (listenRecord.updateState == ListenRecord.UPDATE_STATE_UPDATE) {
                    ++count;
                    if (theListenRecord == null) {
                        theListenRecord = listenRecord;
                    }
                }
            }

            if (count == 1) {
                return MainApplication.getContext().getString(R.string.notify_listen_update_1, theListenRecord.name);
            } else if (count > 1) {
                return MainApplication.getContext().getString(R.string.notify_listen_update_2, count);
            }
        }

        return null;
    }

    /**
     * Runs a full sync on the calling thread with an empty refer id instead of the one
     * AccountHelper holds.
     */
    public static void sync() {
        syncRecentData("");
    }

    private static void showUpdateNotification(Context context, List<ListenRecord> listenRecords) {
        String notifyText = buildNotifyText(listenRecords);
        if (!StringUtil.isEmpty(notifyText)) {

            final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (mNotificationManager != null) {
                Intent intent = new Intent(context, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("publish_type", 1);

                Notification.Builder builder;

                // From API level O a notification needs a channel; it is registered on every call
                // with its sound turned off.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel("bookupdate",
                            "yystory_book_update_notice_channel",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    notificationChannel.setSound(null, null);

                    mNotificationManager.createNotificationChannel(notificationChannel);
                    builder = new Notification.Builder(context, "bookupdate");
                } else {
                    builder = new Notification.Builder(context);
                }

                builder.setContentTitle(context.getString(R.string.notify_book_update_title))
                        .setContentText(notifyText)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentIntent(PendingIntent.getActivity(context, 1,
                                intent, PendingIntent.FLAG_UPDATE_CURRENT))
                        .setAutoCancel(true);

                Notification notification = builder.build();

                // The fixed id means a new update notification replaces the previous one instead
                // of adding another.
                mNotificationManager.notify(-100, notification);
            }
        }
    }

    public static void syncRecentData(String referId) {
        // The check and the set happen under one lock, so two threads cannot both start a sync; a
        // caller arriving during a sync returns at once and does nothing.
        synchronized (SyncRecentDataHelper.class) {
            if (syncing) {
                return;
            }

            syncing = true;
        }

        // Local changes are uploaded before the server list is fetched, and the fetch still runs
        // when the upload fails; the sync time and event are written only when both succeed.
        boolean localUpdated = uploadLocalRecords();
        if (syncListenRecords(referId) & localUpdated) {//同步成功，写入同步时间
            PreferencesUtil.getInstance(MainApplication.getContext()).setLong("last_recent_time", System.currentTimeMillis());
            EventBus.getDefault().post(new UserCenterUpdateEvent(268435456));//广播通知
        }
        syncing = false;
    }

    public static void schedulePeriodicSync() {
        // Waits 10 seconds before reading the interval setting. Each call adds another interval
        // that is never disposed, and overlapping runs are dropped by the syncing flag.
        Observable.timer(10, TimeUnit.SECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        String syncMinutesString = CustomParamHelper.getInstance(MainApplication.getContext())
                                .getConfigValue("listen_record_sync_interval_time");
                        int syncMinutes = 10;

                        if (!StringUtil.isEmpty(syncMinutesString)) {
                            try {
                                syncMinutes = Integer.parseInt(syncMinutesString);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // A missing, unparseable or non-positive setting falls back to 10 minutes:
                        // "0" or "abc" gives 10, while "30" gives 30.
                        if (syncMinutes < 1) {
                            syncMinutes = 10;
                        }

                        Observable.interval(syncMinutes, TimeUnit.MINUTES)
                                .subscribeOn(Schedulers.io())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        SyncRecentDataHelper.syncRecentData(AccountHelper.getReferId());
                                    }
                                });
                    }
                });
    }

    private static boolean syncListenRecords(String referId) {
        UserListenInfo userListenInfo = ServerManager.getListenList(50, referId);
        // A reply with an empty list changes nothing locally but still counts as success, because
        // the return value only checks that a reply arrived.
        if (userListenInfo != null && userListenInfo.listenList != null && userListenInfo.listenList.size() > 0) {
            AccountHelper.saveReferId(userListenInfo.referId);//保存referId

            if (AccountHelper.isLoggedIn()) {//merge
                long serverTime = userListenInfo.serverTime;
                long localTime = System.currentTimeMillis();
                List<ListenRecord> listenRecords = userListenInfo.listenList;

                // Clocks within five minutes of each other use the normal merge; otherwise the
                // merge goes by chapter. For example, server 1,000,000 and local 1,200,000 differ
                // by 200,000 ms, under 300,000, so the normal merge runs.
                if (Math.abs(serverTime - localTime) <= 5 * 60 * 1000) {
                    ListenRecordDatabaseHelper.mergeRemoteListenRecords(listenRecords);
                } else {
                    ListenRecordDatabaseHelper.mergeRemoteListenRecordsByChapter(listenRecords);
                }

                // Notifications are only raised for logged-in users, from the merged remote list.
                showUpdateNotification(MainApplication.getContext(), listenRecords);
            } else {
                // When logged out, remote records are copied in only if no local record has syncState
                // 2. Entries with isDelete 1 are skipped.
                List<ListenRecord> listenRecords = ListenRecordDatabaseHelper.getListenRecordsBySyncState(ListenRecord.SYNC_STATE_DELETE);

                if (listenRecords == null || listenRecords.size() == 0) {
                    for (ListenRecord listenRecord : userListenInfo.listenList) {
                        if (listenRecord.isDelete != ListenRecord.DELETE_STATE_DELETED) {
                            ListenRecordDatabaseHelper.upsertListenRecord(listenRecord, ListenRecord.SYNC_STATE_SYNCHRONIZED);
                        }
                    }
                    ListenRecordDatabaseHelper.trimAndSyncListenRecords();
                }

            }
        }
        return userListenInfo != null;
    }

    private static boolean uploadLocalRecords() {
        List<ListenRecord> localRecords = ListenRecordDatabaseHelper.getListenRecordsNotInSyncState(ListenRecord.SYNC_STATE_SYNCHRONIZED);

        if (localRecords.isEmpty()) {
            return true;
        }

        // If the upload fails, nothing local changes, so the same records are sent again on the
        // next sync.
        if (ServerManager.addListenRecords(localRecords)) {
            List<ListenRecord> changedRecords = new LinkedList<>();
            List<ListenRecord> deletedRecords = new LinkedList<>();

            for (ListenRecord listenRecord : localRecords) {
                // After upload, new records become synchronized with playTimeLength reset to 0,
                // records pending deletion are removed locally, and other states are left
                // unchanged.
                if (listenRecord.syncState == ListenRecord.SYNC_STATE_NONE) {
                    listenRecord.syncState = ListenRecord.SYNC_STATE_SYNCHRONIZED;
                    listenRecord.playTimeLength = 0;
                    changedRecords.add(listenRecord);
                } else if (listenRecord.syncState == ListenRecord.SYNC_STATE_DELETE) {
                    deletedRecords.add(listenRecord);
                }
            }

            if (changedRecords.size() > 0) {
                ListenRecordDatabaseHelper.saveListenRecords(changedRecords);
            }

            if (deletedRecords.size() > 0) {
                ListenRecordDatabaseHelper.deleteListenRecords(deletedRecords);
            }

            return true;
        }

        return false;
    }
}
