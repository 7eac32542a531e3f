/*
 * Requests the listen report with a parameterless GET and relays the outcome to an RxJava emitter.
 * Status 0 emits the data, other statuses become an RxThrowableException with the server status
 * and message, and a null result or transport failure becomes a bare RxThrowableException. Unlike
 * the collection-list request, no CacheInterceptor is attached to this call.
 */
package com.evronia.yayagushi.server;

import com.google.gson.reflect.TypeToken;
import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.model.usercenter.ListenReportInfo;
import com.evronia.yayagushi.server.error.RxThrowableException;
import com.zhy.http.okhttp.OkHttpUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import okhttp3.Call;

import ixrovik.dalsanex.netwrapper.callback.SimpleCallBack;

final class ListenReportSubscriber implements ObservableOnSubscribe<ListenReportInfo> {

    @Override
    public void subscribe(final ObservableEmitter<ListenReportInfo> e) throws Exception {
        OkHttpUtils.get().url("http://api.listenbox.example/app/recentlisten/listenReport")
                .build()
                .execute(new SimpleCallBack(new TypeToken<DataResult<ListenReportInfo>>() {}) {
                    public void handleResult(DataResult<ListenReportInfo> result, int id) {
                        if (result != null) {
                            if (result.getStatus() == 0) {
                                // Status 0 passes the data through without a null check; under
                                // RxJava 2 a null item given to onNext is turned by the create
                                // emitter into a NullPointerException error.
                                e.onNext(result.getData());
                            } else if (!e.isDisposed()) {
                                e.onError(new RxThrowableException(result.getStatus(), result.getMsg()));
                            }
                        } else if (!e.isDisposed()) {
                            e.onError(new RxThrowableException());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception ex, int id) {
                        // The transport exception is dropped, so subscribers learn only that the
                        // request failed, not why.
                        if (!e.isDisposed()) {
                            e.onError(new RxThrowableException());
                        }
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleResult((DataResult) response, id);
                    }

                });
    }
}
