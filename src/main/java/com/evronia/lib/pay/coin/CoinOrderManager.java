/*
 * Builds a cold Observable that fetches coin payment info for an order. On subscription it sends a
 * blocking GET with the order number and total fee, parses the JSON envelope with Gson and emits
 * the data or an error.
 */
package com.evronia.lib.pay.coin;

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

import java.util.TreeMap;

public class CoinOrderManager {

    public static Observable<CoinPayInfo> queryPayInfo(final String orderNo, final long totalFee) {
        return Observable.create(new ObservableOnSubscribe<CoinPayInfo>() {
            @Override
            public void subscribe(ObservableEmitter<CoinPayInfo> e) throws Exception {
                // TreeMap keeps the request parameters sorted by key.
                TreeMap<String, String> params = new TreeMap<>();
                params.put("orderNo", orderNo);
                params.put("totalFee", String.valueOf(totalFee));
                // execute blocks the subscribing thread, so subscribe on a background scheduler; a
                // thrown I/O or parse exception reaches the observer as onError.
                String resultStr = OkHttpUtils
                        .get()
                        .params(params)
                        .url(PayApi.baseUrl + PayApi.coinPayPath)
                        .build()
                        .execute();

                if (!TextUtils.isEmpty(resultStr)) {
                    final Gson gson = new Gson();
                    DataResult<CoinPayInfo> result = gson.fromJson(resultStr, new TypeToken<DataResult<CoinPayInfo>>() {
                    }.getType());
                    if(result != null){
                        // Status 0 is success and emits data once, with no onComplete after it;
                        // any other status becomes a PayNoticeResult error carrying the server's
                        // status and msg.
                        if(result.status == 0){
                            e.onNext(result.data);
                        }else{
                            e.onError(new PayNoticeResult(result.status, result.msg));
                        }
                    } else {
                        e.onError(new PayNoticeResult(PayNoticeResult.UNKNOW_ERROR, ""));
                    }
                }else{
                    e.onError(new PayNoticeResult(PayNoticeResult.UNKNOW_ERROR, ""));
                }
            }
        });
    }

}
