package com.evronia.yayagushi.module.detail.ui.dialog;

import com.evronia.yayagushi.download.db.DownloadItem;

/**
 * Loading progress of an interactive picture book's file (the service fetches the item); the same
 * progress dialog.
 */
public class InteractionProgressDialogFragment extends ProgressDialogFragment {

    public static InteractionProgressDialogFragment newInstance(long parentId, int subType, int itemId, DownloadItem downloadItem) {
        InteractionProgressDialogFragment fragment = new InteractionProgressDialogFragment();
        fragment.setArguments(createArgs(parentId, subType, itemId));
        return fragment;
    }
}
