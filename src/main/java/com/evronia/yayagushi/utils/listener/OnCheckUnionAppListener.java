package com.evronia.yayagushi.utils.listener;

/**
 * Told which payment the build offers: whether it is a union (maker's store) app, its pay type and the
 * pay channel's name.
 */
public interface OnCheckUnionAppListener {
    void onCheckUnionApp(boolean isUnionApp, int type, String msg);
}
