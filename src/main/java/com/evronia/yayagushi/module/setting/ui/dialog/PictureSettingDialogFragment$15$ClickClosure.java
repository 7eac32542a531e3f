package com.evronia.yayagushi.module.setting.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PictureSettingDialogFragment$15$ClickClosure extends AroundClosure {
    public PictureSettingDialogFragment$15$ClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        PictureSettingDialogFragment$15.handleReadingClick((PictureSettingDialogFragment$15) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
