package com.evronia.yayagushi.module.account.ui.dialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Carries the listener and the join point in its state array. run hands them to invokeSubmit,
 * which calls submitPhoneChange.
 */
public class ModifyPhoneDialogFragment$2$AjcClosure1 extends AroundClosure {
  public ModifyPhoneDialogFragment$2$AjcClosure1(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    ModifyPhoneDialogFragment$2.invokeSubmit((ModifyPhoneDialogFragment$2)state[0], (JoinPoint)state[1]);
    return null;
  }
}
