package com.evronia.yayagushi.module.usercenter.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure passed to MediaPlayAspect. run ignores its args and calls finishActivityBody with state
 * entries 0 and 1. It always returns null.
 */
public class UserConsumerTabActivity$AjcClosure1 extends AroundClosure {
    public UserConsumerTabActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        UserConsumerTabActivity.finishActivityBody((UserConsumerTabActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
