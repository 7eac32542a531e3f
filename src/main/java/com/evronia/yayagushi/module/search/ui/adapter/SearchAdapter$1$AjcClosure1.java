package com.evronia.yayagushi.module.search.ui.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the header click body on behalf of MediaPlayAspect.
 */
public class SearchAdapter$1$AjcClosure1 extends AroundClosure {
    public SearchAdapter$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        // The order of state is [listener, view, joinPoint], the same order
        // SearchAdapter$1.onClick builds its args in.
        Object[] state = this.state;
        SearchAdapter$1.startAnchorMoreActivity((SearchAdapter$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
