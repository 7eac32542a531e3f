package com.evronia.yayagushi.module.account.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around closure. When the aspect proceeds, it calls dismissOnClose with state[0..2] as
 * listener, view and join point.
 */
public class RegisterRewardDialogFragment$1$AjcClosure1 extends AroundClosure {
  public RegisterRewardDialogFragment$1$AjcClosure1(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    RegisterRewardDialogFragment$1.dismissOnClose((RegisterRewardDialogFragment$1) state[0],
        (View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
