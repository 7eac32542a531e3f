/*
 * Plays a click sound before a method that carries MediaPlayApply, then runs the method.
 * playClickSound gets the sound list from the annotation through soundsOf and checks that a
 * context can be found for the call target. It then picks either the annotated sound or the
 * default click according to SoundPoolManager's settings, and proceeds. The single instance is
 * built at class load; aroundMediaPlay and aroundMediaPlayApply lead to the same advice.
 */
package com.evronia.yayagushi.aop;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.utils.SoundPoolManager;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * 播放点击声音切面
 */
@Aspect
public class MediaPlayAspect {

    public static MediaPlayAspect instance = null;

    private static Throwable initError;

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static MediaPlayAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.evronia.yayagushi.aop.MediaPlayAspect", initError);
        }
        return instance;
    }

    /**
     * The aspect's instance under AspectJ's own name, which the woven callers use.
     */
    public static MediaPlayAspect aspectOf() {
        return getInstance();
    }

    private static void createInstance() {
        instance = new MediaPlayAspect();
    }

    @Around("@annotation(mediaPlayApply)")
    public void playClickSound(ProceedingJoinPoint joinPoint, MediaPlayApply mediaPlayApply) throws Throwable {
        boolean proceeded = false;
        try {
            //Obtain the sound assets in the annotation
            if (mediaPlayApply != null) {
                String[] asset = soundsOf(mediaPlayApply);
                //Resolve the context
                Context context = getContextFrom(this,joinPoint);
                // A null context, such as a Fragment with no Activity, skips the sound, but the
                // method still runs.
                if (context != null) {
                    boolean isMediaVoice = false;
                    boolean isMediaPlay = false;
                    // The second entry picks the setting that gates the sound: {"tap.mp3"} or
                    // {"tap.mp3","false"} uses the voice setting, and {"tap.mp3","true"} uses the
                    // play setting. An empty list, three entries or any other second value sets
                    // neither flag, so asset[0] is never read and the default click plays.
                    if (asset.length == 1 || (asset.length == 2 && "false".equals(asset[1]))) {
                        isMediaVoice = true;
                    }
                    if (asset.length == 2 && "true".equals(asset[1])) {
                        isMediaPlay = true;
                    }
                    // When the chosen setting refuses, the call does not go silent; it falls
                    // through to the default click.
                    if (isMediaVoice && SoundPoolManager.getInstance().isMediaVoiceAllowed()) {
                        SoundPoolManager.getInstance().playAssetSound(asset[0]);
                    } else if (isMediaPlay && SoundPoolManager.getInstance().isPlayable()) {
                        SoundPoolManager.getInstance().playAssetSound(asset[0]);
                    } else {
                        SoundPoolManager.getInstance().playAssetSound("btn_default_click_voice.mp3");
                    }
                }
            }
            // Set just before proceeding, so the handler can tell a failure of the method itself
            // from one in the sound step.
            proceeded = true;
            joinPoint.proceed();
        } catch (Exception e) {
            // An exception from the sound step still reaches joinPoint.proceed(); the error is only
            // printed.
            if (proceeded) {
                // An Exception from the annotated method is rethrown unchanged, and the method is
                // not run a second time.
                throw e;
            }
            joinPoint.proceed();
            e.printStackTrace();
        }
    }


    /**
     * The advice under the other names the woven callers use.
     */
    public void aroundMediaPlay(ProceedingJoinPoint joinPoint, MediaPlayApply mediaPlayApply) throws Throwable {
        playClickSound(joinPoint, mediaPlayApply);
    }

    public void aroundMediaPlayApply(ProceedingJoinPoint joinPoint, MediaPlayApply mediaPlayApply) throws Throwable {
        playClickSound(joinPoint, mediaPlayApply);
    }

    /**
     * The sounds, under whichever element name the annotation was given them; none gives an empty
     * array.
     */
    private static String[] soundsOf(MediaPlayApply apply) {
        // The order sets precedence: sounds, value, audioFile, fileName, soundFile. For example,
        // with value {"a"} and soundFile {"b"} the result is {"a"}.
        String[][] named = {apply.sounds(), apply.value(), apply.audioFile(), apply.fileName(), apply.soundFile()};
        for (String[] sounds : named) {
            if (sounds.length > 0) {
                return sounds;
            }
        }
        return new String[0];
    }

    public static Context getContextFrom(MediaPlayAspect aspect, ProceedingJoinPoint p) {
        return aspect.resolveContext(p);
    }

    private Context resolveContext(ProceedingJoinPoint p) {
        Context context = null;
        Object target = p.getTarget();
        if (target instanceof Activity) {
            context = (Activity) target;
        } else if (target instanceof Fragment) {
            context = ((Fragment) target).getActivity();
        } else if (target instanceof View) {
            View view = ((View) target);
            context = view.getContext();
        } else {
            // Any other target, including a static call whose join point has no target, falls back
            // to the application context.
            context = MainApplication.getContext();
        }
        return context;
    }

}
