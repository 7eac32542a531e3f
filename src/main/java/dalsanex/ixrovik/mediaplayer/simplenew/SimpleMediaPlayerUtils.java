/*
 * Keeps one reference to the simple player's controller for the whole process.
 */
package dalsanex.ixrovik.mediaplayer.simplenew;

import dalsanex.ixrovik.mediaplayer.simplenew.core.SimplePlayerController;

/**
 * Holds the controller of the running SimpleMediaPlayerService.
 */
public class SimpleMediaPlayerUtils {
    private static final SimpleMediaPlayerUtils INSTANCE = new SimpleMediaPlayerUtils();

    private SimplePlayerController playerController;

    private SimpleMediaPlayerUtils() {
    }

    public static SimpleMediaPlayerUtils getInstance() {
        return INSTANCE;
    }

    public SimplePlayerController getPlayerController() {
        return playerController;
    }

    /**
     * Package-private, so only classes of this package set it; getPlayerController gives null
     * until then.
     */
    void setPlayerController(SimplePlayerController controller) {
        this.playerController = controller;
    }
}
