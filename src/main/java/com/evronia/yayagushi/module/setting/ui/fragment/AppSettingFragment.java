/*
 * Backs a settings screen. onCreateView inflates the layout, and initViews binds five
 * AppSettingView rows, refreshes four of them and attaches their listeners. Toggle changes are
 * stored as boolean flags through PreferencesUtil, and the no-Wi-Fi download flag also posts an
 * AppDownloadSettingChangeEvent on the default EventBus. The push row's button reads the stored
 * push flag and starts or stops the push manager to match it. The cache row shows a toast, clears
 * cache and backup files on an IO thread, and resets its size text without waiting for the
 * clearing to finish.
 */
package com.evronia.yayagushi.module.setting.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import dalsanex.ixrovik.push_base.PushNewHelper;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.BaseFragment;
import com.evronia.yayagushi.download.db.DownloadSdCardBackupsHelper;
import com.evronia.yayagushi.event.AppDownloadSettingChangeEvent;
import com.evronia.yayagushi.utils.DataCleanManager;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.view.AppSettingView;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

public class AppSettingFragment extends BaseFragment {
    AppSettingView playNoWifiView;
    AppSettingView downloadNoWifiView;
    AppSettingView clearCacheView;
    AppSettingView mediaPlayView;

    /**
     * Assigned in onCreateView; initViews looks up every row through it, so it must be set before
     * initViews runs.
     */
    private View rootView;
    private AppSettingView pushSwitchView;

    /**
     * Must be called only after rootView is inflated, or the findViewById calls fail on a null
     * root.
     */
    private void initViews() {
        playNoWifiView = rootView.findViewById(R.id.fl_nowifi_play);
        downloadNoWifiView = rootView.findViewById(R.id.fl_nowifi_download);
        pushSwitchView = rootView.findViewById(R.id.fl_push_switch);
        mediaPlayView = rootView.findViewById(R.id.fl_mediaplay);
        clearCacheView = rootView.findViewById(R.id.fl_clear_cache);

        // These refresh calls run before any listener below is registered.
        playNoWifiView.setPlayCheck();
        downloadNoWifiView.setDownloadCheck();
        pushSwitchView.setPushCheck();
        mediaPlayView.setAllowPlayVoice();

        playNoWifiView.setOnButtonClickListener(new AppSettingView.OnButtonClickListener() {
            @Override
            @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
            public void onClick() {
                playNoWifiView.setPlayCheck();
            }
        });

        downloadNoWifiView.setOnButtonClickListener(new AppSettingView.OnButtonClickListener() {
            @Override
            @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
            public void onClick() {
                downloadNoWifiView.setDownloadCheck();
            }
        });

        pushSwitchView.setOnButtonClickListener(new AppSettingView.OnButtonClickListener() {
            @Override
            @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
            public void onClick() {
                // Defaults to true, so push is started when the flag has never been saved.
                boolean isOpenPush = PreferencesUtil.getInstance(MainApplication.getAppContext()).getBooleanOrDefault("app_message_push_setting", true);
                try {
                    if (isOpenPush) {
                        // getActivity can be null once the fragment is detached; any exception
                        // from the push manager is caught and printed so the click does not crash
                        // the screen.
                        PushNewHelper.getInstance().getPushManager().startPush((Context) getActivity());
                    } else {
                        PushNewHelper.getInstance().getPushManager().stopPush(getActivity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        playNoWifiView.setOnCheckOnClickListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // update user no wifi play
                PreferencesUtil.getInstance(MainApplication.getAppContext()).saveFlag("user_no_wifi_play", isChecked);
            }
        });

        downloadNoWifiView.setOnCheckOnClickListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // update user no wifi dowmload
                PreferencesUtil.getInstance(MainApplication.getAppContext()).saveFlag("user_no_wifi_download", isChecked);
                // The flag is saved before the event is posted, so a subscriber that reads this
                // preference when the event arrives sees the new value.
                EventBus.getDefault().post(new AppDownloadSettingChangeEvent());
            }
        });

        pushSwitchView.setOnCheckOnClickListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // update message push
                PreferencesUtil.getInstance(MainApplication.getAppContext()).saveFlag("app_message_push_setting", isChecked);
            }
        });

        mediaPlayView.setOnButtonClickListener(new AppSettingView.OnButtonClickListener() {
            @Override
            @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
            public void onClick() {
                mediaPlayView.setAllowPlayVoice();
            }
        });

        mediaPlayView.setOnCheckOnClickListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesUtil.getInstance(MainApplication.getAppContext()).saveFlag("user_allow_play_media_voice", isChecked);
            }
        });

        clearCacheView.setOnClickListener(new View.OnClickListener() {
            @Override
            @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
            public void onClick(View v) {
                // clearAppData only schedules the work, so the size text is cleared while deletion
                // may still be running.
                clearAppData();
                clearCacheView.clearCacheSizeText();
            }
        });
    }

    /**
     * The completion toast is shown before the clearing starts, and it is skipped when the
     * fragment has no activity.
     */
    final void clearAppData() {
        if (getActivity() != null) {
            ToastUtil.showText(getActivity().getString(R.string.setting_app_data_clear_completed));
        }
        // Runs the deletion on an RxJava IO thread. The subscribe call passes no handlers, so
        // nothing runs on the caller's side when the work ends.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> e) throws Exception {
                // 清除缓存文件
                DataCleanManager.clearAllCache();
                // 清除备份文件
                if (getContext() != null) {
                    // Checked inside the background task because the fragment may be detached by
                    // the time it runs, and then getContext returns null and backup clearing is
                    // skipped.
                    new DownloadSdCardBackupsHelper(getContext()).clearBackup();
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false because the fragment framework adds the
        // returned view to the container itself.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.setting_frg_app_setting, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Reports the page each time the fragment becomes visible to the user, which can
            // happen more than once. Nothing is reported when it is hidden.
            reportPage("j5");
        }
    }
}
