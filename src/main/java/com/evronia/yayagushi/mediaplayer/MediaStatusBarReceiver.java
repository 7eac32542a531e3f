/*
 * Builds and refreshes the player's ongoing notification from status broadcasts. onReceive copies
 * the extras of ACTION_STATUS_BAR_UPDATE into fields, then showNotification inflates a big and a
 * normal RemoteViews, fills both through bindRemoteViews and hands the result to
 * PlayerController.startForeground. Cover art is fetched asynchronously with Fresco and cached in
 * loadedCoverUrl and coverBitmap, and the notification is rebuilt once a new cover arrives.
 * ACTION_CLOSE only sets notificationClosed, which suppresses paused updates until a playing one
 * arrives. All state lives in instance fields, so it carries over only between broadcasts
 * delivered to the same registered instance.
 */
package com.evronia.yayagushi.mediaplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import dalsanex.ixrovik.mediaplayer.MediaPlayerUtils;
import dalsanex.ixrovik.mediaplayer.base.MediaPlayerActionState;
import dalsanex.ixrovik.mediaplayer.core.PlayerController;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.evronia.lib.common.utils.StringUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.module.detail.ui.activity.PictureReadingActivity;
import com.evronia.yayagushi.module.detail.ui.activity.ResourceDetailActivity;
import com.evronia.yayagushi.module.home.ui.activity.HomeActivity;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.utils.Utils;

import javax.annotation.Nullable;

/**
 * Des: 媒体信息Notification监听接收
 */

public class MediaStatusBarReceiver extends BroadcastReceiver {
    /**
     * Extra keys are prefixed with the package name from Cfg; PlayProgressReceiver writes them and
     * onReceive reads them.
     */
    public static final String EXTRA_IS_PLAYING = Cfg.getPackageName() + ".EXTRA_IS_PLAYING";
    public static final String EXTRA_TITLE_NAME = Cfg.getPackageName() + ".EXTRA_TITLE_NAME";
    public static final String EXTRA_ARTIST = Cfg.getPackageName() + ".EXTRA_ARTIST";
    public static final String EXTRA_COVER = Cfg.getPackageName() + ".EXTRA_COVER";
    public static final String EXTRA_ENTITY_TYPE = Cfg.getPackageName() + ".EXTRA_ENTITY_TYPE";
    public static final String EXTRA_PICTURE_TYPE = Cfg.getPackageName() + ".EXTRA_PICTURE_TYPE";
    public static final String EXTRA_ID = Cfg.getPackageName() + ".EXTRA_ID";
    /**
     * Set by ACTION_CLOSE and cleared by the next update that shows the notification again.
     */
    private boolean notificationClosed; // notification 关闭状态
    private boolean isPlaying; // 播放状态
    private String title;
    private String artist;
    private String coverUrl;
    private int entityType;
    private int pictureType;
    private long resourceId;
    /**
     * URL whose bitmap is held in coverBitmap; together they form a one-entry cache, so an
     * unchanged cover is not fetched again.
     */
    private String loadedCoverUrl;
    private Bitmap coverBitmap;

    /**
     * All buttons use request code 0 with FLAG_UPDATE_CURRENT, and their intents differ only by
     * action, which is enough for each button to keep its own PendingIntent.
     */
    private PendingIntent getBroadcastPendingIntent(Context context, String action) {
        return PendingIntent.getBroadcast(
                context, 0, new Intent(action), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Only these two actions reach onReceive; ACTION_CLOSE is also handled by
     * MediaPlayerControllerReceiver.
     */
    public static IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MediaPlayerActionState.ACTION_STATUS_BAR_UPDATE);
        intentFilter.addAction(MediaPlayerActionState.ACTION_CLOSE);
        return intentFilter;
    }

