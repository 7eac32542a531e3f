/*
 * Right-button action that closes the given dialog and then opens payment through
 * showPaymentDialog with priceTable. dialogFragment must be set before the click, or the call
 * fails.
 */
package com.evronia.yayagushi.module.setting.ui.dialog;

import com.evronia.yayagushi.db.entity.EntityPriceTable;
import com.evronia.yayagushi.view.dialog.CustomDialogFragment;

class PictureSettingDialogFragment$PaymentRightBtnClickListener implements CustomDialogFragment.OnRightBtnClickListener {
    PictureSettingDialogFragment dialogFragment;
    EntityPriceTable priceTable;

    @Override
    public void onRightBtnClick(CustomDialogFragment dialog) {
        dialog.dismiss();
        dialogFragment.showPaymentDialog(priceTable);
    }
}
