/*
 * Passes a play request through the pre-play interceptors configured in MediaPlayerSetting, one
 * after another, before handing the item to the controller's callback. intercept rejects a null
 * item at once. Otherwise it builds a fresh DefaultPrePlayInterceptor for each request, and that
 * object serves as the callback for every interceptor in the chain. Each acceptance moves on to
 * the next interceptor, while a rejection or redirect from any of them goes straight to the final
 * callback.
 */
package dalsanex.ixrovik.mediaplayer.base;

import dalsanex.ixrovik.mediaplayer.MediaPlayerSetting;
import dalsanex.ixrovik.mediaplayer.core.InterceptorCallback;
import dalsanex.ixrovik.mediaplayer.core.PlayInterceptor;
import dalsanex.ixrovik.mediaplayer.core.PrePlayInterceptor;

import java.util.List;

/**
 * 默认的拦截器
 * </P>
 * 注意进行Callback回调前都要修改自身index的值
 */
class DefaultPlayInterceptor implements PlayInterceptor {

    private static class DefaultPrePlayInterceptor implements InterceptorCallback, PrePlayInterceptor {

        private InterceptorCallback callback;

        /**
         * Position in the interceptor list; it starts at 0 and grows with each acceptance, so one
         * chain object serves a single request.
         */
        private int index = 0;

        public DefaultPrePlayInterceptor(InterceptorCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAccepted(MusicItem item) {
            // Example with two interceptors: the first accepts, index becomes 1 and the second
            // runs; when it accepts, index becomes 2, which is not below 2, so the final callback
            // accepts the item.
            index++;
            List<PrePlayInterceptor> playInterceptors = MediaPlayerSetting.getInstance().getPrePlayInterceptors();
            if (index < playInterceptors.size()) {
                PrePlayInterceptor playInterceptor = playInterceptors.get(index);
                playInterceptor.interceptBeforePlay(item, this);
            } else {
                callback.onAccepted(item);
            }
        }

        @Override
        public <T> void interceptBeforePlay(MusicItem<T> musicItem, InterceptorCallback callback) {
            // The callback parameter is not used; interceptors report to this object and results
            // go to the stored callback. A null or empty list accepts immediately.
            List<PrePlayInterceptor> playInterceptors = MediaPlayerSetting.getInstance().getPrePlayInterceptors();
            if (playInterceptors == null || playInterceptors.isEmpty()) {
                this.callback.onAccepted(musicItem);
            } else {
                PrePlayInterceptor playInterceptor = playInterceptors.get(index);
                playInterceptor.interceptBeforePlay(musicItem, this);
            }
        }

        @Override
        public void onRejected(String reason) {
            callback.onRejected(reason);
        }

        @Override
        public void onRedirected(MusicItem item) {
            callback.onRedirected(item);
        }
    }

    @Override
    public <T> void intercept(MusicItem<T> musicItem, final InterceptorCallback callback) {
        if (musicItem == null) {
            callback.onRejected("DefaultPlayInterceptor interceptor方法中musicItem为null");
            return;
        }

        DefaultPrePlayInterceptor prePlayInterceptor = new DefaultPrePlayInterceptor(callback);
        prePlayInterceptor.interceptBeforePlay(musicItem, null);
    }
}
