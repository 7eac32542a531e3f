/*
 * Holds only the source-retained Mode annotation, which setPlayMode applies to its int parameter.
 */
package dalsanex.ixrovik.mediaplayer.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PlayMode {

    @Retention(RetentionPolicy.SOURCE)
    @interface Mode {

    }
}
