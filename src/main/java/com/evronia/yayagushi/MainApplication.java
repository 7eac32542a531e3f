package com.evronia.yayagushi;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.dns.DnsProcessImpl;
import com.evronia.yayagushi.mediaplayer.MediaButtonReceiver;
import com.evronia.yayagushi.mediaplayer.MediaPlayerControllerReceiver;
import com.evronia.yayagushi.mediaplayer.MediaStatusBarReceiver;
import com.evronia.yayagushi.mediaplayer.PlayUrlInterceptor;
import com.evronia.yayagushi.mediaplayer.PlayCounterImpl;
import com.evronia.yayagushi.mediaplayer.PlayModeInterceptor;
import com.evronia.yayagushi.mediaplayer.PlayProgressReceiver;
import com.evronia.yayagushi.mediaplayer.PlayQueueInitializerImpl;
import com.evronia.yayagushi.mediaplayer.PlayQueueSaverImpl;
import com.evronia.yayagushi.mediaplayer.PlayRecordSaverImpl;
import com.evronia.yayagushi.mediaplayer.PlayTimeStatisticsImpl;
import com.evronia.yayagushi.mediaplayer.RecommendResourceReceiver;
import com.evronia.yayagushi.mediaplayer.SleepModeReceiver;
import com.evronia.yayagushi.mediaplayer.SleepModeSectionInterceptor;
import com.evronia.yayagushi.mediaplayer.TimingEndReceiver;
import com.evronia.yayagushi.mediaplayer.WIFITipsInterceptor;
import com.evronia.yayagushi.module.account.receiver.AccountErrorReceiver;
import com.evronia.yayagushi.receiver.NetWorkChangeReceiver;
import com.evronia.yayagushi.server.AutoRegisterImpl;
import com.evronia.yayagushi.statistics.apitrack.ApiRecordInterceptor;
import com.evronia.yayagushi.utils.DefaultGetter;
import com.evronia.yayagushi.utils.EulaUtil;
import com.evronia.yayagushi.utils.FrescoConfigUtils;
import com.evronia.yayagushi.utils.Utils;

import dalsanex.ixrovik.lib.udid.fixq.imp.DeviceInfoFixManagerImp;
import dalsanex.ixrovik.mediaplayer.MediaPlayerSetting;
import dalsanex.ixrovik.mediaplayer.core.PrePlayInterceptor;
import dalsanex.ixrovik.push_base.PushNewHelper;
import dalsanex.plugs.push.PushImp;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import ixrovik.dalsanex.netwrapper.NetWrapper;
import ixrovik.dalsanex.netwrapper.errorcodeprocessors.ErrorCodeProcessorFactory;
import ixrovik.dalsanex.netwrapper.errorcodeprocessors.ErrorCode_405_Processor;
import ixrovik.dalsanex.netwrapper.errorcodeprocessors.ErrorCode_481_Processor;
import ixrovik.dalsanex.netwrapper.errorcodeprocessors.ErrorCode_482_Processor;
import ixrovik.dalsanex.netwrapper.errorcodeprocessors.ErrorCode_483_Processor;
import ixrovik.dalsanex.netwrapper.interceptors.DefaultHeaderInterceptor;
import ixrovik.dalsanex.netwrapper.interceptors.DefaultParamInterceptor;
import ixrovik.dalsanex.netwrapper.interceptors.DnsInterceptor;
import ixrovik.dalsanex.netwrapper.interceptors.ErrorCodeInterceptor;
import ixrovik.dalsanex.netwrapper.interceptors.TokenParamInterceptor;

/**
 * The program's Application: registered in the manifest, it holds the process-wide context that the
 * rest of the code reads through getInstance(), getApplication(), getContext() and getAppContext().
 */
public class MainApplication extends Application {

    /** Play mode that audio (not picture book) resources are switched to before they play. */
    public static int defaultPlayMode = 2;

    private static MainApplication instance;

    public static MainApplication getInstance() {
        return instance;
    }

    public static MainApplication getApplication() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FrescoConfigUtils.initFresco(this);
        DeviceInfoFixManagerImp.getInstance().setContext(this);
        // The network layer: the values every request carries, the processors of the error codes
        // the server answers with, and the client that all requests share.
        new NetWrapper.Builder().setApplication(this).setInfoGetter(new DefaultGetter())
                .setAutoRegister(AutoRegisterImpl.getInstance()).build();
        new ErrorCodeProcessorFactory.ProcessorRegister().register(405, new ErrorCode_405_Processor())
                .register(481, new ErrorCode_481_Processor()).register(482, new ErrorCode_482_Processor())
                .register(483, new ErrorCode_483_Processor());
        // The processors above broadcast the account's error codes; this receiver signs out or warns.
        registerReceiver(new AccountErrorReceiver(), new IntentFilter(Cfg.ERROR_CODE_ACTION));
        // On a change of network the one-key sign-in is asked again for the phone's masked number.
        registerReceiver(new NetWorkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new ErrorCodeInterceptor())
                .addInterceptor(new DefaultHeaderInterceptor())
                .addInterceptor(new TokenParamInterceptor())
                .addInterceptor(new DefaultParamInterceptor())
                .addInterceptor(new ApiRecordInterceptor())
                .addInterceptor(new DnsInterceptor(new DnsProcessImpl(this)))
                .addInterceptor(new LoggerInterceptor("OkHttp"))
                .build());
        // The audio player: the parts of the app that its service uses and the receivers it registers.
        Map<BroadcastReceiver, IntentFilter> playerReceivers = new LinkedHashMap<>();
        playerReceivers.put(new MediaPlayerControllerReceiver(), MediaPlayerControllerReceiver.createIntentFilter());
        playerReceivers.put(new PlayProgressReceiver(), PlayProgressReceiver.createIntentFilter());
        playerReceivers.put(new MediaStatusBarReceiver(), MediaStatusBarReceiver.createIntentFilter());
        playerReceivers.put(new RecommendResourceReceiver(), RecommendResourceReceiver.getIntentFilter());
        playerReceivers.put(new SleepModeReceiver(), SleepModeReceiver.getIntentFilter());
        playerReceivers.put(new TimingEndReceiver(), TimingEndReceiver.getIntentFilter());
        MediaPlayerSetting.getInstance().edit().setContext(this).setUserAgent(Utils.buildUserAgent(this))
                .setMediaButtonReceiver(new ComponentName(this, MediaButtonReceiver.class))
                .setPrePlayInterceptors(Arrays.<PrePlayInterceptor>asList(new PlayUrlInterceptor(), new SleepModeSectionInterceptor(),
                        new WIFITipsInterceptor(), new PlayModeInterceptor()))
                .setPlayQueueInitializer(new PlayQueueInitializerImpl()).setPlayQueueSaver(new PlayQueueSaverImpl())
                .setPlayRecordSaver(new PlayRecordSaverImpl()).setPlayCounter(new PlayCounterImpl())
                .setPlayTimeStatistics(new PlayTimeStatisticsImpl()).setReceivers(playerReceivers)
                .apply();
        // The terms were agreed on an earlier start: what waits for them starts at once.
        if (EulaUtil.isEulaAccepted(this)) {
            initAfterAgreement();
        }
    }

    /**
     * Runs once the user has agreed to the terms: the parts that may only start after agreement,
     * push, which registers the device with the push service.
     */
    public void initAfterAgreement() {
        PushNewHelper.getInstance().getPushManager().init(this, new PushImp(), Cfg.getUmengAppKey(),
                Cfg.getXiaomiAppId(), Cfg.getXiaomiAppKey(), Cfg.getOppoAppKey(), Cfg.getOppoAppSecret());
    }
}
