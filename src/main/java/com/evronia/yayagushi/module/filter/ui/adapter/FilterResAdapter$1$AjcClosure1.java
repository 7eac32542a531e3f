package com.evronia.yayagushi.module.filter.ui.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * MediaPlayAspect proceeds through this closure. Running it calls handleClick with the listener,
 * view and join point stored in state.
 */
public class FilterResAdapter$1$AjcClosure1 extends AroundClosure {
    public FilterResAdapter$1$AjcClosure1(Object[] arguments) {
        super(arguments);
    }

    @Override
    public Object run(Object[] arguments) {
        Object[] closureState = this.state;
        FilterResAdapter$1.handleClick((FilterResAdapter$1) closureState[0], (View) closureState[1], (JoinPoint) closureState[2]);
        return null;
    }
}
