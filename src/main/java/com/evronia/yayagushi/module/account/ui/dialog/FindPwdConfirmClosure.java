/*
 * AspectJ around-closure for the find-password confirm click: run() casts the saved state back to
 * the listener and its join point, calls ConfirmClickListener.proceedClick and returns null.
 */
package com.evronia.yayagushi.module.account.ui.dialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FindPwdConfirmClosure extends AroundClosure {
    public FindPwdConfirmClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        FindPwdDialogFragment.ConfirmClickListener.proceedClick((FindPwdDialogFragment.ConfirmClickListener) state[0], (JoinPoint) state[1]);
        return null;
    }
}
