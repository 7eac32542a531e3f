package com.evronia.yayagushi.module.account.ui.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure for $3.onClick. Its state must be {listener, view, joinPoint}, in the order $3 builds
 * it.
 */
public class OneKeyLoginActivity$3$OperatorAgreementClosure extends AroundClosure
{
    public OneKeyLoginActivity$3$OperatorAgreementClosure(Object[] args){
        super(args);
    }

    @Override
    public Object run(Object[] state){
        Object[] closureState = this.state;
        Object result = null;

        OneKeyLoginActivity$3.openOperatorAgreement((OneKeyLoginActivity$3)closureState[0], (View)this.state[1], (JoinPoint)this.state[2]);

        return result;
    }
}
