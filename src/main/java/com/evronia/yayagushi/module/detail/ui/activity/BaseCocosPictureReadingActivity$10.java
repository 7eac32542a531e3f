package com.evronia.yayagushi.module.detail.ui.activity;

import com.evronia.yayagushi.utils.ImageUtils;
import com.evronia.yayagushi.utils.ToastUtil;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * Saves the image at localPhotoPath. On failure the toast is posted to the UI thread because
 * subscribe may run elsewhere.
 */
final class BaseCocosPictureReadingActivity$10 implements SingleOnSubscribe<Object> {
    /**
     * The photo path captured at creation.
     */
    final /* synthetic */ String localPhotoPath;

    BaseCocosPictureReadingActivity$10(String localPhotoPath) {
        this.localPhotoPath = localPhotoPath;
    }

    @Override
    public void subscribe(SingleEmitter<Object> emitter) throws Exception {
        // 保存失败时提示
        if (!ImageUtils.saveImage(BaseCocosPictureReadingActivity.sContext, this.localPhotoPath)) {
            BaseCocosPictureReadingActivity.sContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showText("保存失败");
                }
            });
            emitter.onError(new Exception("save image failed"));
        } else {
            emitter.onSuccess(Boolean.TRUE);
        }
    }
}
