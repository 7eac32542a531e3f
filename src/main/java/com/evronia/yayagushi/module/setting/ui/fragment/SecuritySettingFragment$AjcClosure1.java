/*
 * Around-closure that lets the click-sound advice run the body of verifyOrLogoff when it proceeds.
 */
package com.evronia.yayagushi.module.setting.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SecuritySettingFragment$AjcClosure1 extends AroundClosure {
    public SecuritySettingFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Reads the state array given to the constructor, not args: state[0] is the fragment and
        // state[1] the join point.
        SecuritySettingFragment.verifyOrLogoffBody((SecuritySettingFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
