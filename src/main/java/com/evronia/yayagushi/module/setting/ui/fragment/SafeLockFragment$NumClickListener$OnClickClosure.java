package com.evronia.yayagushi.module.setting.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SafeLockFragment$NumClickListener$OnClickClosure extends AroundClosure {

   public SafeLockFragment$NumClickListener$OnClickClosure (Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      SafeLockFragment$NumClickListener.runOnClick((SafeLockFragment$NumClickListener) state[0],(android.view.View) state[1], (JoinPoint) state[2]);
      return null;
   }
}
