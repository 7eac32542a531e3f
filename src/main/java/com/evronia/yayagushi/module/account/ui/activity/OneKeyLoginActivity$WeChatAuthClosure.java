package com.evronia.yayagushi.module.account.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs authWithWeChat with state {activity, joinPoint}. That order must match the array wxLogin
 * builds.
 */
public class OneKeyLoginActivity$WeChatAuthClosure extends AroundClosure
{
  public OneKeyLoginActivity$WeChatAuthClosure(Object[] args){
      super(args);
  }

  @Override
  public Object run(Object[] args){
      Object[] state = this.state;
      OneKeyLoginActivity.authWithWeChat((OneKeyLoginActivity)state[0], (JoinPoint)state[1]);
    return null;
  }
}
