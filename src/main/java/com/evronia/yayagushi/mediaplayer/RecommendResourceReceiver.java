/*
 * Turns a "recommend.resource.action" broadcast into an EventBus AudioRecommentEvent. The event
 * carries the parent id of the ResourceChapterItem passed in the "currentMusicItem" extra.
 * getIntentFilter supplies the matching filter for registering the receiver.
 */
package com.evronia.yayagushi.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evronia.yayagushi.event.AudioRecommentEvent;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述： 推荐资源接收器
 */

public class RecommendResourceReceiver extends BroadcastReceiver {

    public static IntentFilter getIntentFilter() {
        return new IntentFilter("recommend.resource.action");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("recommend.resource.action".equals(intent.getAction())) {
            Serializable serializable = intent.getSerializableExtra("currentMusicItem");
            // The instanceof test also fails for a missing extra, so broadcasts without a
            // ResourceChapterItem post nothing.
            if (serializable instanceof ResourceChapterItem) {
                ResourceChapterItem chapterItem = (ResourceChapterItem) serializable;
                EventBus.getDefault().post(new AudioRecommentEvent(chapterItem.parentId));
            }
        }
    }
}
