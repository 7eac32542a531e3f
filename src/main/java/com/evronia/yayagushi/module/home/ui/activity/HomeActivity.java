/*
 * Runs the app's home screen. onCreate mounts HomeFragment and then starts a fixed series of
 * start-up jobs: broadcast receivers, routing of the launch intent, RxJava work handed to
 * Schedulers.io(), statistics and custom-parameter polling, binding the player service and a
 * storage permission prompt. onDestroy undoes most of that work. The Zeus SDK service receives
 * lifecycle callbacks, activity results, permission results, configuration changes and new intents
 * only when Cfg.isZeusChannel() is true. The network receiver is registered only while the
 * "user_no_wifi_download" preference is false, and AppDownloadSettingChangeEvent switches it on or
 * off at runtime. logoAdClicked carries state from intent and result handling to onResume.
 */
package com.evronia.yayagushi.module.home.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import dalsanex.ixrovik.mediaplayer.MediaPlayerUtils;
import dalsanex.ixrovik.mediaplayer.base.MediaPlayerActionState;
import dalsanex.ixrovik.mediaplayer.core.PlayerController;

import com.google.gson.Gson;
import com.evronia.lib.common.utils.BrandUtil;
import com.evronia.lib.common.utils.FragmentUtil;
import com.evronia.lib.common.utils.NetUtil;
import com.evronia.lib.common.utils.StringUtil;
import com.evronia.lib.pay.PMIService;
import com.evronia.lib.pay.sdk.BaseOppoSdkService;
import com.evronia.lib.pay.sdk.BaseZeusSdkService;
import com.evronia.lib.pay.sdk.ISDKConnectCallBack;
import com.evronia.lib.pay.sdk.UnionSDKModuleTool;
import com.evronia.permissionlib.Permission;
import com.evronia.permissionlib.PermissionCallback;
import com.evronia.permissionlib.PermissionsUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.download.DownloadManager;
import com.evronia.yayagushi.download.function.DownloadUtils;
import com.evronia.yayagushi.event.AppDownloadSettingChangeEvent;
import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.model.setting.TimeModel;
import com.evronia.yayagushi.module.common.DownloadAlertDialogActivity;
import com.evronia.yayagushi.module.detail.ui.activity.CocosPictureReadingActivity;
import com.evronia.yayagushi.module.home.ui.fragment.HomeFragment;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.server.ServerFactory;
import com.evronia.yayagushi.server.SyncRecentDataHelper;
import com.evronia.yayagushi.statistics.StatisticsManager;
import com.evronia.yayagushi.task.StrategyUpdateHelper;
import com.evronia.yayagushi.task.VersionUpdateReceiver;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.AdvertEventHelper;
import com.evronia.yayagushi.utils.AlarmManagerHelper;
import com.evronia.yayagushi.utils.AppRunningUtil;
import com.evronia.yayagushi.utils.AppUserTimeHelper;
import com.evronia.yayagushi.utils.ClipBoardJumpHelper;
import com.evronia.yayagushi.utils.CustomParamHelper;
import com.evronia.yayagushi.utils.OneKeyLoginHelper;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.utils.PromptToneHelper;
import com.evronia.yayagushi.utils.QYManager;
import com.evronia.yayagushi.utils.RecommendEventHelper;
import com.evronia.yayagushi.utils.SoundPoolManager;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.utils.YaYaAudioUriJumpHelper;
import com.evronia.yayagushi.utils.huiben.HbUtils;
import com.evronia.yayagushi.utils.interaction.InteractionSendBroadcastHelper;
import com.evronia.yayagushi.view.dialog.CustomDialogFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Annotation;
import java.util.Calendar;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;

public class HomeActivity extends BaseActivity {
    /**
     * Created in registerVersionUpdateReceiver; the null check in unregisterVersionUpdateReceiver
     * relies on it being set there.
     */
    private VersionUpdateReceiver versionUpdateReceiver;
    /**
     * Set by handleLaunchIntent or by result type 17, then read and cleared by onResume, so it
     * suppresses the home guide for exactly one resume.
     */
    private boolean logoAdClicked;
    private BroadcastReceiver networkReceiver;
    /**
     * Mirrors whether networkReceiver is currently registered, so register and unregister can both
     * be called repeatedly without pairing.
     */
    private boolean networkReceiverRegistered = false;

