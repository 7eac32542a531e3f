package com.evronia.yayagushi.module.label.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs finishHost for finishActivity. The state holds the fragment at index 0 and the join point
 * at index 1.
 */
public class SpecialTopicFragment$AjcClosure1 extends AroundClosure {
  public SpecialTopicFragment$AjcClosure1(Object[] objArr) {
    super(objArr);
  }

  @Override
  public Object run(Object[] state) {
    SpecialTopicFragment.finishHost((SpecialTopicFragment) this.state[0], (JoinPoint) this.state[1]);
    return null;
  }
}
