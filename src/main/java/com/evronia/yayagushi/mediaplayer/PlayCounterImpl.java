/*
 * Counts down a chapter-based sleep timer as items play. On each countPlay the sleep setting is
 * read from preferences as JSON, its stop time drops by one when the model is in section mode, and
 * the result is written back. clearCount does nothing.
 */
package com.evronia.yayagushi.mediaplayer;

import android.text.TextUtils;

import dalsanex.ixrovik.mediaplayer.base.MusicItem;
import dalsanex.ixrovik.mediaplayer.core.PlayCounter;

import com.google.gson.Gson;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.model.setting.TimeModel;
import com.evronia.yayagushi.utils.PreferencesUtil;

/**
 * Des: 播放计数
 */

public class PlayCounterImpl implements PlayCounter {
    @Override
    public void countPlay(MusicItem<?> item) {
        decrementSleepTime();
    }

    private void decrementSleepTime() {
        TimeModel timeModel = loadTimeModel();
        if(timeModel.isSectionModel()) {
            // Example: a stop time of 3 becomes 2 after one played item; no lower bound is applied
            // here.
            timeModel.stopTime = timeModel.getStopTime() - 1;
            saveTimeModel(timeModel);
        }
    }

    private void saveTimeModel(TimeModel model) {
        PreferencesUtil.getInstance(MainApplication.getAppContext()).setString("setting_sleep_mode", new Gson().toJson(model));
    }

    private TimeModel loadTimeModel() {
        String timeMode = PreferencesUtil.getInstance(MainApplication.getAppContext()).getString("setting_sleep_mode", "");
        if(TextUtils.isEmpty(timeMode)) {
            // With no saved setting a TimeModel(0, 0) is used, and it is saved back only if
            // isSectionModel reports true.
            return new TimeModel(0, 0);
        }
        return new Gson().fromJson(timeMode, TimeModel.class);
    }

    @Override
    public void clearCount() {

    }
}
