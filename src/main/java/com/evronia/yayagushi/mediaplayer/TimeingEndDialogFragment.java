/*
 * Shows the dlg_time_end layout as a dialog and reports when it is dismissed through an optional
 * OnDismissListener. The listener can be set only through the Builder, which copies it into the
 * fragment it builds.
 */
package com.evronia.yayagushi.mediaplayer;

import android.content.DialogInterface;
import android.view.View;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.dialog.BaseDialogFragment;

public class TimeingEndDialogFragment extends BaseDialogFragment {

    /**
     * A plain field that is not saved, so a fragment the system recreates has no listener.
     */
    private OnDismissListener dismissListener;

    public interface OnDismissListener {
        void onDismissed();
    }

    public static class Builder {
        private OnDismissListener dismissListener;

        public Builder setDismissListener(OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public TimeingEndDialogFragment build() {
            TimeingEndDialogFragment fragment = new TimeingEndDialogFragment();
            fragment.dismissListener = this.dismissListener;
            return fragment;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dlg_time_end;
    }

    @Override
    protected void initContentView(View view) {

    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }
}
