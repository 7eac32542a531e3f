/*
 * An offline state: ErrorStateView with the img_shelves_deleted icon, no retry view and no
 * listener, using string resources unless texts are passed.
 */
package com.evronia.yayagushi.view.stateview;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.utils.Utils;

public class OfflineView extends ErrorStateView {

    public OfflineView() {
        this(Utils.getStringById(R.string.tips_offline),Utils.getStringById(R.string.tips_empty_other));
    }

    public OfflineView(String tip, String remark) {
        super(R.drawable.img_shelves_deleted, tip,remark, false, null);
    }
}
