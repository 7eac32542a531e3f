package com.evronia.yayagushi.view.stateview;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * state holds the ErrorStateView$1 listener, the clicked View and the JoinPoint, at indexes 0, 1
 * and 2.
 */
public class ErrorStateViewClickClosure extends AroundClosure { 
public ErrorStateViewClickClosure(Object[] args) { 
super(args); 
}
@Override
public Object run(Object[] args) { 
Object[] state = (Object[])this.state; 
ErrorStateView$1.runClick((com.evronia.yayagushi.view.stateview.ErrorStateView$1)state[0], (android.view.View) state[1],(org.aspectj.lang.JoinPoint)state[2] ); 
return null;
}
}
