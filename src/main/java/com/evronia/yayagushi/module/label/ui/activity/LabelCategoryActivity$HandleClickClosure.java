package com.evronia.yayagushi.module.label.ui.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Carries the state array built in onClick, in the order activity, view, join point.
 */
public class LabelCategoryActivity$HandleClickClosure extends AroundClosure {
    public LabelCategoryActivity$HandleClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The args parameter is ignored; all values come from the captured state.
        LabelCategoryActivity.handleClick((LabelCategoryActivity) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
