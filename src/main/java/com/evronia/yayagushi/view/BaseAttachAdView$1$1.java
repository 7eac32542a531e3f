package com.evronia.yayagushi.view;

import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.utils.listener.OnAnimationEndListener;

/**
 * Runs after the click animation ends, so navigation follows the animation rather than the tap
 * itself.
 */
class BaseAttachAdView$1$1 implements OnAnimationEndListener {
    final /* synthetic */ BaseAttachAdView$1 this$1;

    BaseAttachAdView$1$1(BaseAttachAdView$1 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onAnimationEnd() {
        JumpManager.jumpByType(this.this$1.adView.getContext(), this.this$1.info.publishType, this.this$1.info.publishValue, this.this$1.info.title);
    }
}
