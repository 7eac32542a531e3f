/*
 * Carries the view, the clicked View and the join point of a ClassifyFilterView click, so that the
 * aspect's proceed runs ClassifyFilterView.handleClick with them.
 */
package com.evronia.yayagushi.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClassifyFilterViewOnClickClosure extends AroundClosure
{
    public ClassifyFilterViewOnClickClosure(Object[] args)
    {
        super(args);
    }

    @Override
    public Object run(Object[] args)
    {
        // run ignores its args and uses state, whose order must match the array built in onClick.
        ClassifyFilterView.handleClick((ClassifyFilterView) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
