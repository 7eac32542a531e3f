package com.evronia.yayagushi.event;

/**
 * EventBus message of PictureCacheLoadService about a picture book's pages: state 0 progress,
 * 1 ready (section is the section to open, extraData the unpacked folder), 2 failed, 3 and 4 stopped,
 * 5 no space, 6 already loading; message is the text to show.
 */
public class PictureCacheLoadEvent {

    public final int state;
    public final long resourceId;
    public int progress;
    public int section;
    public String extraData;
    public String message;

    public PictureCacheLoadEvent(int state, long resourceId) {
        this.state = state;
        this.resourceId = resourceId;
    }

    public PictureCacheLoadEvent(int state, int progress, long resourceId) {
        this(state, resourceId);
        this.progress = progress;
    }

    public PictureCacheLoadEvent(int state, long resourceId, String message) {
        this(state, resourceId);
        this.message = message;
    }

    public PictureCacheLoadEvent(int state, int type, int section, long resourceId) {
        this(state, resourceId);
        this.section = section;
    }

    public PictureCacheLoadEvent(int state, int type, int section, long resourceId, String extraData) {
        this(state, type, section, resourceId);
        this.extraData = extraData;
    }
}
