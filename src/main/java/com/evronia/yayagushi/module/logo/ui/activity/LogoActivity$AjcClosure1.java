package com.evronia.yayagushi.module.logo.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LogoActivity$AjcClosure1 extends AroundClosure {
    public LogoActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // state[0] is the activity and state[1] the join point, in the order jumpBtnClick packs
        // them.
        Object[] state = getState();
        LogoActivity.runJumpBtnClick((LogoActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
