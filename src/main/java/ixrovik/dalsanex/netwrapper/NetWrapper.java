/*
 * Holds one replaceable, process-wide network configuration: common request parameters, an
 * InfoGetter, an AutoRegister and the Application. Callers fill a Builder and call build(). That
 * call overwrites the static enabled flag and swaps in a new instance. Until then getInstance()
 * returns a default built from an empty Builder, which has no parameters and null collaborators.
 * The common parameters are exposed only through a read-only view.
 */
package ixrovik.dalsanex.netwrapper;

import android.app.Application;

import androidx.collection.ArrayMap;

import java.util.Collections;
import java.util.Map;

public class NetWrapper {

    /**
     * Set from the builder's flag each time build() runs; false before any build.
     */
    public static boolean enabled;
    private final Map<String, String> commonParams;
    private final InfoGetter infoGetter;
    /**
     * Starts as an empty configuration, and build() only ever assigns a new object, so
     * getInstance() never returns null.
     */
    private static NetWrapper instance = new NetWrapper(new Builder());
    private final AutoRegister autoRegister;
    private final Application application;

    private NetWrapper(Builder builder) {
        // This is a view over the builder's map, not a copy, so later addParam calls on the same
        // Builder show through it.
        commonParams = Collections.unmodifiableMap(builder.params);
        infoGetter = builder.infoGetter;
        autoRegister = builder.autoRegister;
        application = builder.application;
    }

    public static NetWrapper getInstance() {
        return instance;
    }

    public Map<String, String> getCommonParams() {
        return commonParams;
    }

    public InfoGetter getInfoGetter() {
        return infoGetter;
    }

    public AutoRegister getAutoRegister() {
        return autoRegister;
    }

    public Application getApplication() {
        return application;
    }

    public static class Builder {
        private ArrayMap<String, String> params = new ArrayMap<>();
        private InfoGetter infoGetter;
        private AutoRegister autoRegister;
        private Application application;
        private boolean enabled;

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder setAutoRegister(AutoRegister autoRegister) {
            this.autoRegister = autoRegister;
            return this;
        }

        public Builder setInfoGetter(InfoGetter infoGetter) {
            this.infoGetter = infoGetter;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * Replaces the shared instance; references taken earlier from getInstance() keep the old
         * configuration.
         */
        public void build() {
            NetWrapper.enabled = enabled;
            instance = new NetWrapper(this);
        }
    }
}
