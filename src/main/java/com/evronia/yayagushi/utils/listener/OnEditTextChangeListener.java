package com.evronia.yayagushi.utils.listener;

/**
 * Told, on each text change, whether the bound edit texts are all filled in.
 */
public interface OnEditTextChangeListener {
    void onEditTextChange(boolean enabled);
}
