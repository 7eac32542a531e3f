package com.evronia.yayagushi.module.account.ui.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure for $2.onClick. Its state must be {listener, view, joinPoint}, in the order $2 builds
 * it.
 */
public class OneKeyLoginActivity$2$UserAgreementClosure extends AroundClosure
{
  public OneKeyLoginActivity$2$UserAgreementClosure(Object[] args){
    super(args);
  }

  @Override
  public Object run(Object[] state){
    Object[] closureState = this.state;
    Object result = null;

    OneKeyLoginActivity$2.openUserAgreement((OneKeyLoginActivity$2)closureState[0], (View)this.state[1], (JoinPoint)this.state[2]);

    return result;
  }
}
