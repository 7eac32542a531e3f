package com.evronia.yayagushi.module.subject.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CourseLevelListFragment$1$AjcClosure1 extends AroundClosure {
    public CourseLevelListFragment$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The slot order must match the array built in onClick: listener, view, join point.
        Object[] state = this.state;
        CourseLevelListFragment$1.onClickAdvice((CourseLevelListFragment$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
