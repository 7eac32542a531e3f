package com.evronia.yayagushi.view.stateview;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * state holds the ErrorStateView.RetryClickListener listener, the clicked View and the JoinPoint,
 * at indexes 0, 1 and 2.
 */
public class ErrorStateViewClickClosure extends AroundClosure { 
public ErrorStateViewClickClosure(Object[] args) { 
super(args); 
}
@Override
public Object run(Object[] args) { 
ErrorStateView.RetryClickListener.runClick((com.evronia.yayagushi.view.stateview.ErrorStateView.RetryClickListener)state[0], (android.view.View) state[1],(org.aspectj.lang.JoinPoint)state[2] ); 
return null;
}
}
