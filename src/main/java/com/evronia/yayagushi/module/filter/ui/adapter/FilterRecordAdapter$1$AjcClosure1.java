package com.evronia.yayagushi.module.filter.ui.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * State holds {listener, view, joinPoint} in the order onClick builds it. run passes them to the
 * click body.
 */
public class FilterRecordAdapter$1$AjcClosure1 extends AroundClosure {
    public FilterRecordAdapter$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FilterRecordAdapter$1.onClickAdvice((FilterRecordAdapter$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
