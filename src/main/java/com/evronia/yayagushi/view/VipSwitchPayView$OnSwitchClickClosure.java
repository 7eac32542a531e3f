package com.evronia.yayagushi.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The state array is {view, join point} in that order. run ignores args and calls
 * onSwitchClickBody.
 */
public class VipSwitchPayView$OnSwitchClickClosure extends AroundClosure {
    public VipSwitchPayView$OnSwitchClickClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        VipSwitchPayView.onSwitchClickBody((VipSwitchPayView) state[0], (JoinPoint) state[1]);
        return null;
    }
}
