package com.evronia.yayagushi.module.setting.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AboutActivity$AjcClosure5 extends AroundClosure {

    public AboutActivity$AjcClosure5(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AboutActivity.startWebviewPage((AboutActivity) state[0], (String) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
