/*
 * A text-only loading state: onCreateView inflates its layout, shows the stored text on loading_tv
 * and makes that text clickable. Clicks go to the optional listener given to the constructor; with
 * the one-argument constructor it stays null and taps do nothing.
 */
package com.evronia.yayagushi.view.stateview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evronia.lib.common.view.uistate.AbstractState;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.font.FontTextView;

public class TextLoadingView extends AbstractState {

    private String text;
    /**
     * Set each time onCreateView runs and null before that.
     */
    private FontTextView loadTextTv;
    private View.OnClickListener onClickListener;

    public TextLoadingView(String text) {
        this.text = text;
    }

    public TextLoadingView(String text, View.OnClickListener onClickListener) {
        this.text = text;
        this.onClickListener = onClickListener;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.uistate_text_loading_view, container, false);
        loadTextTv = view.findViewById(R.id.loading_tv);
        loadTextTv.setText(text);
        // The wrapper reads onClickListener when the click happens and skips it when it is null.
        loadTextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null){
                    onClickListener.onClick(v);
                }
            }
        });
        return view;
    }
}
