/*
 * Shows a dialog telling the user the resource is offline and finishes the activity when the
 * dialog is dismissed, so the activity serves only as the dialog's host.
 */
package com.evronia.yayagushi.mediaplayer;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.view.dialog.CustomDialogFragment;

/**
 * Des:离线提示
 */

public class OfflineTipActivity extends BaseActivity {
    @Override
    protected String getPageName() {
        return "资源下线提示对话框";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog shows only its message, with the button row hidden, and its custom dismiss
        // listener is what closes the host activity.
        CustomDialogFragment fragment = new CustomDialogFragment.Builder()
                .setDlgContent(getString(R.string.resource_offline_msg))
                .showBtnLayout(false)
                .setCustomDismissListener(new CustomDialogFragment.OnCustomDismissListener() {
                    @Override
                    public void onCustomDismiss() {
                        finish();
                    }
                })
                .build();
        fragment.show(getSupportFragmentManager(), "dialog_custom");
    }
}
