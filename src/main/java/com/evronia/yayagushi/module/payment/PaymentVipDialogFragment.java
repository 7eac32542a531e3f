/*
 * Shows a resource's name with a VIP prompt in a slide dialog. Its button jumps to navigation
 * target 34 with the resource id and a from_video flag, then dismisses itself. onViewCreated fills
 * the name and title into views looked up by createContentView.
 */
package com.evronia.yayagushi.module.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.dialog.BaseSlideDialogFragment;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.utils.ViewUtils;
import com.evronia.yayagushi.view.font.FontTextView;

public class PaymentVipDialogFragment extends BaseSlideDialogFragment {

    private FontTextView nameView;
    private FontTextView promptView;
    private long resourceId;
    private String resourceName;
    private int source;

    /**
     * Values are stored as fields, not in fragment arguments, and createContentView and
     * onViewCreated read them.
     */
    public static PaymentVipDialogFragment newInstance(long mediaId, String name, int source) {
        PaymentVipDialogFragment vipDialogFragment = new PaymentVipDialogFragment();
        vipDialogFragment.resourceName = name;
        vipDialogFragment.source = source;
        vipDialogFragment.resourceId = mediaId;
        return vipDialogFragment;
    }

    @Override
    protected int getContentType() {
        // The source value given to newInstance doubles as the content type reported to the base
        // dialog.
        return source;
    }

    @Override
    public View createContentView(ViewGroup parent) {
        View view = LayoutInflater.from(MainApplication.getContext()).inflate(R.layout.dlg_payment_vip, null);
        nameView = view.findViewById(R.id.tv_name);
        promptView = view.findViewById(R.id.ftv_vip_prompt);
        view.findViewById(R.id.view_button_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // from_video is true only for source 2, matching the video prompt chosen below.
                JumpUtils.getInstance()
                        .createParameter(34)
                        .putBoolean("from_video", source == 2)
                        .putLong("id", resourceId)
                        .navigate(getActivity());
                // State-loss dismissal lets the dialog close even if navigation has already moved
                // the host past saving state.
                dismissAllowingStateLoss();
            }
        });
        ViewUtils.showPaymentTag(true, (ViewStub) view.findViewById(R.id.vs_vip_activity_tag));
        // For other sources the prompt keeps the text from the layout.
        if (source == 2) {
            promptView.setText(getResources().getString(R.string.dlg_payment_video_vip_prompt));
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // nameView is assigned in createContentView, which must have run before this point.
        nameView.setText(resourceName);
        setTitle(getString(R.string.payment_dlg_title_vip));
        // The voice cue plays only when the base class reports that it is not in reading mode.
        if (isNotReadingMode()) {
            playVoice();
        }
    }
}
