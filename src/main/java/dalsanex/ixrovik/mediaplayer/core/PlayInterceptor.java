package dalsanex.ixrovik.mediaplayer.core;

import dalsanex.ixrovik.mediaplayer.base.MusicItem;

/**
 * 拦截
 *
 */
public interface PlayInterceptor {

    <T> void intercept(MusicItem<T> item, InterceptorCallback interceptorCallback);

}
