package com.evronia.yayagushi.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The state array is {view, join point} in that order. run ignores args and calls onPayClickBody.
 */
public class VipSwitchPayView$OnPayClickClosure extends AroundClosure {
    public VipSwitchPayView$OnPayClickClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        VipSwitchPayView.onPayClickBody((VipSwitchPayView) state[0], (JoinPoint) state[1]);
        return null;
    }
}
