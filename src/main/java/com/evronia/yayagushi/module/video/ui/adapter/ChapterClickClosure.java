/*
 * Replays a chapter row click for MediaPlayAspect's around advice: run ignores its own arguments
 * and passes the stored listener, view and join point to handleItemClick.
 */
package com.evronia.yayagushi.module.video.ui.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChapterClickClosure extends AroundClosure {
    public ChapterClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        ChapterClickListener.handleItemClick((ChapterClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
