package com.evronia.yayagushi.module.setting.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Proceed target for the click aspect. state holds the handler, the view and the join point, in
 * that order.
 */
public class PictureSettingDialogFragment$2$ClickClosure extends AroundClosure {
    public PictureSettingDialogFragment$2$ClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        PictureSettingDialogFragment$2.handleAutoFlipClick((PictureSettingDialogFragment$2) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
