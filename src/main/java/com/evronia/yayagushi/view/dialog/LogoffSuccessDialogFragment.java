/*
 * Shows a logoff-success dialog whose one confirm button passes the click to a listener given
 * through the nested Builder. The click handler does not dismiss the dialog itself, and a touch
 * outside the dialog cancels it.
 */
package com.evronia.yayagushi.view.dialog;

import android.view.View;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.dialog.BaseDialogFragment;

public class LogoffSuccessDialogFragment extends BaseDialogFragment {

    private OnClickButtonListener mOnClickButtonListener;

    @Override
    protected boolean cancelTouchOutSide() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.custom_logoff_success_dialog;
    }

    @Override
    protected void initContentView(View rootView) {
        rootView.findViewById(R.id.tv_confirm).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is optional, so with none set a tap on confirm does
                        // nothing.
                        if (null != mOnClickButtonListener) {
                            mOnClickButtonListener.onConfirmClick(LogoffSuccessDialogFragment.this);
                        }
                    }
                });
    }

    public interface OnClickButtonListener {

        void onConfirmClick(LogoffSuccessDialogFragment dialogFragment);

    }

    public static class Builder {

        private OnClickButtonListener mOnClickButtonListener;

        public Builder setConfirmBt(OnClickButtonListener listener) {
            mOnClickButtonListener = listener;
            return this;
        }


        public LogoffSuccessDialogFragment build() {
            LogoffSuccessDialogFragment dialog = new LogoffSuccessDialogFragment();
            // The Builder writes the private field straight onto the new instance, since the
            // fragment has no setter; a null listener is allowed.
            dialog.mOnClickButtonListener = mOnClickButtonListener;
            return dialog;
        }

    }

}
