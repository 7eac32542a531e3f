package com.evronia.yayagushi.module.usercenter.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure handed to MediaPlayAspect. Running it calls doFinishActivity.
 */
public class UserPaymentActivity$FinishActivityClosure extends AroundClosure
{

	public UserPaymentActivity$FinishActivityClosure(Object args[])
	{
		super(args);
	}

	public Object run(Object args[])
	{
		Object state[] = (Object[])(Object[])this.state;
		// State holds the activity, then the join point, in finishActivity's order.
		UserPaymentActivity.doFinishActivity((UserPaymentActivity)state[0], (JoinPoint)state[1]);
		return null;
	}
}
