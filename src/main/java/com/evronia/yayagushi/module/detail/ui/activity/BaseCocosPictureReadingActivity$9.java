package com.evronia.yayagushi.module.detail.ui.activity;

import com.evronia.yayagushi.utils.ToastUtil;

/**
 * Toast shown when the image to save does not exist. It must run on the UI thread.
 */
final class BaseCocosPictureReadingActivity$9 implements Runnable {
    BaseCocosPictureReadingActivity$9() {
    }

    @Override
    public void run() {
        ToastUtil.showText("保存的图片不存在");
    }
}
