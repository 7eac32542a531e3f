/*
 * Shows a recommended resource as a cover image and treats a tap anywhere on the dialog as a
 * request to play it. The cover and the listener are copied in by the Builder before the view is
 * built, because initContentView reads the cover. The dialog registers itself as its own dismiss
 * callback, so one listener hears both the play tap and the dismissal.
 */
package com.evronia.yayagushi.view.dialog;

import android.view.View;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.dialog.BaseDialogFragment;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.RoundDraweeView;

public class ResourceRecommendDialog extends BaseDialogFragment implements BaseDialogFragment.onDismissCallback {


    private String mResCover;
    private OnPlayRecommendListener mOnPlayRecommendListener;



    @Override
    protected int getLayoutResId() {
        return R.layout.dlg_recommend_resource;
    }

    @Override
    protected void initContentView(View rootView) {
        RoundDraweeView ivCover = rootView.findViewById(R.id.iv_cover);
        // The cover string is first rewritten for the 300x300 size, and only then parsed into a
        // URI for the drawee view.
        ivCover.setImageURI(Utils.parseUriOrEmpty(CoverUtils.withSize300x300(mResCover)));
        // Clicks on the whole root view, not on a separate button, trigger play; this handler does
        // not dismiss the dialog.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnPlayRecommendListener) {
                    mOnPlayRecommendListener.onClickPlay(ResourceRecommendDialog.this);
                }
            }
        });
        // This registration is what routes dismissal into onDismiss below, which then tells the
        // listener.
        setOnDismissCallback(this);
    }


    @Override
    public void onDismiss() {
        // The dismissal is relayed only when a listener was set through the Builder.
        if (null != mOnPlayRecommendListener) {
            mOnPlayRecommendListener.onDismiss();
        }
    }

    public interface OnPlayRecommendListener {

        void onDismiss();

        void onClickPlay(ResourceRecommendDialog dialog);

    }

    public static class Builder {

        private OnPlayRecommendListener mOnPlayRecommendListener;
        private String mResCover;

        public Builder setResCover(String mResCover) {
            this.mResCover = mResCover;
            return this;
        }

        public Builder setOnPlayRecommendListener(OnPlayRecommendListener mOnPlayRecommendListener) {
            this.mOnPlayRecommendListener = mOnPlayRecommendListener;
            return this;
        }

        public ResourceRecommendDialog build() {
            ResourceRecommendDialog resourceRecommendDialog = new ResourceRecommendDialog();
            resourceRecommendDialog.mOnPlayRecommendListener = mOnPlayRecommendListener;
            resourceRecommendDialog.mResCover = mResCover;
            return resourceRecommendDialog;
        }

    }

}
