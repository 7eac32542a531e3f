package com.evronia.yayagushi.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the real click body when proceeded, unpacking the state array [listener, view, join point].
 */
public class HomeTopModuleLayout$2$AjcClosure1 extends AroundClosure {
    public HomeTopModuleLayout$2$AjcClosure1(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HomeTopModuleLayout$2.handleClick((HomeTopModuleLayout$2) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
