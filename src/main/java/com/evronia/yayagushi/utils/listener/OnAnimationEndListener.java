package com.evronia.yayagushi.utils.listener;

/**
 * Told when a view's click animation has ended.
 */
public interface OnAnimationEndListener {
    void onAnimationEnd();
}
