/*
 * Hosts a payment dialog for one resource, whose id and name arrive as intent extras. onCreate
 * reads the extras, loads the stored price row for that id, converts it to a PriceInfo and asks
 * PaymentDialogFactory for a dialog, shown under the tag "dlg_payment". Dismissing that dialog
 * finishes the activity unless an auto-dismiss timer has been set. The timer and onStop both run a
 * lookup by that tag that dismisses a showing dialog and finishes, and onDestroy disposes a
 * pending timer.
 */
package com.evronia.yayagushi.module.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.base.dialog.BaseDialogFragment;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.db.entity.EntityPriceTable;
import com.evronia.yayagushi.db.helper.EntityPriceDatabaseHelper;
import com.evronia.yayagushi.model.payment.PriceInfo;
import com.evronia.yayagushi.utils.DataConvertHelper;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 互动绘本阅读时拉起的支付对话框。
 */
public class CocosPaymentWholeDialogActivity extends BaseActivity {

    /**
     * Stays 0 when the intent carries no extras, and showPaymentDialog then finishes at once.
     */
    private long resourceId;
    private String resourceName;
    /**
     * Set by startAutoDismissTimer. While it is non-null, the dialog's dismiss callback leaves
     * finishing to the timer.
     */
    private Disposable delayDisposable;
    private boolean keepOnStop;

    /**
     * Keys are prefixed with the application id so they do not clash with other apps' extras.
     */
    public static final String EXTRA_RESOURCE_ID_KEY = Cfg.getApplicationId() + ".EXTRA_RESOURCE_ID";
    public static final String EXTRA_RESOURCE_NAME_KEY = Cfg.getApplicationId() + ".EXTRA_RESOURCE_NAME";


    public static void start(Activity activity, long resourceId, String resourceName) {
        Intent intent = new Intent(activity, CocosPaymentWholeDialogActivity.class);
        intent.putExtra(EXTRA_RESOURCE_ID_KEY, resourceId);
        intent.putExtra(EXTRA_RESOURCE_NAME_KEY, resourceName);
        activity.startActivity(intent);
    }

    public static void startForResult(Activity activity, long resourceId, String resourceName, int requestCode) {
        Intent intent = new Intent(activity, CocosPaymentWholeDialogActivity.class);
        intent.putExtra(EXTRA_RESOURCE_ID_KEY, resourceId);
        intent.putExtra(EXTRA_RESOURCE_NAME_KEY, resourceName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected String getPageName() {
        return "互动绘本阅读时拉起的支付对话框";
    }

    private void loadArguments() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getLong returns 0 for a missing key, which fails the id > 0 check below.
            resourceId = bundle.getLong(EXTRA_RESOURCE_ID_KEY);
            resourceName = bundle.getString(EXTRA_RESOURCE_NAME_KEY);
        }
    }

    private void showPaymentDialog() {
        if (resourceId > 0) {
            EntityPriceTable entity = EntityPriceDatabaseHelper.getEntityPrice(resourceId);
            if (entity != null) {
                PriceInfo priceInfo = DataConvertHelper.toPriceInfo(entity);
                // Source 1 is passed here. PaymentVipDialogFragment only changes its prompt and
                // jump flag for source 2.
                BaseDialogFragment dialogFragment = PaymentDialogFactory.createDialog(resourceId, resourceName, priceInfo, 1);
                if (dialogFragment != null) {
                    dialogFragment.setOnDismissCallback(new BaseDialogFragment.onDismissCallback() {
                        @Override
                        public void onDismiss() {
                            // With a timer pending, dismissPaymentDialogIfShowing will finish the
                            // activity, so finishing here is skipped.
                            if (delayDisposable == null) {
                                finish();
                            }
                        }
                    });
                    dialogFragment.show(getSupportFragmentManager(), "dlg_payment");
                }
            }
        } else {
            finish();
        }
    }

    private void dismissPaymentDialogIfShowing() {
        // The timer or onStop may run after the activity has already begun finishing, so nothing
        // is done twice.
        if (isDestroyedOrFinishing()) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("dlg_payment");
        if (fragment instanceof BaseDialogFragment) {
            BaseDialogFragment dialogFragment = (BaseDialogFragment) fragment;
            if (dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing()) {
                // This may run from onStop, after state has been saved, where a plain dismiss
                // would throw IllegalStateException.
                dialogFragment.dismissAllowingStateLoss();
            }
        }
        finish();
    }

    public void startAutoDismissTimer() {
        // Storing the disposable lets onDestroy cancel a pending timer and tells the dismiss
        // callback not to finish on its own.
        delayDisposable = Single.timer(1, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                CocosPaymentWholeDialogActivity.this.dismissPaymentDialogIfShowing();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the window finishes the activity directly, independent of the dialog.
        setFinishOnTouchOutside(true);
        loadArguments();
        this.showPaymentDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (delayDisposable != null && !delayDisposable.isDisposed()) {
            delayDisposable.dispose();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (keepOnStop) {
            return;
        }

        // Leaving the screen dismisses any showing dialog and finishes the activity rather than
        // keeping it in the back stack.
        CocosPaymentWholeDialogActivity.this.dismissPaymentDialogIfShowing();
    }
}
