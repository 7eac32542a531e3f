package com.evronia.yayagushi.module.account.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the unbind click body when the MediaPlayApply advice proceeds.
 */
public class UnBindThirdDialogFragment$2$AjcClosure1 extends AroundClosure {
    public UnBindThirdDialogFragment$2$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The indices follow the array built in UnBindThirdDialogFragment$2.onClick: the listener,
        // the clicked view, then the join point.
        Object[] state = this.state;
        UnBindThirdDialogFragment$2.onClickBody((UnBindThirdDialogFragment$2) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
