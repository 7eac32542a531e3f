/*
 * An AspectJ around closure for playStartPromptTone. It keeps the activity and its join point in
 * state, and run passes them to onStartPromptToneAdvice and returns null.
 */
package com.evronia.yayagushi.module.setting.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StartPromptToneClosure extends AroundClosure {
    public StartPromptToneClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        AppRemindLockActivity.onStartPromptToneAdvice((AppRemindLockActivity) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
