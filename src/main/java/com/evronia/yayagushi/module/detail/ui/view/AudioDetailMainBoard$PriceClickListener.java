/*
 * Wraps the price label's onClick in MediaPlayAspect advice in the same way as the play button.
 * Each click turns the static part prepared at class load into a join point and bundles listener,
 * view and join point into an AjcClosure1 linked as a ProceedingJoinPoint. The MediaPlayApply
 * annotation on onClick is fetched once by reflection and then cached. playClickSound receives
 * both. The payment check on the board runs only if the advice invokes the closure.
 */
package com.evronia.yayagushi.module.detail.ui.view;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AudioDetailMainBoard$PriceClickListener implements View.OnClickListener {

	/**
	 * 初始化切面代码
	 */
	private static JoinPoint.StaticPart ajc$tjp_0 = null;

	private static void ajc$preClinit() {
		Factory factory = new Factory("AudioDetailMainBoard.java", AudioDetailMainBoard$PriceClickListener.class);
		// Signature of onClick(View) execution, built once in the static initializer and reused by
		// every makeJP call.
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.detail.ui.view.AudioDetailMainBoard$PriceClickListener", "android.view.View", "v", "", "void"), 242);
	}

	final AudioDetailMainBoard board;

	static {
		ajc$preClinit();
	}

	/**
	 * The closure's entry point. It forwards to the owning board's payment check and ignores the
	 * view and join point.
	 */
	static final void ajc$inlineAccessMethod$com_evronia_yayagushi_module_detail_ui_view_AudioDetailMainBoard$PriceClickListener$checkPayment(
			AudioDetailMainBoard$PriceClickListener listener, View view, JoinPoint joinPoint) {
		listener.board.checkPayment();
	}


	AudioDetailMainBoard$PriceClickListener(AudioDetailMainBoard board) {
		this.board = board;
	}

	@Override
	@MediaPlayApply(sounds = {"btn_default_click_voice.mp3"})
	public void onClick(View view) {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
			MediaPlayAspect aspect = MediaPlayAspect.getInstance();
			ProceedingJoinPoint proceedingJoinPoint = new AudioDetailMainBoard$PriceClickListener$AjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648);
			Annotation annotation = AudioDetailMainBoard$PriceClickListener.annotation;
			// The annotation is looked up by reflection on the first click only. A null result is
			// not cached, so it is looked up again later.
			if (annotation == null) {
				annotation = AudioDetailMainBoard$PriceClickListener.class.getDeclaredMethod("onClick", View.class)
						.getAnnotation(MediaPlayApply.class);
				AudioDetailMainBoard$PriceClickListener.annotation = annotation;
			}
			aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
		} catch (Throwable throwable) {
			// Checked throwables escape unchanged through the generic cast in sneakyThrow, because
			// onClick cannot declare them.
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
