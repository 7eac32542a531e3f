/*
 * Holds the activity and join point passed to its constructor, and on run forwards them from state
 * to HomeActivity.performHomeGuideVoice.
 */
package com.evronia.yayagushi.module.home.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HomeGuideVoiceClosure extends AroundClosure {
    public HomeGuideVoiceClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        HomeActivity.performHomeGuideVoice((HomeActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
