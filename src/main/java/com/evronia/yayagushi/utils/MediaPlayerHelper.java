/*
 * Plays a file from the app's assets with a fresh MediaPlayer on each call. It takes the asset
 * path from its Builder and hands the prepared player to a listener.
 */
package com.evronia.yayagushi.utils;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.evronia.yayagushi.MainApplication;

public class MediaPlayerHelper {
    private String assetPath;
    private MediaPlayer player;

    public interface VideoPrepareListener {
        void onVideoPrepared(MediaPlayer mediaPlayer);
    }

    public static class Builder {
        private String assetPath;

        public Builder setAssetPath(String path) {
            this.assetPath = path;
            return this;
        }

        public MediaPlayerHelper build() {
            MediaPlayerHelper helper = new MediaPlayerHelper();
            helper.assetPath = assetPath;
            return helper;
        }
    }


    public MediaPlayer playAsset(final VideoPrepareListener prepareListener) {
        try {
            // Any player from a previous call is reset and released before a new one is made, so
            // one helper holds at most one player.
            if (player != null) {
                player.reset();
                player.release();
                player = null;
            }
            player = new MediaPlayer();
            AssetFileDescriptor fileDescriptor = MainApplication.getContext().getAssets().openFd(assetPath);
            try {
                // The descriptor's offset and length select the asset's own bytes within the file
                // that stores it. MediaPlayer allows closing the descriptor once setDataSource
                // returns.
                player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                        fileDescriptor.getLength());
            } finally {
                fileDescriptor.close();
            }
            player.setLooping(false);
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (prepareListener != null) {
                        prepareListener.onVideoPrepared(mp);
                    }
                }
            });
        } catch (Exception e) {
            // On any exception the stack trace is printed and the player field is still returned,
            // whatever stage setup reached.
            e.printStackTrace();
        }
        return player;
    }

}