    private void bindRemoteViews(final RemoteViews remoteViews, final Context context) {
        // update text
        remoteViews.setTextViewText(R.id.trackname, title);
        remoteViews.setTextViewText(R.id.artistalbum, artist);

        // update cover
        if(!StringUtil.isEmpty(coverUrl) && coverUrl.equals(loadedCoverUrl) && coverBitmap != null) {
            remoteViews.setImageViewBitmap(R.id.iv_cover, coverBitmap);
        } else if(!StringUtil.isEmpty(coverUrl)) {
            // The URL is captured so the callback can tell whether the cover changed while the
            // request was in flight.
            final String requestedUrl = coverUrl;
            // The 300x300 variant of the cover URL is requested.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Utils.parseUriOrEmpty(CoverUtils.withSize300x300(coverUrl))).setProgressiveRenderingEnabled(true).build();
            // bindRemoteViews runs once for each of the two views, so the same URL can be
            // requested twice during one showNotification.
            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this);
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                    // The checks drop stale results, where coverUrl has moved on, and the second
                    // of the duplicate fetches. Example: cover A is requested twice; the first
                    // result sets loadedCoverUrl to A and rebuilds the notification, and the
                    // second sees A already loaded and does nothing.
                    if(bitmap != null && !bitmap.isRecycled() && requestedUrl.equals(coverUrl)
                            && !requestedUrl.equals(loadedCoverUrl)){
                        // A copy is kept because the bitmap given to the callback belongs to the
                        // pipeline's closeable reference and may be released once the callback
                        // returns.
                        coverBitmap = bitmap.copy(bitmap.getConfig(), false);
                        loadedCoverUrl = requestedUrl;
                        remoteViews.setImageViewBitmap(R.id.iv_cover, coverBitmap);
                        if(!notificationClosed) {
                            // The rebuild goes back through bindRemoteViews, which now takes the
                            // cached branch and starts no new fetch.
                            showNotification(context);
                        }
                    }
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                }
            }, UiThreadImmediateExecutorService.getInstance());
        }

        // is playing or not
        if(isPlaying) {
            remoteViews.setImageViewResource(R.id.notification_button_play,
                    R.drawable.notification_bar_pause_button);
        } else {
            remoteViews.setImageViewResource(R.id.notification_button_play,
                    R.drawable.notification_bar_play_button);
        }

        // setting buttons listener
        remoteViews.setOnClickPendingIntent(R.id.notification_button_play,
                getBroadcastPendingIntent(context, MediaPlayerActionState.ACTION_PLAY_PAUSE));
        remoteViews.setOnClickPendingIntent(R.id.notification_button_next,
                getBroadcastPendingIntent(context, MediaPlayerActionState.ACTION_NEXT));
        remoteViews.setOnClickPendingIntent(R.id.notification_button_close,
                getBroadcastPendingIntent(context, MediaPlayerActionState.ACTION_CLOSE));
    }

    /**
     * A missing artist is replaced by the unknown-artist string and stored in the field, where it
     * stays until the next update overwrites it.
     */
    public void showNotification(Context context) {
        if(StringUtil.isEmpty(artist)) {
            artist = context.getString(R.string.statusbar_unknown_artist_name);
        }
        RemoteViews bigRemoteViews = new RemoteViews(context.getPackageName(),
                R.layout.statusbar_media_big);

        // update big view
        bindRemoteViews(bigRemoteViews, context);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.statusbar_media);

        // update view
        bindRemoteViews(remoteViews, context);

        // build
        Notification.Builder builder = new Notification.Builder(context);
        // From Android O the low-importance, soundless channel is created on every call, so it is
        // present again after MediaPlayerControllerReceiver deletes it; without a
        // NotificationManager no channel id is set.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("yystory.player.notifybar", "NotifyBar", NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(nm != null) {
                nm.createNotificationChannel(channel);
                builder.setChannelId("yystory.player.notifybar");
            }
        } else {
            builder.setSound(null);
        }
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));

        // set pending intent
        Intent mainIntent;
        // While playing, a tap opens PictureReadingActivity for entity type 1 with picture type 0
        // and ResourceDetailActivity for anything else, passing resourceId as "id"; when not
        // playing it opens HomeActivity with CLEAR_TOP.
        if(isPlaying) {
            if(entityType == 1 && pictureType == 0) {
                mainIntent = new Intent(context, PictureReadingActivity.class);
            } else {
                mainIntent = new Intent(context, ResourceDetailActivity.class);
            }
            mainIntent.putExtra("id", resourceId);
        } else {
            mainIntent = new Intent(context, HomeActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // The custom big view is set only from Android N; earlier versions show just the normal
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setCustomBigContentView(bigRemoteViews);
        }
        builder.setContent(remoteViews)
                .setContentIntent(PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        try {
            // build notification and setting flag
            Notification notification = builder.build();
            // The ongoing flag keeps the user from swiping the notification away.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            // start foreground
            PlayerController controller = MediaPlayerUtils.getInstance().getPlayerController();
            if(controller != null) {
                // Without a controller nothing is shown; id 100 is the one
                // MediaPlayerControllerReceiver cancels below Android O.
                controller.startForeground(100, notification);
            }
        } catch (Exception e) {
            // Any exception from building or starting foreground is printed and that update is
            // dropped.
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(MediaPlayerActionState.ACTION_STATUS_BAR_UPDATE.equalsIgnoreCase(action)) {
            this.title = intent.getStringExtra(EXTRA_TITLE_NAME);
            this.artist = intent.getStringExtra(EXTRA_ARTIST);
            this.isPlaying = intent.getBooleanExtra(EXTRA_IS_PLAYING, false);
            // A missing id becomes -1, and missing types become -1, which matches neither case
            // below.
            this.resourceId = intent.getLongExtra(EXTRA_ID, -1);
            this.coverUrl = intent.getStringExtra(EXTRA_COVER);
            this.entityType = intent.getIntExtra(EXTRA_ENTITY_TYPE, -1);
            this.pictureType = intent.getIntExtra(EXTRA_PICTURE_TYPE, -1);
            // Only entity type 0, or type 1 with picture type 0, produces a notification; any
            // other combination just updates the fields.
            boolean isNormal = entityType == 0;
            boolean isPicSection = entityType == 1
                    && pictureType == 0;
            if(isNormal || isPicSection) {
                // After a close, a paused update is ignored, but a playing one clears the flag and
                // reopens the notification.
                if(notificationClosed && !isPlaying) {
                    return;
                }
                notificationClosed = false;
                showNotification(context);
            }
        } else if(MediaPlayerActionState.ACTION_CLOSE.equalsIgnoreCase(action)) {
            notificationClosed = true;
        }
    }
}
