// Plain stand-in for the Xiaomi vendor push channel of the push SDK (not served): registering does nothing here.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {

    public static void register(Context context, String appId, String appKey) {
    }
}
