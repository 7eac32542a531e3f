/*
 * An AspectJ around closure for playEndPromptTone. It keeps the activity and its join point in
 * state, and run passes them to onEndPromptToneAdvice and returns null.
 */
package com.evronia.yayagushi.module.setting.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EndPromptToneClosure extends AroundClosure {
    public EndPromptToneClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        AppRemindLockActivity.onEndPromptToneAdvice((AppRemindLockActivity) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
