package com.evronia.yayagushi.module.setting.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AboutActivity$AjcClosure7 extends AroundClosure {

    public AboutActivity$AjcClosure7(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AboutActivity.doSupportApp((AboutActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
