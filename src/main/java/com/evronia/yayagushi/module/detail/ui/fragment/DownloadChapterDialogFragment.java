/*
 * Shows a slide-up dialog for downloading a resource's chapters in bulk. newInstance stores the
 * resource type and the ResourceDetail in the arguments. The content hosts a
 * DownloadChapterFragment built from those same arguments, and a right button opens the full
 * download list. The stored type is also reported as the dialog's content type.
 */
package com.evronia.yayagushi.module.detail.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.lib.common.utils.FragmentUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.dialog.BaseSlideDialogFragment;
import com.evronia.yayagushi.model.resource.ResourceDetail;
import com.evronia.yayagushi.module.usercenter.ui.activity.DownloadAllListActivity;
import com.evronia.yayagushi.pt.JumpUtils;

/**
 * 批量下载对话框
 */
public class DownloadChapterDialogFragment extends BaseSlideDialogFragment {

    /**
     * detail must not be null, because its resourceType is read before anything is stored.
     */
    public static DownloadChapterDialogFragment newInstance(ResourceDetail detail) {
        DownloadChapterDialogFragment fragment = new DownloadChapterDialogFragment();
        Bundle args = new Bundle();
        args.putInt(extraResourceType, detail.resourceType);
        args.putSerializable(BaseAbstractChapterFragment.EXTRA_RESOURCE_DETAIL, detail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(ViewGroup container) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.detail_dlg_download_new, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(getString(R.string.detail_download_title));
        // Opens DownloadAllListActivity and then closes this dialog.
        showRightButton(getString(R.string.download_check_bt_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.getInstance().newParameter().setTargetClass(DownloadAllListActivity.class).start(getContext());
                dismiss();
            }
        });

        // Passes the dialog's own arguments, so the child sees the same resource type and detail.
        FragmentUtil.addFragment(getChildFragmentManager(),
                R.id.fragment_container, DownloadChapterFragment.newInstance(getArguments()));
    }

    @Override
    protected int getContentType() {
        Bundle bundle = getArguments();
        // Falls back to 0 when there are no arguments or the key is missing.
        return bundle != null ? bundle.getInt(extraResourceType) : 0;
    }
}
