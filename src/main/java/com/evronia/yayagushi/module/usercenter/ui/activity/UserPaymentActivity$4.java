package com.evronia.yayagushi.module.usercenter.ui.activity;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.utils.QYManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click handler for the service link in the recharge tips text. It keeps the activity so the
 * consult screen opens from it.
 */
class UserPaymentActivity$4 implements android.view.View.OnClickListener
{

	UserPaymentActivity$4(UserPaymentActivity activity)
	{
		this.activity = activity;
	}

	// 点击音效由 MediaPlayAspect 环绕执行，实际逻辑在 openCustomerService 中
	@Override
	@MediaPlayApply(sounds = "btn_default_click_voice.mp3")
	public void onClick(View v)
	{
		try
		{
			JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
			MediaPlayAspect mediaPlayAspect = MediaPlayAspect.getInstance();
			Object aobj[] = {
				this, v, joinPoint
			};
			ProceedingJoinPoint proceedingJoinPoint = new UserPaymentActivity$4$OnClickClosure(aobj).linkClosureAndJoinPoint(69648);
			Annotation annotation = onClickAnnotation;
			if (annotation == null)
			{
				// Looked up by reflection once, then reused from the static field.
				annotation = UserPaymentActivity$4.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
				onClickAnnotation = annotation;
			}
			mediaPlayAspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
		}
		catch (Throwable throwable)
		{
			// Rethrows the original throwable unchanged, checked or not.
			throw rethrow(throwable);
		}
	}

	final UserPaymentActivity activity;
	private static Annotation onClickAnnotation;
	private static JoinPoint.StaticPart onClickJoinPoint;

	static final void openCustomerService(UserPaymentActivity$4 listener, View v, JoinPoint joinpoint)
	{
		QYManager.openConsult(listener.activity);
	}

	private static void initJoinPoint()
	{
		Factory factory = new Factory("UserPaymentActivity.java", UserPaymentActivity$4.class);
		onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.usercenter.ui.activity.UserPaymentActivity$4", "android.view.View", "v", "", "void"), 213);
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

	static 
	{
		// Builds the static join point at class load, before any click can need it.
		initJoinPoint();
	}
}
