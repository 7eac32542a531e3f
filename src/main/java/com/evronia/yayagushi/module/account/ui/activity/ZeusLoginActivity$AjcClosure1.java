package com.evronia.yayagushi.module.account.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that runs the finishActivity body when MediaPlayAspect proceeds.
 */
public class ZeusLoginActivity$AjcClosure1 extends AroundClosure {
    public ZeusLoginActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // state[0] is the activity and state[1] the join point, matching the array built in
        // finishActivity.
        ZeusLoginActivity.finishActivityAdvice((ZeusLoginActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
