package com.evronia.yayagushi.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs jumpToModule when the aspect proceeds with the click.
 */
public class ModuleResourceLayout$2$AjcClosure1 extends AroundClosure {
  public ModuleResourceLayout$2$AjcClosure1(Object[] args) {
      super(args);
    }

  @Override
  public Object run(Object[] args) {
    // Indexes must match the args array order in onClick: listener, view, join point.
    Object[] state = ((Object[]) this.state);
    ModuleResourceLayout$2.jumpToModule((ModuleResourceLayout$2) state[0], (View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
