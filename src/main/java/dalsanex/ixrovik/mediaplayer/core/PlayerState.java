/*
 * Carries only the source-retained State annotation, which has no members and is dropped after
 * compilation.
 */
package dalsanex.ixrovik.mediaplayer.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 播放状态
 *
 */
public interface PlayerState {
    @Retention(RetentionPolicy.SOURCE)
    @interface State {
    }
}
