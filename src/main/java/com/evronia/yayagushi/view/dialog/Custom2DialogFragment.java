package com.evronia.yayagushi.view.dialog;

import android.view.Gravity;
import android.view.View;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.dialog.BaseDialogFragment;
import com.evronia.yayagushi.view.font.FontRoundTextView;
import com.evronia.yayagushi.view.font.FontTextView;

/**
 * Two-button dialog whose texts, cancel visibility and listeners are copied into fields by
 * Builder.build(); nothing here reads them from fragment arguments.
 */
public class Custom2DialogFragment extends BaseDialogFragment {
    /**
     * Package-private so the click listener classes in this package can read them when a button is
     * tapped.
     */
    OnButtonClickListener mConfirmClickListener;
    OnButtonClickListener mCancelClickListener;
    private String mTitle;
    private String mMessage;
    private String mConfirmText;
    private String mCancelText;
    /**
     * Passed straight to View.setVisibility; the Builder default of 0 equals View.VISIBLE, so the
     * cancel button shows unless changed.
     */
    private int mCancelVisibility;

    @Override
    protected boolean cancelTouchOutSide() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_base_custom_dialog;
    }

    @Override
    protected void initContentView(View view) {
        FontTextView tvTitle = view.findViewById(R.id.tv_title);
        final FontTextView tvTips = view.findViewById(R.id.tv_tips);
        FontTextView tvConfirm = view.findViewById(R.id.tv_sure);
        FontRoundTextView tvCancel = view.findViewById(R.id.tv_cancle);

        tvTitle.setText(mTitle);
        tvTips.setText(mMessage);
        // The line count is only known after layout, so the check is posted; a one-line message is
        // centred, and longer text keeps the layout's gravity.
        tvTips.post(new Runnable() {
            @Override
            public void run() {
                if (tvTips.getLineCount() == 1) {
                    tvTips.setGravity(Gravity.CENTER_HORIZONTAL);
                }
            }
        });
        tvConfirm.setText(mConfirmText);
        tvCancel.setText(mCancelText);
        tvCancel.setVisibility(mCancelVisibility);
        // The listeners read the fragment's listener fields at click time, not here.
        tvConfirm.setOnClickListener(new Custom2DialogFragment$2(this));
        tvCancel.setOnClickListener(new Custom2DialogFragment$3(this));
    }

    public interface OnButtonClickListener {
        void onClick(Custom2DialogFragment dialog);
    }

    public static class Builder {

        private String mTitle;

        private String mMessage;

        private String mConfirmText;

        private String mCancelText;

        private int mCancelVisibility;

        private OnButtonClickListener mConfirmClickListener;

        private OnButtonClickListener mCancelClickListener;

        /**
         * A null listener is allowed; the confirm button then does nothing on tap apart from the
         * click sound.
         */
        public Builder setConfirmBt(String buttonText, OnButtonClickListener listener) {
            mConfirmText = buttonText;
            mConfirmClickListener = listener;
            return this;
        }

        public Builder setTitle(String mTitle) {
            this.mTitle = mTitle;
            return this;
        }

        public Builder setMsg(String mMessage) {
            this.mMessage = mMessage;
            return this;
        }

        public Builder setCancelBt(String buttonText, OnButtonClickListener listener) {
            mCancelText = buttonText;
            mCancelClickListener = listener;
            return this;
        }

        public Builder setCancelVisibility(int visibility) {
            this.mCancelVisibility = visibility;
            return this;
        }

        /**
         * Each call returns a new fragment; strings that were never set stay null and show as
         * empty text.
         */
        public Custom2DialogFragment build() {
            Custom2DialogFragment dialogFragment = new Custom2DialogFragment();
            dialogFragment.mTitle = mTitle;
            dialogFragment.mMessage = mMessage;
            dialogFragment.mConfirmText = mConfirmText;
            dialogFragment.mCancelText = mCancelText;
            dialogFragment.mCancelVisibility = mCancelVisibility;
            dialogFragment.mConfirmClickListener = mConfirmClickListener;
            dialogFragment.mCancelClickListener = mCancelClickListener;
            return dialogFragment;
        }

    }

    @Override
    protected int getStyle() {
        return R.style.dialog;
    }
}
