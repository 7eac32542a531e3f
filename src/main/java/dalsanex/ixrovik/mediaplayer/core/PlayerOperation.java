/*
 * Carries only the source-retained Operation annotation, an empty marker with no members.
 */
package dalsanex.ixrovik.mediaplayer.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PlayerOperation {

    @Retention(RetentionPolicy.SOURCE)
    @interface Operation {
    }
}
