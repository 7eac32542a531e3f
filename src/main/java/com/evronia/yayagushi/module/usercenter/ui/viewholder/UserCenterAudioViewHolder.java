/*
 * Audio cell holder that adds no views of its own: create inflates the audio layout, and the base
 * constructor binds the shared image, name, delete, pay-type and stub views from it.
 */
package com.evronia.yayagushi.module.usercenter.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.evronia.yayagushi.R;

public class UserCenterAudioViewHolder extends BaseUserCenterViewHolder {

    public UserCenterAudioViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static UserCenterAudioViewHolder create(ViewGroup parent){
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.user_center_audio_layout,
                parent,
                false);
        return new UserCenterAudioViewHolder(view);
    }
}
