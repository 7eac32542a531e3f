/*
 * A full-screen rest lock that is shown when an app-usage rest reminder fires. onCreate binds a
 * lock view and an unlock view, reads the rest settings and the seconds already elapsed, and
 * pauses media playback. It then plays a start tone and starts a one-second RxJava timer that
 * counts elapsedSeconds up to restDuration. When the count is reached, the timer switches to the
 * unlock view and plays an end tone. Leaving early goes through a SafeLockFragment password
 * dialog, and every exit path ends in unlockAndExit. The "kill_time" preferences record progress
 * when the activity stops mid-rest and are cleared on create and on unlock.
 */
package com.evronia.yayagushi.module.setting.ui.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import dalsanex.ixrovik.mediaplayer.MediaPlayerUtils;
import dalsanex.ixrovik.mediaplayer.core.PlayerController;

import com.evronia.lib.common.utils.DateUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.module.setting.ui.fragment.SafeLockFragment;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.utils.AppUserTimeHelper;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.utils.SoundPoolManager;
import com.evronia.yayagushi.view.CircleProgressBar;
import com.evronia.yayagushi.view.font.FontTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.annotation.Annotation;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AppRemindLockActivity extends BaseActivity {

    /**
     * Intent extra holding the seconds of the rest period already elapsed. When it is absent,
     * initRemindSettings uses 0, which also makes maybePlayStartTone play the start tone.
     */
    public static final String EXTRA_PROGRESS_TIME_KEY = Cfg.getPackageName() + ".EXTRA_PROGRESS_TIME";

    private FontTextView countdownText, remindContentText;
    private CircleProgressBar progressBar;
    private Disposable countdownDisposable;

    /**
     * Counts up once per timer tick. It is 0 before a fresh rest period and after cancelCountdown,
     * and onStop saves progress only when it is greater than 0.
     */
    private int elapsedSeconds;
    /**
     * Rest length in seconds. It is set to 0 once the countdown finishes or is cancelled.
     */
    private int restDuration;
    /**
     * Tracks whether the activity is in the foreground. The two advice bodies reset soundStopped
     * only while this is true.
     */
    private boolean isResumed;

    private View lockView;
    private View unlockView;
    /**
     * Makes stopSoundOnce call SoundPoolManager.stopSound at most once, until an advice body
     * clears the flag again.
     */
    private boolean soundStopped;

    /**
     * The static parts are built once in the static initializer, and the annotations are looked up
     * lazily by reflection on the first play.
     */
    private static JoinPoint.StaticPart playStartPointcut;
    private static Annotation playStartAnnotation;
    private static JoinPoint.StaticPart playEndPointcut;
    private static Annotation playEndAnnotation;

    /**
     * Both views must be bound before showLockView, because it sets the visibility of each.
     */
    private void initViews() {
        bindLockView();
        bindUnlockView();

        showLockView();
    }

    private void bindUnlockView() {
        unlockView = findViewById(R.id.unlock_view);
        unlockView.findViewById(R.id.unlock_user_tv)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlockAndExit();
            }
        });
    }

    private void bindLockView() {
        lockView = findViewById(R.id.lock_view);
        remindContentText = lockView.findViewById(R.id.remind_content_tv);
        countdownText = lockView.findViewById(R.id.countdown_tv);
        progressBar = lockView.findViewById(R.id.progressbar);
        lockView.findViewById(R.id.cancel_lock_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消锁定
                SafeLockFragment.newInstance(new SafeLockFragment.OnUnLockListeners() {
                    @Override
                    public void onUnLockSuccess() {
                        unlockAndExit();
                    }
                }).show(getSupportFragmentManager(), SafeLockFragment.class.getCanonicalName());
                // Opening the dialog stops the tone right away, whether or not the unlock later
                // succeeds.
                stopSoundOnce();
            }
        });
        TextView resetTimesText = lockView.findViewById(R.id.reset_time_tv);
        resetTimesText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        resetTimesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SafeLockFragment.newInstance(new SafeLockFragment.OnUnLockListeners() {
                    @Override
                    public void onUnLockSuccess() {
                        // After a successful unlock, opens SettingTabActivity with curr_index 0
                        // and then finishes this lock.
                        JumpUtils.getInstance().newParameter().setTargetClass(SettingTabActivity.class)
                                .putInt("curr_index", 0)
                                .navigate(AppRemindLockActivity.this);
                        unlockAndExit();
                    }
                }).show(getSupportFragmentManager(), SafeLockFragment.class.getCanonicalName());
                stopSoundOnce();
            }
        });
    }

    private void showLockView() {
        lockView.setVisibility(View.VISIBLE);
        unlockView.setVisibility(View.GONE);
    }
    private void showUnlockView() {
        lockView.setVisibility(View.GONE);
        unlockView.setVisibility(View.VISIBLE);
    }

    /**
     * 学习用眼设置
     */
    private void initRemindSettings() {
        isResumed = true;
        // Defaults are 0 for eye time and 300 seconds for rest. The text shows whole minutes by
        // integer division, so a rest of 330 seconds shows as 5.
        int eyes = PreferencesUtil.getInstance(this).getInt("user_eyes_setting", 0);
        int rest = PreferencesUtil.getInstance(this).getInt("user_rest_setting", 300); //默认5分钟
        remindContentText.setText(getString(R.string.setting_time_remind_des, String.valueOf(eyes / 60), String.valueOf(rest / 60)));
        elapsedSeconds = getIntent().getIntExtra(EXTRA_PROGRESS_TIME_KEY, 0);
        restDuration = rest;
    }

    private void startCountdown() {
        // With no positive rest length no timer runs, and the lock view stays until it is unlocked
        // through the dialog.
        if(restDuration > 0) {
            countdownDisposable = Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            elapsedSeconds++;
                            if(elapsedSeconds < restDuration) {
                                // For example, with restDuration 300 and elapsedSeconds 150,
                                // progress is 50 and the remaining 150000 ms are formatted as
                                // mm:ss.
                                progressBar.setProgress((int) (elapsedSeconds * 100f / restDuration));
                                countdownText.setText(DateUtil.formatMillis((restDuration - elapsedSeconds) * 1000, "mm:ss"));
                            } else {
                                showUnlockView();
                                //时间走完
                                restDuration = 0;
                                // cancelCountdown also zeroes elapsedSeconds, so onStop will not
                                // store progress for a finished rest.
                                cancelCountdown();
                                playEndPromptTone();
                            }
                        }
                    });
        }
    }

    @MediaPlayApply(sounds = "rest_start_voice.mp3")
    private void playStartPromptTone() {
        try {
            // The join point and a StartPromptToneClosure, which wraps the method body, are passed
            // with the annotation naming the sound to MediaPlayAspect.aroundMediaPlay. Calling
            // proceed on that join point runs onStartPromptToneAdvice.
            JoinPoint joinPoint = Factory.makeJP(playStartPointcut, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new StartPromptToneClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = playStartAnnotation;
            if (annotation == null) {
                annotation = AppRemindLockActivity.class.getDeclaredMethod("playStartPromptTone")
                        .getAnnotation(MediaPlayApply.class);
                playStartAnnotation = annotation;
            }
            aspect.aroundMediaPlay(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Passes checked and unchecked throwables on unchanged.
            throw rethrow(throwable);
        }
    }

    private void maybePlayStartTone() {
        // Only a fresh rest period plays the start tone, not one resumed from a saved count.
        if(elapsedSeconds == 0) {
            playStartPromptTone();
        }
    }

    @MediaPlayApply(sounds = "rest_end_voice.mp3")
    private void playEndPromptTone() {
        try {
            JoinPoint joinPoint = Factory.makeJP(playEndPointcut, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new EndPromptToneClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = playEndAnnotation;
            if (annotation == null) {
                annotation = AppRemindLockActivity.class.getDeclaredMethod("playEndPromptTone")
                        .getAnnotation(MediaPlayApply.class);
                playEndAnnotation = annotation;
            }
            aspect.aroundMediaPlay(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }


    private void stopSoundOnce() {
        if(!soundStopped) {
            soundStopped = true;
            SoundPoolManager.getInstance().stopSound();
        }
    }

    /**
     * Disposes the timer and zeroes both counters, so the tick handler and onStop both see a
     * finished state.
     */
    private void cancelCountdown() {
        if(countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
        restDuration = elapsedSeconds = 0;
    }

    private void unlockAndExit() {
        cancelCountdown();
        elapsedSeconds = 0;
        // Settings are reloaded before the saved progress is cleared and the activity finishes.
        AppUserTimeHelper.getInstance().reloadSettings();
        //取消限制时重置记录
        clearKillTimePrefs();
        stopSoundOnce();
        finish();
    }

    @Override
    public void onBackPressed() {
        //don't allow
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_act_time_remind);
        initViews();
        initRemindSettings();
        // Playback is paused before the start tone plays.
        pausePlayback();
        maybePlayStartTone();
        // The saved progress is cleared after the extra has been read, so it lives only in the
        // fields until onStop writes it again.
        clearKillTimePrefs();
        startCountdown();
        
        if(!Cfg.keepPlayback) {
            // The pause check is repeated 500 ms later, so a player that is still playing by then
            // is also handled.
            lockView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pausePlayback();
                }
            }, 500);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    private void pausePlayback() {
        if(!Cfg.keepPlayback) {
            PlayerController playerController = MediaPlayerUtils.getInstance().getPlayerController();
            // Acts only when a controller exists and is not already paused.
            if (playerController != null && !playerController.isPaused()) {
                playerController.skipToNext(false);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Records the stop time and the elapsed seconds only while a rest period is in progress.
        if (elapsedSeconds > 0) {
            PreferencesUtil.getInstance(this).setLong("kill_time", System.currentTimeMillis());
            PreferencesUtil.getInstance(this).setInt("kill_time_user_rest", elapsedSeconds);
        }
        stopSoundOnce();
    }

    @Override
    protected void onDestroy() {
        // Only disposes the timer here; the counters keep their values.
        if(countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected String getPageTitle() {
        return "应用使用时长设置_定时到点提醒";
    }

    public void clearKillTimePrefs() {
        PreferencesUtil.getInstance(this).setLong("kill_time", 0L);
        PreferencesUtil.getInstance(this).setInt("kill_time_user_rest", 0);
    }

    /**
     * Runs from the static initializer, building the static join point parts used by both play
     * methods.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("AppRemindLockActivity.java", AppRemindLockActivity.class);
        playStartPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("2", "playStartPromptTone", "com.evronia.yayagushi.module.setting.ui.activity.AppRemindLockActivity", "", "", "", "void"), 185);
        playEndPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("2", "playEndPromptTone", "com.evronia.yayagushi.module.setting.ui.activity.AppRemindLockActivity", "", "", "", "void"), 194);
    }

    // Body of playStartPromptTone, run through the media play aspect
    static final void onStartPromptToneAdvice(AppRemindLockActivity appRemindLockActivity, JoinPoint joinPoint) {
        // The body only clears soundStopped while the activity is resumed, which lets a later
        // stopSoundOnce stop the new tone.
        if (appRemindLockActivity.isResumed) {
            appRemindLockActivity.soundStopped = false;
        }
    }

    // Body of playEndPromptTone, run through the media play aspect
    static final void onEndPromptToneAdvice(AppRemindLockActivity appRemindLockActivity, JoinPoint joinPoint) {
        if (appRemindLockActivity.isResumed) {
            appRemindLockActivity.soundStopped = false;
        }
    }

    static {
        initJoinPoints();
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked throwable be thrown without declaring it.
        throw (T) thrown;
    }
}