    @Override
    protected String getPageName() {
        return "首页";
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the result code is checked, so the SDK also sees cancelled results.
        if (Cfg.isZeusChannel()) {
            UnionSDKModuleTool.dispatchActivityResult(
                    "com.evronia.lib.pay.zeus.ZeusSDKService",
                    requestCode, resultCode, data);
        }
        if (resultCode == Activity.RESULT_OK) {
            // publish_type defaults to 8 when the extra is absent. Type 17 opens the consult
            // screen and sets logoAdClicked, so the onResume that follows the return skips the
            // guide; any other type is handed to JumpUtils.
            if (requestCode == 20003) {
                int publishType = data.getIntExtra("publish_type", 8);
                if (publishType == 17) {
                    logoAdClicked = true;
                    QYManager.openConsult(MainApplication.getAppContext());
                } else {
                    JumpUtils.getInstance().createParameter(publishType).navigate(this);
                }
            } else if (requestCode == 10009) {
                if (data != null) {
                    int publishType = data.getIntExtra("publish_type", 8);
                    int currIndex = data.getIntExtra("curr_index", 0);
                    JumpUtils.getInstance().createParameter(publishType).putInt("curr_index", currIndex).navigate(this);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        // A new HomeFragment is added on every onCreate into R.id.fragment_container.
        FragmentUtil.addFragment(getSupportFragmentManager(), R.id.fragment_container, new HomeFragment());

        PromptToneHelper.getInstance().fetchPromptTones();//初始化声音提示

        // Registers the version, screen and sleep-mode receivers; onDestroy unregisters each of
        // the three.
        registerReceivers();

        handleLaunchIntent();

        scheduleStrategyUpdate();

        startStatistics();

        loadCustomParams();

        syncRecentData();

        // Paired with connectZeusSdk at the end of onCreate. This one needs Cfg.isZeusChannel() to
        // be false and the other needs it true, so only one of them calls loginSdk in a run.
        connectZeusSdkIfNeeded();

        // Bound through the application context. unbindPlayerServiceIfIdle unbinds with the same context and
        // connection object.
        MediaPlayerUtils.getInstance().bindPlayerService(MainApplication.getAppContext(),MediaPlayerUtils.getInstance().getServiceConnection());

        // Released by AppUserTimeHelper.unbind in exitApp.
        AppUserTimeHelper.getInstance().bind(this);

        // onNewIntent sets the same page id again.
        setPageId("a1");

        loadUserDetail();

        initBackgroundTasks();

        registerWifiDownloadCheck();

        // onDestroy kills the same process again.
        killOtherAppProcess();

        tryOneKeyLogin();

        enableVideoTrafficContinue();

        syncRecommendAndAdvert();

        saveAppOldVersion();

        requestStoragePermissions();

        reserved();

        connectZeusSdk();
    }

    /**
     * Each of the three receivers registered here is unregistered in onDestroy; the network
     * receiver has its own register and unregister pair.
     */
    private void registerReceivers() {
        registerVersionUpdateReceiver();
        registerScreenReceiver();
        registerSleepModeReceiver();
    }

    /**
     * schedulePeriodicSync runs on the calling thread right after the server pull is handed to
     * Schedulers.io(). Nothing here waits for the pull to finish.
     */
    private void syncRecentData() {
        // If the pull throws, onErrorResumeNext turns the error into an empty stream, so it never
        // reaches subscribe(), which has no error consumer.
        Observable.create(new ObservableOnSubscribe<Void>() {

            @Override
            public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
                SyncRecentDataHelper.syncRecentData(AccountHelper.getReferId());
            }
        }).subscribeOn(Schedulers.io()).onErrorResumeNext(Observable.empty()).subscribe();

        SyncRecentDataHelper.schedulePeriodicSync();
    }

    private void loadCustomParams() {
        CustomParamHelper.getInstance(MainApplication.getAppContext()).startPolling();
    }

    private void startStatistics() {
        StatisticsManager.getInstance().startUploadTimer();
    }

    private void scheduleStrategyUpdate() {
        // refreshStrategies runs on an io thread; subscribe() returns at once and the returned
        // Disposable is not kept.
        Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
                StrategyUpdateHelper.refreshStrategies(MainApplication.getAppContext());
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Routes on the publish_type extra of getIntent(). Any exception is caught and printed, so a
     * malformed extra cannot crash onCreate or onNewIntent.
     */
    private void handleLaunchIntent() {
        try {
            Bundle bundle = getIntent().getExtras();
            // With no extras, or extras without publish_type, nothing is routed and logoAdClicked
            // keeps its value.
            if (bundle == null || !bundle.containsKey("publish_type")) {
                return;
            }

            int publishType = bundle.getInt("publish_type");
            // For type 1, fromOutUrl=true passes the Uri stored under "data" to
            // YaYaAudioUriJumpHelper as a string; a missing Uri stops here. Otherwise the target
            // is read from the clipboard.
            if (publishType == 1) {
                boolean fromOutUrl = bundle.getBoolean("fromOutUrl");
                if (fromOutUrl) {
                    // 外部调起
                    Uri url = bundle.getParcelable("data");
                    if (url == null) {
                        return;
                    }

                    String urlString = url.toString();
                    YaYaAudioUriJumpHelper.jump(this, urlString);
                } else {
                    ClipBoardJumpHelper.jumpFromClipboard(this);
                }
            } else {
                // Every other type goes to JumpManager with publish_value and title.
                String title = bundle.getString("title");
                JumpManager.jumpByType(this, publishType, bundle.getString("publish_value"), title);

                // Always overwrites logoAdClicked, with false when logo_ad_click is absent.
                logoAdClicked = bundle.getBoolean("logo_ad_click", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void connectZeusSdkIfNeeded() {
        // Requires a supported brand, the Zeus service class present on the classpath and a
        // non-Zeus channel; the login uses mode 0 and an empty callback.
        if (BrandUtil.isSupportedBrand()) {
            if (PMIService.isClassPresent("com.evronia.lib.pay.zeus.ZeusSDKService") && !Cfg.isZeusChannel()) {
                UnionSDKModuleTool.loginSdk(this, "com.evronia.lib.pay.zeus.ZeusSDKService", 0, new ISDKConnectCallBack() {
                });
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Cfg.isZeusChannel()) {
            UnionSDKModuleTool.dispatchConfigurationChanged("com.evronia.lib.pay.zeus.ZeusSDKService", newConfig);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The lifecycle mapping goes by the code: onStart starts, onResume resumes, onPause
        // pauses, onRestart stops and onStop destroys the SDK, all only on the Zeus channel.
        if (Cfg.isZeusChannel()) {
            UnionSDKModuleTool.startZeusSdk("com.evronia.lib.pay.zeus.ZeusSDKService");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (Cfg.isZeusChannel()) {
            UnionSDKModuleTool.resumeZeusSdk("com.evronia.lib.pay.zeus.ZeusSDKService");
        }

        // Example: launched with logo_ad_click=true, the first onResume skips the guide and clears
        // the flag; the next onResume shows the guide if pref_key_home_guide is still unset.
        if (!logoAdClicked) {
            showHomeGuideIfFirstRun();
        }
        logoAdClicked = false;

        Utils.setImmersiveMode(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (Cfg.isZeusChannel()) {
            UnionSDKModuleTool.pauseZeusSdk("com.evronia.lib.pay.zeus.ZeusSDKService");
        }
    }

    /**
     * The preference is written before the user taps the overlay, so the guide appears at most
     * once, even if the activity goes away while it is visible.
     */
    private void showHomeGuideIfFirstRun() {
        if (PreferencesUtil.getInstance(MainApplication.getAppContext()).getBoolean("pref_key_home_guide")) return;

        final View guideView = View.inflate(this, R.layout.home_guide_layout, null);
        Utils.addViewToContent(this, guideView);

        PreferencesUtil.getInstance(MainApplication.getAppContext()).setFlag("pref_key_home_guide", true);

        // A tap removes the overlay and stops the guide voice started just below.
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.removeViewFromContent(HomeActivity.this, guideView);
                SoundPoolManager.getInstance().stopSound();
            }
        });
        playHomeGuideVoice();
    }

    private void tryOneKeyLogin() {
        if (OneKeyLoginHelper.getInstance().isOneKeyLoginEnabled()) {
            OneKeyLoginHelper.getInstance().init(this);
        }
    }

    private void enableVideoTrafficContinue() {
        // Written as true on every launch, whatever was stored before.
        PreferencesUtil.getInstance(this).saveFlag("pref_video_traffic_continue", true);
    }

    private void killOtherAppProcess() {
        // AppRunningUtil returns a pid greater than zero only when a process named
        // Cfg.REMOTE_PROCESS_NAME is found; otherwise nothing is killed.
        int pid = AppRunningUtil.getProcessPid(this, Cfg.REMOTE_PROCESS_NAME);
        if (pid > 0) {
            Process.killProcess(pid);
        }
    }

    private void syncRecommendAndAdvert() {
        // Both upload streams are merged into one subscription on an io thread; no result or error
        // consumer is attached.
        Observable.merge(RecommendEventHelper.createEventObservable(), AdvertEventHelper.uploadCachedEvents())
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    private void registerWifiDownloadCheck() {
        // The preference defaults to true, so the network receiver is registered only after the
        // preference is set to false.
        if (!PreferencesUtil.getInstance(this).getBooleanOrDefault("user_no_wifi_download", true)) {
            registerNetworkReceiver();
        }
    }

    private void initBackgroundTasks() {
        // The three steps run in order on one io thread; an exception in one step skips the steps
        // after it.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                DownloadManager.getInstance(HomeActivity.this).restoreTasks();
                HbUtils.encryptOldCovers();
                DownloadUtils.clearInvalidFiles();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    private void loadUserDetail() {
        // Runs only for a logged-in account. Both consumers discard their input; the error
        // consumer stops a failed request from becoming an unhandled RxJava error.
        if (AccountHelper.isLoggedIn()) {
            ServerFactory.getUserServer().getUserDetail()
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<UserDetail>() {
                        @Override
                        public void accept(UserDetail user) throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        }
    }

    /**
     * Usage timing pauses when the screen turns off and resumes only on ACTION_USER_PRESENT, which
     * means after unlock, not when the screen merely turns on.
     */
    private BroadcastReceiver screenStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_SCREEN_OFF)) {
                AppUserTimeHelper.getInstance().pauseUseTime();
            } else if (TextUtils.equals(intent.getAction(), Intent.ACTION_USER_PRESENT)) {
                AppUserTimeHelper.getInstance().resumeUseTime();
            }
        }
    };

    private void registerScreenReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenStateReceiver, filter);
    }

    /**
     * Handles five actions sent through InteractionSendBroadcastHelper and turns them into
     * preferences, Cfg flags, usage timing and the sleep alarm.
     */
    private BroadcastReceiver sleepModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || StringUtil.isEmpty(intent.getAction())) return;
            if (intent.getAction().equals(InteractionSendBroadcastHelper.interactionGuideShowedAction)) {
                PreferencesUtil.getInstance(HomeActivity.this).setFlag("pref_key_interaction_picture_guide", true);
            } else if (intent.getAction().equals(InteractionSendBroadcastHelper.autoFlipAction)) {
                // A missing extra counts as auto-flip on.
                boolean switchState = intent.getBooleanExtra(CocosPictureReadingActivity.EXTRA_AUTO_FLIP_KEY, true);
                PreferencesUtil.getInstance(HomeActivity.this).saveFlag("picture_auto_flip", switchState);
            } else if (intent.getAction().equals(InteractionSendBroadcastHelper.sleepModeAction)) {
                String value = intent.getStringExtra(CocosPictureReadingActivity.EXTRA_SLEEP_MODE_KEY);
                // A null extra becomes "", so the stored preference is never null and
                // parseTimeModel returns TimeModel(0, 0L).
                value = value == null ? "" : value;
                //保存睡眠模式设置时间点
                PreferencesUtil.getInstance(HomeActivity.this).setString("setting_sleep_mode", value);
                //设置睡眠定时闹钟
                scheduleSleepAlarm(parseTimeModel(value));
            } else if (intent.getAction().equals(InteractionSendBroadcastHelper.cocosProcessStatusAction)) {
                // A missing extra sets interactionActive to false.
                Cfg.interactionActive = intent.getBooleanExtra(CocosPictureReadingActivity.EXTRA_PROCESS_STATUS_KEY, false);
            } else if (intent.getAction().equals(InteractionSendBroadcastHelper.cocosProcessForegroundAction)) {
                // Missing extra means false, which pauses usage timing.
                Cfg.timingActive = intent.getBooleanExtra(CocosPictureReadingActivity.EXTRA_PROCESS_FOREGROUND_KEY, false);
                if (Cfg.timingActive) {
                    AppUserTimeHelper.getInstance().resumeUseTime();
                } else {
                    AppUserTimeHelper.getInstance().pauseUseTime();
                }
            }
        }

        // Every call builds the same action with request code 0, so each PendingIntent matches the
        // one used earlier. That match is what lets cancelAlarm remove a previously scheduled
        // sleep alarm. FLAG_UPDATE_CURRENT reuses the existing one.
        private PendingIntent buildSleepPendingIntent() {
            Intent alarmIntent = new Intent("yystory.sleep.mode.time");
            return PendingIntent.getBroadcast(HomeActivity.this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Any pending sleep alarm is cancelled first, so at most one is ever scheduled. A new one
        // is set only when isTimeModel() is true and getEndTimeMillis() is positive. That value is
        // used as an absolute epoch time, not a delay.
        private void scheduleSleepAlarm(TimeModel timeModel) {
            if (timeModel.isTimeModel()) {
                AlarmManagerHelper.cancelAlarm(HomeActivity.this, buildSleepPendingIntent());
                if (timeModel.getEndTimeMillis() > 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(timeModel.getEndTimeMillis());
                    AlarmManagerHelper.scheduleAlarm(HomeActivity.this, buildSleepPendingIntent(), calendar.getTimeInMillis());
                }
            } else {
                AlarmManagerHelper.cancelAlarm(HomeActivity.this, buildSleepPendingIntent());
            }
        }

        // Non-empty values are parsed as JSON by Gson; malformed JSON throws, and nothing in
        // onReceive catches it.
        private TimeModel parseTimeModel(String value) {
            if (TextUtils.isEmpty(value)) return new TimeModel(0, 0L);
            return new Gson().fromJson(value, TimeModel.class);
        }
    };

    private void registerSleepModeReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(InteractionSendBroadcastHelper.interactionGuideShowedAction);
        filter.addAction(InteractionSendBroadcastHelper.autoFlipAction);
        filter.addAction(InteractionSendBroadcastHelper.sleepModeAction);
        filter.addAction(InteractionSendBroadcastHelper.cocosProcessStatusAction);
        filter.addAction(InteractionSendBroadcastHelper.cocosProcessForegroundAction);
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from being delivered to this
        // receiver.
        ContextCompat.registerReceiver(this, sleepModeReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Example: permission_request_count 0 means the prompt is shown, and cancel in the settings
     * dialog makes it 1. At 1 it is shown again on a later launch, and a second cancel makes it 2,
     * after which the prompt is never requested again. Launches where open_app_count equals 1 are
     * skipped whatever the count.
     */
    private void requestStoragePermissions() {
        //首次打开或已拒绝两次时不再申请
        if (PreferencesUtil.getInstance(MainApplication.getAppContext()).getLong("open_app_count", 0L) == 1) {
            return;
        }

        if (PreferencesUtil.getInstance(MainApplication.getAppContext()).getInt("permission_request_count", 0) >= 2) {
            return;
        }

        PermissionsUtil.getInstance().request(HomeActivity.this, true, new PermissionCallback() {
            @Override
            public void onPermissionResult(Permission permission) {
                // Below API 23 there are no runtime permissions, so the callback does nothing.
                if (Build.VERSION.SDK_INT < 23) {
                    return;
                }

                // The Permission argument is ignored; the three permissions are checked again
                // directly, and the settings dialog appears if any of them is missing.
                boolean allGranted = true;
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }

                boolean phoneGranted = true;
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    phoneGranted = false;
                }

                if (!allGranted || !phoneGranted) {
                    showPermissionSettingsDialog();
                }
            }
        }, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE});
    }

    private void showPermissionSettingsDialog() {
        // setCancelable(false) makes the user pick a button. Opening settings does not raise the
        // counter; only the negative button does.
        new AlertDialog.Builder(HomeActivity.this)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialogInterface, int i) {
                        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        // onActivityResult has no branch for 10005, so returning from settings
                        // triggers nothing beyond the Zeus forwarding.
                        startActivityForResult(intent, 10005);
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialogInterface, int i) {
                        int count = PreferencesUtil.getInstance(MainApplication.getAppContext()).getInt("permission_request_count", 0) + 1;
                        PreferencesUtil.getInstance(MainApplication.getAppContext()).setInt("permission_request_count", count);
                        dialogInterface.dismiss();
                    }
                })
                .setCancelable(false)
                .setTitle(getResources().getString(R.string.permission_not_grant_tip_title))
                .setMessage(getResources().getString(R.string.permission_not_grant_tip_msg))
                .show();
    }

    private void reserved() {
    }

    private void connectZeusSdk() {
        if (Cfg.isZeusChannel()) {
            // Login with mode 3, only on the Zeus channel.
            UnionSDKModuleTool.loginSdk(this, "com.evronia.lib.pay.zeus.ZeusSDKService", 3, new ISDKConnectCallBack() {
            });
        }
    }

    private void saveAppOldVersion() {
        // Stores the same constant on every launch.
        PreferencesUtil.getInstance(MainApplication.getAppContext()).setLong("pref_key_app_old_version", 13L);
    }

    private void pauseDownloadTasks() {
        // Called from onDestroy, so unfinished downloads are paused rather than continued once the
        // activity is gone.
        DownloadManager.getInstance(this).getTaskManager().pauseAll();
    }

    private void registerVersionUpdateReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Cfg.VERSION_UPDATE_ACTION);
        versionUpdateReceiver = new VersionUpdateReceiver();
        registerReceiver(versionUpdateReceiver, filter);
    }

    private void registerNetworkReceiver() {
        // Idempotent: a second call while registered does nothing. The receiver object is created
        // once and reused across unregister and register cycles.
        if (!networkReceiverRegistered) {
            final IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            if (networkReceiver == null) {
                networkReceiver = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        NetworkInfo info = NetUtil.getActiveNetworkInfo(context);
                        // Prompts only on a connected, available, non-Wi-Fi network with
                        // unfinished download tasks. Each matching connectivity broadcast can
                        // start DownloadAlertDialogActivity again.
                        if (info != null
                                && info.isConnected()
                                && info.isAvailable()
                                && info.getType() != ConnectivityManager.TYPE_WIFI) {
                            DownloadManager.getInstance(HomeActivity.this).hasUnfinishedTasks().subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean ok) throws Exception {
                                    if (ok) {
                                        startActivity(new Intent(HomeActivity.this, DownloadAlertDialogActivity.class));
                                    }
                                }
                            });
                        }
                    }
                };
            }
            registerReceiver(networkReceiver, filter);
            networkReceiverRegistered = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Cfg.isZeusChannel()) {
            UnionSDKModuleTool.dispatchPermissionResult("com.evronia.lib.pay.zeus.ZeusSDKService", requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (Cfg.isZeusChannel()) {
            UnionSDKModuleTool.stopZeusSdk("com.evronia.lib.pay.zeus.ZeusSDKService");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.equals("com.evronia.lib.pay.oppo.OppoSDKService", "com.evronia.lib.pay.zeus.ZeusSDKService") && BrandUtil.isOppo()) {
                UnionSDKModuleTool.startOppoPay(this, "com.evronia.lib.pay.zeus.ZeusSDKService", new BaseOppoSdkService.CallBack() {
                });
            } else {
                if (Cfg.isZeusChannel()) {
                    UnionSDKModuleTool.setZeusCallBack("com.evronia.lib.pay.zeus.ZeusSDKService", new BaseZeusSdkService.CallBack() {
                    });
                } else {
                    showExitDialog();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        final CustomDialogFragment fragment = new CustomDialogFragment.Builder()
                .setDlgTitle(getString(R.string.tips_exixt_app))
                .setDlgContent(getString(R.string.tips_confirm_exixt_app))
                .showCloseBtn(false)
                .showTitleImage(false)
                .setLeftBtnClick(getString(R.string.tips_exixt_app), new CustomDialogFragment.OnLeftBtnClickListener() {
                    @Override
                    public void onLeftBtnClick(CustomDialogFragment dialogFragment) {
                        // isRapidClick drops repeated taps, so exitApp does not run twice from one
                        // burst of clicks.
                        if (!Utils.isRapidClick()) {
                            exitApp();
                            dialogFragment.dismiss();
                        }
                    }
                })
                .setRightBtnClick(getString(R.string.cancel), new CustomDialogFragment.OnRightBtnClickListener() {
                    @Override
                    public void onRightBtnClick(CustomDialogFragment dialogFragment) {
                        dialogFragment.dismiss();
                    }
                }).build();
        fragment.show(getSupportFragmentManager(), "dialog_custom");
    }

    /**
     * Releases usage timing, calls the SDK, announces the player state and finishes; the rest of
     * the cleanup happens in onDestroy.
     */
    private void exitApp() {
        AppUserTimeHelper.getInstance().unbind(this);
        if (!TextUtils.equals("com.evronia.lib.pay.oppo.OppoSDKService", "com.evronia.lib.pay.zeus.ZeusSDKService") || !BrandUtil.isOppo()) {
            UnionSDKModuleTool.startOppoPay(this, "com.evronia.lib.pay.zeus.ZeusSDKService", null);
        }
        sendPlayerStateBroadcast();
        // System.gc() is only a request; the runtime may ignore it.
        System.gc();
        finish();
    }

    private void unregisterScreenReceiver() {
        if (screenStateReceiver != null) {
            unregisterReceiver(screenStateReceiver);
        }
    }

    private void unregisterNetworkReceiver() {
        // Guarded by the flag, so calling this when not registered is a no-op instead of an
        // IllegalArgumentException from unregisterReceiver.
        if (networkReceiverRegistered && networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiverRegistered = false;
        }
    }

    private void unregisterVersionUpdateReceiver() {
        if (versionUpdateReceiver != null) {
            unregisterReceiver(versionUpdateReceiver);
        }
    }

    private void unregisterSleepModeReceiver() {
        if (sleepModeReceiver != null) {
            unregisterReceiver(sleepModeReceiver);
        }
    }

    private void endStatisticsSession() {
        // Stops the timer started in startStatistics.
        StatisticsManager.getInstance().stopUploadTimer();
    }

    private void clearCustomParams() {
        // Stops the polling started in loadCustomParams.
        CustomParamHelper.getInstance(MainApplication.getAppContext()).stopPolling();
    }

    /**
     * Unbinds the player service unless a controller exists and is playing. With no
     * controller at all, it always unbinds.
     */
    private void unbindPlayerServiceIfIdle() {
        PlayerController controller = MediaPlayerUtils.getInstance().getPlayerController();
        if(controller == null || !controller.isPlaying()){
            MediaPlayerUtils.getInstance().unbindPlayerService(MainApplication.getAppContext(),MediaPlayerUtils.getInstance().getServiceConnection());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Cfg.isZeusChannel()) {
            UnionSDKModuleTool.destroyZeusSdk("com.evronia.lib.pay.zeus.ZeusSDKService");
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the work of onCreate: the remote process is killed again, timers and polling
        // stop, all receivers are unregistered, downloads pause and sounds stop. PromptToneHelper
        // is released last.
        super.onDestroy();
        killOtherAppProcess();
        endStatisticsSession();
        clearCustomParams();
        // The player service stays bound while something is playing, so playback can outlive the
        // activity.
        unbindPlayerServiceIfIdle();
        unregisterVersionUpdateReceiver();
        unregisterNetworkReceiver();
        pauseDownloadTasks();
        SoundPoolManager.getInstance().stopSound();
        unregisterScreenReceiver();
        unregisterSleepModeReceiver();
        if (Cfg.isZeusChannel()) {
            UnionSDKModuleTool.exitSdk("com.evronia.lib.pay.zeus.ZeusSDKService");
        }
        PromptToneHelper.getInstance().release();
    }

    @Subscribe
    public void onMessageEvent(AppDownloadSettingChangeEvent event) {
        // Reads the preference again instead of trusting the event; both branches are idempotent,
        // so repeated events are harmless.
        boolean noWifiDownload = PreferencesUtil.getInstance(this).getBooleanOrDefault("user_no_wifi_download", true);
        if (noWifiDownload) {
            unregisterNetworkReceiver();
        } else {
            registerNetworkReceiver();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Cfg.isZeusChannel()) {
            UnionSDKModuleTool.dispatchNewIntent("com.evronia.lib.pay.zeus.ZeusSDKService", intent);
        }
        // setIntent must come before handleLaunchIntent, because that method reads getIntent();
        // without it the old launch intent would be routed again.
        setIntent(intent);
        handleLaunchIntent();
        setPageId("a1");
    }

    /**
     * 播放器已创建时发送广播
     */
    private void sendPlayerStateBroadcast() {
        // The broadcast carries only the action, with no extras.
        if (MediaPlayerUtils.getInstance().getPlayerController() != null) {
            Intent intent = new Intent(MediaPlayerActionState.ACTION_PLAY_STATE);
            sendBroadcast(intent);
        }
    }

    /**
     * Built once by initJoinPoints in the static initializer; it describes the execution of
     * playHomeGuideVoice.
     */
    private static JoinPoint.StaticPart joinPointStaticPart = null;
    /**
     * Filled on the first call to playHomeGuideVoice by a reflective lookup, then reused.
     */
    private static Annotation homeGuideVoiceAnnotation;
    @MediaPlayApply(sounds = "home_guide_voice.mp3")
    private void playHomeGuideVoice() {
        try {
            JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this);
            MediaPlayAspect aspectOf = MediaPlayAspect.getInstance();
            Object[] args = new Object[]{this, joinPoint};
            ProceedingJoinPoint linkClosure = new HomeGuideVoiceClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = homeGuideVoiceAnnotation;
            if (annotation == null) {
                // getDeclaredMethod finds the private method, and its MediaPlayApply annotation
                // carries the sound file name.
                annotation = HomeActivity.class.getDeclaredMethod("playHomeGuideVoice").getAnnotation(MediaPlayApply.class);
                homeGuideVoiceAnnotation = annotation;
            }
            aspectOf.playClickSound(linkClosure, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // sneakyThrow rethrows the Throwable unchanged and never returns; the throw statement
            // only makes the catch block end in a throw under Java's flow rules.
            throw sneakyThrow(throwable);
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("HomeActivity.java", HomeActivity.class);
        // Records the method-execution signature of playHomeGuideVoice, with no parameters and a
        // void return type.
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "playHomeGuideVoice", "com.evronia.yayagushi.module.home.ui.activity.HomeActivity", "", "", "", "void"), 307);
    }

    static {
        // Runs before any instance exists, so joinPointStaticPart is set before playHomeGuideVoice
        // can be called.
        initJoinPoints();
    }

    /**
     * Target that HomeGuideVoiceClosure.run calls when the aspect proceeds.
     */
    static final void performHomeGuideVoice(HomeActivity thisObj, JoinPoint joinPoint) {
    }

    // 原样抛出任意异常，不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so a checked Throwable leaves the method without
        // being declared or wrapped.
        throw (T) thrown;
    }
}
