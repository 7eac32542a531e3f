/*
 * Adapts the base settings panel for video playback. It keeps the loop and lock entries, drops the
 * flip and picture entries, and wires click listeners to the loop, lock and download entries. The
 * loop label follows the pref_video_player_tag preference, and the lock icon follows the locked
 * flag passed to newInstance. Lock clicks are reported through VideoSettingListener. The listener
 * classes read the package-private listener field and call updateLoopLabel and showDownloadDialog.
 */
package com.evronia.yayagushi.module.video.ui.fragment;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.module.detail.ui.fragment.DownloadChapterDialogFragment;
import com.evronia.yayagushi.module.setting.ui.dialog.BaseSettingDialogFragment;
import com.evronia.yayagushi.utils.PreferencesUtil;

public class VideoSettingDialogFragment extends BaseSettingDialogFragment {

    VideoSettingListener listener;
    private boolean locked;

    /**
     * resourceDetailSet must be non-null, since its resource detail is read here and stored for
     * the download dialog.
     */
    public static VideoSettingDialogFragment newInstance(ResourceDetailSet resourceDetailSet, boolean locked, VideoSettingListener listener) {
        VideoSettingDialogFragment fragment = new VideoSettingDialogFragment();
        fragment.resourceDetailSet = resourceDetailSet;
        fragment.resourceDetail = resourceDetailSet.getResourceDetail();
        fragment.listener = listener;
        fragment.locked = locked;
        return fragment;
    }

    private void attachClickListeners() {


        setLoopClickListener();

        setLockClickListener();

        updateDownloadView();
    }

    private void updateDownloadView() {
        downloadView.setOnClickListener(new SafeLockClickListener(this));
    }

    void showDownloadDialog() {
        if (getActivity() != null) {
            // Uses the resourceDetail captured in newInstance; nothing happens while the fragment
            // is detached from an activity.
            DownloadChapterDialogFragment dialogFragment = DownloadChapterDialogFragment.newInstance(resourceDetail);
            dialogFragment.show(getActivity().getSupportFragmentManager(), "dialog_download");
        }
    }


    private void setLockClickListener() {
        lockView.setOnClickListener(new ListenerClickListener(this));
    }


    private void setLoopClickListener() {
        loopView.setOnClickListener(new LoopModeClickListener(this));

    }

    private void showUnlockedLockIcon() {
        lockView.setIconAndText(R.drawable.icon_lock_playback_setting, getString(R.string.setting_panel_lock));
    }

    void updateLoopLabel() {

        // A missing key counts as false, so the single-loop label is the default.
        if (PreferencesUtil.getInstance(MainApplication.getContext()).getBooleanOrDefault("pref_video_player_tag", false)) {
            loopView.setIconAndText(R.drawable.icon_circlef01_playback_settings, getString(R.string.setting_panel_list_loop));
        } else {
            loopView.setIconAndText(R.drawable.icon_circlef_playback_settings, getString(R.string.setting_panel_single_loop));
        }

    }

    @Override
    protected void initPanelEntries() {
        divideLayout.removeView(flipView);

        // Removing and then re-adding the entries places loop and lock last in divideLayout, in
        // that order.
        divideLayout.removeView(loopView);
        divideLayout.removeView(lockView);
        divideLayout.removeView(listenPictureView);

        divideLayout.addView(loopView);
        divideLayout.addView(lockView);

        // Labels are set before the listeners attach, so the panel shows the saved loop mode and a
        // lock icon before any click.
        updateLoopLabel();
        showUnlockedLockIcon();
        attachClickListeners();

        // Passes true to the base panel's time clock setting.
        setTimeClockEnabled(true);
        // When locked, the locked icon replaces the default one that showUnlockedLockIcon set above.
        if (locked) {
            lockView.setIconAndText(R.drawable.icon_lock_playback_settings, getString(R.string.setting_panel_lock));
        } else {
            showUnlockedLockIcon();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing listener drops the reference to the caller; ListenerClickListener checks for
        // null before it notifies.
        listener = null;
    }

    public interface VideoSettingListener {
        void onSettingClicked(VideoSettingDialogFragment dialog);
    }
}
