package com.evronia.yayagushi.module.filter.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-closure that runs runGuideVoice once MediaPlayAspect proceeds.
 */
public class FilterActivity$AjcClosure1 extends AroundClosure {
    public FilterActivity$AjcClosure1(Object[] initialState) {
        super(initialState);
    }

    @Override
    public Object run(Object[] args) {
        // Indices must match the order built in playFilterGuideVoice: [activity, join point].
        Object[] closureState = this.state;
        FilterActivity.runGuideVoice((FilterActivity) closureState[0], (JoinPoint) closureState[1]);
        return null;
    }
}
