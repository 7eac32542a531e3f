/*
 * Hosts the timing-end dialog and finishes when the dialog is dismissed, so the activity lasts
 * only as long as the dialog.
 */
package com.evronia.yayagushi.mediaplayer;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evronia.yayagushi.base.BaseActivity;

public class TimingEndActivity extends BaseActivity {
    @Override
    protected String getPageName() {
        return "定时播放到点提醒";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this listener, the activity would stay open and empty after the dialog closes.
        TimeingEndDialogFragment fragment = new TimeingEndDialogFragment.Builder().setDismissListener(new TimeingEndDialogFragment.OnDismissListener() {
            @Override
            public void onDismissed() {
                finish();
            }
        }).build();
        fragment.show(getSupportFragmentManager(), "dialog_end_time");
    }
}
