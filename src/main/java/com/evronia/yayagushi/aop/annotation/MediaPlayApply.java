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
    String[] sounds() ;
}
