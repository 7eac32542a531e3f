package com.evronia.yayagushi.module.account.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs closeActivity with state {activity, joinPoint}. That order must match the array
 * finishActivity builds.
 */
public class OneKeyLoginActivity$CloseClosure extends AroundClosure {

    public OneKeyLoginActivity$CloseClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        OneKeyLoginActivity.closeActivity((OneKeyLoginActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
