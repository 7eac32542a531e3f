/*
 * Builds a horizontal bar in code from four children: back, the keyword box, voice and search. The
 * keyboard's action key and the search button both go through search, which reports type 2 only
 * when the trimmed keyword is non-empty and a listener is set. Emptying the box reports type 1 at
 * once. Back finishes the host when the context is an Activity, and voice is forwarded to the
 * listener unchanged.
 */
package com.evronia.yayagushi.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Search bar: back, the keyword box, voice input and search. A search with a keyword asks for the
 * results (type 2); clearing the box asks for the history again (type 1).
 */
public class SearchTitleBar extends LinearLayout {

    public interface OnSearchClickListener {
        void onSearch(int type);

        void onVolumeClick();
    }

    private final EditText mInput;
    private OnSearchClickListener mListener;

    public SearchTitleBar(Context context) {
        this(context, null);
    }

    public SearchTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView back = button(context, "返回");
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A context that is not an Activity, such as a wrapper, leaves the back button
                // without effect.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        mInput = new EditText(context);
        mInput.setSingleLine(true);
        // Gives the keyboard a search key; the editor action listener below treats every action id
        // the same way.
        mInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mInput.setHint("搜索");
        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search();
                // Returning true consumes the action even when search does nothing because the
                // keyword is empty.
                return true;
            }
        });
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a truly empty box triggers this; text made only of whitespace does not,
                // although search treats it as empty because of the trim.
                if (s.length() == 0 && mListener != null) {
                    mListener.onSearch(1);
                }
            }
        });
        TextView voice = button(context, "语音");
        voice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onVolumeClick();
                }
            }
        });
        TextView searchButton = button(context, "搜索");
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        addView(back);
        // Width 0 with weight 1 gives the box all the space the three buttons leave.
        addView(mInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(voice);
        addView(searchButton);
    }

    private static TextView button(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.rgb(0xE6, 0x51, 0x00));
        // Padding is 12dp on each side, for example 36 px at density 3.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        mListener = listener;
    }

    public void setInputText(String text) {
        mInput.setText(text);
        // Puts the cursor at the end of the new text. The setText call above also runs the text
        // watcher, so setting an empty string reports type 1 to the listener.
        mInput.setSelection(mInput.getText().length());
    }

    public String getKeyWord() {
        return mInput.getText().toString().trim();
    }

    /**
     * Shows the results for the keyword in the box; an empty box does nothing.
     */
    public void search() {
        if (!TextUtils.isEmpty(getKeyWord()) && mListener != null) {
            mListener.onSearch(2);
        }
    }
}
