package com.evronia.yayagushi.module.usercenter.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure handed to MediaPlayAspect. Running it calls doRecharge.
 */
public class UserPaymentActivity$RechargeClosure extends AroundClosure
{

	public UserPaymentActivity$RechargeClosure(Object args[])
	{
		super(args);
	}

	public Object run(Object args[])
	{
		Object state[] = (Object[])(Object[])this.state;
		// State holds the activity, then the join point, in recharge's order.
		UserPaymentActivity.doRecharge((UserPaymentActivity)state[0], (JoinPoint)state[1]);
		return null;
	}
}
