// Stand-in for the customer-service SDK (an outside chat service, not served): it keeps what the app set and asked, opens no chat and holds no messages.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {

    private static String appKey;
    private static YSFOptions options;
    private static UnicornImageLoader imageLoader;
    private static String lastTitle;
    private static ConsultSource lastSource;

    public static void init(Context context, String key, YSFOptions ysfOptions, UnicornImageLoader loader) {
        appKey = key;
        options = ysfOptions;
        imageLoader = loader;
    }

    /** Would open the chat screen; the stand-in records the request. */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        lastTitle = title;
        lastSource = source;
    }

    public static int getUnreadCount() {
        return 0;
    }
}
