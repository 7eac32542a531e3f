/*
 * Callback contract for handling a parameter value together with a request code and an extras
 * bundle.
 */
package com.evronia.yayagushi.pt.interceptor;

import android.content.Context;
import android.os.Bundle;

import com.evronia.yayagushi.pt.ParameterValue;

public interface Interceptor {
    void intercept(Context context, ParameterValue parameter, int requestCode, Bundle extras);
}
