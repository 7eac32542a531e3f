/*
 * Around-closure through which the click-sound advice on loginOut reaches logoutBody, the
 * toast-and-sign-out step.
 */
package com.evronia.yayagushi.module.setting.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SecuritySettingFragment$AjcClosure11 extends AroundClosure {
    public SecuritySettingFragment$AjcClosure11(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Ignores the args passed to run and uses the constructor's state array in fragment, join
        // point order.
        SecuritySettingFragment.logoutBody((SecuritySettingFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
