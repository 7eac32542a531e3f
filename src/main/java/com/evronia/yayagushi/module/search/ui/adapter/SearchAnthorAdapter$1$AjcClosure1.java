package com.evronia.yayagushi.module.search.ui.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure holding the listener, the clicked view and the join point in state, in that order.
 * Running it calls the listener's handleClick.
 */
public class SearchAnthorAdapter$1$AjcClosure1 extends AroundClosure {
    public SearchAnthorAdapter$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SearchAnthorAdapter$1.handleClick((SearchAnthorAdapter$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
