/*
 * Wraps the body of openPicture as an AspectJ around closure that PermissonAspect can proceed.
 */
package com.evronia.yayagushi.module.detail.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The state array holds the fragment and then its join point, as openPicture builds it. run
 * forwards both to jumpToContent and returns null.
 */
public class OpenPictureClosure extends AroundClosure {   public OpenPictureClosure(Object[] args) {        super(args);    }    @Override    public Object run(Object[] args) {        Object[] state = this.state;        PictureDetailDescBoardFragment.jumpToContent((PictureDetailDescBoardFragment)state[0], (JoinPoint)state[1]);        return null;    }
}
