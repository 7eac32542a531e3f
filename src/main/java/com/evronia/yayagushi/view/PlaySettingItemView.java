/*
 * A settings panel item: it inflates one layout holding an icon, a label and a circular progress
 * bar, and exposes calls to set the icon and text, show and update the bar, or hide it.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.font.FontTextView;

public class PlaySettingItemView extends FrameLayout {

    private ImageView iconIv;
    private FontTextView textTv;
    private CircleProgressBar progressBar;

    public PlaySettingItemView(@NonNull Context context) {
        this(context, null);
    }

    public PlaySettingItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PlaySettingItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflated with this as the parent but not attached, so the root gets FrameLayout params;
        // it is then added explicitly.
        View view = LayoutInflater.from(context).inflate(R.layout.setting_play_panel_cfg_item, this, false);
        addView(view);
        iconIv = (ImageView) view.findViewById(R.id.icon_iv);
        textTv = (FontTextView) view.findViewById(R.id.text_tv);
        progressBar = (CircleProgressBar) view.findViewById(R.id.progressBar);
    }

    public ImageView getIconView() {
        return iconIv;
    }

    public void hideProgressBar(){
        // Visibility is changed only when it differs, so repeated calls leave an already hidden
        // bar alone.
        if (progressBar.getVisibility()!=View.GONE){
            progressBar.setVisibility(GONE);
        }
    }

    public void setIconAndText(int resourceId,String text){
        iconIv.setImageResource(resourceId);
        // A null or empty text keeps whatever label was set before, while the icon is always
        // replaced.
        if (!TextUtils.isEmpty(text)){
            textTv.setText(text);
        }
    }


    public void updateProgressBar(int progress) {
        // The first update makes the bar visible if hideProgressBar had hidden it.
        if (progressBar.getVisibility()!=View.VISIBLE){
            progressBar.setVisibility(VISIBLE);
        }
        progressBar.setProgress(progress);
    }
}
