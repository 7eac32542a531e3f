/*
 * A text-only UI state: the constructor stores a message and a colour, and onCreateView inflates
 * the empty-text layout and applies both to its tv_notice view.
 */
package com.evronia.yayagushi.view.stateview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evronia.lib.common.view.uistate.AbstractState;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.font.FontTextView;

public class EmptyTextView extends AbstractState {

    /**
     * Read only when onCreateView runs; nothing changes them later, so showing different text
     * needs a new instance.
     */
    private String content;
    private int color;

    public EmptyTextView(String content, int color) {
        this.content = content;
        this.color = color;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.uistate_text_empty_view, container, false);

        FontTextView textView = view.findViewById(R.id.tv_notice);
        textView.setText(content);
        textView.setTextColor(color);
        return view;
    }
}
