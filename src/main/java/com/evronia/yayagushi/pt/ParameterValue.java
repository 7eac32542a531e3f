/*
 * A fluent builder that collects a launch target, Intent extras and transition animations, then
 * hands itself to JumpUtils to start. The target is either a publish type from the int
 * constructor, which is copied into the extras as "publish_type", or an activity class set later.
 * Each put method writes into the one Bundle the constructor made and returns the builder for
 * chaining.
 */
package com.evronia.yayagushi.pt;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class ParameterValue {
    private Bundle extras;
    /**
     * -1 means no type; JumpUtils treats any value not above 0 as class-based.
     */
    private int targetType = -1;
    private Class targetClass;
    /**
     * Animation resource ids, where 0 means none for that direction.
     */
    private int enterAnim;
    private int exitAnim;

    public ParameterValue(int targetType) {
        this.targetType = targetType;
        extras = new Bundle();
        extras.putInt("publish_type", targetType);
    }

    public ParameterValue() {
        extras = new Bundle();
    }

    public ParameterValue setTargetClass(Class targetClass) {
        this.targetClass = targetClass;
        return this;
    }

    public ParameterValue putInt(@Nullable String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public ParameterValue putLong(@Nullable String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    public ParameterValue putParcelable(@Nullable String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    public ParameterValue putString(@Nullable String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public ParameterValue putBoolean(@Nullable String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public Class getTargetClass() {
        return targetClass;
    }

    public void start(Context context) {
        startForResult(context, 0);
    }

    /**
     * The same as start, under the name most screens call.
     */
    public void navigate(Context context) {
        start(context);
    }

    /**
     * Can be called more than once; each call repeats the interceptor lookup and launch with the
     * current extras.
     */
    public void startForResult(Context context, int requestCode) {
        JumpUtils.getInstance().startWithInterceptor(context, this, requestCode, extras);
    }

    public int getTargetType() {
        return targetType;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public ParameterValue setAnim(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }
}
