package com.evronia.yayagushi.module.detail.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure handed to MediaPlayAspect in place of the body of initAndPlayAudio.
 */
public class ResourceCompleteHelp$AjcClosure1 extends AroundClosure {
    public ResourceCompleteHelp$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The args parameter is ignored. Slot 0 is the helper and slot 1 the join point, matching
        // the array built in initAndPlayAudio. It returns null because the method is void.
        Object[] closureState = this.state;
        ResourceCompleteHelp.adviseInitAndPlayAudio((ResourceCompleteHelp) closureState[0], (JoinPoint) closureState[1]);
        return null;
    }
}
