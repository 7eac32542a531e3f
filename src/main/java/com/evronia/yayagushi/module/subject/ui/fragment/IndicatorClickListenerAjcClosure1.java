/*
 * Runs IndicatorClickListener.selectCourse with the listener, the position unboxed from state[1]
 * and the join point, ignores run's own args and returns null.
 */
package com.evronia.yayagushi.module.subject.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class IndicatorClickListenerAjcClosure1 extends AroundClosure {
    public IndicatorClickListenerAjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        IndicatorClickListener.selectCourse((IndicatorClickListener) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
