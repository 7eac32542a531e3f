package com.evronia.yayagushi.module.usercenter.ui.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure handed to MediaPlayAspect. Running it performs the click's actual work.
 */
public class UserPaymentActivity$4$OnClickClosure extends AroundClosure
{

	public UserPaymentActivity$4$OnClickClosure(Object args[])
	{
		super(args);
	}

	public Object run(Object args[])
	{
		Object state[] = (Object[])(Object[])this.state;
		// State order must match the array built in onClick: listener, view, join point.
		UserPaymentActivity$4.openCustomerService((UserPaymentActivity$4)state[0], (View)state[1], (JoinPoint)state[2]);
		return null;
	}
}
