/*
 * Process-wide singleton that looks up Interceptor implementations by integer type in a static
 * SparseArray; getInterceptor returns null when nothing is stored under the type.
 */
package com.evronia.yayagushi.pt.interceptor;

import android.util.SparseArray;

public class InterceptorManager {

    private static InterceptorManager instance = new InterceptorManager();

    public static InterceptorManager getInstance() {
        return instance;
    }

    private static SparseArray<Interceptor> interceptors = new SparseArray<>();

    public Interceptor getInterceptor(int type) {
        Interceptor interceptor = interceptors.get(type);
        return interceptor;
    }
}
