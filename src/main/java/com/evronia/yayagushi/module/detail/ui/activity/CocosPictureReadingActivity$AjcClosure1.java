package com.evronia.yayagushi.module.detail.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CocosPictureReadingActivity$AjcClosure1 extends AroundClosure{
  public CocosPictureReadingActivity$AjcClosure1(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = (Object[])this.state;
    CocosPictureReadingActivity.adviceTextSlideVoice(
      (JoinPoint)state[0]);
    return null;
  }
}
