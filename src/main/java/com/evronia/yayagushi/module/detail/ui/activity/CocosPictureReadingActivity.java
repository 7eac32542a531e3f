/*
 * Runs the interactive picture-book reader that a script engine drives. On creation it reads the
 * launch extras, loads the resource detail, and loads the chapter list from the local database on
 * an IO thread. It also fetches price info, registers three broadcast receivers and parses the
 * sleep-timer setting. The engine calls the static entry points isPlaying, loadComplete and
 * pageTurning, which move to the UI thread and gate each page on whether its chapter may be
 * played, opening payment otherwise. Broadcasts from the main app report login, payment, purchase,
 * timer end and usage limits, and this activity broadcasts its own foreground and process status
 * back.
 */
package com.evronia.yayagushi.module.detail.ui.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import dalsanex.ixrovik.mediaplayer.base.MediaPlayerActionState;
import dalsanex.ixrovik.mediaplayer.base.PlayQueueAndRecordSaverManager;
import dalsanex.ixrovik.mediaplayer.base.PlayTimeStatisticsManager;

import com.danny.framesSquencce.WebpImageView;
import com.google.gson.Gson;
import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.utils.StringUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.dialog.BaseDialogFragment;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.db.entity.EntityPriceTable;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.helper.EntityChapterDatabaseHelper;
import com.evronia.yayagushi.db.helper.EntityDetailDatabaseHelper;
import com.evronia.yayagushi.db.helper.EntityPriceDatabaseHelper;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.event.PaymentSucceedEvent;
import com.evronia.yayagushi.event.PlayTimeClockEvent;
import com.evronia.yayagushi.event.UpdatePictureChapterSelectEvent;
import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.model.payment.PriceInfo;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.model.setting.TimeModel;
import com.evronia.yayagushi.module.payment.CocosPaymentWholeDialogActivity;
import com.evronia.yayagushi.module.payment.PriceInfoHelper;
import com.evronia.yayagushi.module.setting.ui.activity.AppRemindLockActivity;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.server.ServerFactory;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.AppRunningUtil;
import com.evronia.yayagushi.utils.DataConvertHelper;
import com.evronia.yayagushi.utils.PayUtil;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.utils.ResStrategyHelper;
import com.evronia.yayagushi.utils.SoundPoolManager;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.utils.interaction.InteractionSendBroadcastHelper;
import com.evronia.yayagushi.view.flip.event.AutoFlipEvent;
import com.evronia.yayagushi.view.flip.event.LockStateEvent;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fields such as resourceId, resourceDetail, chapterList, currentPage, disposables and sContext
 * are not declared here. Several are read from static methods, so they are inherited static state
 * shared by the instance callbacks and the engine entry points.
 */
public class CocosPictureReadingActivity extends BaseCocosPictureReadingActivity {
    /**
     * The guide views are static because the static refreshGuideView drives them. guideView stays
     * null until the overlay is first built.
     */
    private static WebpImageView guideCenterView;
    private static ImageView guideBottomDot;
    private static ImageView guideBottomImage;
    private static ViewStub guideCenterStub;
    /**
     * Set from EXTRA_SHOW_GUIDE_KEY. When false, refreshGuideView skips the overlay and goes
     * straight to playIfPurchased.
     */
    private static boolean showGuide;
    /**
     * Written only by isPlaying from the engine's status report. The receivers read it to choose
     * between pausing and playing.
     */
    private static boolean audioPlaying;
    /**
     * Advances by one on each tap of the overlay. Value 0 shows the centre animation, 1 shows the
     * bottom image, and reaching 2 removes the guide.
     */
    private static int guideStep;
    /**
     * Indexed by guideStep. In step 1 the bottom image is set from index 1.
     */
    private static final int[] guideImageIds = {
            R.raw.img_picture_book_slide_guide,
            R.drawable.img_picture_book_text_slide_guide};
    /**
     * Captured when the phone starts ringing and read when the call goes idle, so only audio that
     * was playing before the call is resumed.
     */
    private boolean wasPlayingBeforeCall;
    /**
     * Raw JSON of the sleep setting. It comes from the launch extra or from preferences and is
     * turned into sleepTimeModel by parseSleepModel.
     */
    private String sleepModeJson;
    /**
     * The join point parts are built once in the static initializer. The annotations are looked up
     * on first use and then cached.
     */
    private static JoinPoint.StaticPart textSlideVoiceJoinPoint;
    private static JoinPoint.StaticPart slideVoiceJoinPoint;
    private static Annotation textSlideVoiceAnnotation;
    private static Annotation slideVoiceAnnotation;

