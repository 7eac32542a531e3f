/*
 * Fills in a chapter's play address at the last moment before the player starts it. An item that
 * already has an address, or carries no ResourceChapterItem, goes through at once. Otherwise the
 * chapter detail is fetched on an io thread and the answer comes back on the main thread. There,
 * an address is stored on the item and the item is accepted; an empty answer is rejected. The
 * callback gets one verdict for each call: accepted, rejected for lack of an address, or rejected
 * with the request's error.
 */
package com.evronia.yayagushi.mediaplayer;

import android.text.TextUtils;

import dalsanex.ixrovik.mediaplayer.base.MusicItem;
import dalsanex.ixrovik.mediaplayer.core.InterceptorCallback;
import dalsanex.ixrovik.mediaplayer.core.PrePlayInterceptor;

import com.evronia.yayagushi.event.PlayerBuyEvent;
import com.evronia.yayagushi.model.resource.ChapterDetailItem;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.server.ServerFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * Des: 播放前获取章节的播放地址. The chapters the detail page queues carry no address, and the player
 * clears an item's address when it moves on; the chapter's detail gives it again. A paid chapter's has none:
 * it is rejected and the detail page is asked to show the buy panel.
 */
public class PlayUrlInterceptor implements PrePlayInterceptor {

    @Override
    public <T> void interceptBeforePlay(final MusicItem<T> item, final InterceptorCallback callback) {
        // Either condition passes the item on unchanged: an address already set needs no lookup,
        // and an item with other data has no chapter to look up.
        if (!TextUtils.isEmpty(item.getPlayUrl()) || !(item.getData() instanceof ResourceChapterItem)) {
            callback.onAccepted(item);
            return;
        }
        // The instanceof test above guarantees this cast holds.
        final ResourceChapterItem chapter = (ResourceChapterItem) item.getData();
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                // The call blocks inside subscribe, and subscribeOn(Schedulers.io()) keeps it off
                // the main thread; parentId and chapterItem.id name the chapter to fetch.
                ChapterDetailItem detail = ServerFactory.getResourceServer().getChapterDetailItem(chapter.parentId,
                        chapter.chapterItem.id, chapter.parentResourceType, 273);
                // A null detail and a null audioPath both become "", because RxJava 2 does not
                // accept null items; downstream, "" stands for no address.
                emitter.onNext(detail == null || detail.audioPath == null ? "" : detail.audioPath);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String playUrl) {
                // TextUtils.isEmpty covers both the "" made above and an empty audioPath sent by
                // the server; in both cases the buy panel is asked for.
                if (TextUtils.isEmpty(playUrl)) {
                    EventBus.getDefault().post(new PlayerBuyEvent());
                    callback.onRejected("章节没有播放地址");
                } else {
                    // Once the address is stored, a later pass through this interceptor accepts
                    // the item at the first check, until the player clears the address again.
                    item.setPlayUrl(playUrl);
                    callback.onAccepted(item);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // A failed request only rejects; unlike a missing address, it posts no
                // PlayerBuyEvent.
                callback.onRejected(throwable.getMessage());
            }
        });
    }
}
