package com.evronia.yayagushi.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the click body with the stored state. The array order must match the one built in
 * PlayStateView$1.onClick: listener, view, join point.
 */
public class PlayStateView$1$AjcClosure1 extends AroundClosure {
    public PlayStateView$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PlayStateView$1.handleClick((PlayStateView$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
