package com.evronia.yayagushi.module.usercenter.ui.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure passed to MediaPlayAspect. run ignores its args and calls onClickBody with the state
 * entries 0–2 set in onClick. It always returns null.
 */
public class UserCenterActivity$AjcClosure1 extends AroundClosure {
    public UserCenterActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        UserCenterActivity.onClickBody((UserCenterActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
