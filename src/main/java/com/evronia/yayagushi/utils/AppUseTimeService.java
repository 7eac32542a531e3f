/*
 * Counts seconds of app use against a limit read from preferences. Once the limit is reached, it
 * either sends an interaction broadcast or opens AppRemindLockActivity. A one-second RxJava
 * interval drives the count, and pause and resume calls from the bound client stop and restart it.
 * A pause saves the timestamp and count so a later onCreate can restore them, and a rest period
 * that has not yet run out reopens the lock screen instead of starting the timer. The timer
 * callback and the synchronized public methods share usedSeconds under the service's own monitor.
 */
package com.evronia.yayagushi.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.evronia.lib.common.utils.StringUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.module.setting.ui.activity.AppRemindLockActivity;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.utils.interaction.InteractionSendBroadcastHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class AppUseTimeService extends Service {

    private long pauseTimestamp;
    private Disposable timerDisposable;
    /**
     * Allowed use time in seconds. Zero or less means no limit, so nothing is counted or saved.
     */
    private int userEyesSetting;
    private int usedSeconds;
    /**
     * Longest pause, in milliseconds, after which resuming starts the count from zero.
     */
    private long maxPauseTime;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new AppUserTimeBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadMaxPauseTime();
        usedSeconds = 0;
        userEyesSetting = PreferencesUtil.getInstance(AppUseTimeService.this).getInt("user_eyes_setting", 0);
        // With no limit set nothing is restored. Otherwise the saved keys are cleared right after
        // the restore, so they are used only once.
        if (userEyesSetting > 0) {
            restoreKillTime();
            clearKillTime();
        }
    }

    private void loadMaxPauseTime() {
        String pauseTime = CustomParamHelper.getInstance(this).getConfigValue("app_use_time_max_pause_time");
        if (!StringUtil.isEmpty(pauseTime)) {
            try {
                // The config value is in minutes, so "5" gives 5 * 60 * 1000 = 300000 ms. A failed
                // parse leaves the field at zero.
                maxPauseTime = Integer.parseInt(pauseTime) * 60 * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Anything under one second falls back to the ten-minute default, including an absent,
        // unparsable or non-positive value.
        if (maxPauseTime < 1000) {
            maxPauseTime = 10 * 60 * 1000; //默认时长为10min
        }
    }

    private void restoreKillTime() {
        long lastKillTime = PreferencesUtil.getInstance(this).getLong("kill_time", 0);
        int userRestSetting = PreferencesUtil.getInstance(this).getInt("user_rest_setting", 300);
        int appLockTime = PreferencesUtil.getInstance(this).getInt("kill_time_user_rest", 0);
        int killTimeUserEyes = PreferencesUtil.getInstance(this).getInt("kill_time_user_eyes", 0);
        if (lastKillTime > 0) {
            // A positive kill_time_user_rest marks a rest period in progress, and the seconds
            // since the kill are added to it. A kill 60 s ago with 100 stored gives 160, which is
            // under the default of 300. The lock screen then reopens at progress 160 and the
            // method returns without starting the timer.
            if (appLockTime > 0) {
                int totalSecond =
                        (int) ((System.currentTimeMillis() - lastKillTime) / 1000)
                                + appLockTime;
                if (totalSecond < userRestSetting) {
                    JumpUtils.getInstance()
                            .newParameter()
                            .setTargetClass(AppRemindLockActivity.class)
                            .putInt(AppRemindLockActivity.EXTRA_PROGRESS_TIME_KEY, totalSecond)
                            .start(getApplicationContext());
                    return;
                }
            } else {

                // Without a rest period, the saved count is kept only if the gap since the kill is
                // shorter than maxPauseTime. When fewer than 10 s of the limit remain, the count
                // is set back by 5, so a limit of 600 with 595 saved restarts at 590.
                if (System.currentTimeMillis() - lastKillTime < maxPauseTime) {
                    if (killTimeUserEyes > 0) {
                        usedSeconds = killTimeUserEyes;
                        if (userEyesSetting - usedSeconds < 10) {
                            usedSeconds -= 5;
                        }
                    }
                }
            }
        }
        startTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    private void startTimer() {
        if (timerDisposable == null || timerDisposable.isDisposed()) {
            // The guard allows at most one interval. The interval emits on a background scheduler,
            // hence the lock on the service.
            timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            synchronized (AppUseTimeService.this) {
                                // When the count reaches the limit, the timer stops and the count
                                // resets, so a later startTimer begins a fresh period.
                                if (usedSeconds < userEyesSetting) {
                                    usedSeconds++;
                                } else {
                                    //满足时长，停止计时，并进行跳转
                                    if (Cfg.interactionActive) {
                                        InteractionSendBroadcastHelper.sendAppUseTime(getApplicationContext());
                                    } else {
                                        JumpUtils.getInstance()
                                                .newParameter()
                                                .setTargetClass(AppRemindLockActivity.class)
                                                .start(getApplicationContext());
                                    }
                                    stopTimer();
                                    usedSeconds = 0;
                                }
                            }
                        }
                    });
        }
    }

    private void stopTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    public class AppUserTimeBinder extends Binder {
        public AppUseTimeService getService() {
            return AppUseTimeService.this;
        }
    }


    /**
     * Acts only after a pause was recorded. Against the 10-minute default, a 12-minute pause
     * resets the count and a shorter one keeps it; the saved keys are cleared either way.
     */
    public synchronized void resumeUseTime() {
        if (pauseTimestamp > 0) {
            long pauseSpan = System.currentTimeMillis() - pauseTimestamp;
            pauseTimestamp = 0;
            if (pauseSpan > maxPauseTime) {
                usedSeconds = 0;
            }
            startTimer();
            clearKillTime();
        }
    }

    public synchronized void pauseUseTime() {
        // Only a running timer is paused, so repeated calls keep the first pause timestamp.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            pauseTimestamp = System.currentTimeMillis();
            stopTimer();
            saveKillTime();
        }
    }

    public synchronized void saveKillTime() {
        // Only with a limit set are the kill time and current count written, for restoreKillTime
        // to read on the next onCreate.
        if (userEyesSetting > 0) {
            PreferencesUtil.getInstance(MainApplication.getContext()).setLong("kill_time",
                    System.currentTimeMillis());
            PreferencesUtil.getInstance(MainApplication.getContext()).setInt("kill_time_user_eyes",
                    usedSeconds);
        }
    }

    public void clearKillTime() {
        // Zero is what restoreKillTime reads as nothing saved.
        PreferencesUtil.getInstance(MainApplication.getContext()).setLong("kill_time", 0);
        PreferencesUtil.getInstance(MainApplication.getContext()).setInt("kill_time_user_eyes", 0);
    }

    public synchronized void reloadSettings() {
        // Any settings change restarts the count at zero. A positive limit starts the timer if it
        // is idle; otherwise the timer is stopped.
        usedSeconds = 0;

        userEyesSetting = PreferencesUtil.getInstance(AppUseTimeService.this).getInt("user_eyes_setting", 0);
        if (userEyesSetting > 0) {
            if (timerDisposable == null || timerDisposable.isDisposed()) {
                startTimer();
            }
        } else {
            stopTimer();
        }
    }

}
