package com.evronia.yayagushi.module.account.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around closure. When the aspect proceeds, it calls sendCodeIfPhoneValid with state[0..2]
 * as listener, view and join point.
 */
public class PhoneCodeDialogFragment$1$AjcClosure1 extends AroundClosure {
  public PhoneCodeDialogFragment$1$AjcClosure1(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    PhoneCodeDialogFragment$1.sendCodeIfPhoneValid((PhoneCodeDialogFragment$1) state[0],
        (View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
