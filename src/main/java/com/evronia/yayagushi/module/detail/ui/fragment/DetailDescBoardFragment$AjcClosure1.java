package com.evronia.yayagushi.module.detail.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DetailDescBoardFragment$AjcClosure1 extends AroundClosure {
    public DetailDescBoardFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    /**
     * Runs the click body with the fragment, view and join point, in the order onClick put them
     * into args.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        DetailDescBoardFragment.handleLabelClick((DetailDescBoardFragment) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
