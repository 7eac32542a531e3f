// Plain stand-in for the OPPO vendor push channel of the push SDK (not served): registering does nothing here.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {

    public static void register(Context context, String appKey, String appSecret) {
    }
}
