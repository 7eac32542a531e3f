/*
 * Callback that the download click handler passes to SafeLockFragment. Once the lock is passed, it
 * carries on the download step through the handler's fragment.
 */
package com.evronia.yayagushi.module.setting.ui.dialog;

import com.evronia.lib.common.utils.NetUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.module.setting.ui.fragment.SafeLockFragment;
import com.evronia.yayagushi.utils.ToastUtil;

class PictureSettingDialogFragment$DownloadClickListener$UnLockListener implements SafeLockFragment.OnUnLockListeners {
    final PictureSettingDialogFragment$DownloadClickListener clickHandler;
    PictureSettingDialogFragment$DownloadClickListener$UnLockListener(PictureSettingDialogFragment$DownloadClickListener clickHandler){
        this.clickHandler = clickHandler;
    }

    @Override
    public void onUnLockSuccess() {
        // Without a connection, only the network error toast is shown and neither view changes.
        if (!NetUtil.isNetworkConnected(clickHandler.fragment.getActivity())) {
            ToastUtil.showText(clickHandler.fragment.getString(R.string.tips_net_error_tips));
            return;
        }
        // The time view is refreshed only when updateDownloadView returns true.
        if (!clickHandler.fragment.updateDownloadView()) {
            return;
        }
        clickHandler.fragment.updateTimeView();
    }
}
