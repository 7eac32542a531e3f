/*
 * Replays a download-entry click for MediaPlayAspect's around advice: run ignores its own
 * arguments and hands the stored listener, view and join point to handleSafeLockClick.
 */
package com.evronia.yayagushi.module.video.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SafeLockClickClosure extends AroundClosure {
    public SafeLockClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        SafeLockClickListener.handleSafeLockClick((SafeLockClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
