/*
 * Builds RxJava Observables that send GET requests to the payment server and parse the JSON reply
 * with Gson into a DataResult wrapper. The reply's status then becomes either one emitted value or
 * a PayNoticeResult error. createOrder generates its own order number and attaches it to the
 * returned order, while queryPayResult asks about an existing order. Endpoints are read from
 * PayApi at subscription time.
 */
package com.evronia.lib.pay.server;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evronia.lib.pay.data.DataResult;
import com.evronia.lib.pay.data.OrderResult;
import com.evronia.lib.pay.data.PayCallbackResult;
import com.evronia.lib.pay.data.PayNoticeResult;
import com.zhy.http.okhttp.OkHttpUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.TreeMap;
import java.util.UUID;

public class PayServer {
    /**
     * Creates an order on the server and emits it tagged with the generated outOrderNo.
     */
    public static Observable<OrderResult> createOrder(final int orderSubType, final long goodsId, final long num,
                                                     final long totalFee, final String attach,
                                                     final int sourceType, final long sourceId) {
        // Nothing is sent until subscription, and the work runs on the subscribing thread. Each
        // subscription, including a retry, sends a new request.
        return Observable.create(new ObservableOnSubscribe<OrderResult>() {
            @Override
            public void subscribe(ObservableEmitter<OrderResult> e) throws Exception {
                // TreeMap keeps the parameters sorted by key, so insertion order does not matter.
                TreeMap<String, String> paramsBuilder = new TreeMap<>();
                //平台订单id
                String outOrderNo = UUID.randomUUID().toString();
                // The UUID is created inside subscribe, so every subscription produces a different
                // order number.
                paramsBuilder.put("outOrderNo", outOrderNo);
                paramsBuilder.put("orderSubType", String.valueOf(orderSubType));
                //商品id
                paramsBuilder.put("goodsId", String.valueOf(goodsId));
                //售卖数量
                paramsBuilder.put("num", String.valueOf(num));
                //总价
                paramsBuilder.put("totalFee", String.valueOf(totalFee));
                // attach is put in as given, while the numeric values are converted to strings.
                paramsBuilder.put("attach", attach);
                //来源类型
                paramsBuilder.put("sourceType", String.valueOf(sourceType));
                paramsBuilder.put("sourceId", String.valueOf(sourceId));
                // This is a blocking call. An exception thrown here or during parsing leaves
                // subscribe, and Observable.create delivers it through onError.
                String response = OkHttpUtils.get().params(paramsBuilder).url(PayApi.baseUrl + PayApi.addOrderPath).build().execute();
                // A null or empty body skips parsing and ends in the generic -10001 error.
                if (!TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    DataResult<OrderResult> dataResult = gson.fromJson(response, new TypeToken<DataResult<OrderResult>>() {
                    }.getType());
                    if (dataResult != null) {
                        // Status 0 means success. Status 17010 and 17023 get their own messages,
                        // and any other status gets the generic message with the server's code
                        // kept.
                        if (dataResult.status == 0) {
                            OrderResult orderResult = dataResult.data;
                            // If the data field is missing, this call throws and the subscriber
                            // receives the exception as an error.
                            orderResult.setUuid(outOrderNo);
                            e.onNext(orderResult);
                        }else if (dataResult.status == 17010){
                            // The check ensures no error goes to a subscriber that has already
                            // disposed.
                            if (!e.isDisposed()) {
                                e.onError(new PayNoticeResult(dataResult.status, "资源已下线"));
                            }
                        }else if (dataResult.status == 17023){
                            if (!e.isDisposed()) {
                                e.onError(new PayNoticeResult(dataResult.status, "资源已购买"));
                            }
                        }else {
                            if (!e.isDisposed()) {
                                e.onError(new PayNoticeResult(dataResult.status, "支付失败"));
                            }
                        }
                    } else {
                        // Gson produced no object here, so the local code -10001 is used instead
                        // of a server status.
                        if (!e.isDisposed()) {
                            e.onError(new PayNoticeResult(-10001, "支付失败"));

                        }
                    }
                } else {
                    if (!e.isDisposed()) {
                        e.onError(new PayNoticeResult(-10001, "支付失败"));
                    }
                }
            }
        });
    }

    /**
     * Asks the server for an order's payment state. It emits the order part of the reply, or a
     * PayNoticeResult error.
     */
    public static Observable<PayCallbackResult.PayResult> queryPayResult(final String orderNo,final String paymentId, final int payType) {

        return Observable.create(new ObservableOnSubscribe<PayCallbackResult.PayResult>() {
            @Override
            public void subscribe(ObservableEmitter<PayCallbackResult.PayResult> e) throws Exception {
                // The keys are sorted here as well; the request sends orderNo, payType and
                // paymentId.
                TreeMap<String, String> paramsBuilder = new TreeMap<>();
                //平台订单id
                paramsBuilder.put("orderNo", String.valueOf(orderNo));
                paramsBuilder.put("payType", String.valueOf(payType));

                // String.valueOf turns a null paymentId into the text "null" instead of dropping
                // the key.
                paramsBuilder.put("paymentId", String.valueOf(paymentId));

                // This is a blocking call on the subscribing thread, and any exception reaches
                // onError.
                String response = OkHttpUtils.get().params(paramsBuilder).url(PayApi.baseUrl
                        + PayApi.orderInfoPath).build().execute();
                if (!TextUtils.isEmpty(response) || "".equals(response)) {
                    Gson gson = new Gson();
                    DataResult<PayCallbackResult> dataResult = gson.fromJson(response,
                            new TypeToken<DataResult<PayCallbackResult>>() {
                    }.getType());
                    if (dataResult != null) {
                        // Only status 0 emits a value. Every other status becomes the generic
                        // failure carrying the server's code.
                        if (dataResult.status == 0) {
                            // Emits the nested order object, not the whole PayCallbackResult.
                            e.onNext(dataResult.data.order);
                        }else {
                            if (!e.isDisposed()) {
                                e.onError(new PayNoticeResult(dataResult.status, "支付失败"));
                            }
                        }
                    } else {
                        // Gson produced no object here, so the local code -10001 is used.
                        if (!e.isDisposed()) {
                            e.onError(new PayNoticeResult(-10001, "支付失败"));
                        }

                    }
                } else {
                    // For a null response, the request ends in the -10001 error.
                    if (!e.isDisposed()) {
                        e.onError(new PayNoticeResult(-10001, "支付失败"));
                    }
                }
            }
        });
    }
}
