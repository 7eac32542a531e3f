/*
 * Text button that requests a verification code and then counts down before it can be tapped
 * again. sendCode shows a loading dialog while the request runs. On success it starts a 60 s
 * countdown, on error it shows a toast, and in both cases it dismisses the dialog. onDestory must
 * be called when the owner goes away, to cancel the countdown and dispose the pending request.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentActivity;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.server.ServerFactory;
import com.evronia.yayagushi.utils.DialogFragmentManager;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.view.dialog.LoadingDialogFragment;
import com.evronia.yayagushi.view.font.FontTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class CountdownTimerTextView extends FontTextView {

    /**
     * Created on the first startTimer call and reused until stopTimer clears it.
     */
    private CountDownTimer mTimer;
    private DisposableObserver mDisposableObserver;
    private LoadingDialogFragment mLoadingFragment;

    public CountdownTimerTextView(Context context) {
        this(context, null);
    }

    public CountdownTimerTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CountdownTimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Underlined and anti-aliased in the idle, tappable state; the countdown removes these
        // flags and onFinish restores them.
        setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            // Cleared so that the next startTimer builds a new timer with its own duration.
            mTimer = null;
        }
    }

    protected void dismissLoading() {
        if (mLoadingFragment != null) {
            mLoadingFragment.dismiss();
        }
    }

    public void onDestory() {
        stopTimer();
        if (mDisposableObserver != null) {
            mDisposableObserver.dispose();
        }
    }

    /**
     * Each call replaces mDisposableObserver, so onDestory disposes only the latest request.
     */
    public void sendCode(int type, String phone) {
        mDisposableObserver = ServerFactory.getUserServer()
                .sendVerifyCode(type, phone)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading(getContext().getString(R.string.loading_text_send_code));
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<DataResult>() {
                    @Override
                    public void onNext(DataResult result) {
                        // 60 * 1000 ms gives a 60 second wait, ticking once per second.
                        startTimer(60 * 1000);
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ToastUtil.showError(e, getResources().getString(R.string.error_tips_code_faild));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    protected void showLoading(String msg) {
        // Requires the view's context to be a FragmentActivity, since it is cast to one to get the
        // fragment manager.
        mLoadingFragment = DialogFragmentManager.showLoadingDialog(((FragmentActivity) getContext()).getSupportFragmentManager(),
                msg);
    }

    /**
     * The duration is used only when the timer is created; while a timer exists, later calls
     * restart it with its first duration and ignore the argument.
     */
    public void startTimer(long millisInFuture) {
        if (mTimer == null) {
            mTimer = new CountDownTimer(millisInFuture, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    setPaintFlags(0);
                    // Shows whole seconds by integer division; e.g. 59400 ms shows as 59s.
                    setText(millisUntilFinished / 1000 + "s");
                    setTextColor(getResources().getColor(R.color.color_cccccc));
                    // Blocks taps until onFinish, so a new code cannot be requested during the
                    // wait.
                    setClickable(false);
                }

                @Override
                public void onFinish() {
                    setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    setText(R.string.account_code_reset);
                    setTextColor(getResources().getColor(R.color.color_e78e6b));
                    setClickable(true);
                }
            };
        }
        mTimer.start();
    }
}
