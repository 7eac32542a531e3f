package com.evronia.yayagushi.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UnBannerItemView$1$AjcClosure1 extends AroundClosure {
	public UnBannerItemView$1$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = ((Object[])this.state);
		// Runs the click body with the listener, clicked view and join point from state[0..2].
		UnBannerItemView$1.playClickAnimation((UnBannerItemView$1) state[0],(View) state[1],(JoinPoint) state[2]);
		return null;
	}
}
