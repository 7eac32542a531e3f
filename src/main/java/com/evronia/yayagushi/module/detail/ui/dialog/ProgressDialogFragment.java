/*
 * Arguments carry a parent id, a subtype and an item id. initContentView reads the parent id and
 * starts the bar at 0. Progress comes as event bus events on the main thread, and only events for
 * this parent id count. When the dialog closes for any reason, the optional listener is told after
 * the normal dismiss work.
 */
package com.evronia.yayagushi.module.detail.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.dialog.BaseDialogFragment;
import com.evronia.yayagushi.event.PictureCacheLoadEvent;
import com.evronia.yayagushi.utils.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows how far a picture book's pages have loaded (PictureCacheLoadService's events for this
 * resource); it closes when the load ends, with the message of a failure if there is one.
 */
public class ProgressDialogFragment extends BaseDialogFragment {

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * The subtype and item id are stored, but only the parent id is read here; subclasses build
     * all three through createArgs.
     */
    protected static final String KEY_PARENT_ID = "parent_id";
    protected static final String KEY_SUB_TYPE = "sub_type";
    protected static final String KEY_ITEM_ID = "item_id";

    /**
     * Protected so subclasses can use it too; 0 when no arguments were set.
     */
    protected long parentId;
    private ProgressBar progressBar;
    private TextView progressText;
    private OnDismissListener dismissListener;

    public static ProgressDialogFragment newInstance(long parentId, int subType, int itemId) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setArguments(createArgs(parentId, subType, itemId));
        return fragment;
    }

    protected static Bundle createArgs(long parentId, int subType, int itemId) {
        Bundle args = new Bundle();
        args.putLong(KEY_PARENT_ID, parentId);
        args.putInt(KEY_SUB_TYPE, subType);
        args.putInt(KEY_ITEM_ID, itemId);
        return args;
    }

    public ProgressDialogFragment setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    @Override
    protected boolean useEventBus() {
        // Turns on the base class's event bus use, which onPictureCacheLoadEvent depends on.
        return true;
    }

    @Override
    protected boolean cancelTouchOutSide() {
        // A tap outside does not close the dialog, so it stays until the load ends.
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.detail_dlg_progress;
    }

    @Override
    protected void initContentView(View containerView) {
        parentId = getArguments() == null ? 0 : getArguments().getLong(KEY_PARENT_ID);
        progressBar = containerView.findViewById(R.id.progress_bar);
        progressText = containerView.findViewById(R.id.progress_tv);
        setProgress(0);
    }

    private void setProgress(int progress) {
        progressBar.setProgress(progress);
        // The percentage fills the string resource's format argument; e.g. progress 42 is shown
        // with 42.
        progressText.setText(getString(R.string.detail_loading_progress, progress));
    }

    /**
     * State 0 carries the progress; any other state ends the load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPictureCacheLoadEvent(PictureCacheLoadEvent event) {
        // progressBar is null until initContentView has run, so an early event is dropped.
        if (event.resourceId != parentId || progressBar == null) {
            return;
        }
        if (event.state == 0) {
            setProgress(event.progress);
            return;
        }
        // State 1 closes without a toast. Any other end state shows its message if it has one.
        if (event.message != null && event.state != 1) {
            ToastUtil.showText(event.message);
        }
        // Allows state loss because the event may arrive after the host has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
