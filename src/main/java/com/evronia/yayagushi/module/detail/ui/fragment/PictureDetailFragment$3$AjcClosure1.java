package com.evronia.yayagushi.module.detail.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PictureDetailFragment$3$AjcClosure1 extends AroundClosure {
    public PictureDetailFragment$3$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state order must match the args array built in onClick: listener, view, join point.
        PictureDetailFragment$3.handleClick((PictureDetailFragment$3) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
