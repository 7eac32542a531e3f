// Stand-in for the video player library's standard player view: keeps the real play states and flags, decodes nothing.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;

/**
 * Keeps the library's state codes, flags and state-to-UI dispatch but has no media player:
 * startPlayLogic goes straight from preparing to playing, the position is counted on the clock
 * from the start seek, and the duration stays 0, whereas the library prepares a decoder and reads
 * both values from it.
 */
public class StandardGSYVideoPlayer extends FrameLayout implements SeekBar.OnSeekBarChangeListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mReleaseWhenLossAudio = true;
    protected boolean mIsTouchWigetFull = true;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected String mUrl;
    protected String mTitle;
    protected long mSeekOnStart;
    /** Position reached before the current playing stretch, and when that stretch began. */
    private long mPlayedBefore;
    private long mPlayingSince;
    private GSYVideoProgressListener mProgressListener;
    /** While playing, reports the position once a second (no decoder: the duration stays 0). */
    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                if (mProgressListener != null) {
                    // Progress, buffer percent and duration are always passed as 0 here, whereas
                    // the library fills them from the decoder.
                    mProgressListener.onProgress(0, 0, getCurrentPositionWhenPlaying(), 0);
                }
                postDelayed(this, 1000);
            }
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        initView();
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        initView();
    }

    protected void initView() {
    }

    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public void setIfCurrentIsFullscreen(boolean ifCurrentIsFullscreen) {
        mIfCurrentIsFullscreen = ifCurrentIsFullscreen;
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        mReleaseWhenLossAudio = releaseWhenLossAudio;
    }

    public void setIsTouchWigetFull(boolean isTouchWigetFull) {
        mIsTouchWigetFull = isTouchWigetFull;
    }

    /**
     * Here the cache flag is ignored and the result is always true, whereas the library uses the
     * flag to play through its cache.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mTitle = title;
        return true;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mProgressListener = listener;
    }

    /** Milliseconds played: the start seek plus the time spent playing since. */
    public int getCurrentPositionWhenPlaying() {
        long playing = mCurrentState == CURRENT_STATE_PLAYING ? SystemClock.elapsedRealtime() - mPlayingSince : 0;
        return (int) (mPlayedBefore + playing);
    }

    /** Milliseconds of the source; the stand-in decodes nothing, so none are known. */
    public long getDuration() {
        return 0;
    }

    /** Prepares the source; with no decoder the stand-in is ready at once and plays. */
    public void startPlayLogic() {
        GSYVideoManager.a().setCurrentPlayer(this);
        mPlayedBefore = mSeekOnStart;
        setStateAndUi(CURRENT_STATE_PREPAREING);
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /**
     * Here this only resets the state, whereas the library also releases its media player.
     */
    public void release() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /** The start button: plays from normal, pauses while playing, resumes from pause, replays after completion or error. */
    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR
                || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            startPlayLogic();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        }
    }

    protected void setStateAndUi(int state) {
        if (mCurrentState == CURRENT_STATE_PLAYING && state != CURRENT_STATE_PLAYING) {
            mPlayedBefore = getCurrentPositionWhenPlaying();
        } else if (state == CURRENT_STATE_PLAYING && mCurrentState != CURRENT_STATE_PLAYING) {
            mPlayingSince = SystemClock.elapsedRealtime();
            removeCallbacks(mProgressTick);
            postDelayed(mProgressTick, 1000);
        }
        mCurrentState = state;
        switch (state) {
            case CURRENT_STATE_NORMAL: changeUiToNormal(); break;
            case CURRENT_STATE_PREPAREING: changeUiToPreparingShow(); break;
            case CURRENT_STATE_PLAYING: changeUiToPlayingShow(); break;
            case CURRENT_STATE_PLAYING_BUFFERING_START: changeUiToPlayingBufferingShow(); break;
            case CURRENT_STATE_PAUSE: changeUiToPauseShow(); break;
            case CURRENT_STATE_AUTO_COMPLETE: changeUiToCompleteShow(); break;
            case CURRENT_STATE_ERROR: changeUiToError(); break;
            default: break;
        }
    }

    /** Called by the player when the source reaches its end. */
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
    }

    protected void changeUiToNormal() {
    }

    protected void changeUiToPreparingShow() {
    }

    protected void changeUiToPlayingShow() {
    }

    protected void changeUiToPlayingBufferingShow() {
    }

    protected void changeUiToPauseShow() {
    }

    protected void changeUiToCompleteShow() {
    }

    protected void changeUiToError() {
    }

    protected void onClickUiToggle() {
    }

    /** A double tap toggles play and pause. */
    protected void touchDoubleUp() {
        clickStartIcon();
    }

    protected void showProgressDialog(float deltaX, String seekTimeStr, int seekTime, String totalTimeStr, int totalTime) {
    }

    /**
     * The seek bar callbacks are empty here, so dragging the bar seeks nothing, unlike the
     * library.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
