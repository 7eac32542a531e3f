/*
 * Shows a configurable confirm-style dialog. Callers set text, visibility flags, sizes, margins
 * and listeners on the nested Builder, and build() copies every value into fields of a new
 * fragment. When initContentView receives the dialog's view, it looks up the views once through
 * initView and then applies each stored field through a private setter, so these fields are the
 * only state shared between building and display. Size and margin setters change the layout only
 * for values above zero, and otherwise the layout file's values stay in place. Button and close
 * taps report through the listener interfaces, and each dismissal calls the custom dismiss
 * callback when one is set.
 */
package com.evronia.yayagushi.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.evronia.lib.common.utils.StringUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.dialog.BaseDialogFragment;
import com.evronia.yayagushi.view.font.FontTextView;

/**
 * @Description: 自定义Dialog
 */

public class CustomDialogFragment extends BaseDialogFragment {
    /**
     * Tag string for callers to use when showing or finding this dialog; nothing in this class
     * reads it.
     */
    public static final String TAG = "dialog_custom";

    /**
     * Display settings are written by Builder.build() and read once in initContentView; they are
     * plain fields, not fragment arguments.
     */
    private String mDlgTitle;
    private String mDlgContent;
    private String mLeftBtnTxt;
    private String mRightBtnTxt;
    /**
     * Visibility flags default to true, so any part whose Builder method is never called is shown.
     */
    private boolean mShowLeftBtn = true;
    private boolean mShowRightBtn = true;
    private boolean mShowCloseBtn = true;
    private boolean mShowBtnLayout = true;
    /**
     * Sizes and margins are in pixels. Zero, the default, means keep what the layout file sets,
     * because each setter acts only on values above zero.
     */
    private int mLeftBtnWidth;
    private boolean mShowTitleImage = true;
    private boolean mShowBgMarginTop = true;
    private int mContentMarginTop;
    private int mContentTxtMarginTop;
    private int mContentTxtMarginLeft;
    private int mContentTxtMarginRight;
    private boolean mShowTitle = true;
    private int mContentHeight;
    private int mBgHeight;
    private int mNavHeight;
    private OnCustomDismissListener mOnCustomDismissListener;

    /**
     * May be null. A null left listener makes the left button do nothing, while a null right
     * listener makes the right button close the dialog.
     */
    private OnLeftBtnClickListener mOnLeftBtnClickListener;
    private OnRightBtnClickListener mOnRightBtnClickListener;
    /**
     * View references are filled by initView and are usable only after the dialog's view exists.
     */
    private FontTextView mTvDialogTitle;
    private ImageView mIvDialogTitleImage;
    private FontTextView mTvDialogContent;
    private FontTextView mTvDialogLeftBtn;
    private FontTextView mTvDialogRightBtn;
    private ImageView mIvDialogClose;
    private FrameLayout mFlDlgBg;
    private RelativeLayout mRlBtnLayout;
    private RelativeLayout mRlContent;
    private View mLeftNav;
    private View mRightNav;


    @Override
    protected int getStyle() {
        return R.style.dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The builder's values and listeners live only in fields, so a dialog that the system
        // re-creates has none of them and is closed.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.base_dlg_custom;
    }

    @Override
    protected boolean cancelTouchOutSide() {
        return true;
    }

    @Override
    protected void initContentView(View view) {
        initView(view);

        setDlgBgHeight(mBgHeight);
        setDlgContentHeight(mContentHeight);
        setDlgTitle(mDlgTitle);
        setContent(mDlgContent);
        showCloseBtn(mShowCloseBtn);
        showTitleImage(mShowTitleImage);
        // Runs after setDlgTitle, so its VISIBLE or GONE replaces the INVISIBLE that setDlgTitle
        // uses for an empty title. With the default true, an empty title stays visible and shows
        // whatever text the layout gives it.
        showTitle(mShowTitle);
        showBgMarginTop(mShowBgMarginTop);
        setContentMarginTop(mContentMarginTop);
        setContentTextMarginLeft(mContentTxtMarginLeft);
        setContentTextMarginTop(mContentTxtMarginTop);
        setContentTextMarginRight(mContentTxtMarginRight);
        showBtnLayout(mShowBtnLayout);
        showRightButton(mShowRightBtn);
        showLeftButton(mShowLeftBtn);
        setLeftBtnWidth(mLeftBtnWidth);
        setNavHeight(mNavHeight);
        // Text and click handlers are applied regardless of the visibility flags, so a hidden
        // button still gets them.
        setLeftBtnClick(mLeftBtnTxt, mOnLeftBtnClickListener);
        setRightBtnClick(mRightBtnTxt, mOnRightBtnClickListener);
    }

