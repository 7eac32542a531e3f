/*
 * Gives five share views one click handler and reports the tapped one by its index in
 * SHARE_VIEW_IDS, together with this dialog.
 */
package com.evronia.yayagushi.module.detail.ui.dialog;

import android.view.View;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.dialog.BaseDialogFragment;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.utils.Utils;

/**
 * Choice of where to share: 0 WeChat, 1 WeChat Moments, 2 QQ, 3 Qzone, 4 Weibo.
 */
public class ShareDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public interface OnShareClickListener {
        void onShareClick(int shareType, ShareDialogFragment fragment);
    }

    /**
     * The array order is the share type: an id's index is what onShareClick receives, so
     * reordering it changes every type.
     */
    private static final int[] SHARE_VIEW_IDS = {R.id.layout_wx, R.id.layout_wxzone, R.id.layout_qq, R.id.layout_qzone, R.id.layout_weibo};

    private OnShareClickListener shareClickListener;

    public ShareDialogFragment setOnShareClickListener(OnShareClickListener listener) {
        this.shareClickListener = listener;
        return this;
    }

    /**
     * The width saved under pref_key_display_width is used; the screen width counts only when none
     * is saved.
     */
    @Override
    protected int getWidth() {
        // As wide as the display, as the other share panel (ShareWebDialogFragment) is.
        return PreferencesUtil.getInstance(MainApplication.getAppContext()).getInt("pref_key_display_width", Utils.getScreenWidth(MainApplication.getAppContext()));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.detail_dlg_share;
    }

    @Override
    protected void initContentView(View containerView) {
        for (int id : SHARE_VIEW_IDS) {
            containerView.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Finds the tapped view's index. With no listener set, a tap does nothing.
        for (int shareType = 0; shareType < SHARE_VIEW_IDS.length; shareType++) {
            if (SHARE_VIEW_IDS[shareType] == v.getId() && shareClickListener != null) {
                shareClickListener.onShareClick(shareType, this);
            }
        }
    }
}
