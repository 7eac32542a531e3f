package com.evronia.yayagushi.module.label.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Carries the state array built in playAllVoice, in the order activity, join point.
 */
public class LabelCategoryActivity$PlayAllVoiceClosure extends AroundClosure {
    public LabelCategoryActivity$PlayAllVoiceClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The args parameter is ignored; all values come from the captured state.
        LabelCategoryActivity.playAllVoiceImpl((LabelCategoryActivity) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
