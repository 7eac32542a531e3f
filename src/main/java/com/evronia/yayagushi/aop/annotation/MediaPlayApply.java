package com.evronia.yayagushi.aop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 播放click声音
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MediaPlayApply {

    /**
     * The first entry is an asset file name. An optional second entry, "true" or "false", picks
     * which playback check applies.
     */
    String[] sounds() default {};

    /**
     * The same sounds under the other element names the annotated methods use; the aspect takes
     * the first that is given. With none, the default click plays.
     */
    String[] value() default {};

    String[] audioFile() default {};

    String[] fileName() default {};

    String[] soundFile() default {};
}
