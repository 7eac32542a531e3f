/*
 * Holds the lock listener, the clicked view and the join point that onClick packs. When
 * MediaPlayAspect proceeds, run hands them to handleLockClick in that same order.
 */
package com.evronia.yayagushi.module.setting.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PictureSettingDialogFragment$LockClickListener$ClickClosure extends AroundClosure {
    public PictureSettingDialogFragment$LockClickListener$ClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        PictureSettingDialogFragment$LockClickListener.handleLockClick((PictureSettingDialogFragment$LockClickListener) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
