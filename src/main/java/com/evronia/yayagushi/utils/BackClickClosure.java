/*
 * Closure that BackButtonHelper.backClick passes to MediaPlayAspect. Its run method unpacks the
 * helper and join point from the state array and performs the back click.
 */
package com.evronia.yayagushi.utils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BackClickClosure extends AroundClosure {

    public BackClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        BackButtonHelper helper = (BackButtonHelper) state[0];
        JoinPoint jp = (JoinPoint) state[1];
        BackButtonHelper.performBackClick(helper, jp);
        return null;
    }
}
