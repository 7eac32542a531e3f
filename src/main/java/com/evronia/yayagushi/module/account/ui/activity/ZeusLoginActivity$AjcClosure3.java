package com.evronia.yayagushi.module.account.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that runs the wxLogin body when MediaPlayAspect proceeds.
 */
public class ZeusLoginActivity$AjcClosure3 extends AroundClosure {
    public ZeusLoginActivity$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // state[0] is the activity and state[1] the join point, matching the array built in
        // wxLogin.
        ZeusLoginActivity.wxLoginAdvice((ZeusLoginActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
