/*
 * Adds to ISDKService an abstract step that turns an Intent into a string.
 */
package com.evronia.lib.pay.sdk;

import android.content.Intent;

public abstract class BaseHwSdkService implements ISDKService {

    public abstract String parseIntent(Intent data);
}
