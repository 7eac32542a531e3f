package com.evronia.yayagushi.utils.share;

import android.view.View;

/**
 * A view drawn off-screen into a share picture: its layout, the binding of its data (which tells the
 * result when the view is ready to draw, e.g. once its pictures have loaded) and the release after.
 */
public abstract class IBitmapView {

    protected abstract int getLayoutId();

    protected abstract void bindViews(View view, BitmapViewServer.ViewResult result);

    public abstract void onRelease();
}
