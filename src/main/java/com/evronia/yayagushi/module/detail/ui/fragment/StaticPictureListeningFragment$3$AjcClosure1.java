package com.evronia.yayagushi.module.detail.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StaticPictureListeningFragment$3$AjcClosure1 extends AroundClosure {
    public StaticPictureListeningFragment$3$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Unpacks the state array built in onClick, in the order listener, view, join point, and
        // runs the click body.
        Object[] state = this.state;
        StaticPictureListeningFragment$3.onClickBody((StaticPictureListeningFragment$3) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
