/*
 * Pauses playback when a headset is unplugged. createHeadsetFilter matches ACTION_HEADSET_PLUG.
 * onReceive calls setState(2) on the controller registered in SimpleMediaPlayerUtils when the
 * state extra is 0 (unplugged). Plugging in, a missing extra (read as -1) or a missing controller
 * does nothing.
 */
package dalsanex.ixrovik.mediaplayer.simplenew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import dalsanex.ixrovik.mediaplayer.simplenew.core.SimplePlayerController;

/**
 * 耳机监听
 */
public class SimpleHeadSetReceiver extends BroadcastReceiver {
    /**
     * 创建耳机拔插广播监听事件
     *
     * @return 耳机拔插广播过滤器
     */
    public static IntentFilter createHeadsetFilter() {
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int state = intent.getIntExtra("state", -1);
        if (AudioManager.ACTION_HEADSET_PLUG.equals(action)
                && state == 0) {
            SimplePlayerController controller = SimpleMediaPlayerUtils.getInstance().getPlayerController();
            if (controller != null) {
                controller.setState(2);
            }
        }
    }
}
