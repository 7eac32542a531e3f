// Stand-in for ExoPlayer 2.x's SimpleExoPlayer: plays its source's items in order through android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Unlike ExoPlayer, which decodes with its own renderers, every item goes to
 * android.media.MediaPlayer, and no surface is ever set on it, so video is not drawn.
 */
public final class SimpleExoPlayer implements ExoPlayer {
    private final Context context;
    private final Handler handler;
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<AudioRendererEventListener> audioListeners = new CopyOnWriteArraySet<>();
    private final List<ExtractorMediaSource> items = new ArrayList<>();
    private VideoRendererEventListener videoListener;

    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private int bufferedPercent;
    /** Raised whenever the media player is dropped, so that late callbacks of an old one are ignored. */
    private int generation;
    private int windowIndex;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean loading;
    private long pendingPositionMs;

    SimpleExoPlayer(Context context) {
        this.context = context;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void addListener(Player.EventListener listener) {
        // Listeners here never receive onTimelineChanged, onTracksChanged or
        // onPlaybackParametersChanged, which ExoPlayer does call.
        listeners.add(listener);
    }

    public void setAudioDebugListener(AudioRendererEventListener listener) {
        // Adds to a set of listeners, while ExoPlayer's setAudioDebugListener replaces the one
        // listener it holds.
        audioListeners.add(listener);
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
        // The video listener is kept but never called.
        videoListener = listener;
    }

    @Override
    public void prepare(MediaSource source, boolean resetPosition, boolean resetState) {
        long position = resetPosition ? 0 : getCurrentPosition();
        releaseMediaPlayer();
        items.clear();
        source.addItemsTo(items);
        if (resetPosition || windowIndex >= items.size()) {
            windowIndex = 0;
        }
        pendingPositionMs = position;
        if (items.isEmpty()) {
            setState(STATE_ENDED);
            return;
        }
        prepareWindow();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (prepared && state == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void seekTo(long positionMs) {
        if (!prepared) {
            pendingPositionMs = positionMs;
            return;
        }
        mediaPlayer.seekTo((int) positionMs);
        if (state == STATE_ENDED) {
            if (playWhenReady) {
                mediaPlayer.start();
            }
            setState(STATE_READY);
        }
        for (Player.EventListener listener : listeners) {
            listener.onPositionDiscontinuity();
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void seekToDefaultPosition() {
        seekTo(0L);
    }

    @Override
    public void stop() {
        pendingPositionMs = getCurrentPosition();
        releaseMediaPlayer();
        setLoading(false);
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        releaseMediaPlayer();
        listeners.clear();
        audioListeners.clear();
        videoListener = null;
        items.clear();
        state = STATE_IDLE;
    }

    @Override
    public long getDuration() {
        // Gives 0 while not prepared or while MediaPlayer reports no duration, where ExoPlayer
        // gives C.TIME_UNSET.
        return prepared ? Math.max(0, mediaPlayer.getDuration()) : 0;
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : pendingPositionMs;
    }

    @Override
    public long getBufferedPosition() {
        if (!prepared) {
            return 0;
        }
        // Network items estimate the buffered position from MediaPlayer's buffering percent of the
        // duration, so 40 percent of 120000 ms gives 48000. Other items count as wholly buffered,
        // unlike ExoPlayer, which reports the position actually loaded.
        return isNetwork(items.get(windowIndex).getUri()) ? getDuration() * bufferedPercent / 100 : getDuration();
    }

    private static boolean isNetwork(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /** Opens the current item's data (off the caller's thread for network URIs), then hands it to a MediaPlayer. */
    private void prepareWindow() {
        final int openGeneration = ++generation;
        final ExtractorMediaSource item = items.get(windowIndex);
        setLoading(true);
        setState(STATE_BUFFERING);
        Runnable open = new Runnable() {
            @Override
            public void run() {
                // The data source is opened only to check the URI and fetch its request headers,
                // and MediaPlayer then reads the URI itself rather than through the data source.
                DataSource dataSource = item.createDataSource();
                try {
                    dataSource.open(item.getUri());
                    final Map<String, String> headers = dataSource.getRequestHeaders();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (openGeneration == generation) {
                                startMediaPlayer(item.getUri(), headers);
                            }
                        }
                    });
                } catch (final IOException e) {
                    item.reportLoadError(e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (openGeneration == generation) {
                                fail(e);
                            }
                        }
                    });
                } finally {
                    dataSource.close();
                }
            }
        };
        if (isNetwork(item.getUri())) {
            new Thread(open, "SimpleExoPlayer-open").start();
        } else {
            open.run();
        }
    }

    private void startMediaPlayer(Uri uri, Map<String, String> headers) {
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        prepared = false;
        bufferedPercent = 0;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp == mediaPlayer) {
                    onMediaPlayerPrepared();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mediaPlayer) {
                    onItemCompleted();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mediaPlayer) {
                    fail(new IOException("MediaPlayer error " + what + ", extra " + extra));
                }
                return true;
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferedPercent = percent;
            }
        });
        try {
            if (!headers.isEmpty()) {
                player.setDataSource(context, uri, headers);
            } else if (uri.getScheme() == null || "file".equalsIgnoreCase(uri.getScheme())) {
                player.setDataSource(uri.getPath());
            } else {
                player.setDataSource(context, uri);
            }
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(e);
        }
    }

    private void onMediaPlayerPrepared() {
        prepared = true;
        setLoading(false);
        if (pendingPositionMs > 0) {
            mediaPlayer.seekTo((int) pendingPositionMs);
        }
        pendingPositionMs = 0;
        for (AudioRendererEventListener listener : audioListeners) {
            listener.onAudioSessionId(mediaPlayer.getAudioSessionId());
        }
        if (playWhenReady) {
            mediaPlayer.start();
        }
        setState(STATE_READY);
    }

    /** The next item of the source follows; after the last one the player has ended. */
    private void onItemCompleted() {
        if (windowIndex + 1 < items.size()) {
            releaseMediaPlayer();
            windowIndex++;
            pendingPositionMs = 0;
            for (Player.EventListener listener : listeners) {
                listener.onPositionDiscontinuity();
            }
            prepareWindow();
        } else {
            setState(STATE_ENDED);
        }
    }

    private void fail(Exception cause) {
        pendingPositionMs = getCurrentPosition();
        releaseMediaPlayer();
        setLoading(false);
        setState(STATE_IDLE);
        ExoPlaybackException error = new ExoPlaybackException(cause);
        for (Player.EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
    }

    private void releaseMediaPlayer() {
        generation++;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void setLoading(boolean loading) {
        if (this.loading != loading) {
            this.loading = loading;
            for (Player.EventListener listener : listeners) {
                listener.onLoadingChanged(loading);
            }
        }
    }

    private void setState(int state) {
        if (this.state != state) {
            this.state = state;
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }
}
