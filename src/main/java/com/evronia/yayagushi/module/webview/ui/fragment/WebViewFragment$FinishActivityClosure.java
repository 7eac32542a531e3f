/*
 * Runs the fragment's activity-finishing body as the AspectJ around-advice proceed target, reading
 * the fragment and join point from its captured state array.
 */
package com.evronia.yayagushi.module.webview.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebViewFragment$FinishActivityClosure extends AroundClosure {
   public WebViewFragment$FinishActivityClosure(Object[] state) {
      super(state);
   }

   @Override
   public Object run(Object[] args) {
      WebViewFragment.finishActivity((WebViewFragment)state[0], (JoinPoint)state[1]);
      return null;
   }
}
