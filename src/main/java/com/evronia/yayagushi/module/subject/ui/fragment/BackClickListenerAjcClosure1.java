/*
 * Runs BackClickListener.handleBackClick with the listener, view and join point captured as state
 * at construction, ignores the args passed to run and returns null.
 */
package com.evronia.yayagushi.module.subject.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BackClickListenerAjcClosure1 extends AroundClosure {
    public BackClickListenerAjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        BackClickListener.handleBackClick((BackClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
