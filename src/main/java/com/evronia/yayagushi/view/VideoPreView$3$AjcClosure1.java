package com.evronia.yayagushi.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that runs the login link's click action when the join point proceeds.
 */
public class VideoPreView$3$AjcClosure1 extends AroundClosure {
  public VideoPreView$3$AjcClosure1(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    // Read as [listener, view, joinPoint], the order onClick builds; the args parameter is not
    // read.
    Object[] state = this.state;
    VideoPreView$3.performClick((VideoPreView$3) state[0], (View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
