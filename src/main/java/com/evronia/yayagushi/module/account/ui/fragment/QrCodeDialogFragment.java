/*
 * Shows a given QR bitmap in a fixed-size dialog that closes when touched outside. While the
 * dialog is registered on the event bus, each QrCodeScannedEvent switches between the scanned
 * group and the tip text. The bitmap is passed in through Builder before the dialog is shown.
 */
package com.evronia.yayagushi.module.account.ui.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;

import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.dialog.BaseDialogFragment;
import com.evronia.yayagushi.event.QrCodeScannedEvent;
import com.evronia.yayagushi.view.font.FontTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QrCodeDialogFragment extends BaseDialogFragment {
    /**
     * Set only by Builder. If it is null, initContentView leaves the image view as the layout
     * defines it.
     */
    private Bitmap qrBitmap;
    private Group scannedGroup;
    private FontTextView wxScannTip;

    @Override
    protected int getLayoutResId() {
        return R.layout.dlg_qr_code;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initContentView(View view) {
        ImageView ivQrCode = view.findViewById(R.id.iv_qrcode);
        // These views are kept in fields because the event handler changes their visibility after
        // setup.
        scannedGroup = view.findViewById(R.id.group_scanned);
        wxScannTip = view.findViewById(R.id.tv_wx_scann);
        if (qrBitmap != null) {
            ivQrCode.setImageBitmap(qrBitmap);
        }
    }

    @Override
    protected boolean cancelTouchOutSide() {
        return true;
    }

    /**
     * Uses the views found in initContentView. A scanned event shows the group and hides the tip,
     * and an unscanned one does the reverse.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQrCodeScannedEvent(QrCodeScannedEvent event) {
        scannedGroup.setVisibility(event.scanned ? View.VISIBLE : View.GONE);
        wxScannTip.setVisibility(event.scanned ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getWidth() {
        // Width and height come from the dimen_160 and dimen_260 resources converted to pixels, so
        // the dialog size does not depend on the screen size.
        return ConvertUtils.dimenToPx(MainApplication.getContext(), R.dimen.dimen_160);
    }

    @Override
    protected int getHeight() {
        return ConvertUtils.dimenToPx(MainApplication.getContext(), R.dimen.dimen_260);
    }

    @Override
    protected int getStyle() {
        return R.style.dialog;
    }

    public static class Builder {
        private Bitmap qrBitmap;

        public Builder setQrBitmap(Bitmap qrBitmap) {
            this.qrBitmap = qrBitmap;
            return this;
        }

        public QrCodeDialogFragment build() {
            QrCodeDialogFragment fragment = new QrCodeDialogFragment();
            fragment.qrBitmap = qrBitmap;
            return fragment;
        }
    }
}
