/*
 * Pays through a web page: it creates the order on the server, looks up the page URL for that
 * order, and hands the URL to the caller's listener on the main thread. The constructor registers
 * the instance with PMIService and sets up the disposable set. Each pay call adds its request to
 * that set. release disposes them all and removes the registration, so it should come last.
 */
package com.evronia.lib.pay.wappay;

import android.app.Activity;

import com.evronia.lib.pay.IPayService;
import com.evronia.lib.pay.PMIService;
import com.evronia.lib.pay.data.OrderResult;
import com.evronia.lib.pay.data.PayNoticeResult;
import com.evronia.lib.pay.data.YaYaPayParams;
import com.evronia.lib.pay.server.PayServer;
import com.evronia.lib.pay.trade.IPayListener;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class WapPay implements IPayService {
    /**
     * Holds every in-flight pay request so release can cancel them together. Once disposed,
     * anything added later is disposed at once.
     */
    private CompositeDisposable disposables;

    public WapPay() {
        // Registers this instance once under its class name
        if (PMIService.resolve(WapPay.class.getSimpleName()) == null) {
            PMIService.register(WapPay.class.getSimpleName(), this);
        }
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void release() {
        CompositeDisposable compositeDisposable = this.disposables;
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        // Removes whichever instance is registered under the class name. That may be another
        // WapPay if this one was not the first to register.
        if (PMIService.resolve(WapPay.class.getSimpleName()) != null) {
            PMIService.unregister(WapPay.class.getSimpleName());
        }
    }

    @Override
    public void pay(Activity activity, final YaYaPayParams params, final IPayListener listener) {
        // Order creation runs on the io scheduler. The order's uuid and order number then feed
        // fetchWapPayInfo as outOrderNo and orderNo, and results arrive on the main thread.
        this.disposables.add(PayServer.createOrder(params.type, params.productId, params.num, params.totalFee, params.attach, params.sourceType, params.sourceId).flatMap(new Function<OrderResult, ObservableSource<WapPayInfo>>() {
            @Override
            public ObservableSource<WapPayInfo> apply(OrderResult order) throws Exception {
                return WapOrderManager.fetchWapPayInfo(order.getUuid(), order.getOrderNo());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<WapPayInfo>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                // Any error, including a PayNoticeResult carrying the server status, is reported
                // to the listener as status 4 with the failure text.
                listener.onPayNotice(new PayNoticeResult(4, "支付失败"));
            }

            @Override
            public void onNext(WapPayInfo wapInfo) {
                handleInfo(wapInfo);
            }

            private void handleInfo(WapPayInfo wapInfo) {
                if (wapInfo != null) {
                    // Status 0 here means only that a page URL was obtained. It carries wapPayUrl,
                    // and this class does not open that URL itself.
                    listener.onPayNotice(new PayNoticeResult(0, "支付成功", wapInfo.wapPayUrl));
                } else {
                    listener.onPayNotice(new PayNoticeResult(4, "支付失败"));
                }
            }
        }));
    }
}
