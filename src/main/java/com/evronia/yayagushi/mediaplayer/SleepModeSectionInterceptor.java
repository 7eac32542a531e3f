/*
 * Before each play, reads the sleep setting stored as JSON under "setting_sleep_mode". In section
 * mode with a stop time of zero or less, it redirects the item instead of accepting it. It then
 * resets and saves the setting and opens the timing-end screen. Any other setting lets playback
 * through.
 */
package com.evronia.yayagushi.mediaplayer;

import android.text.TextUtils;

import dalsanex.ixrovik.mediaplayer.base.MusicItem;
import dalsanex.ixrovik.mediaplayer.core.InterceptorCallback;
import dalsanex.ixrovik.mediaplayer.core.PrePlayInterceptor;

import com.google.gson.Gson;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.model.setting.TimeModel;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.utils.PreferencesUtil;

public class SleepModeSectionInterceptor implements PrePlayInterceptor {
    @Override
    public <T> void interceptBeforePlay(MusicItem<T> musicItem, InterceptorCallback callback) {
        TimeModel setting = loadSleepModel();
        if (setting.isSectionModel() && setting.getStopTime() <= 0) {//故事到点关闭，还有0章
            callback.onRedirected(musicItem);
            // The reset setting is written back so that later checks read it instead of the old
            // one.
            setting.reset();
            saveSleepModel(setting);
            JumpManager.openTimingEnd(MainApplication.getContext());
        } else {
            callback.onAccepted(musicItem);
        }
    }

    private TimeModel loadSleepModel() {

        String settingStr = PreferencesUtil.getInstance(MainApplication.getContext()).getString("setting_sleep_mode", "");
        if (TextUtils.isEmpty(settingStr)) {
            // An empty preference gives a new TimeModel(0, 0), so the caller has an object to
            // check.
            return new TimeModel(0, 0);
        }
        return new Gson().fromJson(settingStr, TimeModel.class);
    }

    private void saveSleepModel(TimeModel setting) {
        PreferencesUtil.getInstance(MainApplication.getContext()).setString("setting_sleep_mode", new Gson().toJson(setting));
    }
}
