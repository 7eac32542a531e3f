/*
 * Wraps the play button's onClick in MediaPlayAspect advice. Each click builds a join point from
 * the static part prepared at class load, packs the listener, view and join point into an
 * AjcClosure1, and links that closure into a ProceedingJoinPoint. The MediaPlayApply annotation on
 * onClick is read by reflection and then cached in a static field. Both are handed to
 * playClickSound. The real action, board.tryPlay(PLAY_CURRENT), sits in the static access method
 * and runs only when the advice invokes the closure.
 */
package com.evronia.yayagushi.module.detail.ui.view;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AudioDetailMainBoard$PlayClickListener implements View.OnClickListener {

	/**
	 * 初始化切面代码
	 */
	private static JoinPoint.StaticPart ajc$tjp_0 = null;

	private static void ajc$preClinit() {
		Factory factory = new Factory("AudioDetailMainBoard.java", AudioDetailMainBoard$PlayClickListener.class);
		// Describes the execution of onClick(View). It must exist before any click, because makeJP
		// reads it on every onClick call.
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.detail.ui.view.AudioDetailMainBoard$PlayClickListener", "android.view.View", "v", "", "void"), 235);
	}

	final AudioDetailMainBoard board;

	static {
		ajc$preClinit();
	}

	/**
	 * The closure calls this to run the handler's body, which asks the owning board to play the
	 * current item.
	 */
	static final void ajc$inlineAccessMethod$com_evronia_yayagushi_module_detail_ui_view_AudioDetailMainBoard$PlayClickListener$dispatchPlayClick(
			AudioDetailMainBoard$PlayClickListener listener, View view, JoinPoint joinPoint) {
		listener.board.tryPlay(AudioDetailMainBoard.PLAY_CURRENT);
	}

	AudioDetailMainBoard$PlayClickListener(AudioDetailMainBoard board) {
		this.board = board;
	}

	@Override
	@MediaPlayApply(sounds = {"btn_default_click_voice.mp3"})
	public void onClick(View view) {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
			MediaPlayAspect aspect = MediaPlayAspect.getInstance();
			ProceedingJoinPoint proceedingJoinPoint = new AudioDetailMainBoard$PlayClickListener$AjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648);
			Annotation annotation = AudioDetailMainBoard$PlayClickListener.annotation;
			// The reflective lookup runs only while the cache is null. A lookup that finds no
			// annotation leaves it null, so the lookup repeats on the next click.
			if (annotation == null) {
				annotation = AudioDetailMainBoard$PlayClickListener.class.getDeclaredMethod("onClick", View.class)
						.getAnnotation(MediaPlayApply.class);
				AudioDetailMainBoard$PlayClickListener.annotation = annotation;
			}
			aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
		} catch (Throwable throwable) {
			// Any Throwable from the join point setup or the advice is rethrown as-is. sneakyThrow
			// gets past the checked-exception rule because onClick declares no exceptions.
			throw sneakyThrow(throwable);
		}
	}

	// 以非受检方式重新抛出切面中的异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static Annotation annotation;
}
