/*
 * Pays through the Zeus platform SDK: it creates the order on the server, then opens the SDK
 * payment flow for that order and reports the outcome to the listener. Order creation and the SDK
 * call are chained with flatMap on the io scheduler, and the outer observer runs on the main
 * thread. Success travels through the chain, while SDK failure and cancel notify the listener
 * directly from startZeusPay. As in WapPay, the constructor registers with PMIService, and release
 * disposes pending requests and unregisters.
 */
package com.evronia.lib.pay.zeus;

import android.app.Activity;

import com.evronia.lib.pay.IPayService;
import com.evronia.lib.pay.PMIService;
import com.evronia.lib.pay.data.OrderResult;
import com.evronia.lib.pay.data.PayNoticeResult;
import com.evronia.lib.pay.data.YaYaPayParams;
import com.evronia.lib.pay.server.PayServer;
import com.evronia.lib.pay.trade.IPayListener;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class ZeusPay implements IPayService {
    /**
     * Tracks in-flight pay requests so release can dispose them all at once.
     */
    private CompositeDisposable disposables;

    public ZeusPay() {
        // Registers this instance once under its class name
        if (PMIService.resolve(ZeusPay.class.getSimpleName()) == null) {
            PMIService.register(ZeusPay.class.getSimpleName(), this);
        }
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void release() {
        CompositeDisposable compositeDisposable = this.disposables;
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        if (PMIService.resolve(ZeusPay.class.getSimpleName()) != null) {
            PMIService.unregister(ZeusPay.class.getSimpleName());
        }
    }

    @Override
    public void pay(final Activity activity, final YaYaPayParams params, final IPayListener listener) {
        // The created order feeds startZeusPay. If the SDK completes without a value, onNext never
        // runs, and only the direct notice from startZeusPay reaches the listener.
        this.disposables.add(PayServer.createOrder(params.type, params.productId, params.num, params.totalFee, params.attach, params.sourceType, params.sourceId).flatMap(new Function<OrderResult, ObservableSource<OrderResult>>() {
            @Override
            public ObservableSource<OrderResult> apply(OrderResult t) throws Exception {
                return ZeusPay.this.startZeusPay(activity, t, params, listener);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<OrderResult>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors reach here only from the order request or from exceptions thrown while
                // building or starting the SDK call, because startZeusPay never signals one
                // itself. A PayNoticeResult with status 1 maps to cancel, and everything else maps
                // to failure.
                if (e instanceof PayNoticeResult) {
                    PayNoticeResult noticeResult = (PayNoticeResult) e;
                    if (listener != null) {
                        if (noticeResult.status == 1) {
                            listener.onPayNotice(new PayNoticeResult(1, "支付取消"));
                        } else {
                            listener.onPayNotice(new PayNoticeResult(4, "支付失败"));
                        }
                    }
                } else if (listener != null) {
                    listener.onPayNotice(new PayNoticeResult(4, "支付失败"));
                }
            }

            @Override
            public void onNext(OrderResult orderResult) {
                onSuccess(orderResult);
            }

            // Status 0 is sent once per emitted order, which happens only after the SDK reports
            // success.
            public void onSuccess(OrderResult orderResult) {
                if (listener != null) {
                    listener.onPayNotice(new PayNoticeResult(0, "支付成功"));
                }
            }
        }));
    }

    /**
     * The returned source emits the order once on success and then completes. On failure or cancel
     * it completes without a value and never signals an error by itself.
     */
    private ObservableSource<OrderResult> startZeusPay(final Activity activity, final OrderResult order, final YaYaPayParams payParams, final IPayListener payListener) {
        return Observable.create(new ObservableOnSubscribe<OrderResult>() {
            @Override
            public void subscribe(final ObservableEmitter<OrderResult> e) throws Exception {
                PayParams params = new PayParams();
                // The fee is divided by ten and passed as a fen amount, so a totalFee of 1000
                // becomes a price of 100. Any exception thrown here, such as from parseInt,
                // reaches the outer onError as a plain error and is reported as status 4.
                params.setPrice(Integer.parseInt(String.valueOf(payParams.totalFee / 10)));
                params.setUnit(PayParams.UNIT.RMB_FEN);
                params.setProductId(String.valueOf(payParams.productId));
                params.setProductName(payParams.productName);
                params.setProductDesc(payParams.productName);
                // The server's order number becomes the SDK order id, so the SDK result refers to
                // the same order.
                params.setOrderId(order.getOrderNo());
                ZeusPlatform.getInstance().pay(activity, params, new OnPayListener() {
                    @Override
                    public void onPaySuccess(PayOrderInfo orderInfo) {
                        // The SDK is told the payment was received before the order is emitted and
                        // the source completes.
                        ZeusPlatform.getInstance().gameReceivePaySuccess(orderInfo);
                        e.onNext(order);
                        e.onComplete();
                    }

                    @Override
                    public void onPayFailed(int code, String msg) {
                        // Failure and cancel go straight to the listener, on the SDK's thread. The
                        // emitter completes instead of failing, so the outer onError does not fire as well.
                        if (payListener != null) {
                            payListener.onPayNotice(new PayNoticeResult(4, "支付失败"));
                        }
                        e.onComplete();
                    }

                    @Override
                    public void onPayCancel() {
                        if (payListener != null) {
                            payListener.onPayNotice(new PayNoticeResult(1, "支付取消"));
                        }
                        e.onComplete();
                    }
                });
            }
        });
    }
}
