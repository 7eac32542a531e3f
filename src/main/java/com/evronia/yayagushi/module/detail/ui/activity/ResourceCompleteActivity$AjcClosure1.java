package com.evronia.yayagushi.module.detail.ui.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ResourceCompleteActivity$AjcClosure1 extends AroundClosure
{

    /**
     * args holds the activity, the clicked view and the join point, in that order.
     */
    public ResourceCompleteActivity$AjcClosure1(Object args[])
    {
        super(args);
    }

    @Override
    public Object run(Object args[])
    {
        Object closureState[] = state;
        ResourceCompleteActivity.handleClick((ResourceCompleteActivity)closureState[0], (View)closureState[1], (JoinPoint)closureState[2]);
        return null;
    }
}
