/*
 * Runs the fragment's search-page navigation as the AspectJ around-advice proceed target, reading
 * the fragment and join point from its captured state array.
 */
package com.evronia.yayagushi.module.webview.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebViewFragment$OpenSearchClosure extends AroundClosure {
   public WebViewFragment$OpenSearchClosure(Object[] state) {
      super(state);
   }

   @Override
   public Object run(Object[] args) {
      WebViewFragment.openSearchPage((WebViewFragment)state[0], (JoinPoint)state[1]);
      return null;
   }
}
