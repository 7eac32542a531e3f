/*
 * Runs a voice search: when the view is built it starts the speech recognizer and a 4-second
 * silence check, and shows each partial recognition text as it arrives. On a successful final
 * result it waits 800 ms, hands the latest text to the search listener and closes. A recognition
 * error closes it with no search. The recognizer helper is stopped in onStop, released on dismiss
 * or when the recognizer exits, and both timers are disposed in onDestroy.
 */
package com.evronia.yayagushi.view.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.baiduspeech.BdSpeechRecognizerHelper;
import com.evronia.yayagushi.baiduspeech.IBdRecognizeListener;
import com.evronia.yayagushi.baiduspeech.RecogResult;
import com.evronia.yayagushi.base.dialog.BaseDialogFragment;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.font.FontTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class VolumeAnimatorDialog extends BaseDialogFragment implements View.OnClickListener, IBdRecognizeListener {

    private OnVolumeDialogSearchListener mOnVolumeDialogSearchListener;

    private Disposable mDelayDisposable;
    private Disposable mTimeDisposable;

    private FontTextView mTvVolumeTitle;
    private FontTextView mTvVolumeContent;
    private BdSpeechRecognizerHelper mBdSpeechRecognizerHelper;
    private String mRecordVoiceStr;

    @Override
    protected int getHeight() {
        return Utils.getScreenHeight(MainApplication.getContext());
    }

    @Override
    protected int getWidth() {
        // Uses the width stored under pref_key_display_width, and falls back to the real screen
        // width when none is stored.
        int width = PreferencesUtil.getInstance(MainApplication.getContext()).getInt(
                "pref_key_display_width", Utils.getScreenWidth(MainApplication.getContext()));
        return width;
    }

    @Override
    protected int getStyle() {
        return R.style.volume_dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_search_volume_animator;
    }

    @Override
    protected void initContentView(View rootView) {
        // The text views are looked up before recognition starts, because the recognizer callbacks
        // write into them.
        mTvVolumeTitle = rootView.findViewById(R.id.tv_volume_title);
        mTvVolumeContent = rootView.findViewById(R.id.tv_volume_content);
        ImageView ivClose = rootView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        initBdSpeechSdk();
        checkMuteTimer();
    }


    /**
     * Only iv_close uses this handler, so any click that reaches it closes the dialog.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispose(mDelayDisposable);
        dispose(mTimeDisposable);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Releasing here frees the recognizer as soon as the dialog closes, without waiting for
        // onDestroy.
        release();
    }


    @Override
    public void onStop() {
        // This only stops listening when the dialog leaves the foreground; the helper is released
        // separately.
        super.onStop();
        if (null != mBdSpeechRecognizerHelper) {
            mBdSpeechRecognizerHelper.stop();
        }

    }


    @Override
    public void onAsrReady() {
        setVolumeTitle("正在聆听");
    }

    @Override
    public void onAsrBegin() {
        setVolumeTitle("正在聆听");
    }

    @Override
    public void onAsrFinish(RecogResult recogResult) {
        // Error code 0 is success, so the search runs after the short delay. Any other code closes
        // the dialog at once, and dismissAllowingStateLoss lets that happen even after state has
        // been saved.
        if (recogResult.getError() == 0) {
            delayDismissDialog();
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onAsrExit() {
        // The recognizer has exited, so the helper is released and its field set to null.
        release();
    }

    @Override
    public void onAsrPartialResult(RecogResult result) {
        // Only the first candidate is used, and each partial result overwrites mRecordVoiceStr, so
        // the search later receives the most recent text.
        String recordVoiceStr = result.getResultsRecognition()[0];
        //去掉识别结果中的中文逗号
        recordVoiceStr = recordVoiceStr.replace("，", "").trim();
        mRecordVoiceStr = recordVoiceStr;
        setVolumeContent(recordVoiceStr);
    }

    private void delayDismissDialog() {
        // The timer waits off the main thread and then delivers on the main thread, because the
        // listener call and the dismiss touch UI. The 800 ms delay leaves the final text on screen
        // for a moment.
        mDelayDisposable = Observable.timer(800, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (null != mOnVolumeDialogSearchListener) {
                            mOnVolumeDialogSearchListener.volumeSearch(mRecordVoiceStr);
                        }
                        dismissAllowingStateLoss();
                    }
                });
    }

    private void dispose(Disposable disposable) {
        // Null is checked because mDelayDisposable is set only after a successful result, so it
        // can still be null in onDestroy.
        if (null != disposable) {
            disposable.dispose();
        }
    }

    private void initBdSpeechSdk() {
        // The helper is obtained with this dialog as its listener, which is how the onAsr
        // callbacks arrive here.
        mBdSpeechRecognizerHelper = BdSpeechRecognizerHelper.getInstance(getActivity(), this);
        mBdSpeechRecognizerHelper.start();

    }

    private void release() {
        if (null != mBdSpeechRecognizerHelper) {
            mBdSpeechRecognizerHelper.release();
            // Setting the field to null makes a second call from onDismiss or onAsrExit do
            // nothing, and onStop then skips the released helper.
            mBdSpeechRecognizerHelper = null;
        }
    }

    private void setVolumeTitle(String title) {
        mTvVolumeTitle.setText(title);
    }

    private void setVolumeContent(String text) {
        mTvVolumeContent.setText(text);
    }


    private void checkMuteTimer() {
        // After 4 s with no partial text yet, the title changes to a "not understood" message. The
        // dialog stays open and can still receive results.
        mTimeDisposable = Observable.timer(4000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (TextUtils.isEmpty(mRecordVoiceStr)) {
                            setVolumeTitle("抱歉我没听懂");
                        }
                    }
                });
    }


    public interface OnVolumeDialogSearchListener {

        void volumeSearch(String text);

    }

    public static class Builder {
        private OnVolumeDialogSearchListener mOnVolumeDialogSearchListener;


        public Builder setOnVolumeDialogSearchListener(OnVolumeDialogSearchListener listener) {
            mOnVolumeDialogSearchListener = listener;
            return this;
        }

        public VolumeAnimatorDialog build() {
            VolumeAnimatorDialog volumeAnimatorDialog = new VolumeAnimatorDialog();
            // Copies the listener onto the new instance; a null listener means a successful result
            // just closes the dialog.
            volumeAnimatorDialog.mOnVolumeDialogSearchListener = mOnVolumeDialogSearchListener;
            return volumeAnimatorDialog;
        }

    }

}
