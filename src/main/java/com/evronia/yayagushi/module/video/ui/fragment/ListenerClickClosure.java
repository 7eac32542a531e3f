/*
 * Replays a click on the settings lock entry for MediaPlayAspect's around advice: run ignores its
 * own arguments and passes the stored listener, view and join point to notifyListener.
 */
package com.evronia.yayagushi.module.video.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ListenerClickClosure extends AroundClosure {
    public ListenerClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        ListenerClickListener.notifyListener((ListenerClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
