/*
 * Sends a state change, with the item it concerns, as a broadcast that receivers filtering on
 * ACTION get.
 */
package dalsanex.ixrovik.mediaplayer.simplenew;

import android.content.Intent;

import dalsanex.ixrovik.mediaplayer.base.MusicItem;

/**
 * Sends the simple player's state (1 stopped, 2 paused, 3 playing, 4 completed) with its item.
 */
public class SimplePlayerStateChangeBroadcaster {
    public static final String ACTION = "yystory.simple.player.state.change";

    public static void broadcast(int state, MusicItem<?> playItem) {
        Intent intent = new Intent(ACTION);
        intent.putExtra("yystory.player_state", state);
        intent.putExtra("yystory.music_item", playItem);
        // Uses the context that SimpleMediaPlayerSetting.init stored, so init must run first or
        // getContext() is null here.
        SimpleMediaPlayerSetting.getInstance().getContext().sendBroadcast(intent);
    }
}
