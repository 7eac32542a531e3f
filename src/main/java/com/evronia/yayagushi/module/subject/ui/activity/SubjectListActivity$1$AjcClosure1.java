package com.evronia.yayagushi.module.subject.ui.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SubjectListActivity$1$AjcClosure1 extends AroundClosure { 
    public SubjectListActivity$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // state holds the listener, the clicked view and the join point, in the order set in
        // onClick.
        Object[] state = ((Object[]) this.state);
        SubjectListActivity$1.finishOnClick((SubjectListActivity$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
