package com.evronia.yayagushi.module.setting.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SafeLockFragment$OneErrorClosure extends AroundClosure {

   public SafeLockFragment$OneErrorClosure (Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      SafeLockFragment.showIconOne((SafeLockFragment) state[0],(JoinPoint) state[1]);
      return null;
   }
}
