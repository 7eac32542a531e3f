package com.evronia.yayagushi.module.account.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs openAccountLogin with state {activity, joinPoint}. That order must match the array
 * userLogin builds.
 */
public class OneKeyLoginActivity$AccountLoginClosure extends AroundClosure
{
  public OneKeyLoginActivity$AccountLoginClosure(Object[] args){
      super(args);
  }

  @Override
  public Object run(Object[] args){
    Object[] state = this.state;
    OneKeyLoginActivity.openAccountLogin((OneKeyLoginActivity)state[0], (JoinPoint)state[1]);
    return null;
  }
}
