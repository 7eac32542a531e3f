/*
 * Specialises BaseSettingDialogFragment for audio. newInstance fills the base's resource fields,
 * and initPanelEntries removes four entries from divideLayout and points the download entry at a
 * chapter download dialog.
 */
package com.evronia.yayagushi.module.setting.ui.dialog;

import android.view.View;

import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.module.detail.ui.fragment.DownloadChapterDialogFragment;
import com.evronia.yayagushi.utils.Utils;

/**
 * Play settings of an audio resource: collect, download, timer and share; the picture-book
 * entries (flip, lock, loop, listen to pictures) are taken out.
 */
public class AudioSettingDialogFragment extends BaseSettingDialogFragment {

    /**
     * The fields are set directly on the instance rather than through arguments; the click handler
     * copes with resourceDetail being null.
     */
    public static AudioSettingDialogFragment newInstance(ResourceDetailSet resourceDetailSet) {
        AudioSettingDialogFragment fragment = new AudioSettingDialogFragment();
        fragment.resourceDetailSet = resourceDetailSet;
        fragment.resourceDetail = resourceDetailSet.getResourceDetail();
        return fragment;
    }

    @Override
    protected void initPanelEntries() {
        divideLayout.removeView(flipView);
        divideLayout.removeView(lockView);
        divideLayout.removeView(loopView);
        divideLayout.removeView(listenPictureView);
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips when there is no detail or the host activity is gone, since showing the
                // dialog needs a live activity's fragment manager.
                if (resourceDetail == null || Utils.isActivityDestroyed(getActivity())) {
                    return;
                }
                // Shown on the activity's manager, not this fragment's, so dismissing the settings
                // panel on the next line leaves the download dialog open.
                DownloadChapterDialogFragment.newInstance(resourceDetail).show(getActivity().getSupportFragmentManager(), "dlg_download");
                dismissAllowingStateLoss();
            }
        });
    }
}
