/*
 * Wraps the video jump as an AspectJ closure whose run casts state slots 0 to 3 to helper,
 * context, record and join point, then calls gotoVideoBody.
 */
package com.evronia.yayagushi.view;

import android.content.Context;

import com.evronia.yayagushi.db.entity.ListenRecord;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GotoVideoClosure extends AroundClosure {

    public GotoVideoClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        HomeNavigationPlayStateHelp.gotoVideoBody((HomeNavigationPlayStateHelp) state[0], (Context) state[1], (ListenRecord) state[2], (JoinPoint) state[3]);
        return null;
    }
}
