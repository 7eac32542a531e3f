package com.evronia.yayagushi.view.flip.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure the aspect proceeds into; run passes the stored listener, view and join point to
 * postFlipAction.
 */
public class FlipPageTitleView$3$AjcClosure1 extends AroundClosure {

    public FlipPageTitleView$3$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FlipPageTitleView$3.postFlipAction((FlipPageTitleView$3) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
