/*
 * Plays a click animation on a view and then calls a listener, or calls the listener at once when
 * the remote config turns the animation off. Callers can place follow-up work in the listener
 * either way.
 */
package com.evronia.yayagushi.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.utils.listener.OnAnimationEndListener;

public class AnimUtils {

    /**
     * When the animation is enabled, the listener runs once the animation ends. Otherwise it runs
     * at once on the calling thread before this method returns. A null listener is allowed.
     */
    public static void playClickAnim(final View view, Context context, final OnAnimationEndListener OnAnimationEndListener) {
        if (isClickAnimEnabled()) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.item_click_anim);
            view.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (OnAnimationEndListener != null) {
                        OnAnimationEndListener.onAnimationEnd();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }else{
            if (OnAnimationEndListener != null) {
                OnAnimationEndListener.onAnimationEnd();
            }
        }
    }

    /**
     * 是否显示点击动画
     */
    private static boolean isClickAnimEnabled() {
        CustomParamHelper helper = CustomParamHelper.getInstance(MainApplication.getAppContext());
        String needShowVaule = helper.getConfigValue("click_item_need_show_anim");
        // Missing or non-integer values keep the animation on. The integer 0 turns it on and any
        // other integer turns it off, e.g. "1" gives false.
        boolean needShow = true;
        if (!TextUtils.isEmpty(needShowVaule) && Utils.isInteger(needShowVaule)) {
            int res = Integer.parseInt(needShowVaule);
            needShow = res == 0;
        }
        return needShow;
    }
}
