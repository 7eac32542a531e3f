package com.evronia.yayagushi.contanst;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.utils.QYFresoImageLoader;
import com.evronia.yayagushi.utils.YSFOptionsCache;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;

/**
 * The customer-service SDK's settings: its app key, set up once with the app's options and its
 * Fresco image loader, and the look of its chat screen.
 */
public class QYCfg {

    private static final String APP_KEY = "00000000000000000000000000000000";

    private static boolean initialized;

    public static synchronized void init(Context context) {
        if (!initialized) {
            Unicorn.init(context.getApplicationContext(), APP_KEY, YSFOptionsCache.options, new QYFresoImageLoader(context.getApplicationContext()));
            initialized = true;
        }
    }

    public static UICustomization getUiCustomization(Context context) {
        UICustomization customization = new UICustomization();
        customization.titleBackgroundColor = ContextCompat.getColor(context, R.color.color_e78e6b);
        customization.titleCenter = true;
        return customization;
    }
}
