/*
 * A full-screen sheet that slides up from the bottom and offers taking a photo, picking from the
 * album or cancelling. Each choice, including a tap on the background, calls the
 * OnTakePhotoClickListener with a code and this fragment. The fragment never dismisses itself, so
 * the listener decides when to close it. The listener is supplied only through Builder.
 */
package com.evronia.yayagushi.module.account.ui.fragment;

import android.util.DisplayMetrics;
import android.view.View;

import cn.qqtheme.framework.utils.ScreenUtils;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.dialog.BaseDialogFragment;
import com.evronia.yayagushi.view.font.FontTextView;

public class EditHeadDialogFragment extends BaseDialogFragment {

    /**
     * Not saved in the arguments, so a fragment re-created by the framework has a null listener
     * and every tap is ignored.
     */
    private OnTakePhotoClickListener listener;

    @Override
    protected int getLayoutResId() {
        return R.layout.dlg_edit_head;
    }

    @Override
    protected void initContentView(View view) {
        FontTextView tvTakePhoto = view.findViewById(R.id.tv_takephoto);
        FontTextView tvTakefromAlbum = view.findViewById(R.id.tv_takefrom_album);
        FontTextView tvCancle = view.findViewById(R.id.tv_cancle);

        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Code 0 reports the take-photo choice.
                    listener.onTakePhoto(0, EditHeadDialogFragment.this);
                }
            }
        });

        tvTakefromAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Code 1 reports the album choice.
                    listener.onTakePhoto(1, EditHeadDialogFragment.this);
                }
            }
        });

        // A tap on the background sends code 2, the same as the cancel button, so touching outside
        // the options counts as cancelling.
        view.findViewById(R.id.view_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onTakePhoto(2, EditHeadDialogFragment.this);
                }
            }
        });

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onTakePhoto(2, EditHeadDialogFragment.this);
                }
            }
        });
    }

    /**
     * Full screen height, so the view_bg layer covers the whole display and catches outside taps.
     */
    @Override
    protected int getHeight() {
        DisplayMetrics displayMetrics = ScreenUtils.displayMetrics(getContext());
        return displayMetrics.heightPixels;
    }


    @Override
    protected int getWidth() {
        DisplayMetrics displayMetrics = ScreenUtils.displayMetrics(getContext());
        return displayMetrics.widthPixels;
    }

    @Override
    protected int getStyle() {
        return R.style.dialogs_slide_bottom;
    }

    /**
     * The only way to set the listener. build copies it onto a new fragment, and a Builder without
     * setListener yields a dialog whose taps do nothing.
     */
    public static class Builder {
        private OnTakePhotoClickListener listener;

        public Builder setListener(OnTakePhotoClickListener listener) {
            this.listener = listener;
            return this;
        }

        public EditHeadDialogFragment build() {
            EditHeadDialogFragment fragment = new EditHeadDialogFragment();
            fragment.listener = listener;
            return fragment;
        }
    }

    public interface OnTakePhotoClickListener {
        /**
         * @param type 0 拍照，1 从相册取，2 取消
         */
        void onTakePhoto(int type, EditHeadDialogFragment fragment);
    }

}