    /**
     * Each cast assumes the id in base_dlg_custom is of that view type; any other type throws
     * ClassCastException here.
     */
    private void initView(View view) {
        mTvDialogTitle = (FontTextView) view.findViewById(R.id.tv_dlg_title);
        mIvDialogTitleImage = (ImageView) view.findViewById(R.id.iv_dlg_image);
        mTvDialogContent = (FontTextView) view.findViewById(R.id.tv_dlg_content);
        mTvDialogLeftBtn = (FontTextView) view.findViewById(R.id.tv_left_btn);
        mTvDialogRightBtn = (FontTextView) view.findViewById(R.id.tv_right_btn);
        mIvDialogClose = (ImageView) view.findViewById(R.id.iv_dlg_close);
        mFlDlgBg = (FrameLayout) view.findViewById(R.id.fl_content_bg);
        mRlContent = (RelativeLayout) view.findViewById(R.id.rl_content);
        mRlBtnLayout = (RelativeLayout) view.findViewById(R.id.button_layout);
        mLeftNav = view.findViewById(R.id.view_left_nav);
        mRightNav = view.findViewById(R.id.view_right_nav);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    private void setDlgTitle(String title) {
        // An empty or null title uses INVISIBLE, which keeps the title's space in the layout,
        // unlike GONE.
        if (TextUtils.isEmpty(title)) mTvDialogTitle.setVisibility(View.INVISIBLE);
        else {
            mTvDialogTitle.setVisibility(View.VISIBLE);
            mTvDialogTitle.setText(title);
        }
    }

    /**
     * 设置内容
     *
     * @param content
     */
    private void setContent(String content) {
        // Content is parsed as HTML, so tags in the string render as styling. When StringUtil
        // reports it empty, the layout's own text is left unchanged.
        if (!StringUtil.isEmpty(content)) {
            mTvDialogContent.setText(Html.fromHtml(content));
        }
    }

    /**
     * 设置按钮点击事件
     *
     * @param txt
     * @param clickListener
     */
    private void setLeftBtnClick(final String txt, final OnLeftBtnClickListener clickListener) {
        // With empty or null text no click handler is attached at all, so the listener is ignored
        // and the button keeps the layout's text. This text is parsed as HTML, unlike the right
        // button's.
        if (!TextUtils.isEmpty(txt)) {
            mTvDialogLeftBtn.setText(Html.fromHtml(txt));
            mTvDialogLeftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog stays open after the tap unless the listener itself dismisses it.
                    if (clickListener != null) clickListener.onLeftBtnClick(CustomDialogFragment.this);
                }
            });
        }
    }

    /**
     * 设置按钮点击事件
     *
     * @param txt
     * @param clickListener
     */
    private void setRightBtnClick(final String txt, final OnRightBtnClickListener clickListener) {
        if (!TextUtils.isEmpty(txt)) {
            // Set as plain text, so any HTML tags appear literally, unlike on the left button.
            mTvDialogRightBtn.setText(txt);
            mTvDialogRightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a listener, closing is left to it; without one, the right button simply
                    // closes the dialog.
                    if (clickListener != null) clickListener.onRightBtnClick(CustomDialogFragment.this);
                    else dismiss();
                }
            });
        }
    }

    /**
     * 是否显示右侧按钮
     *
     * @param isShow
     */
    private void showRightButton(boolean isShow) {
        // GONE, unlike INVISIBLE, frees the button's space in the layout.
        mTvDialogRightBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void setRightBtnWidth(){
    }

    /**
     * 是否显示左侧按钮
     *
     * @param isShow
     */
    private void showLeftButton(boolean isShow) {
        mTvDialogLeftBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否显示按钮布局
     *
     * @param isShow
     */
    private void showBtnLayout(boolean isShow) {
        // Hides the button row container; it is applied independently of the two per-button flags.
        mRlBtnLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否显示叉号
     *
     * @param isShow
     */
    private void showCloseBtn(boolean isShow) {
        mIvDialogClose.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // The listener is attached even when the icon is hidden. A tap dismisses, which runs
        // onDismiss and so the custom dismiss callback.
        mIvDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * 是否显示标题图片(默认显示)
     *
     * @param isShow
     */
    private void showTitleImage(boolean isShow) {
        mIvDialogTitleImage.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置弹窗高度
     *
     * @param height
     */
    private void setDlgContentHeight(int height) {
        if (height > 0) {
            // The cast expects mRlContent to sit in a FrameLayout. For example, 480 sets the
            // content block to 480 px high, while 0 or a negative value keeps the layout's height.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRlContent.getLayoutParams();
            layoutParams.height = height;
            mRlContent.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置弹窗背景高度
     *
     * @param height
     */
    private void setDlgBgHeight(int height) {
        if (height > 0) {
            // Same rule for the background frame: only a positive height replaces the layout's.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFlDlgBg.getLayoutParams();
            layoutParams.height = height;
            mFlDlgBg.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置左侧按钮宽度
     *
     * @param width
     */
    private void setLeftBtnWidth(int width) {
        // Uses plain ViewGroup.LayoutParams, so unlike the other setters no particular parent
        // layout is assumed for the left button.
        if (width > 0) {
            ViewGroup.LayoutParams layoutParams = mTvDialogLeftBtn.getLayoutParams();
            layoutParams.width = width;
            mTvDialogLeftBtn.setLayoutParams(layoutParams);
        }
    }

    /**
     * 是否显示背景距离顶部的距离
     *
     * @param isShow
     */
    private void showBgMarginTop(boolean isShow) {
        // Only false acts, setting the background's top margin to 0. True does not restore a
        // margin; it just leaves the layout's own value.
        if (!isShow) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFlDlgBg.getLayoutParams();
            layoutParams.topMargin = 0;
            mFlDlgBg.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置内容距离顶部的距离
     */
    private void setContentMarginTop(int marginTop) {
        // Edits mRlContent rather than the background frame, so it combines with showBgMarginTop.
        // For example, 30 moves the content block 30 px down, and 0 keeps the layout's margin.
        if (marginTop > 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRlContent.getLayoutParams();
            layoutParams.topMargin = marginTop;
            mRlContent.setLayoutParams(layoutParams);
        }
    }

    /**
     * 是否隐藏标题
     *
     * @param isShow
     */
    private void showTitle(boolean isShow) {
        // GONE removes the title's space, unlike the INVISIBLE that setDlgTitle uses for an empty
        // title.
        mTvDialogTitle.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 内容文本距离顶部距离
     *
     * @param marginTop
     */
    private void setContentTextMarginTop(int marginTop) {
        // The cast expects the content text to sit in a RelativeLayout. For example, 24 gives a 24
        // px top margin, and 0 keeps the layout's margin.
        if (marginTop > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvDialogContent.getLayoutParams();
            layoutParams.topMargin = marginTop;
            mTvDialogContent.setLayoutParams(layoutParams);
        }
    }

    /**
     * 内容文本距离左侧的距离
     *
     * @param marginleft
     */
    private void setContentTextMarginLeft(int marginleft) {
        // Same positive-only rule as the top margin, applied to the left side of the content text.
        if (marginleft > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvDialogContent.getLayoutParams();
            layoutParams.leftMargin = marginleft;
            mTvDialogContent.setLayoutParams(layoutParams);
        }
    }

    /**
     * 内容文本距离右侧的距离
     *
     * @param marginright
     */
    private void setContentTextMarginRight(int marginright) {
        // Same positive-only rule, applied to the right side of the content text.
        if (marginright > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvDialogContent.getLayoutParams();
            layoutParams.rightMargin = marginright;
            mTvDialogContent.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置导航条高度
     *
     * @param navHeight
     */
    private void setNavHeight(int navHeight) {
        // One height goes to both side bars, right first and then left. Both casts expect these
        // views to sit in FrameLayouts.
        if (navHeight > 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRightNav.getLayoutParams();
            layoutParams.height = navHeight;
            mRightNav.setLayoutParams(layoutParams);
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) mLeftNav.getLayoutParams();
            layoutParams2.height = navHeight;
            mLeftNav.setLayoutParams(layoutParams2);
        }
    }


    @Override
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    public void onDismiss(DialogInterface dialog) {
        // The base dismissal runs before the callback. The callback fires for the close icon, the
        // right button's default and any listener that calls dismiss.
        super.onDismiss(dialog);
        if (mOnCustomDismissListener != null) {
            mOnCustomDismissListener.onCustomDismiss();
        }
    }

    /**
     * Each listener receives the dialog itself, so the handler can dismiss it without holding its
     * own reference.
     */
    public interface OnLeftBtnClickListener {
        void onLeftBtnClick(CustomDialogFragment dialog);
    }

    public interface OnRightBtnClickListener {
        void onRightBtnClick(CustomDialogFragment dialog);
    }

    public interface OnCustomDismissListener {
        void onCustomDismiss();
    }

    /**
     * Collects settings through chained calls. Each build() makes a new fragment from the current
     * values, so one builder can produce several dialogs, and later changes to the builder do not
     * reach dialogs already built.
     */
    public static class Builder {

        private String mDlgTitle;

        private String mDlgContent;

        private String mLeftBtnTxt;

        private String mRightBtnTxt;

        /**
         * Defaults match the fragment's own, so an unset flag shows that part.
         */
        private boolean mShowLeftBtn = true;

        private boolean mShowRightBtn = true;

        private boolean mShowCloseBtn = true;

        private boolean mShowBtnLayout = true;

        private boolean mShowTitleImage = true;

        private boolean mShowBgMarginTop = true;

        private boolean mShowTitle = true;

        /**
         * Zero means keep the layout's size or margin.
         */
        private int mLeftBtnWidth;

        private int mContentHeight;

        private int mBgHeight;

        private int mNavHeight;

        private int mContentMarginTop;

        private int mContentTxtMarginTop;

        private int mContentTxtMarginLeft;

        private int mContentTxtMarginRight;

        private OnLeftBtnClickListener mOnLeftBtnClickListener;

        private OnRightBtnClickListener mOnRightBtnClickListener;

        private OnCustomDismissListener mOnCustomDismissListener;

        public Builder() {

        }

        /**
         * 设置标题内容
         *
         * @param dlgTitle
         * @return
         */
        public Builder setDlgTitle(String dlgTitle) {
            mDlgTitle = dlgTitle;
            return this;
        }

        /**
         * 设置对话框内容
         *
         * @param dlgContent
         * @return
         */
        public Builder setDlgContent(String dlgContent) {
            mDlgContent = dlgContent;
            return this;
        }

        /**
         * 显示关闭按钮
         *
         * @param showCloseBtn
         * @return
         */
        public Builder showCloseBtn(boolean showCloseBtn) {
            mShowCloseBtn = showCloseBtn;
            return this;
        }

        /**
         * 显示按钮布局
         *
         * @param showBtnLayout
         * @return
         */
        public Builder showBtnLayout(boolean showBtnLayout) {
            mShowBtnLayout = showBtnLayout;
            return this;
        }

        /**
         * 对话框左侧按钮触发时间
         *
         * @param leftBtnTxt
         * @param leftbtnClickListener
         * @return
         */
        public Builder setLeftBtnClick(String leftBtnTxt, OnLeftBtnClickListener leftbtnClickListener) {
            // Text and listener are set as a pair; a listener given with empty text is never
            // attached, because the fragment skips empty text.
            mLeftBtnTxt = leftBtnTxt;
            mOnLeftBtnClickListener = leftbtnClickListener;
            return this;
        }

        /**
         * 设置右按钮点击事件
         *
         * @param rightBtnTxt
         * @param rightBtnClickListener
         * @return
         */
        public Builder setRightBtnClick(String rightBtnTxt, OnRightBtnClickListener rightBtnClickListener) {
            // Text with a null listener gives a right button that just closes the dialog.
            mRightBtnTxt = rightBtnTxt;
            mOnRightBtnClickListener = rightBtnClickListener;
            return this;
        }

        /**
         * 是否显示右侧按钮
         *
         * @param showRightBtn
         * @return
         */
        public Builder showRightBtn(boolean showRightBtn) {
            mShowRightBtn = showRightBtn;
            return this;
        }

        /**
         * 是否显示标题图片
         *
         * @param showTitleImage
         * @return
         */
        public Builder showTitleImage(boolean showTitleImage) {
            this.mShowTitleImage = showTitleImage;
            return this;
        }

        /**
         * 是否显示背景距离头部距离
         *
         * @param showBgMarginTop
         * @return
         */
        public Builder showBgMarginTop(boolean showBgMarginTop) {
            this.mShowBgMarginTop = showBgMarginTop;
            return this;
        }

        /**
         * 设置左侧按钮宽度
         *
         * @param width
         * @return
         */
        public Builder setLeftBtnWidth(int width) {
            this.mLeftBtnWidth = width;
            return this;
        }

        /**
         * 设置内容距离顶部的距离
         */
        public Builder setContentMarginTop(int marginTop) {
            this.mContentMarginTop = marginTop;
            return this;
        }

        /**
         * 是否隐藏标题
         *
         * @param showTitle
         * @return
         */
        public Builder showTitle(boolean showTitle) {
            this.mShowTitle = showTitle;
            return this;
        }

        /**
         * 设置内容高度
         *
         * @param contentHeight
         * @return
         */
        public Builder setDlgContentHeight(int contentHeight) {
            this.mContentHeight = contentHeight;
            return this;
        }


        /**
         * 设置背景高度
         *
         * @param bgHeight
         * @return
         */
        public Builder setDlgBgHeight(int bgHeight) {
            this.mBgHeight = bgHeight;
            return this;
        }

        /**
         * 设置内容文本距离顶部距离
         *
         * @param marginTop
         * @return
         */
        public Builder setContentTextMarginTop(int marginTop) {
            this.mContentTxtMarginTop = marginTop;
            return this;
        }

        /**
         * 设置内容文本距离左侧距离
         *
         * @param marginLeft
         * @return
         */
        public Builder setContentTextMarginLeft(int marginLeft) {
            this.mContentTxtMarginLeft = marginLeft;
            return this;
        }

        /**
         * 设置内容文本距离右侧距离
         *
         * @param marginright
         * @return
         */
        public Builder setContentTextMarginRight(int marginright) {
            this.mContentTxtMarginRight = marginright;
            return this;
        }

        /**
         * 设置导航条高度
         *
         * @param navHeight
         * @return
         */
        public Builder setNavHeight(int navHeight) {
            this.mNavHeight = navHeight;
            return this;
        }

        /**
         * Dismiss回调
         *
         * @param listener
         * @return
         */
        public Builder setCustomDismissListener(OnCustomDismissListener listener) {
            this.mOnCustomDismissListener = listener;
            return this;
        }

        /**
         * Writes straight into the new fragment's private fields, which the nesting allows. The
         * listeners are passed by reference, not copied.
         */
        public CustomDialogFragment build() {
            CustomDialogFragment dialogFragment = new CustomDialogFragment();
            dialogFragment.mContentHeight = mContentHeight;
            dialogFragment.mLeftBtnTxt = mLeftBtnTxt;
            dialogFragment.mRightBtnTxt = mRightBtnTxt;
            dialogFragment.mDlgTitle = mDlgTitle;
            dialogFragment.mDlgContent = mDlgContent;
            dialogFragment.mShowLeftBtn = mShowLeftBtn;
            dialogFragment.mShowRightBtn = mShowRightBtn;
            dialogFragment.mShowCloseBtn = mShowCloseBtn;
            dialogFragment.mShowBtnLayout = mShowBtnLayout;
            dialogFragment.mLeftBtnWidth = mLeftBtnWidth;
            dialogFragment.mShowTitleImage = mShowTitleImage;
            dialogFragment.mShowBgMarginTop = mShowBgMarginTop;
            dialogFragment.mContentMarginTop = mContentMarginTop;
            dialogFragment.mContentTxtMarginTop = mContentTxtMarginTop;
            dialogFragment.mContentTxtMarginLeft = mContentTxtMarginLeft;
            dialogFragment.mContentTxtMarginRight = mContentTxtMarginRight;
            dialogFragment.mShowTitle = mShowTitle;
            dialogFragment.mBgHeight = mBgHeight;
            dialogFragment.mNavHeight = mNavHeight;
            dialogFragment.mOnLeftBtnClickListener = mOnLeftBtnClickListener;
            dialogFragment.mOnRightBtnClickListener = mOnRightBtnClickListener;
            dialogFragment.mOnCustomDismissListener = mOnCustomDismissListener;
            return dialogFragment;
        }
    }
}
