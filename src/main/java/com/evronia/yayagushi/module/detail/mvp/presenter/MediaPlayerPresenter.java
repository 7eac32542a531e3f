/*
 * Connects a resource's screen to the shared media player. bindPlayer binds the player service and
 * registers a receiver for player state broadcasts, both on the application context. The service
 * callback hands the PlayerController to the view and tracks the connection in serviceConnected.
 * The receiver forwards only state changes whose music item belongs to this resource. onDestroy
 * undoes both registrations and then drops the callback and receiver, so the calls run in the
 * order bindPlayer, then onDestroy.
 */
package com.evronia.yayagushi.module.detail.mvp.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import dalsanex.ixrovik.mediaplayer.MediaPlayerUtils;
import dalsanex.ixrovik.mediaplayer.base.MusicItem;
import dalsanex.ixrovik.mediaplayer.base.PlayerStateChangeBroadcaster;
import dalsanex.ixrovik.mediaplayer.core.PlayerController;

import com.layzaudio.lib.arms.mvp.BasePresenter;
import com.layzaudio.lib.arms.mvp.IModel;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.module.detail.mvp.contract.MediaPlayerContract;

import java.io.Serializable;

public class MediaPlayerPresenter extends BasePresenter<IModel, MediaPlayerContract.View> {
    private Context appContext;
    /**
     * True from onServiceConnected until onServiceDisconnected; isServiceConnected reports it.
     */
    private boolean serviceConnected;
    private long resourceId;

    private MediaPlayerUtils.MediaPlayerServiceCallback serviceCallback = new MediaPlayerUtils.MediaPlayerServiceCallback() {
        @Override
        public void onServiceConnected(PlayerController playerController) {
            // The view gets the controller before the flag turns true, so isServiceConnected
            // called inside onPlayerConnected still returns false.
            view.onPlayerConnected(playerController);
            serviceConnected = true;
        }

        @Override
        public void onServiceDisconnected() {
            serviceConnected = false;
        }
    };

    private BroadcastReceiver playerStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with no intent or no extras are ignored.
            if(intent == null || intent.getExtras() == null) return;

            Serializable serializable = intent.getExtras().getSerializable("yystory.music_item");
            if (serializable instanceof MusicItem) {
                MusicItem<?> musicItem = (MusicItem<?>) serializable;
                // A missing state extra defaults to 1.
                int state = intent.getIntExtra("yystory.player_state", 1);
                Object data = musicItem.getData();
                // Drops items whose data is not a ResourceChapterItem, and passes on only those
                // whose parentId matches this presenter's resource.
                if(data instanceof ResourceChapterItem && ((ResourceChapterItem) data).parentId == resourceId) {
                    view.onPlayerStateChanged(musicItem, state);
                }
            }
        }
    };

    public MediaPlayerPresenter(Context context, long resourceId, MediaPlayerContract.View view) {
        super(view);
        this.resourceId = resourceId;
        // Only the application context is kept, and it is the context used for binding and
        // receiver registration.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MediaPlayerUtils.getInstance().unbindService(appContext, serviceCallback);
        appContext.unregisterReceiver(playerStateReceiver);
        serviceCallback = null;
        playerStateReceiver = null;
    }

    public void bindPlayer() {
        MediaPlayerUtils.getInstance().bindService(appContext, serviceCallback);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(appContext, playerStateReceiver,
                PlayerStateChangeBroadcaster.getIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public boolean isServiceConnected() {
        return serviceConnected;
    }
}
