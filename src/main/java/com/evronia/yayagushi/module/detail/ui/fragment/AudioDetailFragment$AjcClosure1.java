package com.evronia.yayagushi.module.detail.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the fragment's deferred onClick once the click-sound aspect proceeds.
 */
public class AudioDetailFragment$AjcClosure1 extends AroundClosure {
    public AudioDetailFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state order (fragment, view, join point) must match the array built in onClick.
        AudioDetailFragment.handleClick((AudioDetailFragment) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
