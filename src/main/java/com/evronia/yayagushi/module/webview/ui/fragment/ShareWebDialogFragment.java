/*
 * Shows a share sheet for a web page. The Builder sets the listeners and url, and JsData goes into
 * the arguments. initContentView then runs bindViews, applyJsData, bindClickListeners, loadPreview
 * and animatePanelIn in that order, because later steps read the preview flag set by applyJsData.
 * In preview mode the url is decoded as a base64 image that is shown, shared and saved, and only
 * the close button dismisses. Otherwise a tap on the backdrop dismisses. Clicks go to the refresh
 * or copy listener, to saving the image, or to the share listener with a channel code.
 */
package com.evronia.yayagushi.module.webview.ui.fragment;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.qqtheme.framework.utils.ScreenUtils;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.dialog.BaseDialogFragment;
import com.evronia.yayagushi.model.JsCallback;
import com.evronia.yayagushi.module.webview.ui.activity.WebViewActivity;
import com.evronia.yayagushi.utils.ImageUtils;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.NiceImageView;

import java.io.File;

public class ShareWebDialogFragment extends BaseDialogFragment implements View.OnClickListener {


    private ScrollView scrollWeb;
    private View bottomSharePanel;
    private NiceImageView previewImage;
    private ImageButton closeButton;
    private LinearLayout refreshButton;
    private LinearLayout copyButton;
    private LinearLayout wechatButton;
    private LinearLayout wechatCircleButton;
    private LinearLayout qqButton;
    private LinearLayout qqZoneButton;
    private LinearLayout weiboButton;
    private FrameLayout parentLayout;
    private LinearLayout saveToAlbumButton;

    /**
     * Stays false unless JsData is present. It decides image mode, which views can dismiss the
     * dialog, and whether a bitmap is decoded.
     */
    private boolean preview;
    /**
     * Set as a side effect of getLayoutResId. It stays false when the host is not WebViewActivity.
     */
    private boolean portrait;
    private View portraitFirstCow;
    /**
     * When preview is set, this is read as base64 image data by loadPreview.
     */
    public String url;
    /**
     * Non-null only after a successful decode. It goes to the share listener and to save-to-album.
     */
    private Bitmap previewBitmap;

    private OnShareClickListener shareListener;
    private OnCopyClickListener copyListener;
    private OnRefreshClickListener refreshListener;

    public static class Builder {
        private OnShareClickListener shareListener;
        private OnCopyClickListener copyListener;
        private OnRefreshClickListener refreshListener;

        public Builder setCopyListener(OnCopyClickListener listener) {
            this.copyListener = listener;
            return this;
        }

        public Builder setRefreshListener(OnRefreshClickListener listener) {
            this.refreshListener = listener;
            return this;
        }

        public Builder setShareListener(OnShareClickListener listener) {
            this.shareListener = listener;
            return this;
        }

        /**
         * Only JsData travels in the arguments Bundle; the url and the listeners are set directly
         * on the new instance.
         */
        public ShareWebDialogFragment build(JsCallback.JsData data, String url) {
            ShareWebDialogFragment dialog = new ShareWebDialogFragment();
            dialog.url = url;
            dialog.refreshListener = refreshListener;
            dialog.copyListener = copyListener;
            dialog.shareListener = shareListener;
            Bundle args = new Bundle();
            args.putSerializable("jsData", data);
            dialog.setArguments(args);
            return dialog;
        }

    }

    public interface OnShareClickListener {

        /**
         * isImage is the preview flag. The channel codes used by dispatchShareClick are: 0 WeChat,
         * 1 WeChat moments, 2 QQ, 3 QZone, 4 Weibo.
         */
        void onShareClick(boolean isImage, int channel, Bitmap previewBitmap, ShareWebDialogFragment dialog);
    }


    public interface OnCopyClickListener {

        void onCopyClick(ShareWebDialogFragment dialog);
    }

    public interface OnRefreshClickListener {

        void onRefreshClick(ShareWebDialogFragment dialog);
    }

