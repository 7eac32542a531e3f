/*
 * Sends the player state and current item as an app-wide broadcast through the configured Context,
 * and supplies the matching IntentFilter for receivers to register with.
 */
package dalsanex.ixrovik.mediaplayer.base;

import android.content.Intent;
import android.content.IntentFilter;

import dalsanex.ixrovik.mediaplayer.MediaPlayerSetting;

public class PlayerStateChangeBroadcaster {

    public static IntentFilter getIntentFilter() {
        // This must use the same action string as broadcastPlayerState, or registered receivers
        // get nothing.
        return new IntentFilter("yystory.player.state.change");
    }
    
    public static void broadcastPlayerState(int state, MusicItem playItem) {
        Intent intent = new Intent("yystory.player.state.change");
        intent.putExtra("yystory.player_state", state);
        intent.putExtra("yystory.music_item", playItem);
        MediaPlayerSetting.getInstance().getContext().sendBroadcast(intent);
    }
}
