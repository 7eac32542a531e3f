package com.evronia.yayagushi.module.account.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs connectZeusSdk with state {activity, joinPoint}. That order must match the array thirdLogin
 * builds.
 */
public class OneKeyLoginActivity$ConnectZeusClosure extends AroundClosure
{
    public OneKeyLoginActivity$ConnectZeusClosure(Object[] args)
    {
        super(args);
    }

    @Override
    public Object run(Object[] args)
    {
        Object[] state = this.state;
        OneKeyLoginActivity.connectZeusSdk((OneKeyLoginActivity)state[0], (JoinPoint)state[1]);
        return null;
    }
}
