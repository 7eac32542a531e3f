/*
 * Carries the activity and join point in state; run ignores its args, calls
 * EditUserInfoActivity.jumpToSearchAdvice with them and returns null.
 */
package com.evronia.yayagushi.module.account.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class JumpToSearchClosure extends AroundClosure {

    public JumpToSearchClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        EditUserInfoActivity.jumpToSearchAdvice((EditUserInfoActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
