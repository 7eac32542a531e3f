package com.evronia.yayagushi.view.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Custom2DialogFragment$2$AjcClosure1 extends AroundClosure {
    public Custom2DialogFragment$2$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The cast order must match the array built in Custom2DialogFragment$2.onClick: listener,
        // view, join point.
        Object[] state = this.state;
        Custom2DialogFragment$2.dispatchConfirm((Custom2DialogFragment$2) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
