/*
 * Hosts a single CustomDialogFragment built here with an update button and a cancel button. Both
 * buttons dismiss it, and its dismiss listener finishes the activity. When the activity is
 * recreated, the dialog restored under CustomDialogFragment.TAG is removed first and a fresh one
 * is built, so only one dialog is shown and it carries this instance's listeners.
 */
package com.evronia.yayagushi.module.setting.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.dialog.CustomDialogFragment;

/**
 * Des:新版本提示。Opened by VersionUpdateReceiver with "versionName"; "update now" opens the app market,
 * and closing the dialog finishes the activity, which only hosts it.
 */
public class VersionUpdateActivity extends BaseActivity {

    /**
     * Name of this page handed to the base activity.
     */
    @Override
    protected String getPageName() {
        return "版本更新对话框";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null, in which case the message is formatted with an empty string in its place.
        String versionName = getIntent().getStringExtra("versionName");
        if (savedInstanceState != null) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(CustomDialogFragment.TAG);
            if (restored != null) {
                // Removed so the new dialog shown below does not end up beside the restored one
                // under the same tag.
                getSupportFragmentManager().beginTransaction().remove(restored).commit();
            }
        }
        new CustomDialogFragment.Builder()
                .setDlgTitle(getString(R.string.setting_version_update_title))
                .setDlgContent(getString(R.string.version_update_found, versionName == null ? "" : versionName))
                .setLeftBtnClick(getString(R.string.setting_version_update_now), new CustomDialogFragment.OnLeftBtnClickListener() {
                    @Override
                    public void onLeftBtnClick(CustomDialogFragment dialog) {
                        // Opens the market first and then dismisses, which leads through the
                        // dismiss listener to finishing the activity.
                        Utils.openAppMarket();
                        dialog.dismiss();
                    }
                })
                .setRightBtnClick(getString(R.string.cancel), new CustomDialogFragment.OnRightBtnClickListener() {
                    @Override
                    public void onRightBtnClick(CustomDialogFragment dialog) {
                        dialog.dismiss();
                    }
                })
                .setCustomDismissListener(new CustomDialogFragment.OnCustomDismissListener() {
                    @Override
                    public void onCustomDismiss() {
                        // The activity has no content of its own, so it ends once the dialog has
                        // closed.
                        finish();
                    }
                })
                .build()
                .show(getSupportFragmentManager(), CustomDialogFragment.TAG);
    }
}
