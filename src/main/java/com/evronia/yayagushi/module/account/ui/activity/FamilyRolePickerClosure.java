/*
 * Carries the activity and join point in state; run ignores its args, passes them to
 * EditUserInfoActivity.familyRolePickerAdvice and returns null.
 */
package com.evronia.yayagushi.module.account.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FamilyRolePickerClosure extends AroundClosure {

    public FamilyRolePickerClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        EditUserInfoActivity.familyRolePickerAdvice((EditUserInfoActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
