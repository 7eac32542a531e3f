package com.evronia.yayagushi.view.flip.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FlipPageStateView$1$AjcClosure1 extends AroundClosure{
	public FlipPageStateView$1$AjcClosure1(Object[] args){
		super(args);
	}
	@Override
	public Object run(Object[] state){
		Object[] closureState = this.state;
		JoinPoint thisJoinPoint = (JoinPoint) closureState[2];
		FlipPageStateView$1.postFlipActionEvent((FlipPageStateView$1)closureState[0],(View)closureState[1], thisJoinPoint);
		return null;
	}
}
