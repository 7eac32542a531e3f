package dalsanex.ixrovik.mediaplayer.core;

import dalsanex.ixrovik.mediaplayer.base.MusicItem;

/**
 * 预拦截
 *
 */
public interface PrePlayInterceptor {

    /**
     * 预拦截
     *
     * @param item                     元素
     * @param interceptorCallback 回调
     * @param <T>                 元素类型
     */
    <T> void interceptBeforePlay(MusicItem<T> item, InterceptorCallback interceptorCallback);

}
