/*
 * Opens the Unicorn SDK's customer-service chat screen and reports whether that SDK has unread
 * messages; the shorter overloads pass empty strings for the FAQ id and the group id.
 */
package com.evronia.yayagushi.utils;

import android.content.Context;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.contanst.QYCfg;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;

/**
 * 七鱼客服入口
 */
public class QYManager {

    public static void openConsult(Context context) {
        openConsult(context, "");
    }

    public static void openConsult(Context context, String faqId) {
        openConsult(context, faqId, "");
    }

    public static void openConsult(Context context, String faqId, String groupId) {
        QYCfg.init(context);
        // The UI customization is written into the shared options before the activity opens, so
        // the activity uses the current look.
        YSFOptionsCache.options.uiCustomization = QYCfg.getUiCustomization(context);
        ConsultSource consultSource = new ConsultSource(faqId, groupId, null);
        consultSource.robotId = 1554282L;
        Unicorn.openServiceActivity(context, context.getResources().getString(R.string.app_connect), consultSource);
    }

    public static boolean hasUnreadMessages() {
        return Unicorn.getUnreadCount() > 0;
    }
}
