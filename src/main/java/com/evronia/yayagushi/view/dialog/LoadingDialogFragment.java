/*
 * Shows a blocking loading indicator: an animated image, a line of text and optional dimming
 * behind it. newInstance stores the shadow flag and text in fragment arguments, and onCreate reads
 * them back into fields. initContentView then starts the frame animation and fills in the text,
 * and onStart clears the dim when the shadow flag is off. The dialog is made non-cancelable, so it
 * must be closed from code.
 */
package com.evronia.yayagushi.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.dialog.BaseDialogFragment;
import com.evronia.yayagushi.cfglib.Cfg;

public class LoadingDialogFragment extends BaseDialogFragment implements DialogInterface.OnKeyListener {

    /**
     * Argument keys are the value of Cfg.getPackageName() followed by a fixed suffix.
     */
    private static final String EXTRA_IS_SHOW_SHADOW = Cfg.getPackageName() + ".EXTRA_IS_SHOW_SHADOW";
    private static final String EXTRA_LOAD_TEXT = Cfg.getPackageName() + ".EXTRA_LOAD_TEXT";

    private boolean isShowShadow;
    private String loadText;
    private TextView loadTextTv;


    public static LoadingDialogFragment newInstance(boolean isShowShadow,String loadText){
        LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_IS_SHOW_SHADOW, isShowShadow);
        bundle.putString(EXTRA_LOAD_TEXT, loadText);
        // Arguments, unlike plain fields, are kept by the fragment framework when it re-creates
        // the fragment, so the text and shadow flag survive.
        loadingDialogFragment.setArguments(bundle);
        return loadingDialogFragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.base_dlg_loading;
    }

    @Override
    protected boolean cancelTouchOutSide() {
        return false;
    }

    @Override
    protected void initContentView(View view) {
        startAnimation(view);
        setTextView();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // setCancelable(false) stops the back key and outside taps from closing the dialog.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(this);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isShowShadow = bundle.getBoolean(EXTRA_IS_SHOW_SHADOW, false);
            // getString with a default returns "" both when the key is absent and when newInstance
            // was given null text.
            loadText = bundle.getString(EXTRA_LOAD_TEXT, "");
        } else {
            isShowShadow = false;
            loadText = "";
        }
    }

    private void setTextView(){
        loadTextTv = (TextView) mRootView.findViewById(R.id.load_tv);
        loadTextTv.setText(loadText);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false consumes no key and leaves events to the dialog's default handling,
        // which the non-cancelable setting keeps from closing it.
        return false;
    }

    private void startAnimation(View view) {
        ImageView loadIv = (ImageView) view.findViewById(R.id.load_iv);
        loadIv.setImageResource(R.drawable.load_style_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) loadIv.getDrawable();
        // The cast requires load_style_anim to be an animation-list drawable; start() begins
        // cycling its frames.
        animationDrawable.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isShowShadow) {
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            // A dimAmount of 0.0 clears the darkening behind the window; with the shadow flag
            // true, the style's default dim stays.
            layoutParams.dimAmount = 0.0f;
            getDialog().getWindow().setAttributes(layoutParams);
        }
    }
}
