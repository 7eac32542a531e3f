package com.evronia.yayagushi.module.detail.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure handed to the permission advice. It ignores run's args and uses the state captured in
 * downloadRes.
 */
public class DownloadChapterFragment$AjcClosure1 extends AroundClosure {

	public DownloadChapterFragment$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = (Object[]) this.state;
		DownloadChapterFragment.startDownload((DownloadChapterFragment)state[0], (JoinPoint)state[1]);
		return null;
	}
}
