package com.evronia.yayagushi.module.search.ui.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SearchAdapter$2$AjcClosure1 extends AroundClosure {
    public SearchAdapter$2$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        SearchAdapter$2.animateClick((SearchAdapter$2) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
