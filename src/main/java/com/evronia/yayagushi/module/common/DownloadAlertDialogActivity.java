/*
 * Shows one two-button alert, and the activity exists only to hold it: it finishes itself whenever
 * the alert goes away. The pause button asks the download manager's task manager to pause all
 * tasks. The continue button has no handler, so downloads go on. Any way of closing the alert, a
 * button or back, reaches the dismiss listener.
 */
package com.evronia.yayagushi.module.common;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.download.DownloadManager;

/**
 * Shown by the home page when the phone leaves Wi-Fi while downloads run: pause them all, or go on
 * downloading over mobile data.
 */
public class DownloadAlertDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle(R.string.download_alert_title)
                .setMessage(R.string.download_alert_message)
                .setPositiveButton(R.string.download_alert_pause, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadManager.getInstance(DownloadAlertDialogActivity.this).getTaskManager().pauseAll();
                    }
                })
                .setNegativeButton(R.string.download_alert_continue, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Without this the activity would stay behind the closed alert as an empty
                        // screen.
                        finish();
                    }
                })
                .show();
    }
}
