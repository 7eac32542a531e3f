package com.evronia.yayagushi.module.filter.ui.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-closure that runs the arrow listener's real click body once MediaPlayAspect proceeds.
 */
public class FilterActivity$3$AjcClosure1 extends AroundClosure {
    public FilterActivity$3$AjcClosure1(Object[] initialState) {
        super(initialState);
    }

    @Override
    public Object run(Object[] args) {
        // Indices must match the order built in FilterActivity$3.onClick: [listener, view, join
        // point].
        Object[] closureState = this.state;
        FilterActivity$3.handleClick((FilterActivity$3) closureState[0], (View) closureState[1], (JoinPoint) closureState[2]);
        return null;
    }
}
