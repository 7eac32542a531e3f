package dalsanex.plugs.push.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evronia.yayagushi.utils.AccountHelper;

/**
 * Push state and payloads: whether push was last switched on, the alias (the user's id) and the
 * page a clicked push names.
 */
public class PushUtil {

    private static final String PREF_NAME = "push_setting";
    private static final String KEY_PUSH_ENABLED = "push_enabled";

    /** Remembers whether push is on. */
    public static void setPushEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_PUSH_ENABLED, enabled).apply();
    }

    /** Whether push is on; on until it is switched off. */
    public static boolean isPushEnabled(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_PUSH_ENABLED, true);
    }

    /** The alias is the logged-in user's id; 0 when nobody is logged in. */
    public static long getAliasId(Context context) {
        return AccountHelper.getUserId();
    }

    /**
     * Opens the app on the link that the push carries; the launch screen hands a link with "yaya"
     * on to the page it names.
     */
    public static void openLink(Context context, String link) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
