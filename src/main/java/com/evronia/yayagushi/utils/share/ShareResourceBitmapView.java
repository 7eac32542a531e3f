/*
 * Fills the share_resource_detail layout with one resource's name, recommendation, type label, QR
 * code and cover, so that BitmapViewServer can turn it into a bitmap. bindViews sets the text and
 * QR code synchronously, then starts an async cover load. It signals completion through the
 * ViewResult only when that load returns, so the rendered image includes the cover whenever one
 * loaded.
 */
package com.evronia.yayagushi.utils.share;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.resource.ResourceDetail;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.utils.CoverUtils;

public class ShareResourceBitmapView extends IBitmapView {

    private ResourceDetailSet resourceDetailSet;

    public ShareResourceBitmapView(ResourceDetailSet resourceDetailSet) {
        this.resourceDetailSet = resourceDetailSet;
    }

    @Override
    protected void bindViews(final View view, final BitmapViewServer.ViewResult result) {
        // With no set or no detail, the method returns before touching any view and before
        // result.finish is reached.
        if (resourceDetailSet == null
                || resourceDetailSet.getResourceDetail() == null) {
            return;
        }
        ResourceDetail resourceDetail = resourceDetailSet.getResourceDetail();
        final ImageView coverView = view.findViewById(R.id.iv_cover);
        TextView resourceTypeTxt = view.findViewById(R.id.tv_resource_type);
        TextView resourceNameTxt = view.findViewById(R.id.tv_resource_name);
        TextView resourceCommendTxt = view.findViewById(R.id.tv_resource_commend);
        ImageView qrcodeView = view.findViewById(R.id.iv_qrcode);
        TextView qrcodeTip = view.findViewById(R.id.tv_qrcode_tip);

        resourceNameTxt.setText(resourceDetail.name);
        // An empty recommendation leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(resourceDetail.recReason)) {
            resourceCommendTxt.setText(resourceDetail.recReason);
        }
        // Types 0, 1 and 2 each get a fixed type label and QR prompt; any other value keeps the
        // layout's own text in both views.
        switch (resourceDetail.resourceType) {
            case 0:
                resourceTypeTxt.setText("音频");
                qrcodeTip.setText("长按识别、立即收听");
                break;
            case 1:
                resourceTypeTxt.setText("绘本");
                qrcodeTip.setText("长按识别，立即阅读");
                break;
            case 2:
                resourceTypeTxt.setText("视频");
                qrcodeTip.setText("长按识别，立即观看");
                break;
        }
        // The QR code encodes the same link used for link sharing, via
        // ShareResourceManager.getShareLink, at 200 by 200; a null result leaves the QR view
        // unset.
        Bitmap qrcodeBitmap = LoadBitmap.createQrCode(ShareResourceManager.getShareLink(resourceDetail.id), 200, 200);
        if (qrcodeBitmap != null) {
            qrcodeView.setImageBitmap(qrcodeBitmap);
        }
        String coverUrl = CoverUtils.withSize300x300(resourceDetail.cover);
        // finish is called in the callback for both a loaded and a null cover, so a failed cover
        // load still completes the render, just without a cover image.
        LoadBitmap.loadAsync(coverUrl, new LoadBitmap.ResultCallback() {
            @Override
            public void onResult(Bitmap bitmap) {
                if (bitmap != null) {
                    coverView.setImageBitmap(bitmap);
                }
                result.finish(view);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.share_resource_detail;
    }

    @Override
    public void onRelease() {
    }
}
