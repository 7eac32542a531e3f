/*
 * Receives one interception outcome: the accepted item, a replacement item, or a rejection
 * message.
 */
package dalsanex.ixrovik.mediaplayer.core;

import dalsanex.ixrovik.mediaplayer.base.MusicItem;

/**
 * 拦截回调
 */
public interface InterceptorCallback {
    void onAccepted(MusicItem item);

    void onRedirected(MusicItem item);

    void onRejected(String errorMessage);
}