    /**
     * Every key shares the configured package prefix. A sender must build its keys with the same
     * prefix, or the lookups here return their defaults.
     */
    public static final String EXTRA_PATH_KEY =
        Cfg.getPackagePrefix() + ".EXTRA_PATH";
    public static final String EXTRA_SHOW_GUIDE_KEY =
        Cfg.getPackagePrefix() + ".EXTRA_IS_SHOW_GUIDE";
    public static final String EXTRA_AUTO_FLIP_KEY =
        Cfg.getPackagePrefix() + ".EXTRA_IS_AUTO_FLIP";
    public static final String EXTRA_HIDE_CATALOG_KEY =
        Cfg.getPackagePrefix() + ".EXTRA_IS_HIDE_CATALOG";
    public static final String EXTRA_SLEEP_MODE_KEY =
        Cfg.getPackagePrefix() + ".EXTRA_SETTING_PLAY_SLEEP_MODE_STR";
    public static final String EXTRA_USER_DETAIL_KEY =
        Cfg.getPackagePrefix() + ".EXTRA_USER_DETAIL";
    public static final String EXTRA_PROCESS_STATUS_KEY =
        Cfg.getPackagePrefix() + ".EXTRA_COCOS_PROCESS_STATUS";
    public static final String EXTRA_PROCESS_FOREGROUND_KEY =
        Cfg.getPackagePrefix() + ".EXTRA_COCOS_PROCESS_IS_ON_FOREGROUND";
    public static final String EXTRA_COIN_BALANCE_KEY =
        Cfg.getPackagePrefix() + ".EXTRA_COIN_BALANCE";
    public static final String EXTRA_RESOURCE_ID_KEY =
        Cfg.getPackagePrefix() + ".EXTRA_RESOURCE_ID";
    public static final String EXTRA_LAST_PAY_MODEL_KEY =
        Cfg.getPackagePrefix() + ".EXTRA_LAST_PAY_MODEL";
    public static final String EXTRA_ACCOUNT_ID =
        Cfg.getPackagePrefix() + ".EXTRA_ACCOUNT_ID";
    public static final String EXTRA_ACCOUNT_STATUS =
        Cfg.getPackagePrefix() + ".EXTRA_ACCOUNT_STATUS";

    /**
     * Once inflated, it is reused until releaseGuideView sets it back to null.
     */
    private static View guideView = null;
    /**
     * Non-null only while a parsed model reports isSectionModel. tickSleepTimer counts it down
     * once per engine page turn.
     */
    private static TimeModel sleepTimeModel;

    /**
     * The new intent's extras are not read here, so resourceId and the other launch values stay as
     * they were set at creation.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logCocos("再次打开Cocos页面");
        setTrackParam("c2", resourceId);
    }

    /**
     * Dialogs are dismissed with state loss allowed, so this works after state is saved.
     */
    @Override
    protected void onStop() {
        super.onStop();
        dismissAllDialogs();
        // 当前是否位于前台
        if (!AppRunningUtil.isProcessForeground(this, Cfg.REMOTE_PROCESS_NAME)) {
            // 非前台状态
            InteractionSendBroadcastHelper.sendCocosForeground(sContext, false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 通知当前位于前台
        InteractionSendBroadcastHelper.sendCocosForeground(sContext, true);
    }

    /**
     * Byte counts are divided by 1024*1024 to give MiB. For example, a maxMemory of 268435456
     * bytes logs as 256.0, while getMemoryClass is already in MB.
     */
    private void logMemoryUsage() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (manager != null) {
            //最大分配内存
            int memory = manager.getMemoryClass();
            //申请的内存空间
            double maxMemory = (double) Runtime.getRuntime().maxMemory() * 1.0 / (1024 * 1024);
            //返回Java虚拟机中的内存总量
            double totalMemory = (double) Runtime.getRuntime().totalMemory() * 1.0 / (1024 * 1024);
            //返回Java虚拟机中的内存空闲空间
            double freeMemory = (double) Runtime.getRuntime().freeMemory() * 1.0 / (1024 * 1024);
            logCocos("memory: " + memory + " ,maxMemory: " + (float) maxMemory +
                    " ,totalMemory: " + (float) totalMemory + " ,freeMemory: " + (float) freeMemory);
        }
    }

    /**
     * Order matters here. initPictureData sets resourceId, resourceDetail and disposables, which
     * the later calls use, and readIntentExtras must set sleepModeJson before parseSleepModel.
     * loadChapterList and loadPriceInfo start background work and return at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPictureData();
        loadChapterList();
        loadPriceInfo();
        registerReceivers();
        logMemoryUsage();
        parseSleepModel();
        InteractionSendBroadcastHelper.sendCocosProcessStatus(sContext, true);
        setTrackParam("c2", resourceId);
        markRecordReadFinish();
    }

    private void initPictureData() {
        readIntentExtras();
        logCocos("Cocos解压包路径：" + bookTag);
        setBookPath(bookTag);
        // Created before loadPriceInfo, refreshUserDetail and showPaymentDialogDelayed add
        // subscriptions to it.
        disposables = new CompositeDisposable();
        // With no cached detail the set is null and resourceDetail keeps its prior value. A null
        // resourceDetail turns off price loading, payment gating and read-finish marking.
        resourceDetailSet = DataConvertHelper.toResourceDetailSet(
                EntityDetailDatabaseHelper.getEntityDetail(resourceId));
        if (resourceDetailSet != null) {
            resourceDetail = resourceDetailSet.getResourceDetail();
        }
        recordSaverManager = new PlayQueueAndRecordSaverManager();
        timeStatisticsManager = new PlayTimeStatisticsManager();
    }

    /**
     * Defaults apply per key: resourceId 0, section 1, path "", guide off, auto flip on, catalog
     * shown and sleep mode "". With no extras nothing is set and nothing is saved.
     */
    private void readIntentExtras() {
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            resourceId = bd.getLong(PictureReadingActivity.EXTRA_RESOURCE_ID, 0);
            section = bd.getInt(PictureReadingActivity.EXTRA_SECTION, 1);
            bookTag = bd.getString(EXTRA_PATH_KEY, "");
            showGuide = bd.getBoolean(EXTRA_SHOW_GUIDE_KEY, false);
            autoPagerEnabled = bd.getBoolean(EXTRA_AUTO_FLIP_KEY, true);
            catalogHidden = bd.getBoolean(EXTRA_HIDE_CATALOG_KEY, false);
            sleepModeJson = bd.getString(EXTRA_SLEEP_MODE_KEY, "");

            // Both values are persisted so later readers see the launch settings.
            // onPlayTimeUpdate, for one, reads setting_sleep_mode back.
            PreferencesUtil.getInstance(sContext).saveFlag("picture_auto_flip", autoPagerEnabled);
            PreferencesUtil.getInstance(sContext).setString("setting_sleep_mode", sleepModeJson);
        }
    }

