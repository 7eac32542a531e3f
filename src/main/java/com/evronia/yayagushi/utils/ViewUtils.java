/*
 * Small view helpers: one starts a frame animation set as an ImageView background, one shows a
 * picture or video tag on a TextView by type, and one inflates a payment tag. The payment tag's
 * text comes from preferences and is shown only when the caller and the account state allow it.
 */
package com.evronia.yayagushi.utils;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.evronia.lib.common.utils.BrandUtil;
import com.evronia.lib.common.utils.StringUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;

public class ViewUtils {
    /**
     * Only an AnimationDrawable background is started, and only when it is not already running;
     * other backgrounds are ignored.
     */
    public static void startAnimation(ImageView imageView) {
        Drawable drawable = imageView.getBackground();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            if (!animationDrawable.isRunning())
                animationDrawable.start();
        }
    }

    /**
     * Type 1 shows the picture tag and type 2 the video tag. Any other type hides the view with
     * INVISIBLE, so it keeps its layout space, and a null view is ignored.
     */
    public static void setTagType(TextView tv, int type) {
        if (tv != null)
            switch (type) {
                case 1:
                    setTag(tv, R.string.picture, R.drawable.home_item_picture_tag_bg);
                    break;
                case 2:
                    setTag(tv, R.string.video, R.drawable.home_item_video_tag_bg);
                    break;
                default:
                    tv.setVisibility(View.INVISIBLE);
                    break;
            }
    }

    private static void setTag(TextView tv, @StringRes int text, @DrawableRes int bgRes) {
        tv.setVisibility(View.VISIBLE);
        tv.setText(text);
        tv.setBackgroundResource(bgRes);
    }

    /**
     * The stub is inflated only when both show and shouldShowPaymentTag are true. A ViewStub can
     * be inflated only once, so a repeat call with the same stub fails. An empty saved tag leaves
     * the inflated view invisible.
     */
    public static void showPaymentTag(boolean show, ViewStub viewStub) {
        if (show && shouldShowPaymentTag()) {
            final TextView tv = (TextView) viewStub.inflate();
            PreferencesUtil spu = PreferencesUtil.getInstance(MainApplication.getApplication());
            String tag = spu.getString("pref_dlg_payment_vip_activity_tag", null);
            if (StringUtil.isEmpty(tag)) {
                tv.setVisibility(View.INVISIBLE);
            } else {
                tv.setVisibility(View.VISIBLE);
                tv.setText(tag);
            }
        }
    }

    // 如果是zeus sdk下的vivo、oppo、meizu机型，不显示VIP角标；否则仅对非VIP用户显示
    private static boolean shouldShowPaymentTag() {
        // 检查机型，非上述机型时判断vip状态
        boolean vivoBrand = TextUtils.equals("com.evronia.lib.pay.vivo.VivoSDKService", "com.evronia.lib.pay.zeus.ZeusSDKService") && BrandUtil.isVivo();
        boolean oppoBrand = TextUtils.equals("com.evronia.lib.pay.oppo.OppoSDKService", "com.evronia.lib.pay.zeus.ZeusSDKService") && BrandUtil.isOppo();
        boolean meizuBrand = TextUtils.equals("com.evronia.lib.pay.meizu.MeizuSDKService", "com.evronia.lib.pay.zeus.ZeusSDKService") && BrandUtil.isMeizu();
        if (vivoBrand || oppoBrand || meizuBrand) {
            return false;
        } else {
            boolean vip = false;
            // A user who is not logged in counts as non-VIP, so the tag is shown.
            if (AccountHelper.isLoggedIn()) {
                vip = AccountHelper.loadMemberInfo().isVip();
            }
            return !vip;
        }
    }
}
