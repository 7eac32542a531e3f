/*
 * Receives SafeLockFragment's unlock success and opens the download dialog of the
 * VideoSettingDialogFragment reached through the owning SafeLockClickListener.
 */
package com.evronia.yayagushi.module.video.ui.fragment;

import com.evronia.yayagushi.module.setting.ui.fragment.SafeLockFragment;

class SafeLockUnlockListener implements SafeLockFragment.OnUnLockListeners {
    @Override
    public void onUnLockSuccess() {
        owner.fragment.showDownloadDialog();
    }

    final SafeLockClickListener owner;

    SafeLockUnlockListener(final SafeLockClickListener owner) {
        this.owner = owner;
    }
}
