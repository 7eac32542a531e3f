/*
 * Proceed target for MediaPlayAspect on the listen-picture click. run ignores its argument and
 * calls handleReadingClick with the handler, view and join point stored in state, in that order.
 */
package com.evronia.yayagushi.module.setting.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PictureSettingDialogFragment$ListenPictureClickListener$ClickClosure extends AroundClosure {
    public PictureSettingDialogFragment$ListenPictureClickListener$ClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        PictureSettingDialogFragment$ListenPictureClickListener.handleReadingClick((PictureSettingDialogFragment$ListenPictureClickListener) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
