package com.evronia.yayagushi.view.stateview;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * state holds the VideoErrorView.HelpClickListener listener, the clicked View and the JoinPoint,
 * at indexes 0, 1 and 2.
 */
public class VideoErrorViewHelpClickClosure extends AroundClosure { 
public VideoErrorViewHelpClickClosure(Object[] args) { 
super(args); 
}
@Override
public Object run(Object[] args) { 
VideoErrorView.HelpClickListener.runClick((com.evronia.yayagushi.view.stateview.VideoErrorView.HelpClickListener)state[0], (android.view.View) state[1],(org.aspectj.lang.JoinPoint)state[2] ); 
return null;
}
}
