package com.evronia.yayagushi.module.account.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs requestOneKeyToken with state {activity, joinPoint}. That order must match the array
 * oneKeyLogin builds.
 */
public class OneKeyLoginActivity$RequestTokenClosure extends AroundClosure
{
    public OneKeyLoginActivity$RequestTokenClosure(Object[] args)
    {
        super(args);
    }

    @Override
    public Object run(Object[] args)
    {
        Object[] state = this.state;
        OneKeyLoginActivity.requestOneKeyToken((OneKeyLoginActivity)state[0], (JoinPoint)state[1]);
        return null;
    }
}
