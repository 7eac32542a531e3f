package com.evronia.yayagushi;

import com.facebook.soloader.SoLoader;

/**
 * The app under Robolectric (robolectric.properties names it): MainApplication with the native
 * library loader in its test mode, as the JVM has no native libraries for Fresco's loader to find.
 */
public class TestMainApplication extends MainApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
