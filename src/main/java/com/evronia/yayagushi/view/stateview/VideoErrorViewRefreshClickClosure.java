package com.evronia.yayagushi.view.stateview;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * state holds the VideoErrorView.RefreshClickListener listener, the clicked View and the JoinPoint,
 * at indexes 0, 1 and 2.
 */
public class VideoErrorViewRefreshClickClosure extends AroundClosure { 
public VideoErrorViewRefreshClickClosure(Object[] args) { 
super(args); 
}
@Override
public Object run(Object[] args) { 
VideoErrorView.RefreshClickListener.runClick((com.evronia.yayagushi.view.stateview.VideoErrorView.RefreshClickListener)state[0], (android.view.View) state[1],(org.aspectj.lang.JoinPoint)state[2] ); 
return null;
}
}
