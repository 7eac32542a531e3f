package com.evronia.yayagushi.module.setting.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AboutActivity$AjcClosure3 extends AroundClosure {

    public AboutActivity$AjcClosure3(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AboutActivity.showLatestVersionToast((AboutActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
