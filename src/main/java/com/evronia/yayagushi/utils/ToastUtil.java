/*
 * Shows custom-layout toasts, either text alone or text with an icon, inflated from the
 * application context and shown on the main looper. The error helpers look up a message by an
 * RxThrowableException's status, passing the fallback message along, then show the result like
 * plain text.
 */
package com.evronia.yayagushi.utils;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.server.error.RxThrowableException;
import com.evronia.yayagushi.task.ErrorCodeHelper;
import com.evronia.yayagushi.view.font.FontTextView;

public class ToastUtil {
    /**
     * On the main thread the toast shows directly. From another thread it is posted to the main
     * looper, and the calling thread goes on.
     */
    private static void showOnMainLooper(final Context context, final View view, final long milliSeconds) {
        Context appContext = MainApplication.getApplication();
        // Compares threads rather than loopers; the thread of the application's main looper is the
        // UI thread.
        if(Thread.currentThread() == appContext.getMainLooper().getThread()){
            showToastView(context, view, milliSeconds);
        }else {
            new Handler(appContext.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToastView(context, view, milliSeconds);
                }
            });
        }
    }

    public static void showText(String text) {
        Context context = MainApplication.getApplication().getApplicationContext();
        // Inflated with no parent, so the root's layout params from the XML are not applied.
        View layout = LayoutInflater.from(context).inflate(R.layout.toast_custom_layout,null);
        FontTextView tvTips = layout.findViewById(R.id.text_tv);
        tvTips.setText(text);
        // A duration of 0 makes showToastView pick LENGTH_SHORT; both callers in this class pass
        // 0.
        showOnMainLooper(context, layout, 0);
    }

    public static void showTextWithIcon(String text, int resId) {
        Context context = MainApplication.getApplication().getApplicationContext();
        View layout = LayoutInflater.from(context).inflate(R.layout.toast_custom_rect_layout, null);
        FontTextView tvTips = layout.findViewById(R.id.text_tv);
        tvTips.setText(text);
        ImageView ivIcon = layout.findViewById(R.id.iv_image);
        ivIcon.setImageResource(resId);
        showOnMainLooper(context, layout, 0);
    }

    public static void showError(Throwable cause, String defaultMsg) {
        // Only an RxThrowableException supplies a status. Any other throwable, including null,
        // shows defaultMsg unchanged.
        if (cause instanceof RxThrowableException) {
            RxThrowableException te = (RxThrowableException) cause;
            defaultMsg = ErrorCodeHelper.getInstance().getErrorMessage(te.getStatus(), defaultMsg);
        }
        showText(defaultMsg);
    }

    public static void showErrorWithIcon(Throwable cause, String defaultMsg, int resId) {
        if (cause instanceof RxThrowableException) {
            RxThrowableException te = (RxThrowableException) cause;
            defaultMsg = ErrorCodeHelper.getInstance().getErrorMessage(te.getStatus(), defaultMsg);
        }
        showTextWithIcon(defaultMsg, resId);
    }

    private static void showToastView(Context context, View view, long milliSeconds) {
        Toast toast = new Toast(context);
        toast.setView(view);
        // Any positive value maps to LENGTH_LONG and zero or less to LENGTH_SHORT; the exact
        // milliseconds are not used.
        toast.setDuration(milliSeconds > 0 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

}
