package com.evronia.yayagushi.view.flip.view;

import android.view.View;

import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.view.flip.event.FlipActionEvent;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

/**
 * Retry listener for the error panel. The click body runs through MediaPlayAspect with the sound
 * file named in the annotation.
 */
class FlipPageStateView$1 implements View.OnClickListener{
	FlipPageStateView$1(FlipPageStateView stateView){
		this.stateView = stateView;
	}

   /**
     * AspectJ woven around @MediaPlayApply method
     *
     * @param v  parameter of the around method
     */
    @Override
    @MediaPlayApply(value = "btn_default_click_voice.mp3")
    public void onClick(View v){
        try{
            JoinPoint thisJointPoint = Factory.makeJP(ajc$tjp_0,  this,  this,  v);
            MediaPlayAspect aspectOf = MediaPlayAspect.getInstance();
            Object[] argumentsAll = new Object[]{ this,v,thisJointPoint };
            ProceedingJoinPoint proceedingJoinPoint = new FlipPageStateView$1$AjcClosure1(argumentsAll).linkClosureAndJoinPoint(69648);
            Annotation aspectAnnotation = (Annotation)mediaPlayAnnotation;
            if(aspectAnnotation == null){
                // Looked up by reflection on the first click only, then cached in a static field.
                // The method name and View parameter must match onClick.
                aspectAnnotation = (Annotation) FlipPageStateView$1.class.getDeclaredMethod("onClick"
                    ,View.class
                    ).getAnnotation(MediaPlayApply.class);
                mediaPlayAnnotation = aspectAnnotation;
            }
            aspectOf.playClickSound(proceedingJoinPoint,(MediaPlayApply)aspectAnnotation);
        }
        catch(Throwable e) {
            // Rethrows any Throwable from the aspect unchanged, checked ones included, without
            // wrapping.
            throw sneakyThrow(e);
        }
    }

     static final void postFlipActionEvent(FlipPageStateView$1 thiz, View v, JoinPoint joinPoint) {
         EventBus.getDefault().post(new FlipActionEvent(4));
     }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

     private static Annotation mediaPlayAnnotation;

	final FlipPageStateView stateView;
	private static void ajc$preClinit(){
		 Factory factory2 = new Factory("FlipPageStateView.java",FlipPageStateView$1.class);
		// The signature strings must describe onClick(View) returning void for this static part to
		// match the method.
		ajc$tjp_0 = factory2.makeSJP("method-execution", factory2.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.flip.view.FlipPageStateView$1", "android.view.View", "v", "", "void"), 91);
	
	}

	static{
		ajc$preClinit();
	}

	/**
	 * No initializer, so the value set by the static block above is kept. Adding "= null" would
	 * reset it and every click would pass a null static part.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
}
