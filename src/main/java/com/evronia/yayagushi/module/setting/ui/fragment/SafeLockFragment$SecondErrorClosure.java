package com.evronia.yayagushi.module.setting.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SafeLockFragment$SecondErrorClosure extends AroundClosure {

   public SafeLockFragment$SecondErrorClosure (Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      SafeLockFragment.showIconTwo((SafeLockFragment) state[0],(JoinPoint) state[1]);
      return null;
   }
}
