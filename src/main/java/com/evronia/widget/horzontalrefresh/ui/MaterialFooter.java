package com.evronia.widget.horzontalrefresh.ui;

import android.content.Context;

/**
 * The same round progress mark, shown while the layout is pulled at its end.
 */
public class MaterialFooter<T extends SmoothRefreshLayout> extends MaterialHeader<T> {

    public MaterialFooter(Context context) {
        super(context);
    }
}
