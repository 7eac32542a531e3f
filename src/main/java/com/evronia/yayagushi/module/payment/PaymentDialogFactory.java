/*
 * Picks the payment dialog for a resource from its price strategy flags and the member's VIP
 * status. A VIP-only resource gets the VIP dialog for non-members. A zero strategy, or one
 * carrying flag two or sixteen, gets the whole-purchase dialog, and any other strategy yields
 * null, which callers must handle.
 */
package com.evronia.yayagushi.module.payment;

import com.evronia.yayagushi.base.dialog.BaseDialogFragment;
import com.evronia.yayagushi.model.payment.PriceInfo;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.ResStrategyHelper;

public class PaymentDialogFactory {

    public static BaseDialogFragment createVipDialog(long mediaId, String name, int source) {
        return PaymentVipDialogFragment.newInstance(mediaId, name, source);
    }

    public static BaseDialogFragment createDialog(long mediaId, String name, PriceInfo priceInfo, int source) {
        // VIP members fall through to the checks below even when flag one is set.
        if (ResStrategyHelper.hasFlagOne(priceInfo.strategy) && !AccountHelper.loadMemberInfo().isVip()) {
            return PaymentVipDialogFragment.newInstance(mediaId, name, source);
        }

        if (priceInfo.strategy != 0 &&
                !ResStrategyHelper.hasFlagTwo(priceInfo.strategy) &&
                !ResStrategyHelper.hasFlagSixteen(priceInfo.strategy)) {
            return null;
        }

        return PaymentWholeDialogFragment.newInstance(mediaId, name, priceInfo, source);
    }

    /**
     * Skips all strategy and membership checks and always builds the whole-purchase dialog.
     */
    public static BaseDialogFragment createWholeDialog(long mediaId, String name, PriceInfo priceInfo, int source) {
        return PaymentWholeDialogFragment.newInstance(mediaId, name, priceInfo, source);
    }

}
