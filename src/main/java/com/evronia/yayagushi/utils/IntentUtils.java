package com.evronia.yayagushi.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

/**
 * Hands a web page's link of another scheme (tel:, mailto:, sms:, market:, an app's own scheme) to
 * the app on the phone that opens it.
 */
public class IntentUtils {

    private final Activity activity;

    public IntentUtils(Activity activity) {
        this.activity = activity;
    }

    /** True when an app took the link; false when none on the phone opens it. */
    public boolean handleIntentUrl(WebView view, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
