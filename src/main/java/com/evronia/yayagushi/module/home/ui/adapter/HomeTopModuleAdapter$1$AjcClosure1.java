package com.evronia.yayagushi.module.home.ui.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HomeTopModuleAdapter$1$AjcClosure1 extends AroundClosure {
    public HomeTopModuleAdapter$1$AjcClosure1(Object[] closureState) {
        super(closureState);
    }

    @Override
    public Object run(Object[] arguments) {
        Object[] state = this.state;
        // The state array must keep the order built in onClick: listener, view, join point.
        HomeTopModuleAdapter$1.handleClick((HomeTopModuleAdapter$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
