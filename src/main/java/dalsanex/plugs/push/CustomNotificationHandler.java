/*
 * Handles clicks on Umeng notifications by passing a link carried in the message to
 * PushUtil.openLink before the library's default handling runs. The link comes from the custom
 * field or the "yaya" extra. Every override ends by calling its super method, so the library
 * behavior is kept; only dealWithCustomAction and launchApp add work.
 */
package dalsanex.plugs.push;

import android.content.Context;
import android.text.TextUtils;

import dalsanex.plugs.push.util.PushUtil;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class CustomNotificationHandler extends UmengNotificationClickHandler {
    @Override
    public void autoUpdate(Context context, UMessage uMessage) {
        super.autoUpdate(context, uMessage);
    }

    @Override
    public void dealWithCustomAction(Context context, UMessage uMessage) {
        // The custom field wins. The "yaya" extra is read only when custom is empty, so each click
        // passes at most one value to PushUtil.openLink.
        if (uMessage != null) {
            if (!TextUtils.isEmpty(uMessage.custom)) {
                PushUtil.openLink(context, uMessage.custom);
            } else if (uMessage.extra != null && !TextUtils.isEmpty(uMessage.extra.get("yaya"))) {
                PushUtil.openLink(context, uMessage.extra.get("yaya"));
            }
        }
        // Super runs even when neither field held a link, so the default custom action still
        // happens.
        super.dealWithCustomAction(context, uMessage);
    }

    @Override
    public void dismissNotification(Context context, UMessage uMessage) {
        super.dismissNotification(context, uMessage);
    }

    @Override
    public void handleMessage(Context context, UMessage uMessage) {
        super.handleMessage(context, uMessage);
    }

    @Override
    public void launchApp(Context context, UMessage uMessage) {
        // For the launch-app action only the "yaya" extra is read, not custom, and the link is
        // opened before super.launchApp starts the app.
        if (uMessage != null && uMessage.extra != null && !TextUtils.isEmpty(uMessage.extra.get("yaya"))) {
            PushUtil.openLink(context, uMessage.extra.get("yaya"));
        }
        super.launchApp(context, uMessage);
    }

    @Override
    public void openActivity(Context context, UMessage uMessage) {
        super.openActivity(context, uMessage);
    }

    @Override
    public void openUrl(Context context, UMessage uMessage) {
        super.openUrl(context, uMessage);
    }
}
