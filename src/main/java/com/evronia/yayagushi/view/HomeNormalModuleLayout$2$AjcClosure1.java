package com.evronia.yayagushi.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the real click body when the closure is proceeded, unpacking the state array [listener,
 * view, join point].
 */
public class HomeNormalModuleLayout$2$AjcClosure1 extends AroundClosure {
    public HomeNormalModuleLayout$2$AjcClosure1(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HomeNormalModuleLayout$2.handleClick((HomeNormalModuleLayout$2) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