    @Override
    protected int getWidth() {
        // Uses the stored display width preference, and falls back to the measured screen width
        // when it is unset.
        return PreferencesUtil.getInstance(MainApplication.getAppContext()).getInt("pref_key_display_width", Utils.getScreenWidth(MainApplication.getAppContext()));
    }

    @Override
    protected int getHeight() {
        DisplayMetrics displayMetrics = ScreenUtils.displayMetrics(getContext());
        return displayMetrics.heightPixels;
    }

    @Override
    protected int getLayoutResId() {
        // Only a WebViewActivity host can choose the portrait layout. Every other host gets the
        // landscape layout.
        if (getActivity() instanceof WebViewActivity) {
            WebViewActivity activity = (WebViewActivity) getActivity();
            portrait = activity.isVertical();
            if (portrait) {
                return R.layout.act_base_web_share_dialog_portrait;
            }
        }
        return R.layout.act_base_web_share_dialog;
    }

    private void bindViews(View view) {
        scrollWeb = view.findViewById(R.id.scroll_web);
        parentLayout = view.findViewById(R.id.fl_parent);
        // May be missing from the inflated layout, which is why applyJsData checks it for null.
        portraitFirstCow = view.findViewById(R.id.ll_portrait_first_cow);
        bottomSharePanel = view.findViewById(R.id.bottom_share_panel);
        previewImage = view.findViewById(R.id.niv_preview);
        closeButton = view.findViewById(R.id.ib_close_share);
        refreshButton = view.findViewById(R.id.ll_refresh);
        copyButton = view.findViewById(R.id.ll_copy);
        wechatButton = view.findViewById(R.id.ll_wechat);
        wechatCircleButton = view.findViewById(R.id.ll_wechat_circle);
        qqButton = view.findViewById(R.id.ll_qq);
        qqZoneButton = view.findViewById(R.id.ll_qq_zone);
        weiboButton = view.findViewById(R.id.ll_weibo);
        saveToAlbumButton = view.findViewById(R.id.ll_save_to_album);
    }

    private void setViewVisible(boolean visible, View view) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * With JsData present, each channel button follows its own flag. Without it, preview stays
     * false, so the preview image, close button, save button and scroll view are all hidden.
     */
    private void applyJsData() {
        Bundle args = getArguments();
        if (args != null) {
            JsCallback.JsData jsData = (JsCallback.JsData) args.getSerializable("jsData");
            if (jsData != null) {
                preview = jsData.preview;
                // In portrait, when refresh and copy are both off, the whole first row is hidden
                // instead of hiding its two buttons one by one.
                if (portrait && portraitFirstCow != null && !jsData.refresh && !jsData.copy) {
                    portraitFirstCow.setVisibility(View.GONE);
                } else {
                    setViewVisible(jsData.refresh, refreshButton);
                    setViewVisible(jsData.copy, copyButton);
                }
                setViewVisible(jsData.wechat, wechatButton);
                setViewVisible(jsData.timeline, wechatCircleButton);
                setViewVisible(jsData.qq, qqButton);
                setViewVisible(jsData.qzone, qqZoneButton);
                setViewVisible(jsData.weibo, weiboButton);
                setViewVisible(preview, previewImage);
                setViewVisible(preview, closeButton);
                setViewVisible(jsData.savePhoto, saveToAlbumButton);
                // Returning here skips the fallback below, so scrollWeb keeps its layout
                // visibility whenever JsData is present.
                return;
            }
        }
        setViewVisible(preview, previewImage);
        setViewVisible(preview, closeButton);
        setViewVisible(false, saveToAlbumButton);
        scrollWeb.setVisibility(preview ? View.VISIBLE : View.GONE);
    }

