/*
 * Carries the activity and join point in state; run ignores its args, calls
 * EditUserInfoActivity.updateUserInfoAdvice with them and returns null.
 */
package com.evronia.yayagushi.module.account.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UpdateUserInfoClosure extends AroundClosure {

    public UpdateUserInfoClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        EditUserInfoActivity.updateUserInfoAdvice((EditUserInfoActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
