package com.evronia.yayagushi.view;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.model.home.HomeItemInfo;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.utils.AnimUtils;
import com.evronia.yayagushi.utils.listener.OnAnimationEndListener;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click listener for one recommendation item. It plays the click sound through the aspect, then
 * the click animation, then opens the detail page.
 */
class UnBannerItemView$1 implements View.OnClickListener {
	private static JoinPoint.StaticPart onClickStaticPart = null;
	private static Annotation onClickAnnotation;
	final UnBannerItemView this$0;
	final View val$itemView;
	final HomeItemInfo.RecommendEntityListInfo val$info;

	static {
		// Builds the join-point descriptor before any click can reach onClick.
		initJoinPoints();
	}

	UnBannerItemView$1(UnBannerItemView owner, View itemView, HomeItemInfo.RecommendEntityListInfo info)
	{
		this.this$0 = owner;
		this.val$itemView = itemView;
		this.val$info = info;
	}

	// 为 onClick 创建切面连接点
	private static void initJoinPoints() {
		Factory factory = new Factory("UnBannerItemView.java", UnBannerItemView$1.class);
		onClickStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.UnBannerItemView$1", "android.view.View", "v",
						"", "void"), 67);
	}

	/**
	 * Opens the detail for info.id only after the click animation on the item view ends.
	 */
	static final void playClickAnimation(final UnBannerItemView$1 listener, View view, JoinPoint joinPoint) {
		AnimUtils.playClickAnim(listener.val$itemView, listener.this$0.getContext(), new OnAnimationEndListener() {
			@Override
			public void onAnimationEnd() {
				JumpManager.openResourceDetail(listener.this$0.getContext(), listener.val$info.id);
			}
		});
	}

	@Override
	@MediaPlayApply(sounds = "btn_default_click_voice.mp3")
	public void onClick(View v) {
		try {
			JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
			MediaPlayAspect aspect = MediaPlayAspect.getInstance();
			Object[] state = {this, v, joinPoint};
			ProceedingJoinPoint proceedingJoinPoint = new UnBannerItemView$1$AjcClosure1(state).linkClosureAndJoinPoint(69648);
			Annotation annotation = onClickAnnotation;
			if (annotation == null) {
				// The lookup is by name and View parameter, so changing the signature breaks it.
				// The result is cached in onClickAnnotation.
				annotation = UnBannerItemView$1.class.getDeclaredMethod("onClick", View.class)
						.getAnnotation(MediaPlayApply.class);
				onClickAnnotation = annotation;
			}
			aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
		} catch (Throwable throwable) {
			// Rethrows any Throwable without declaring it.
			throw rethrow$(throwable);
		}
	}

	// 不声明受检异常而重新抛出
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
