/*
 * Base DialogFragment whose subclasses choose layout, theme, window size and outside-touch
 * behaviour through overridable hooks. onCreate applies getStyle with STYLE_NO_FRAME. onCreateView
 * inflates getLayoutResId and hands the root to initContentView, and onViewCreated applies
 * cancelTouchOutSide. onStart and configuration changes size the window from getWidth and
 * getHeight. It can also register with the default EventBus, forward dismissal to one optional
 * callback, and show or hide a loading dialog in its child fragment manager.
 */
package com.evronia.yayagushi.base.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.utils.DialogFragmentManager;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.dialog.LoadingDialogFragment;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseDialogFragment extends DialogFragment {
    protected View mRootView;
    private onDismissCallback mDismissCallback;
    /**
     * Only the latest dialog returned by showLoading is kept.
     */
    private LoadingDialogFragment mLoadingFragment;

    public interface onDismissCallback {
        void onDismiss();
    }

    protected int getWidth() {
        // The default repeats the window's current size, so setLayout leaves it as is; getDialog
        // must be non-null, which holds from onStart on.
        return getDialog().getWindow().getAttributes().width;
    }

    protected int getHeight() {
        return getDialog().getWindow().getAttributes().height;
    }

    protected int getStyle() {
        return R.style.common_dialog;
    }

    protected boolean useEventBus() {
        return false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Allowing state loss lets show be called after the state is saved without throwing, at
        // the cost of the add possibly not being restored.
        ft.commitAllowingStateLoss();
    }

    protected boolean cancelTouchOutSide(){
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME,getStyle());
        // Registration here and removal in onDestroy both ask useEventBus, so it must return the
        // same value for the fragment's whole life.
        if(useEventBus()){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {//避免横竖屏屏幕宽高的变化
        super.onConfigurationChanged(newConfig);
        setWindowSize();
    }

    @Override
    public void onStart() {
        super.onStart();
        setWindowSize();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog exists here because onCreateView has already run.
        getDialog().setCanceledOnTouchOutside(cancelTouchOutSide());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root's layout_ attributes are not applied; the size comes from
        // setWindowSize instead.
        mRootView = inflater.inflate(getLayoutResId(), null);
        initContentView(mRootView);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(useEventBus()){
            EventBus.getDefault().unregister(this);
        }
    }

    protected abstract int getLayoutResId();

    protected abstract void initContentView(View containerView);

    private void setWindowSize() {
        // Skips sizing while detached, where the subclass hooks could not read a context.
        if (getActivity() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        window.setLayout(getWidth(), getHeight());
        // Transparent background, so only the inflated layout draws.
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setOnDismissCallback(onDismissCallback dismissCallback) {
        // One callback only: a new one replaces the old, and null clears it.
        this.mDismissCallback = dismissCallback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDismissCallback != null) {
            // Runs after the base dismissal handling, on every dismissal.
            mDismissCallback.onDismiss();
        }
    }

    protected void dismissLoading(){
        if(!Utils.isActivityDestroyed(getActivity())){
            if(mLoadingFragment != null){
                mLoadingFragment.dismissAllowingStateLoss();
            }else{
                // With no held reference, falls back to a child fragment tagged dlg_loading.
                Fragment fragment = getChildFragmentManager().findFragmentByTag("dlg_loading");
                if(fragment instanceof DialogFragment){
                    ((DialogFragment) fragment).dismissAllowingStateLoss();
                }
            }
        }
    }

    protected void showLoading(String msg) {
        showLoading(false, msg);
    }

    protected void showLoading(boolean cancelable, String msg) {
        // Overwrites any earlier reference, so dismissLoading only reaches the newest one.
        mLoadingFragment = DialogFragmentManager.showCancellableLoadingDialog(getChildFragmentManager(), cancelable, msg);
    }
}
