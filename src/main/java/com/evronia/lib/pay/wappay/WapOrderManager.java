/*
 * Turns an order's two numbers into a deferred lookup of web payment page info. Nothing happens
 * until the returned source is subscribed. Then one HTTP GET runs on the subscribing thread, and
 * the JSON body is parsed into a DataResult wrapper. Either its data is emitted, or a
 * PayNoticeResult is raised as the error. WapPay chains it after order creation.
 */
package com.evronia.lib.pay.wappay;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evronia.lib.pay.data.DataResult;
import com.evronia.lib.pay.data.PayNoticeResult;
import com.evronia.lib.pay.server.PayApi;
import com.zhy.http.okhttp.OkHttpUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import java.util.TreeMap;

public class WapOrderManager {
    public static ObservableSource<WapPayInfo> fetchWapPayInfo(final String outOrderNo, final String orderNo) {
        return Observable.create(new ObservableOnSubscribe<WapPayInfo>() {
            @Override
            public void subscribe(ObservableEmitter<WapPayInfo> emitter) throws Exception {
                // A TreeMap keeps the two query keys in sorted order rather than insertion order.
                TreeMap<String, String> params = new TreeMap<>();
                params.put("orderNo", orderNo);
                params.put("outOrderNo", outOrderNo);
                String resultString = OkHttpUtils.get().params(params).url(PayApi.baseUrl + PayApi.wapPayUrlPath).build().execute();
                if (!TextUtils.isEmpty(resultString)) {
                    DataResult<WapPayInfo> result = (DataResult) new Gson().fromJson(resultString, new TypeToken<DataResult<WapPayInfo>>() {
                    }.getType());
                    if (result != null) {
                        // Only status 0 emits the data. Any other status becomes the error's code,
                        // so a server status of 3 fails with PayNoticeResult(3, "").
                        if (result.status == 0) {
                            emitter.onNext(result.data);
                            return;
                        } else {
                            emitter.tryOnError(new PayNoticeResult(result.status, ""));
                            return;
                        }
                    }
                    // A body that parses to null ends in the same -10001 error as an empty
                    // response below. tryOnError drops the error if the subscriber is already
                    // disposed.
                    emitter.tryOnError(new PayNoticeResult(-10001, ""));
                    return;
                }
                emitter.tryOnError(new PayNoticeResult(-10001, ""));
            }
        });
    }
}
