/*
 * Shows a modal terms-and-privacy dialog whose texts, height and button callbacks are set on the
 * nested Builder, which copies them into fields of a new fragment. When the base dialog hands over
 * its inflated layout, initContentView fills the views. It then turns the policy phrases inside
 * the content text into colored clickable spans that open a web page, and wires the two buttons.
 * The back key and outside touches cannot close the dialog, and clicks on the buttons do not
 * dismiss it here; each callback gets the fragment itself and decides what happens next.
 */
package com.evronia.yayagushi.module.logo.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.evronia.lib.common.view.round.RoundLinearLayout;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.dialog.BaseDialogFragment;
import com.evronia.yayagushi.module.webview.ui.activity.WebViewActivity;
import com.evronia.yayagushi.utils.MainCfg;
import com.evronia.yayagushi.utils.TextSpanUtil;
import com.evronia.yayagushi.view.font.FontTextView;

public class StateTermsDialogFragment extends BaseDialogFragment {
    private String title; // 标题
    private String content; // 内容
    private boolean showCancel; // 是否显示取消按钮
    /**
     * Height of the container in pixels, written straight into its LayoutParams; the default 0, or
     * any negative value, keeps the height from the layout file.
     */
    private int height;  // 自定义高度

    private String confirmText; // 确认按钮文字
    private String cancelText; // 取消按钮

    /**
     * Either listener may be null, in which case a click on its button does nothing in this class.
     */
    OnConfirmClickListener confirmListener;
    OnCancelClickListener cancelListener;

    /**
     * The field contentView has the same name as the parameter of initContentView and initView,
     * which is why initView writes this.contentView.
     */
    private FontTextView contentView, confirmView, cancelView;

    /**
     * 提供给用户来实现的API
     */
    public interface OnConfirmClickListener {
        /**
         * The dialog is passed in so the caller can dismiss it or read from it, because the button
         * handlers here never close it themselves.
         */
        void onConfirm(StateTermsDialogFragment dialogFragment);
    }

    public interface OnCancelClickListener {
        void onCancel(StateTermsDialogFragment dialogFragment);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.guide_dlg_state_terms;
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
    protected void initContentView(View contentView) {
        // Order matters: initView must run first, because setupProtocolText and initListeners use
        // contentView, confirmView and cancelView, which initView sets.
        initView(contentView);
        setupProtocolText();
        initListeners();
    }

    private void initListeners() {
        confirmView.setOnClickListener(new View.OnClickListener() {
            @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
            @Override
            public void onClick(View v) {
                // The null check allows a dialog built without setConfirmButton; the button then
                // shows null text and ignores clicks.
                if (confirmListener != null) {
                    confirmListener.onConfirm(StateTermsDialogFragment.this);
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel(StateTermsDialogFragment.this);
                }
            }
        });

        // 拦截返回键，不允许关闭
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns true for both the down and the up event of the back key, so the dialog
                // consumes them and stays open; any other key returns false and gets its normal
                // handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    private void initView(View contentView) {
        FontTextView title = contentView.findViewById(R.id.tv_title);
        RoundLinearLayout container = contentView.findViewById(R.id.ll_container);

        this.contentView = contentView.findViewById(R.id.content_tv);
        confirmView = contentView.findViewById(R.id.confirm_tv);
        cancelView = contentView.findViewById(R.id.cancel_tv);

        title.setText(this.title);
        this.contentView.setText(content);
        confirmView.setText(confirmText);
        cancelView.setText(cancelText);

        // Only showCancel decides visibility, so a cancel text and listener set on the Builder
        // stay unused while this is false; the same flag also picks how many phrases
        // setupProtocolText marks.
        cancelView.setVisibility(showCancel ? View.VISIBLE : View.GONE);

        if (height > 0) {
            // The cast requires the container's parent to be a LinearLayout; any other parent type
            // makes it throw ClassCastException.
            LinearLayout.LayoutParams laycutParam = (LinearLayout.LayoutParams) container.getLayoutParams();
            laycutParam.height = this.height;
            container.setLayoutParams(laycutParam);
        }
    }

    /**
     * 点击外部不消失
     */
    @Override
    protected boolean cancelTouchOutSide() {
        return false;
    }


    /**
     * Each setter returns the builder for chaining, and anything left unset reaches the fragment
     * as null, false or 0. Each build call makes a new fragment, so two fragments built from one
     * builder share the same listener objects.
     */
    public static class Builder {
        private int height;
        private String title; // 标题
        private String content; // 内容
        private boolean showCancel; // 是否显示取消按钮
        private String confirmText; // 确认按钮文字
        private String cancelText; // 取消按钮
        private OnConfirmClickListener confirmListener;
        private OnCancelClickListener cancelListener;


