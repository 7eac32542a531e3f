/*
 * Declares the broadcast action names used by the media player. Each is the application package
 * name from Cfg followed by an action suffix, computed once when the interface is initialized. The
 * ACTION_PAUSE, ACTION_NEXT, ACTION_PREVIOUS and ACTION_CLOSE aliases hold the same strings as
 * PAUSE, NEXT, PREVIOUS and CLOSE, so a filter built from either name matches the same broadcasts.
 */
package dalsanex.ixrovik.mediaplayer.base;

import com.evronia.yayagushi.cfglib.Cfg;

/**
 * 播放动作的名称
 */
public interface MediaPlayerActionState {

    String UPDATE_UI = Cfg.getPackageName() + ".action.media.UPDATE_UI";
    /**
     * Unlike the other actions in this group, this one has no media segment in its string.
     */
    String UPDATE_FAVORITE = Cfg.getPackageName() + ".action.UPDATE_FAVORITE";
    String PAUSE = Cfg.getPackageName() + ".action.media.PAUSE";
    /**
     * The video variants differ from the audio ones only by the extra VIDEO segment, so filters
     * for the audio actions do not match them.
     */
    String VIDEO_PAUSE = Cfg.getPackageName() + ".action.media.VIDEO.PAUSE";
    String PREVIOUS = Cfg.getPackageName() + ".action.media.PREVIOUS";
    String VIDEO_PREVIOUS = Cfg.getPackageName() + ".action.media.VIDEO.PREVIOUS";
    String NEXT = Cfg.getPackageName() + ".action.media.NEXT";
    String VIDEO_NEXT = Cfg.getPackageName() + ".action.media.VIDEO.NEXT";
    String FAVORITES = Cfg.getPackageName() + ".action.media.FAVORITES";
    String CLOSE = Cfg.getPackageName() + ".action.media.CLOSE";
    String VIDEO_CLOSE = Cfg.getPackageName() + ".action.media.VIDEO.CLOSE";

    // Commands to the player service, and the audio and picture-book controls sent by media
    // buttons, the notification and the reading pages.
    String TOGGLE_PLAY_PAUSE = Cfg.getPackageName() + ".action.media.STOP_PLAY";
    String SKIP_TO_PREVIOUS = Cfg.getPackageName() + ".action.media.SKIP_TO_NEXT";
    String SKIP_TO_NEXT = Cfg.getPackageName() + ".action.media.SET_NOT_PLAYING";
    String ACTION_PAUSE = PAUSE;
    String ACTION_NEXT = NEXT;
    String ACTION_PREVIOUS = PREVIOUS;
    String ACTION_CLOSE = CLOSE;
    String ACTION_PLAY_PAUSE = Cfg.getPackageName() + ".action.media.PLAY_PAUSE";
    String ACTION_STOP = Cfg.getPackageName() + ".action.media.STOP";
    String ACTION_PLAY_STATE = Cfg.getPackageName() + ".action.media.PLAY_STATE";
    String ACTION_STATUS_BAR_UPDATE = Cfg.getPackageName() + ".action.media.STATUS_BAR_UPDATE";
    String ACTION_PROGRESS_UPDATE = Cfg.getPackageName() + ".action.media.PROGRESS_UPDATE";
    String ACTION_CONTINUE_PLAY = Cfg.getPackageName() + ".action.media.CONTINUE_PLAY";
    String ACTION_NEXT_CHAPTER = Cfg.getPackageName() + ".action.media.NEXT_CHAPTER";
    String ACTION_PREV_CHAPTER = Cfg.getPackageName() + ".action.media.PREV_CHAPTER";
    String ACTION_CHAPTER_SWITCH = Cfg.getPackageName() + ".action.media.CHAPTER_SWITCH";
    /**
     * The picture controls use a picture segment in place of media, which keeps them apart from
     * the audio actions.
     */
    String ACTION_PICTURE_PLAY_PAUSE = Cfg.getPackageName() + ".action.picture.PLAY_PAUSE";
    String ACTION_PICTURE_NEXT = Cfg.getPackageName() + ".action.picture.NEXT";
    String ACTION_PICTURE_PREVIOUS = Cfg.getPackageName() + ".action.picture.PREVIOUS";
    String ACTION_PICTURE_CLOSE = Cfg.getPackageName() + ".action.picture.CLOSE";
}
