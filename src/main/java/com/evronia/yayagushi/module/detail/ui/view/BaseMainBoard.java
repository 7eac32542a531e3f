/*
 * Holds one resource's detail and price for a detail-page board and leaves the drawing to
 * subclasses through setCover, setPrice and refreshFreeTime. bindResource stores both values and
 * then calls setCover and setPrice, so those hooks can read resourceDetail. checkPayment reads a
 * locally stored price record and may open a payment dialog. startCountdown and stopCountdown
 * manage an Rx interval that calls refreshFreeTime on the main thread.
 */
package com.evronia.yayagushi.module.detail.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.evronia.yayagushi.db.entity.EntityPriceTable;
import com.evronia.yayagushi.db.helper.EntityPriceDatabaseHelper;
import com.evronia.yayagushi.model.payment.PriceInfo;
import com.evronia.yayagushi.model.resource.ResourceDetail;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.module.payment.PaymentDialogFactory;
import com.evronia.yayagushi.module.payment.PriceInfoHelper;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.utils.DataConvertHelper;
import com.evronia.yayagushi.utils.DialogFragmentManager;
import com.evronia.yayagushi.utils.ResStrategyHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public abstract class BaseMainBoard extends FrameLayout {

    /**
     * Set by bindResource; checkPayment and startCountdown read it without a null check, so they
     * must only run after a bind with a non-null detail.
     */
    protected ResourceDetail resourceDetail;
    protected PriceInfo priceInfo;
    protected long resourceId;

    /**
     * At most one ticker is kept, because startCountdown disposes the old subscription before
     * storing a new one.
     */
    protected Disposable countdownDisposable;


    public BaseMainBoard(Context context) {
        this(context, null);
    }

    public BaseMainBoard(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BaseMainBoard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both fields are replaced on every call, but when the detail is null nothing is drawn and
     * resourceId keeps its previous value.
     */
    public void bindResource(ResourceDetailSet resourceDetailSet) {
        this.resourceDetail = resourceDetailSet.getResourceDetail();
        this.priceInfo = resourceDetailSet.getPriceInfo();
        if (resourceDetail != null) {
            resourceId = resourceDetail.id;
            setCover(CoverUtils.withSize600x600(resourceDetail.cover));
            setPrice(priceInfo);
        }
    }

    /**
     * Returns without a dialog for priceType 0, for strategies passing hasFlagSixteen, and for
     * hasEitherFlag strategies when AccountHelper.hasUserFlag is true. Otherwise it uses the price
     * record stored for the resource id rather than the priceInfo field, and shows a dialog only
     * when a record exists and PriceInfoHelper says not all is bought.
     */
    protected void checkPayment() {
        if (resourceDetail.priceType == 0) {//免费
            return;
        }
        if (ResStrategyHelper.hasFlagSixteen(resourceDetail.strategy)) {
            return;
        }
        if (ResStrategyHelper.hasEitherFlag(resourceDetail.strategy)
                && AccountHelper.hasUserFlag()) {
            return;
        }

        EntityPriceTable entityPrice = EntityPriceDatabaseHelper.getEntityPrice(resourceDetail.id);
        if (entityPrice != null) {
            PriceInfo aInfo = DataConvertHelper.toPriceInfo(entityPrice);
            if (!new PriceInfoHelper(aInfo).isAllBought()) {
                if (getContext() == null) {//context为null时getSupportFragmentManager抛NPE------
                    return;
                }
                // 如果Payment弹出框已经显示则直接返回//////////////////////
                if (DialogFragmentManager.isDialogShowing(((FragmentActivity) getContext()).getSupportFragmentManager(), "dlg_payment")) {
                    return;
                }
                DialogFragment paymentDialog = PaymentDialogFactory.createDialog(resourceDetail.id, resourceDetail.name
                        , DataConvertHelper.toPriceInfo(entityPrice), resourceDetail.resourceType);
                if (paymentDialog != null) {
                    paymentDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "dlg_payment");
                }
            }
        }

    }

    protected void startCountdown() {
        // Integer division truncates to whole seconds. For example, 90 seconds left is under an
        // hour but not under a minute, so the ticker fires once a minute.
        long countdownSeconds = (resourceDetail.freeEndTime - System.currentTimeMillis()) / 1000;
        // Only ticks when less than an hour is left: every second in the last minute, otherwise every minute
        if (countdownSeconds < 60 * 60) {
            if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
                countdownDisposable.dispose();
            }
            // Observable.interval first emits one period after subscribing, so the text for the
            // current moment must come from a separate refreshFreeTime call, as setPrice makes
            // before starting.
            countdownDisposable = Observable.interval(1L, countdownSeconds < 60 ? TimeUnit.SECONDS : TimeUnit.MINUTES)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            refreshFreeTime();
                        }
                    });
        }
    }

    /**
     * Does nothing when no ticker exists or it is already disposed; a running interval keeps
     * calling refreshFreeTime until this is called.
     */
    public void stopCountdown() {
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
    }

    protected abstract void refreshFreeTime();

    public abstract void setCover(String coverUrl);

    public abstract void setPrice(PriceInfo priceInfo);

}
