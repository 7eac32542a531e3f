package dalsanex.ixrovik.mediaplayer.base;

import com.evronia.yayagushi.cfglib.Cfg;

/**
 * 播放动作的名称
 */
public interface MediaPlayerActionState {

    /**
     * Each action is prefixed with Cfg's package name, e.g. "a.b" gives "a.b.action.media.PAUSE".
     * UPDATE_FAVORITE has no ".media" segment, so filters must use it as written.
     */
    String UPDATE_UI = Cfg.getPackageName() + ".action.media.UPDATE_UI";
    String UPDATE_FAVORITE = Cfg.getPackageName() + ".action.UPDATE_FAVORITE";
    String PAUSE = Cfg.getPackageName() + ".action.media.PAUSE";
    String VIDEO_PAUSE = Cfg.getPackageName() + ".action.media.VIDEO.PAUSE";
    String PREVIOUS = Cfg.getPackageName() + ".action.media.PREVIOUS";
    String VIDEO_PREVIOUS = Cfg.getPackageName() + ".action.media.VIDEO.PREVIOUS";
    String NEXT = Cfg.getPackageName() + ".action.media.NEXT";
    String VIDEO_NEXT = Cfg.getPackageName() + ".action.media.VIDEO.NEXT";
    String FAVORITES = Cfg.getPackageName() + ".action.media.FAVORITES";
    String CLOSE = Cfg.getPackageName() + ".action.media.CLOSE";
    String VIDEO_CLOSE = Cfg.getPackageName() + ".action.media.VIDEO.CLOSE";
}
