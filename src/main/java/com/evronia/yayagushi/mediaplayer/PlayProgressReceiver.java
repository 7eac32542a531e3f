/*
 * Relays player state changes to the notification. On the state-change broadcast it reads the
 * current item from the shared PlayerController and pulls out title, artist, cover, entity and
 * picture types and resource id according to the item's data type. It then rebroadcasts them as
 * ACTION_STATUS_BAR_UPDATE under the extra keys MediaStatusBarReceiver reads. Nothing is sent when
 * there is no controller or no current item.
 */
package com.evronia.yayagushi.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import dalsanex.ixrovik.mediaplayer.MediaPlayerUtils;
import dalsanex.ixrovik.mediaplayer.base.MediaPlayerActionState;
import dalsanex.ixrovik.mediaplayer.base.MusicItem;
import dalsanex.ixrovik.mediaplayer.core.PlayerController;

import com.evronia.lib.common.utils.LogUtil;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;

/**
 * Des: 播放状态改变通知
 */

public class PlayProgressReceiver extends BroadcastReceiver {
    public static IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // onReceive matches this same action string, ignoring case.
        intentFilter.addAction("yystory.player.state.change");
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if("yystory.player.state.change".equalsIgnoreCase(action)) {
            LogUtil.log(Log.ERROR, "播放通知", "PlayProgressReceiver");
            broadcastPlayState(context, intent);
        }
    }

    /**
     * 将当前播放状态广播给通知栏
     */
    private void broadcastPlayState(Context context, Intent intent) {
        PlayerController controller = MediaPlayerUtils.getInstance().getPlayerController();
        if(controller == null) return;

        MusicItem<?> item = controller.getCurrentItem();
        if(item == null) return;

        // Only state 3 is passed on as playing; a missing state defaults to 1, which counts as not
        // playing.
        int playerState = intent.getIntExtra("yystory.player_state", 1);
        // 参数
        String title = "";
        String artist = "";
        String coverUrl = "";
        int entityType = -1;
        int pictureType = -1;
        long resourceId = 0;

        // 初始化参数
        switch (item.getDataType()) {
            case 1:
            case 2:
                if(item.getData() != null && item.getData() instanceof ResourceChapterItem) {
                    ResourceChapterItem data = (ResourceChapterItem) item.getData();
                    entityType = data.parentResourceType;
                    pictureType = data.parentPictureType;
                    resourceId = data.parentId;
                    artist = data.parentName;

                    // The cover is set only together with the chapter title, so an item without
                    // chapterItem sends an empty title and cover.
                    if(data.chapterItem != null) {
                        title = data.chapterItem.name;
                        coverUrl = data.parentCover;
                    }
                }
                break;
            case 3:
                if(item.getData() != null && item.getData() instanceof String) {
                    title = (String) item.getData();
                }
                break;
            default:
                break;
        }

        Intent statusIntent = new Intent(MediaPlayerActionState.ACTION_STATUS_BAR_UPDATE);
        statusIntent.putExtra(MediaStatusBarReceiver.EXTRA_IS_PLAYING, playerState == 3);
        statusIntent.putExtra(MediaStatusBarReceiver.EXTRA_TITLE_NAME, title);
        statusIntent.putExtra(MediaStatusBarReceiver.EXTRA_ARTIST, artist);
        statusIntent.putExtra(MediaStatusBarReceiver.EXTRA_COVER, coverUrl);
        // With entity type -1, as for type 3 items, MediaStatusBarReceiver updates its fields but
        // shows no notification.
        statusIntent.putExtra(MediaStatusBarReceiver.EXTRA_ENTITY_TYPE, entityType);
        statusIntent.putExtra(MediaStatusBarReceiver.EXTRA_PICTURE_TYPE, pictureType);
        statusIntent.putExtra(MediaStatusBarReceiver.EXTRA_ID, resourceId);
        context.sendBroadcast(statusIntent);
    }
}
