package com.evronia.yayagushi.module.home.ui.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Invoked by MediaPlayAspect when it proceeds; only then is the tab click event posted.
 */
public class HomeTabAdapter$1$AjcClosure1 extends AroundClosure {
    public HomeTabAdapter$1$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The slot order must match the args array built in HomeTabAdapter$1.onClick: listener,
        // view, join point.
        HomeTabAdapter$1.postTabClickEvent((HomeTabAdapter$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
