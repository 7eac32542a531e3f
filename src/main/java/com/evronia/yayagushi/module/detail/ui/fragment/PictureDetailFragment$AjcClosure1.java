package com.evronia.yayagushi.module.detail.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PictureDetailFragment$AjcClosure1 extends AroundClosure {
    public PictureDetailFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state order must match the args array built in onClick: fragment, view, join point.
        PictureDetailFragment.handleClick((PictureDetailFragment) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
