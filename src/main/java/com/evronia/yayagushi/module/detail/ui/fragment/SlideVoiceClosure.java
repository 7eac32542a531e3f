/*
 * Packs a fragment and its join point as an AspectJ around-closure, so proceeding from
 * MediaPlayAspect calls StaticPictureReadingFragment.aroundSlideVoice with both.
 */
package com.evronia.yayagushi.module.detail.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SlideVoiceClosure extends AroundClosure {
    public SlideVoiceClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        StaticPictureReadingFragment
                .aroundSlideVoice((StaticPictureReadingFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
