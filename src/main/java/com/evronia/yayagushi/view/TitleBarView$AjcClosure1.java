package com.evronia.yayagushi.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TitleBarView$AjcClosure1 extends AroundClosure {
	public TitleBarView$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = ((Object[])this.state);
		TitleBarView.closeClickFinish_aroundBody0((TitleBarView) state[0],(JoinPoint) state[1]);
		return null;
	}
}