    /**
     * 加载数据库中的章节列表，存入章节数据
     */
    private void loadChapterList() {
        // Runs on an IO thread. It loads type-1 chapters ordered by resourceDetail.sortType, or by
        // 0 when there is no detail, and wraps each chapter in a ResourceChapterItem. Each item
        // whose section equals the requested section is passed to playChapter with its list index.
        // For example, a request for section 3 where the third item is section 3 calls playChapter
        // with index 2.
        Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public void subscribe(SingleEmitter<Object> emitter) throws Exception {
                int sort = 0;
                if (resourceDetail != null) {
                    sort = resourceDetail.sortType;
                }
                List<ChapterItem> chapterItems = EntityChapterDatabaseHelper.getChapterItemsWithPricing(
                        resourceId, 1, sort);
                if (chapterItems != null && chapterItems.size() > 0) {
                    List<ResourceChapterItem> resourceChapterItems = new ArrayList<>();
                    if (chapterItems.size() > 0) {
                        // If section is 0 or negative, the first item's section becomes the
                        // requested one, so index 0 is played. For example, 0 becomes
                        // chapterItems.get(0).section.
                        if (section < 1) {
                            // section有可能为0
                            section = chapterItems.get(0).section;
                        }
                        for (int i = 0; i < chapterItems.size(); i++) {
                            ChapterItem chapterItem = chapterItems.get(i);
                            // 将章节均标记为互动章节
                            chapterItem.isInteraction = 1;
                            if (section == chapterItem.section) {
                                playChapter(chapterItem, i);
                            }
                            ResourceChapterItem resourceChapterItem = new ResourceChapterItem(
                                    resourceId, resourceDetail != null ? resourceDetail.name : "",
                                    1, 0,
                                    resourceDetail != null ? resourceDetail.cover : "",
                                    1, chapterItem);
                            resourceChapterItems.add(resourceChapterItem);
                        }
                    }
                    // An empty database result leaves any existing chapterList untouched.
                    // Otherwise the existing list is cleared and refilled in place, not replaced.
                    if (resourceChapterItems.size() > 0) {
                        if (chapterList == null) {
                            chapterList = new ArrayList<>(resourceChapterItems.size());
                        } else {
                            chapterList.clear();
                        }
                        chapterList.addAll(resourceChapterItems);
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Does nothing without a resourceDetail. There is no observeOn, so onNext runs on the IO
     * scheduler thread, where it copies the strategy and updates each chapter.
     */
    private void loadPriceInfo() {
        if (resourceDetail != null) {
            DisposableObserver<PriceInfo> d = ServerFactory.getResourceServer()
                    .getPriceInfo(resourceDetail.id, 100)
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(new DisposableObserver<PriceInfo>() {
                        @Override
                        public void onNext(PriceInfo priceInfo) {
                            if (priceInfo != null) {
                                resourceDetail.strategy = priceInfo.strategy;
                                applyPriceInfo(priceInfo);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            // Tracked so the request belongs to the activity's composite disposable.
            disposables.add(d);
        }
    }

    /**
     * 根据价格信息更新章节的购买状态、策略和付费类型
     */
    private void applyPriceInfo(PriceInfo priceInfo) {
        if (priceInfo != null && !CollectionsUtil.isEmpty(chapterList)) {
            for (int i = 0; i < chapterList.size(); i++) {
                ChapterItem chapterItem = chapterList.get(i).chapterItem;
                PriceInfoHelper helper = new PriceInfoHelper(priceInfo);
                chapterItem.buyType = !helper.isAllBought() && !helper.isBought(chapterItem.section) ? 1 : 2;
                if (!helper.isFreeChapter(chapterItem.section) && priceInfo.priceType != 0) {
                    chapterItem.strategy = priceInfo.strategy;
                } else {
                    chapterItem.strategy = 0L;
                }
                chapterItem.payType = !helper.isFreeChapter(chapterItem.section) ? 1 : 0;
            }
        }
    }

    /**
     * All three receivers are unregistered in onDestroy.
     */
    private void registerReceivers() {
        registerMediaControlReceiver();
        registerPhoneStateReceiver();
        registerInteractionReceiver();
    }

    private void registerMediaControlReceiver() {
        // 注册播放控制广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);// 耳机插拔
        filter.addAction(MediaPlayerActionState.ACTION_PLAY_PAUSE); //播放/暂停
        filter.addAction(MediaPlayerActionState.ACTION_PREVIOUS); //上一曲
        filter.addAction(MediaPlayerActionState.ACTION_NEXT); //下一曲
        filter.addAction(MediaPlayerActionState.ACTION_STOP); //停止
        registerReceiver(mediaControlReceiver, filter);
    }

    private void registerPhoneStateReceiver() {
        // 注册电话状态变更广播接收器
        registerReceiver(phoneStateReceiver, new IntentFilter(
                TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    private void registerInteractionReceiver() {
        //注册与app交互的广播接收器
        IntentFilter interactionFilter = new IntentFilter();
        // 登录成功
        interactionFilter.addAction(InteractionSendBroadcastHelper.loginSuccessAction);
        // 支付成功
        interactionFilter.addAction(InteractionSendBroadcastHelper.paymentSucceedAction);
        // VIP购买成功
        interactionFilter.addAction(InteractionSendBroadcastHelper.vipSucceedAction);
        // 购买成功
        interactionFilter.addAction(InteractionSendBroadcastHelper.buySucceedAction);
        // 购买失败
        interactionFilter.addAction(InteractionSendBroadcastHelper.buyPayErrorAction);
        // 锁屏
        interactionFilter.addAction(InteractionSendBroadcastHelper.appUseTimeAction);
        // 定时关闭
        interactionFilter.addAction("yystory.cocos.time.end.mode");
        registerReceiver(interactionReceiver, interactionFilter);
    }

    /**
     * 监听多媒体控制器动作 <br/>
     * <ul>
     * <li>ACTION_HEADSET_PLUG</li>
     * <li>MediaPlayerActionState.ACTION_PLAY_PAUSE 播放/暂停</li>
     * <li>MediaPlayerActionState.ACTION_PREVIOUS 上一曲</li>
     * <li>MediaPlayerActionState.ACTION_NEXT 下一曲</li>
     * <li>MediaPlayerActionState.ACTION_STOP 停止</li>
     * </ul>
     */
    private BroadcastReceiver mediaControlReceiver = new BroadcastReceiver() {
        // All branches act on the engine through static helpers. Previous and next pass type 0, so
        // they never count down the sleep timer in pageTurning.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            logCocos("收到耳机控制广播：" + action);
            if (Intent.ACTION_HEADSET_PLUG.equalsIgnoreCase(action)) {
                // Android reports 0 for an unplugged headset. The default of -1 covers a missing
                // extra and takes no action.
                int state = intent.getIntExtra("state", -1);
                if (state == 0 && audioPlaying) {
                    // 耳机拔出之后，如果当前处于播放状态，则需要暂停
                    pauseAudio();
                }
            } else if (MediaPlayerActionState.ACTION_PLAY_PAUSE.equalsIgnoreCase(action)) {
                if (audioPlaying) {
                    pauseAudio();
                } else {
                    // 播放
                    playAudio();
                }
            } else if (MediaPlayerActionState.ACTION_PREVIOUS.equalsIgnoreCase(action)) {
                // On page 0 there is no earlier page, so the previous action leaves the book
                // instead.
                if (currentPage == 0) {
                    // 当前在第一页，离开绘本页面
                    cocosExit();
                } else {
                    // 上一页
                    pageTurning(currentPage - 1, 0);
                }
            } else if (MediaPlayerActionState.ACTION_NEXT.equalsIgnoreCase(action)) {
                // 下一页
                pageTurning(currentPage + 1, 0);
            } else if (MediaPlayerActionState.ACTION_STOP.equalsIgnoreCase(action)) {
                // 停止
            }
        }
    };

    /**
     * 电话状态广播接收器<br/>
     * 来电：停止播放，拨打电话：不用管，挂断电话：恢复之前的播放
     */
    private BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        // An outgoing or active call, reported as OFFHOOK, is only logged. Pausing happens on
        // RINGING and resuming on IDLE.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                if (TextUtils.isEmpty(phoneState)) {
                    return;
                }
                if (phoneState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
                    logCocos("电话挂断了");
                    if (wasPlayingBeforeCall) {
                        playAudio();
                    }
                } else if (phoneState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
                    logCocos("电话铃响了");
                    wasPlayingBeforeCall = audioPlaying;
                    pauseAudio();
                } else if (phoneState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    logCocos("电话通话中");
                }
            }
        }
    };

    /**
     * Dispatches on the action string. The purchase-related branches also store the last pay model
     * (default 2) and the coin balance (default 0) sent by the other process.
     */
    private BroadcastReceiver interactionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (StringUtil.isEmpty(action)) {
                    return;
                }
                if (intent.getAction().equals(InteractionSendBroadcastHelper.loginSuccessAction)) {
                    // The user detail and token are saved only when the extra really is a
                    // UserDetail. Price info is then reloaded, since bought state can depend on
                    // the account.
                    Serializable detail = intent.getSerializableExtra(EXTRA_USER_DETAIL_KEY);
                    if (detail instanceof UserDetail) {
                        UserDetail userDetail = (UserDetail) detail;
                        AccountHelper.saveUserDetail(userDetail);
                        AccountHelper.saveToken(userDetail.user.token);
                    }
                    loadPriceInfo();
                    dismissAllDialogs();
                } else if (intent.getAction().equals(InteractionSendBroadcastHelper.vipSucceedAction)
                        || intent.getAction().equals(InteractionSendBroadcastHelper.paymentSucceedAction)) {
                    PayUtil.saveSelectedPayType(intent.getIntExtra(EXTRA_LAST_PAY_MODEL_KEY, 2));
                    AccountHelper.saveCoin(intent.getLongExtra(EXTRA_COIN_BALANCE_KEY, 0L));
                    refreshUserDetail();
                    dismissAllDialogs();
                } else if (intent.getAction().equals(InteractionSendBroadcastHelper.buySucceedAction)) {
                    // This local variable shadows the field. The comparison with the activity's
                    // own resourceId makes purchases of other books do nothing here.
                    long resourceId = intent.getLongExtra(EXTRA_RESOURCE_ID_KEY, 0);
                    if (resourceId == CocosPictureReadingActivity.this.resourceId) {
                        PayUtil.saveSelectedPayType(intent.getIntExtra(EXTRA_LAST_PAY_MODEL_KEY, 2));
                        AccountHelper.saveCoin(intent.getLongExtra(EXTRA_COIN_BALANCE_KEY, 0L));
                        // Updates the chapters in memory and in the price table before posting
                        // PaymentSucceedEvent, so subscribers see the bought state.
                        markAllChaptersBought();
                        EventBus.getDefault().post(new PaymentSucceedEvent(resourceId));
                    }
                } else if (intent.getAction().equals(InteractionSendBroadcastHelper.buyPayErrorAction)) {
                    long resourceId = intent.getLongExtra(EXTRA_RESOURCE_ID_KEY, 0);
                    if (resourceId == CocosPictureReadingActivity.this.resourceId) {
                        PayUtil.saveSelectedPayType(intent.getIntExtra(EXTRA_LAST_PAY_MODEL_KEY, 2));
                        AccountHelper.saveCoin(intent.getLongExtra(EXTRA_COIN_BALANCE_KEY, 0L));
                        // After a failed purchase, reloading price info brings the chapter
                        // purchase state back in line with the server.
                        loadPriceInfo();
                    }
                } else if (intent.getAction().equals("yystory.cocos.time.end.mode")) {
                    pauseAudio();
                    PreferencesUtil.getInstance(MainApplication.getInstance()).setString(
                            "setting_sleep_mode",
                            "");
                    JumpManager.openTimingEnd(context);
                } else if (intent.getAction().equals(InteractionSendBroadcastHelper.appUseTimeAction)) {
                    // 锁屏到防沉迷
                    pauseAudio();
                    JumpUtils.getInstance().newParameter().setTargetClass(AppRemindLockActivity.class).start(context);
                }
            }
        }
    };

    /**
     * Only guards against null. Each receiver must be unregistered once per registration, because
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     */
    private void unregisterReceiverSafely(BroadcastReceiver receiver) {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onDestroy() {
        // The process-down status goes out before super.onDestroy runs the base teardown.
        InteractionSendBroadcastHelper.sendCocosProcessStatus(sContext, false);
        super.onDestroy();
        unregisterReceiverSafely(mediaControlReceiver);
        unregisterReceiverSafely(phoneStateReceiver);
        unregisterReceiverSafely(interactionReceiver);
        SoundPoolManager.getInstance().stopSound();
    }

    @Override
    protected String getPageTitle() {
        return "互动绘本播放页";
    }

    /**
     * Reflects the last status the engine reported through isPlaying, not the audio output itself.
     */
    public boolean isAudioPlaying() {
        return audioPlaying;
    }

    /**
     * Runs on an IO thread. When the stored listen record for this resource reports a local read
     * finish, the flag is reset to 0. Nothing happens without a resourceDetail or a record.
     */
    private void markRecordReadFinish() {
        Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public void subscribe(SingleEmitter<Object> emitter) throws Exception {
                if (resourceDetail == null) {
                    return;
                }
                ListenRecord record = ListenRecordDatabaseHelper.getListenRecord(resourceDetail.id);
                if (record != null && record.isLocalReadFinish()) {
                    ListenRecordDatabaseHelper.setListenRecordReadFinish(resourceDetail.id, 0);
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * 标记数据库中对应的所有章节均已购买
     */
    private void markAllChaptersBought() {
        int len = chapterList.size();
        for (int i = 0; i < len; i++) {
            ResourceChapterItem rci = chapterList.get(i);
            rci.chapterItem.buyType = 2;
        }
        markPriceTableAllBought();
    }

    /**
     * Acts only when a cached price row exists for resourceId.
     */
    private void markPriceTableAllBought() {
        EntityPriceTable epy = EntityPriceDatabaseHelper.getEntityPrice(resourceId);
        if (epy != null) {
            epy.setBuys("all");
            EntityPriceDatabaseHelper.deleteEntityPrice(epy);
        }
    }

    /**
     * These are the tags of the settings, chapter and payment dialogs. Each is dismissed only if
     * it is currently showing.
     */
    public void dismissAllDialogs() {
        dismissDialogByTag("dlg_picture_setting");
        dismissDialogByTag("dlg_pic_chapter");
        dismissDialogByTag("dlg_payment");
    }

    /**
     * The result is saved on the IO thread, and errors are ignored. Callers then rely on
     * AccountHelper for the refreshed account data.
     */
    public void refreshUserDetail() {
        disposables.add(ServerFactory.getUserServer().getUserDetail()
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<UserDetail>() {
                    @Override
                    public void accept(UserDetail userDetail) throws Exception {
                        if (userDetail != null) {
                            AccountHelper.saveUserDetail(userDetail);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one showPaymentDialogDelayed uses. Playback resumes on return
        // whatever the result code is.
        if (requestCode == 1) {
            playAudio();
        }
    }

    /**
     * Applies the setting to the pager here, then forwards it to the main app so both sides agree.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoFlipEvent(AutoFlipEvent event) {
        logCocos("收到eventBus消息：onAutoFlipEvent====" + event.isAuto);
        if (event.isAuto) {
            enableAutoPager();
        } else {
            disableAutoPager();
        }

        InteractionSendBroadcastHelper.sendAutoFlip(sContext, event.isAuto);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLockEvent(LockStateEvent event) {
        logCocos("收到eventBus消息：onLockEvent====" + event.isLocked);
        // backKeyLocked follows the event in both cases.
        backKeyLocked = event.isLocked;
        if (!event.isLocked) {
            enableChildLock();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayTimeUpdate(PlayTimeClockEvent event) {
        logCocos("收到eventBus消息：onVideoTimingEvent====");
        // Reloads whatever sleep setting another component stored. It then broadcasts that setting
        // and reparses it, so sleepTimeModel reflects the latest value.
        sleepModeJson = PreferencesUtil.getInstance(sContext).getString("setting_sleep_mode", "");
        PreferencesUtil.getInstance(sContext).setString("setting_sleep_mode", sleepModeJson);
        InteractionSendBroadcastHelper.sendSleepMode(sContext, sleepModeJson);
        parseSleepModel();
    }

    /**
     * Resets the model first, so an empty setting turns off the page countdown. A model is kept
     * only if isSectionModel is true; other models are ignored here.
     */
    private void parseSleepModel() {
        sleepTimeModel = null;
        if (!StringUtil.isEmpty(sleepModeJson)) {
            Gson gson = new Gson();
            TimeModel model = gson.fromJson(sleepModeJson, TimeModel.class);
            if (model.isSectionModel()) {
                sleepTimeModel = model;
            }
        }
    }

    /**
     * Steps through the guide. At step 0 it builds the overlay, inflates the centre animation and
     * plays the slide voice. Each tap stops the sound, increments guideStep and calls this again.
     * At step 1 it shows the bottom hint and plays the text voice. At step 2 it removes the
     * overlay, starts playback and reports the guide as shown.
     */
    private static void refreshGuideView() {
        if (showGuide) {
            if (guideStep < 2) {
                if (guideView == null) {
                    guideView = View.inflate(sContext, R.layout.picture_reading_act_guide_layout, null);
                    guideBottomDot = (ImageView) guideView.findViewById(R.id.iv_bottom_dot);
                    guideBottomImage = (ImageView) guideView.findViewById(R.id.iv_bottom_guide);
                    guideCenterStub = (ViewStub) guideView.findViewById(R.id.vs_center_guide);
                    guideView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SoundPoolManager.getInstance().stopSound();
                            guideStep++;
                            refreshGuideView();
                        }
                    });
                    Utils.addViewToContent(sContext, guideView);
                }
                // Errors while updating the animation are only logged, so the step's guide voice
                // still plays.
                try {
                    updateGuideAnimation();
                } catch (Exception e) {
                    logCocos("异常了：showGuideOrStartAnim：" + e.toString());
                }
                playGuideVoice(guideStep);
            } else {
                releaseGuideView();
                playIfPurchased();
                InteractionSendBroadcastHelper.sendInteractionGuideShowed(sContext);
            }
        } else {
            playIfPurchased();
        }
    }

    /**
     * checkChapterPaid with delayPayment false opens payment at once for a locked chapter.
     * Otherwise it has already called playChapter before schedulePageMusic runs.
     */
    private static void playIfPurchased() {
        if (!checkChapterPaid(false, currentPage)) {
            schedulePageMusic();
        }
    }

    /**
     * Steps other than 0 and 1 change nothing. Step 0 inflates the stub, which a ViewStub allows
     * only once.
     */
    private static void updateGuideAnimation() {
        switch (guideStep) {
            case 0:
                guideCenterView = (WebpImageView) guideCenterStub.inflate();
                break;
            case 1:
                guideCenterView.setVisibility(View.INVISIBLE);
                guideBottomDot.setVisibility(View.VISIBLE);
                guideBottomImage.setVisibility(View.VISIBLE);
                guideBottomImage.setImageResource(guideImageIds[guideStep]);
                break;
        }
    }

    /**
     * Requires guideCenterView to be set, which means the step 0 inflate succeeded. Clearing
     * guideView lets a later guide build a fresh overlay.
     */
    private static void releaseGuideView() {
        Utils.removeViewFromContent(sContext, guideView);
        guideCenterView.destroy();
        guideCenterView.setFinishedListener(null);
        guideCenterView = null;
        guideBottomImage = null;
        guideBottomDot = null;
        guideView = null;
    }

    /**
     * Only a BaseDialogFragment whose dialog is showing is dismissed. Using
     * dismissAllowingStateLoss lets this work after onSaveInstanceState, such as from onStop.
     */
    private static void dismissDialogByTag(String tag) {
        Fragment fragment = sContext.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof BaseDialogFragment) {
            BaseDialogFragment dg = (BaseDialogFragment) fragment;
            if (dg.getDialog() != null && dg.getDialog().isShowing()) {
                dg.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * The page index doubles as the chapter index. Returns true only when payment was started.
     * Returns false after playChapter when the chapter is unlocked, and also when there is no
     * detail, the list is empty or the page is out of range. For example, page 2 with two chapters
     * returns false and plays nothing.
     */
    private static boolean checkChapterPaid(boolean delayPayment, final int page) {
        if (resourceDetail != null) {
            if (!CollectionsUtil.isEmpty(chapterList) && page < chapterList.size()) {
                ChapterItem chapterItem = chapterList.get(page).chapterItem;
                // A chapter is playable if any one of these holds: the strategy flag checked by
                // hasFlagSixteen, free or bought, VIP-free, or already downloaded.
                if (ResStrategyHelper.hasFlagSixteen(resourceDetail.strategy)
                    || chapterItem.isFreeOrHadBuy()
                    || chapterItem.isVipFree()
                    || Utils.isChapterDownloaded(resourceDetail.id, 1, chapterItem)) {
                    playChapter(chapterItem, page);
                    return false;
                } else {
                    if (delayPayment) {
                        showPaymentDialogDelayed(resourceDetail.id, resourceDetail.name);
                    } else {
                        CocosPaymentWholeDialogActivity.start(sContext, resourceDetail.id, resourceDetail.name);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 暂停播放，延时200ms后弹出支付页面
     */
    public static void showPaymentDialogDelayed(final long rid, final String rname) {
        pauseAudio();
        disposables.add(Observable.timer(200, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        CocosPaymentWholeDialogActivity.startForResult(sContext, rid, rname, 1);
                    }
                }));
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////原生方法给引擎调用 start//////////////////////////////////

    /**
     * 改变当前语音状态，status为1时开始收听记录；否则停止定时器并保存收听记录
     *
     * @param status
     *         语音状态
     * @param page
     *         当前页
     */
    public static void isPlaying(int status, int page) {
        logCocos("Cocos调用原生-----isPlaying：" + status);
        currentPage = page;
        audioPlaying = (status == 1);
        if (audioPlaying) {
            startListenRecord();
        } else {
            stopSaveTimer();
            saveListenRecord();
        }
    }

    /**
     * 引擎加载完成
     */
    public static void loadComplete() {
        logCocos("Cocos调用原生-----loadComplete");
        sContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fadeOutSplash();
                refreshGuideView();
            }
        });
    }

    /**
     * Only a non-zero type counts down the sleep timer, and the turn is dropped when the timer
     * ends. A locked chapter pauses, opens the delayed payment and skips the jump. Otherwise the
     * chapter selection event is posted before jumpToPage.
     */
    public static void pageTurning(final int page, final int type) {
        logCocos("Cocos调用原生-----pageTurning：" + page + "=====type:" + type);
        sContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type != 0 && tickSleepTimer()) {
                    return;
                }
                // 未购买时弹出支付页面
                if (checkChapterPaid(true, page)) {
                    return;
                }
                EventBus.getDefault().post(new UpdatePictureChapterSelectEvent(chapterId));
                jumpToPage(page);
            }
        });
    }

    /**
     * Each call takes one from stopTime. For example, 3 becomes 2, which is stored and broadcast,
     * and the method returns false. 1 becomes 0, which clears the setting and the model, opens the
     * timing-end screen and returns true.
     */
    private static boolean tickSleepTimer() {
        if (sleepTimeModel != null && sleepTimeModel.isSectionModel()) {
            sleepTimeModel.stopTime = sleepTimeModel.stopTime - 1;
            if (sleepTimeModel.stopTime > 0) {
                Gson gson = new Gson();
                String jsonModel = gson.toJson(sleepTimeModel);
                PreferencesUtil.getInstance(sContext).setString("setting_sleep_mode", jsonModel);
                InteractionSendBroadcastHelper.sendSleepMode(sContext, jsonModel);
            } else {
                PreferencesUtil.getInstance(sContext).setString("setting_sleep_mode", "");
                InteractionSendBroadcastHelper.sendSleepMode(sContext, "");
                sleepTimeModel = null;
                JumpManager.openTimingEnd(sContext);
                return true;
            }
        }
        return false;
    }

    /**
     * Step 0 plays the slide voice, and any later step plays the text slide voice.
     */
    private static void playGuideVoice(int step) {
        if (step == 0) {
            playSlideVoice();
        } else {
            playTextSlideVoice();
        }
    }

    /**
     * Does not play anything itself. It builds a join point from the static part, wraps it in
     * AjcClosure3 and passes it to MediaPlayAspect.aroundMediaPlay with this method's
     * MediaPlayApply annotation, which carries the sound file. Any Throwable is rethrown
     * unchanged.
     */
    @MediaPlayApply(sounds = "pic_roll_guide_voice.mp3")
    private static void playSlideVoice() {
        try {
            JoinPoint joinPoint = Factory.makeJP(slideVoiceJoinPoint, null, null);
            MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
            Object[] closureArgs = {joinPoint};
            ProceedingJoinPoint proceedingJoinPoint =
                    new AjcClosure3(closureArgs).linkClosureAndJoinPoint(65536);
            Annotation annotation = slideVoiceAnnotation;
            if (annotation == null) {
                // Reflection runs only on the first call, and the annotation is cached in
                // slideVoiceAnnotation afterwards.
                annotation = CocosPictureReadingActivity.class.getDeclaredMethod("playSlideVoice")
                        .getAnnotation(MediaPlayApply.class);
                slideVoiceAnnotation = annotation;
            }
            aspect.aroundMediaPlay(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Same steps as playSlideVoice, but pairs AjcClosure1 and the cached textSlideVoiceAnnotation
     * with the text-slide sound.
     */
    @MediaPlayApply(sounds = "pic_text_roll_guide_voice.mp3")
    private static void playTextSlideVoice() {
        try {
            JoinPoint joinPoint = Factory.makeJP(textSlideVoiceJoinPoint, null, null);
            MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
            Object[] closureArgs = {joinPoint};
            ProceedingJoinPoint proceedingJoinPoint =
                    new AjcClosure1(closureArgs).linkClosureAndJoinPoint(65536);
            Annotation annotation = textSlideVoiceAnnotation;
            if (annotation == null) {
                annotation = CocosPictureReadingActivity.class.getDeclaredMethod("playTextSlideVoice")
                        .getAnnotation(MediaPlayApply.class);
                textSlideVoiceAnnotation = annotation;
            }
            aspect.aroundMediaPlay(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * This is the body the aspect reaches through AjcClosure1 when it proceeds. It has no
     * statements, so all audible work rests with the aspect.
     */
    static final void adviceTextSlideVoice(JoinPoint joinPoint) {
    }

    /**
     * Reached through AjcClosure3 when the aspect proceeds. Like adviceTextSlideVoice, it has no
     * statements.
     */
    static final void adviceSlideVoice(JoinPoint joinPoint) {
    }

    /**
     * Builds the method-execution static parts for both voice methods. These must exist before
     * either method runs, which is why the static initializer calls this.
     */
    private static void initAspectJoinPoints() {
        Factory factory = new Factory("CocosPictureReadingActivity.java", CocosPictureReadingActivity.class);
        textSlideVoiceJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("a", "playTextSlideVoice",
                        "com.evronia.yayagushi.module.detail.ui.activity.CocosPictureReadingActivity",
                        "", "", "", "void"), 613);
        slideVoiceJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("a", "playSlideVoice",
                        "com.evronia.yayagushi.module.detail.ui.activity.CocosPictureReadingActivity",
                        "", "", "", "void"),
                617);
    }

    static {
        initAspectJoinPoints();
    }

    /**
     * 不声明受检异常地重新抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    ////////////////////////////////////原生方法给引擎调用 end////////////////////////////////////

    public static class AjcClosure1 extends AroundClosure{
      public AjcClosure1(Object[] args) {
        super(args);
      }
      
      /**
       * Ignores its argument and uses state[0], the join point stored by the constructor, to call
       * adviceTextSlideVoice.
       */
      public Object run(Object[] args) {
        CocosPictureReadingActivity.adviceTextSlideVoice(
          (JoinPoint)state[0]);
        return null;
      }
    }

    /**
     * Mirrors AjcClosure1 but calls adviceSlideVoice. It is paired with playSlideVoice.
     */
    public static class AjcClosure3 extends AroundClosure{
      public AjcClosure3(Object[] args) {
        super(args);
      }
      
      public Object run(Object[] args) {
        CocosPictureReadingActivity.adviceSlideVoice(
          (JoinPoint)state[0]);
        return null;
      }
    }
}
