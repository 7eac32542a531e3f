/*
 * Runs LevelClickListener.openLevelList with the listener, view and join point captured as state,
 * ignores run's args and returns null.
 */
package com.evronia.yayagushi.module.subject.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LevelClickListenerAjcClosure1 extends AroundClosure {
    public LevelClickListenerAjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        LevelClickListener.openLevelList((LevelClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
