/*
 * Wraps a click on the jump text as an AspectJ around closure, so that MediaPlayAspect can run the
 * real handler by proceeding it.
 */
package com.evronia.yayagushi.module.detail.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The state array holds the listener, the view and the join point, in the order
 * JumpClickListener.onClick packs them. run ignores its own args and returns null.
 */
public class JumpClickClosure extends AroundClosure {   public JumpClickClosure(Object[] args) {        super(args);    }    @Override    public Object run(Object[] args) {        Object[] state = this.state;        PictureDetailDescBoardFragment.JumpClickListener.handleClick((PictureDetailDescBoardFragment.JumpClickListener)state[0], (View)state[1], (JoinPoint)state[2]);        return null;    }
}
