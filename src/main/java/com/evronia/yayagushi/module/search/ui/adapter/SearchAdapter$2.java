package com.evronia.yayagushi.module.search.ui.adapter;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.utils.AnimUtils;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Shared click handler for resource rows. It reads the resource from the view's tags, not from a
 * position.
 */
class SearchAdapter$2 implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPointStatic = null;
    final SearchAdapter adapter;
    private static Annotation cachedAnnotation;

	static {
		initJoinPoints();
	}

	SearchAdapter$2(SearchAdapter searchAdapter) {
		this.adapter = searchAdapter;
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("SearchAdapter.java", SearchAdapter$2.class);
		joinPointStatic = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.search.ui.adapter.SearchAdapter$2", "android.view.View", "v", "", "void"), 169);
	}

	/**
	 * Navigation is deferred to the animation's end listener, so the animation plays before the
	 * page changes.
	 */
	static final void animateClick(SearchAdapter$2 listener, View view, JoinPoint joinPoint) {
		AnimUtils.playClickAnim(view, view.getContext(), new SearchAdapter$2$1(listener, view));
	}

	/**
	 * The body runs only when MediaPlayAspect proceeds through SearchAdapter$2$AjcClosure1. The
	 * annotation is looked up once and cached.
	 */
	@Override // android.view.View.OnClickListener
	@MediaPlayApply(sounds = "btn_default_click_voice.mp3")
	public void onClick(View view) {
		try {
			JoinPoint joinPoint = Factory.makeJP(joinPointStatic, this, this, view);
			MediaPlayAspect aspectOf = MediaPlayAspect.getInstance();
			Object[] args = {this, view, joinPoint};
			// The args order must match how SearchAdapter$2$AjcClosure1.run unpacks them.
			ProceedingJoinPoint proceedingJoinPoint = new SearchAdapter$2$AjcClosure1(args).linkClosureAndJoinPoint(69648);
			Annotation annotation = cachedAnnotation;
			if (annotation == null) {
				annotation = SearchAdapter$2.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
				cachedAnnotation = annotation;
			}
			aspectOf.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
		} catch (Throwable throwable) {
			// Throwables pass through unwrapped, because onClick cannot declare checked
			// exceptions.
			throw sneakyThrow(throwable);
		}
	}

	// Rethrows any throwable without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
}
