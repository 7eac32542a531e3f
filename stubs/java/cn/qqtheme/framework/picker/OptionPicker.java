// Stand-in for the picker library's OptionPicker (not served): a plain list dialog of the options.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class OptionPicker {

    public interface OnOptionPickListener {
        /** The option picked, by its index and text. */
        void a(int index, String item);
    }

    private final Activity activity;
    private final String[] items;
    private int selectedIndex;
    private OnOptionPickListener listener;

    public OptionPicker(Activity activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }

    /** The option selected when the picker opens. */
    public void a(int index) {
        selectedIndex = index;
    }

    public void a(OnOptionPickListener listener) {
        this.listener = listener;
    }

    // Look of the wheel (cycling, text sizes, colours, line spacing, gravity): a plain list has none.
    public void d(boolean cycleDisable) {
    }

    public void c(boolean canceledOnTouchOutside) {
    }

    public void d(int size) {
    }

    public void e(int size) {
    }

    public void f(int color) {
    }

    public void c(int color) {
    }

    public void a(float lineSpace) {
    }

    public void a(int first, int second) {
    }

    public void b(int gravity) {
    }

    /** Shows the options; a pick calls the listener and closes the dialog. */
    public void m() {
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.a(which, items[which]);
                        }
                    }
                })
                .show();
    }
}
