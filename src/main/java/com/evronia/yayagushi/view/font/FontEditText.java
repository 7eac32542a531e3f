/*
 * Keeps the soft keyboard from taking over the screen with its own full-screen editor, and draws
 * text in the shared FontTypefaceUtil.yuanGbW5 typeface.
 */
package com.evronia.yayagushi.view.font;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

import com.evronia.yayagushi.utils.FontTypefaceUtil;

public class FontEditText extends AppCompatEditText {

    public FontEditText(Context context) {
        super(context, null);
        init();
    }

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // OR-ing onto the current IME options keeps any options already set from XML while adding
        // both flags, so the edit stays inline even in landscape.
        this.setImeOptions(this.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        this.setTypeface(FontTypefaceUtil.yuanGbW5);
    }
}
