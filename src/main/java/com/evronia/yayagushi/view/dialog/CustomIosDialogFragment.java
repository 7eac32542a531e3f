/*
 * Shows a fixed-layout dialog whose single confirm control reports taps to a listener. The nested
 * Builder stores that listener, build() copies it into a field of a new fragment, and
 * initContentView wires the tv_sure tap to it.
 */
package com.evronia.yayagushi.view.dialog;

import android.view.View;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.dialog.BaseDialogFragment;

public class CustomIosDialogFragment extends BaseDialogFragment {

    /**
     * Kept only in a field and not in fragment arguments, so a re-created instance has no
     * listener.
     */
    private OnButtonConfirmListener mOnButtonConfirmListener;

    @Override
    protected int getStyle() {
        return R.style.dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_base_custom_ios_dialog;
    }

    @Override
    protected boolean cancelTouchOutSide() {
        return true;
    }

    @Override
    protected void initContentView(View view) {
        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing. The dialog never closes itself here;
                // the listener receives it so it can dismiss it.
                if (mOnButtonConfirmListener != null){
                    mOnButtonConfirmListener.onConfirmClick(CustomIosDialogFragment.this);
                }
            }
        });
    }

    public interface OnButtonConfirmListener {
        void onConfirmClick(CustomIosDialogFragment dialog);
    }


    public static class Builder {

        private OnButtonConfirmListener mOnButtonConfirmListener;

        public Builder() {
        }

        public Builder setConfirmBt(OnButtonConfirmListener listener){
            mOnButtonConfirmListener = listener;
            return this;
        }

        public CustomIosDialogFragment build(){
            CustomIosDialogFragment fragment = new CustomIosDialogFragment();
            fragment.mOnButtonConfirmListener = mOnButtonConfirmListener;
            return fragment;
        }
    }
}
