/*
 * AspectJ around-closure for the bind-phone confirm click: run() ignores its argument array, casts
 * the saved state back to the listener and its join point, calls ConfirmClickListener.proceedClick
 * and returns null.
 */
package com.evronia.yayagushi.module.account.ui.dialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BindPhoneConfirmClosure extends AroundClosure {
    public BindPhoneConfirmClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        BindPhoneDialogFragment.ConfirmClickListener.proceedClick((BindPhoneDialogFragment.ConfirmClickListener) state[0], (JoinPoint) state[1]);
        return null;
    }
}
