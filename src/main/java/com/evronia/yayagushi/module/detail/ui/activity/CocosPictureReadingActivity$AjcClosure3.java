package com.evronia.yayagushi.module.detail.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CocosPictureReadingActivity$AjcClosure3 extends AroundClosure{
  public CocosPictureReadingActivity$AjcClosure3(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = (Object[])this.state;
    CocosPictureReadingActivity.adviceSlideVoice(
      (JoinPoint)state[0]);
    return null;
  }
}
