/*
 * Lets a woven click handler on the play button resume its own body: its run method unpacks the
 * listener, clicked view and join point held in its state array and calls dispatchPlayClick with
 * them.
 */
package com.evronia.yayagushi.module.detail.ui.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AudioDetailMainBoard$PlayClickListener$AjcClosure1 extends AroundClosure {


	public AudioDetailMainBoard$PlayClickListener$AjcClosure1(Object[] args) {
		super(args);
	}


	@Override
	public Object run(Object[] args) {
		AudioDetailMainBoard$PlayClickListener.ajc$inlineAccessMethod$com_evronia_yayagushi_module_detail_ui_view_AudioDetailMainBoard$PlayClickListener$dispatchPlayClick((AudioDetailMainBoard$PlayClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
		return null;
	}
	
}
