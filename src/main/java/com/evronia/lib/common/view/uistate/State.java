/*
 * A UI state that puts its own content into the container passed to show.
 */
package com.evronia.lib.common.view.uistate;

import android.view.ViewGroup;

public interface State {

    public void show(ViewGroup target);
}
