/*
 * Coin payment channel. pay creates an order through PayServer, then queries that order's coin
 * payment info, running both on the io scheduler and reporting to the listener on the main thread.
 * Each pay subscription is kept in a CompositeDisposable that release disposes. The constructor
 * registers the instance in PMIService under the simple class name, and release removes that key.
 */
package com.evronia.lib.pay.coin;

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

public class CoinPay implements IPayService {

    private CompositeDisposable disposables;

    /**
     * Registers only when nothing resolves under the key, so the first constructed instance keeps
     * the entry until a release.
     */
    public CoinPay() {
        if (PMIService.resolve(CoinPay.class.getSimpleName()) == null) {
            PMIService.register(CoinPay.class.getSimpleName(), this);
        }
        disposables = new CompositeDisposable();
    }

    @Override
    public void release() {
        // After dispose, a CompositeDisposable disposes anything added later, so a pay on a
        // released instance is disposed right after subscribing and its result is not delivered.
        if (disposables != null) {
            disposables.dispose();
        }

        if (PMIService.resolve(CoinPay.class.getSimpleName()) != null) {
            PMIService.unregister(CoinPay.class.getSimpleName());
        }
    }

    @Override
    public void pay(final Activity activity, final YaYaPayParams params, final IPayListener listener) {
        disposables.add(PayServer.createOrder(params.type, params.productId, params.num, params.totalFee, params.attach, params.sourceType, params.sourceId)
                .flatMap(new Function<OrderResult, ObservableSource<CoinPayInfo>>() {
                    @Override
                    public ObservableSource<CoinPayInfo> apply(OrderResult result) throws Exception {
                        // The fee sent is the caller's params.totalFee, not the fee in the order
                        // result.
                        return CoinOrderManager.queryPayInfo(result.getOrderNo(), params.totalFee);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<CoinPayInfo>() {
                    @Override
                    public void onNext(CoinPayInfo info) {
                        handleInfo(info);
                    }

                    private void handleInfo(CoinPayInfo info) {
                        if (null != info) {
                            // Any emitted item counts as success; the coin value in info is not
                            // checked.
                            listener.onPayNotice(new PayNoticeResult(PayNoticeResult.ORDER_SUCCESS, "\u652f\u4ed8\u6210\u529f"));
                        } else {
                            listener.onPayNotice(new PayNoticeResult(PayNoticeResult.ORDER_FAIL, "\u652f\u4ed8\u5931\u8d25"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures always report ORDER_FAIL: a PayNoticeResult keeps only its msg
                        // and drops its server status, and any other error gets a fixed message.
                        if (e instanceof PayNoticeResult) {
                            PayNoticeResult result = (PayNoticeResult) e;
                            listener.onPayNotice(new PayNoticeResult(PayNoticeResult.ORDER_FAIL, result.msg));
                        } else {
                            listener.onPayNotice(new PayNoticeResult(PayNoticeResult.ORDER_FAIL, "\u652f\u4ed8\u5931\u8d25"));
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));

    }
}