    /**
     * Nothing happens without a share listener or for an id outside the five channels.
     */
    private void dispatchShareClick(View view) {
        if (shareListener != null) {
            switch (view.getId()) {
                case R.id.ll_qq:
                    shareListener.onShareClick(preview, 2, previewBitmap, this);
                    break;
                case R.id.ll_qq_zone:
                    shareListener.onShareClick(preview, 3, previewBitmap, this);
                    break;
                case R.id.ll_wechat:
                    shareListener.onShareClick(preview, 0, previewBitmap, this);
                    break;
                case R.id.ll_wechat_circle:
                    shareListener.onShareClick(preview, 1, previewBitmap, this);
                    break;
                case R.id.ll_weibo:
                    shareListener.onShareClick(preview, 4, previewBitmap, this);
                    break;
            }
        }
    }

    private void bindClickListeners() {
        // In preview mode only the close button dismisses, so taps around the image do not close
        // the sheet.
        if (preview) {
            closeButton.setOnClickListener(this);
        } else {
            parentLayout.setOnClickListener(this);
        }
        refreshButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        wechatCircleButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qqZoneButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        saveToAlbumButton.setOnClickListener(this);
    }

    private void animatePanelIn() {
        // Posting defers the work until after layout, so the measured height is real. The panel
        // starts one full height below its place and slides up to 0 over 500 ms.
        bottomSharePanel.post(() -> {
            bottomSharePanel.setVisibility(View.VISIBLE);
            int height = bottomSharePanel.getMeasuredHeight();
            ObjectAnimator animator = ObjectAnimator.ofFloat(bottomSharePanel, "translationY", height, 0);
            animator.setDuration(500);
            animator.start();
        });
    }

    @Override
    protected void initContentView(View view) {
        bindViews(view);
        applyJsData();
        bindClickListeners();
        loadPreview();
        animatePanelIn();
    }

    /**
     * Does nothing unless preview is set. A decode failure is logged, and whatever previewBitmap
     * already holds is shown, possibly null.
     */
    public void loadPreview() {
        if (preview) {
            try {
                previewBitmap = Utils.decodeBase64Bitmap(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (previewBitmap != null) {
                int width = previewBitmap.getWidth();
                int height = previewBitmap.getHeight();

                // A zero height would divide by zero in the aspect ratio, so the size is left
                // alone in that case.
                if (height != 0) {
                    // The image fills the screen height minus the dimen_20 margin, and its width
                    // keeps the bitmap's aspect ratio. Example: a 1080x2160 bitmap, a 2000 px
                    // screen and a 40 px margin give 1960 px high and 1080*1960/2160 = 980 px
                    // wide.
                    int imageHeight = ScreenUtils.displayMetrics(getContext()).heightPixels - parentLayout.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_20);
                    int imageWidth = (int) (width * imageHeight / (float) height);
                    ViewGroup.LayoutParams params = previewImage.getLayoutParams();
                    // Existing layout params are resized in place; new ones are created only when
                    // the view has none.
                    if (params != null) {
                        params.width = imageWidth;
                        params.height = imageHeight;
                    } else {
                        params = new ViewGroup.LayoutParams(imageWidth, imageHeight);
                        previewImage.setLayoutParams(params);
                    }
                }
            }
            previewImage.setImageBitmap(previewBitmap);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The backdrop and the close button both just dismiss. Which of them is wired depends
            // on preview.
            case R.id.fl_parent:
            case R.id.ib_close_share:
                dismiss();
                break;

            case R.id.ll_refresh:
                if (refreshListener != null) {
                    refreshListener.onRefreshClick(this);
                }
                break;
            case R.id.ll_copy:
                if (copyListener != null) {
                    copyListener.onCopyClick(this);
                }
                break;
            case R.id.ll_save_to_album:
                // Saving is skipped silently when there is no bitmap. Success requires a returned
                // file that exists on disk.
                if (previewBitmap != null) {
                    File file = null;
                    if ((file = ImageUtils.saveBitmap(getActivity(), previewBitmap)) != null && file.exists()) {
                        ToastUtil.showText(getString(R.string.tips_save_success));
                    } else {
                        ToastUtil.showText(getString(R.string.tips_save_failed));
                    }
                }
                break;
            default:
                // Every remaining id, including the channel buttons, is left to
                // dispatchShareClick.
                dispatchShareClick(v);
                break;
        }
    }
}
