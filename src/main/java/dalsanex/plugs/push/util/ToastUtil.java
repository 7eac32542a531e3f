package dalsanex.plugs.push.util;

import android.content.Context;
import android.widget.Toast;

/** Short toasts of the push module. */
public class ToastUtil {

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
