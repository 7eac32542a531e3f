/*
 * Holds only Type, a memberless annotation that source retention discards at compile time.
 */
package dalsanex.ixrovik.mediaplayer.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("unused")
public interface DataType {

    @SuppressWarnings("WeakerAccess")
    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
    }
}
