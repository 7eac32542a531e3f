package com.evronia.yayagushi.view.flip.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FlipPageView$AjcClosure1 extends AroundClosure {
    public FlipPageView$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // The order must match the array built in onClick (page, view, join point); null is
        // returned because onClick is void.
        Object[] state = this.state;
        FlipPageView.onClick_aroundBody0((FlipPageView) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
