package dalsanex.ixrovik.mediaplayer.simplenew.core;

/**
 * The simple player's controls: one state command and the playing check.
 */
public interface SimplePlayerController {
    /**
     * Command codes: 1 resumes, 2 pauses, 3 toggles play and pause.
     */
    void setState(int state);

    boolean isPlaying();
}
