package com.evronia.yayagushi.base.dialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BaseSlideDialogFragment$AjcClosure1 extends AroundClosure {
    public BaseSlideDialogFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    /**
     * state is {fragment, joinPoint} as built in playVoice. args is ignored, and null stands for
     * the void result.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        BaseSlideDialogFragment.playVoiceAdvice((BaseSlideDialogFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
