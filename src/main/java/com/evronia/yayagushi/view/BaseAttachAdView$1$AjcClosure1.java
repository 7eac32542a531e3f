package com.evronia.yayagushi.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BaseAttachAdView$1$AjcClosure1 extends AroundClosure {
    public BaseAttachAdView$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] state) {
        // state holds the listener, the view and the join point, in the order onClick packs them.
        Object[] args = this.state;
        BaseAttachAdView$1.handleClick((BaseAttachAdView$1) args[0], (View) args[1], (JoinPoint) args[2]);
        return null;
    }
}
