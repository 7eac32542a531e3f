package com.evronia.yayagushi.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that runs the first listener's click action when the join point proceeds.
 */
public class VideoPreView$1$AjcClosure1 extends AroundClosure {
  public VideoPreView$1$AjcClosure1(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    // Read as [listener, view, joinPoint], the order onClick builds; the args parameter is not
    // read.
    Object[] state = this.state;
    VideoPreView$1.performClick((VideoPreView$1) state[0], (View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