        /**
         * 设置高度
         */
        public Builder setHeight(int height) {
            // For example, setHeight(600) fixes the container at 600 pixels, while setHeight(-1)
            // is skipped by the greater-than-zero check and leaves the layout height in place.
            this.height = height;
            return this;
        }

        /**
         * 设置标题
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置内容
         */
        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * 设置取消按钮
         *
         * @param cancelText     按钮UI上的文字
         * @param cancelListener 取消按钮点击的回调
         */
        public Builder setCancelButton(String cancelText, OnCancelClickListener cancelListener) {
            this.cancelText = cancelText;
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * 设置确认按钮
         *
         * @param confirmText     按钮UI上的文字
         * @param confirmListener 确认按钮点击的回调
         */
        public Builder setConfirmButton(String confirmText, OnConfirmClickListener confirmListener) {
            this.confirmText = confirmText;
            this.confirmListener = confirmListener;
            return this;
        }

        /**
         * With true the dialog shows the cancel button and three clickable phrases; with false it
         * hides the button and marks only two phrases.
         */
        public Builder setShowCancel(boolean showCancel) {
            this.showCancel = showCancel;
            return this;
        }

        /**
         * build
         */
        public StateTermsDialogFragment build() {
            // Builder values are assigned straight to fields, not to fragment arguments, so they
            // live only on this instance; onCreate closes a re-created dialog.
            StateTermsDialogFragment confirmationDialog = new StateTermsDialogFragment();
            confirmationDialog.title = title;
            confirmationDialog.content = content;
            confirmationDialog.showCancel = showCancel;
            confirmationDialog.height = height;
            confirmationDialog.confirmText = confirmText;
            confirmationDialog.cancelText = cancelText;
            confirmationDialog.confirmListener = confirmListener;
            confirmationDialog.cancelListener = cancelListener;
            return confirmationDialog;
        }

    }

    /**
     * 打开web网页
     */
    final void openWebView(String url, String title) {
        // Without an attached activity nothing opens and the click is ignored.
        if (getActivity() != null) {
            Bundle bundle = new Bundle();
            // The web page screen gets the page address, a title and a flag set to false for the
            // share button.
            bundle.putString("url", url);
            bundle.putString("title", title);
            bundle.putBoolean("need_share_btn", false);//是否显示分享
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtras(bundle);
            ActivityCompat.startActivity(getActivity(), intent,
                    bundle);
        }
    }

    private void setupProtocolText() {
        String[] textArr;
        View.OnClickListener[] listenerArr;
        // The phrase array and the listener array are built in the same order and with the same
        // length, so the phrase at each index goes with the listener at that index.
        if (showCancel) {
            String protocoStr = getString(R.string.guide_protocol_square);
            String privacyStr = getString(R.string.guide_privacy_square);
            String allPri = getString(R.string.guide_all_per_privacy_square);
            textArr = new String[]{protocoStr, privacyStr, allPri};
            // Order: user agreement, privacy policy, then the permission page, matching protoco,
            // privacy and allPri in textArr.
            listenerArr = new View.OnClickListener[]{new View.OnClickListener() {
                @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
                @Override
                public void onClick(View v) {
                    openWebView(MainCfg.userAgreementUrl, getString(R.string.user_login_protocol));
                }
            }, new View.OnClickListener() {
                @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
                @Override
                public void onClick(View v) {
                    openWebView(MainCfg.privacyUrl, getString(R.string.user_login_privacy));
                }
            }, new View.OnClickListener() {
                @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
                @Override
                public void onClick(View v) {
                    openWebView(MainCfg.permissionUrl, getString(R.string.user_login_privacy));
                }
            }};
        } else {
            String protocoStr = getString(R.string.guide_protocol_square);
            String privacyStr = getString(R.string.guide_privacy_square);
            textArr = new String[]{protocoStr, privacyStr};
            // Two entries here, user agreement and privacy policy, in the same order as the two
            // strings in textArr.
            listenerArr = new View.OnClickListener[]{new View.OnClickListener() {
                @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
                @Override
                public void onClick(View v) {
                    openWebView(MainCfg.userAgreementUrl, getString(R.string.user_login_protocol));
                }
            }, new View.OnClickListener() {
                @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
                @Override
                public void onClick(View v) {
                    openWebView(MainCfg.privacyUrl, getString(R.string.user_login_privacy));
                }
            }};
        }
        // Gives TextSpanUtil the content text, the phrase array, the matching listener array, a
        // highlight color and a text size in pixels taken from resources; the content must already
        // be set on contentView by initView.
        TextSpanUtil.applyColoredTextSpans(contentView, textArr, content, getResources().getColor(R.color.color_55D8FC),
                getResources().getDimensionPixelSize(R.dimen.dimen_16), false, listenerArr);
    }
}
