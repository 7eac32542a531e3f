/*
 * Shows one picture-book resource either as a page reader or as a listening screen, and drives a
 * shared media player service for its audio. onCreate checks the storage permission, reads the
 * launch extras and creates the presenter that binds the player. It then shows the starting
 * fragment and loads chapters: the resource detail comes from the local database and the chapter
 * list from the server on the IO thread, then Chinese and English playlists are built. On the main
 * thread it loads prices and hands the data to the shown fragment. The player controller arrives
 * later through onPlayerConnected, so every playback method first checks the service connection
 * and the controller. A broadcast receiver and EventBus subscribers feed page turns, resume
 * requests, login, payment and price changes back into the shared chapter list, sectionIndex and
 * language fields.
 */
package com.evronia.yayagushi.module.detail.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import dalsanex.ixrovik.mediaplayer.MediaPlayerUtils;
import dalsanex.ixrovik.mediaplayer.base.MediaPlayerActionState;
import dalsanex.ixrovik.mediaplayer.base.MusicItem;
import dalsanex.ixrovik.mediaplayer.core.PlayerController;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.utils.FragmentUtil;
import com.evronia.lib.common.utils.NetUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.base.dialog.BaseDialogFragment;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.db.entity.EntityPriceTable;
import com.evronia.yayagushi.db.helper.EntityChapterDatabaseHelper;
import com.evronia.yayagushi.db.helper.EntityDetailDatabaseHelper;
import com.evronia.yayagushi.db.helper.EntityPriceDatabaseHelper;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.event.LoginSuccessEvent;
import com.evronia.yayagushi.event.PaymentSucceedEvent;
import com.evronia.yayagushi.event.ShowBuyDialogEvent;
import com.evronia.yayagushi.event.UpdatePriceEvent;
import com.evronia.yayagushi.model.payment.PriceInfo;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.model.resource.ResourceDetail;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.module.detail.mvp.contract.MediaPlayerContract;
import com.evronia.yayagushi.module.detail.mvp.presenter.MediaPlayerPresenter;
import com.evronia.yayagushi.module.detail.ui.fragment.BaseStaticPictureFragment;
import com.evronia.yayagushi.module.detail.ui.fragment.StaticPictureListeningFragment;
import com.evronia.yayagushi.module.detail.ui.fragment.StaticPictureReadingFragment;
import com.evronia.yayagushi.module.payment.PaymentDialogFactory;
import com.evronia.yayagushi.module.payment.PriceInfoHelper;
import com.evronia.yayagushi.server.ServerFactory;
import com.evronia.yayagushi.utils.DataConvertHelper;
import com.evronia.yayagushi.utils.DialogFragmentManager;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.utils.ResStrategyHelper;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.dialog.CustomDialogFragment;
import com.evronia.yayagushi.view.flip.event.FlipActionEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view of the media player contract: the presenter created in initData reports the
 * bound controller through onPlayerConnected and each item change through onPlayerStateChanged.
 */
public class PictureReadingActivity extends BaseActivity implements MediaPlayerContract.View {

    /**
     * Keys for the launch extras, built from the application id; readIntentExtras reads the
     * resource id, section and listen flag with these keys.
     */
    public static final String EXTRA_RESOURCE_ID = Cfg.getApplicationId() + ".EXTRA_RESOURCE_ID";
    public static final String EXTRA_SECTION = Cfg.getApplicationId() + ".EXTRA_SECTION";
    public static final String EXTRA_IS_LISTEN_AUDIO = Cfg.getApplicationId() + ".EXTRA_IS_LISTEN_AUDIO";
    public static final String KEY_HIDE_SWITCH = Cfg.getApplicationId() + ".KEY_HIDE_SWITCH";
    public static final String KEY_FROM_DETAIL = Cfg.getApplicationId() + ".KEY_FROM_DETAIL";
    /**
     * Static, so it is shared across instances. checkNonWifiPlay clears it the first time playback
     * starts on a mobile network, and onDestroy of an initialized instance sets it back, so the
     * prompt appears at most once per page session.
     */
    public static boolean nonWifiPromptPending = true;

    private StaticPictureReadingFragment readingFragment; // 静态阅读Fragment
    private StaticPictureListeningFragment listeningFragment; // 静态听书Fragment
    private MediaPlayerPresenter presenter; // 播放器
    private PlayerController playerController; // 播放器控制类
    private CompositeDisposable disposables;
    /**
     * The two playlists run parallel to chapters: buildPlaylists adds one item per chapter in
     * chapter order, so sectionIndex picks the same chapter in whichever list is active.
     */
    private List<MusicItem<?>> chineseItems;  // 中文数据源
    private List<MusicItem<?>> englishItems;  // 英文数据源
    private List<ResourceChapterItem> chapters; // 所有章节

    private boolean chineseSelected = true;  // 是否为中文音源
    private boolean multilingual = false;  // 是否为双音资源
    private boolean wasPlayingOnPause = false;
    private boolean initialized; // 初始化
    private boolean listenAudioAtStart;

    /**
     * Saved playback offsets per language, written by setChineseMode when leaving a language and
     * zeroed by resetPositions whenever the chapter changes.
     */
    private long chinesePosition = 0;
    private long englishPosition = 0;
    private long resourceId;
    /**
     * Defaults to 0 when the activity starts without extras; buildChapterList then replaces 0 with
     * the first chapter's section.
     */
    private int section;        //当前阅读资源的集数
    /**
     * Index into chapters and both playlists for the chapter being read or played, set by
     * buildChapterList and playChapterAt.
     */
    private int sectionIndex;   //当前播放资源列表的定位

    /**
     * Stays -1 until buildChapterList finds a chapter whose section equals section.
     */
    protected long chapterId = -1;

    /**
     * 当前已选择听书 or 图文
     */
    private boolean listenAudioMode;
    /**
     * Both fields are filled by loadResourceDetail on the IO thread and stay null when the local
     * database has no entry for resourceId.
     */
    protected ResourceDetail resourceDetail;
    protected ResourceDetailSet detailSet;

    /**
     * The fragment on screen, set only by switchFragment; page turns, detail updates and price
     * refreshes all go to it.
     */
    private BaseStaticPictureFragment currentFragment;

    // 耳机及播放器广播监听
    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        // Uses the global controller from MediaPlayerUtils rather than the field, so a headset
        // unplug is handled even before onPlayerConnected has stored the controller. Android
        // reports unplugging as state 0, and a controller that is stopped is left alone.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_HEADSET_PLUG.equalsIgnoreCase(action)) {
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    // 拔出耳机
                    case 0:
                        PlayerController playerController = MediaPlayerUtils.getInstance().getPlayerController();
                        if (playerController != null && !playerController.isStopped()) {
                            playerController.togglePlayPause();
                        }
                        break;
                }
            } else if (MediaPlayerActionState.ACTION_CONTINUE_PLAY.equalsIgnoreCase(action)) {
                // 继续播放回调
                resumePlayback();
            } else if (MediaPlayerActionState.ACTION_NEXT_CHAPTER.equalsIgnoreCase(action)) {
                // A chapter change turns the page in the shown fragment, and both saved offsets
                // are cleared because they belonged to the chapter that just ended.
                currentFragment.turnToPrevPage();
                resetPositions();
            } else if (MediaPlayerActionState.ACTION_PREV_CHAPTER.equalsIgnoreCase(action) || MediaPlayerActionState.ACTION_CHAPTER_SWITCH.equalsIgnoreCase(action)) {
                currentFragment.turnToNextPage();
                resetPositions();
            } else if (MediaPlayerActionState.ACTION_PROGRESS_UPDATE.equalsIgnoreCase(action)) {
            } else if (MediaPlayerActionState.ACTION_PLAY_STATE.equalsIgnoreCase(action)) {
            }
        }
    };

    /**
     * 从跳转传递的 intent 获取参数
     */
    private void readIntentExtras() {
        // Without an extras bundle, every field keeps its default: resourceId 0, section 0 (not
        // the getInt default of 1) and listening off.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            resourceId = bundle.getLong(EXTRA_RESOURCE_ID, 0);
            section = bundle.getInt(EXTRA_SECTION, 1);
            listenAudioMode = bundle.getBoolean(EXTRA_IS_LISTEN_AUDIO, false);
            // Keeps the mode the page was opened in, because toggleReadingMode later flips
            // listenAudioMode. interceptPaidChapter relies on this to decide whether to close the
            // page.
            listenAudioAtStart = listenAudioMode;
        }
    }

    /**
     * 初始化
     */
    private void initData() {
        // The extras must be read first, because the presenter is created with resourceId.
        // initialized is set here so that onDestroy only tears down what this method and onCreate
        // set up.
        readIntentExtras();
        initialized = true;
        disposables = new CompositeDisposable();
        chineseItems = new ArrayList<>();
        englishItems = new ArrayList<>();
        presenter = new MediaPlayerPresenter(this, resourceId, this); // 创建presenter
        presenter.bindPlayer(); // 绑定播放器
    }

    /**
     * 初始化两个Fragment
     */
    private void initFragments() {
        // Both fragments are created up front and later swapped by hiding. The first one is shown
        // without animation (resource ids 0).
        listeningFragment = StaticPictureListeningFragment.newInstance(resourceId, listenAudioMode);
        readingFragment = StaticPictureReadingFragment.newInstance(resourceId);
        switchFragment(listenAudioMode ? listeningFragment : readingFragment, 0, 0);
    }

    /**
     * 异步加载章节列表
     */
    private void loadChapters() {
        // The pipeline runs its first steps on the IO thread because of subscribeOn.
        // loadResourceDetail runs first and emits a single marker, then flatMap requests the
        // chapter list using resourceDetail. If no detail was found, the exception raised there
        // ends in the error consumer and the page is not updated.
        disposables.add(
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        loadResourceDetail();
                        emitter.onNext(new Object());
                        emitter.onComplete();
                    }
                }).flatMap(new Function<Object, Observable<List<ChapterItem>>>() {
                    @Override
                    public Observable<List<ChapterItem>> apply(Object o) throws Exception {
                        return ServerFactory.getResourceServer().getChapterList(273, resourceDetail.id, resourceDetail.sortType, 1, 200);
                    }
                }).doOnNext(new Consumer<List<ChapterItem>>() {
                    @Override
                    public void accept(List<ChapterItem> list) throws Exception {
                        // Runs on the IO thread before the main-thread subscriber, so chapters,
                        // sectionIndex and both playlists are ready when the fragment receives
                        // them.
                        buildChapterList();
                        buildPlaylists();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        // Runs on the main thread after chapters exist, because applyPriceInfo
                        // walks the chapter list. The fragment is then told to start with play set
                        // to true.
                        loadPriceInfo(false);
                        currentFragment.updateDetail(chineseSelected, true, sectionIndex, detailSet, chapters);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // 加载失败时不更新页面
                    }
                })
        );
    }

    /**
     * 加载资源信息: 可能有原版或中英双语两个选项
     */
    private void loadResourceDetail() {
        // When the database has no row, detailSet is null and the language and multilingual flags
        // keep their field defaults (Chinese, single language).
        detailSet = DataConvertHelper.toResourceDetailSet(EntityDetailDatabaseHelper.getEntityDetail(resourceId));
        if (detailSet != null) {
            resourceDetail = detailSet.getResourceDetail();
            multilingual = resourceDetail.isMultilingual();
            chineseSelected = resourceDetail.isDefaultChinese();
            if (multilingual) {
                // The flag saved by onStop is 0 for Chinese and 1 for English, and a negative
                // value means nothing was saved. For example, a stored 1 makes chineseSelected
                // false even when the detail defaults to Chinese.
                int flag = EntityDetailDatabaseHelper.getSelectedLanguage(resourceDetail.id);
                if (flag > -1) {
                    chineseSelected = (flag == 0);
                }
            }
        }
    }

    /**
     * 从数据库获取章节信息
     */
    private void buildChapterList() {
        // Falls back to sort type 0 when the detail has not loaded.
        int sortType = resourceDetail != null ? resourceDetail.sortType : 0;
        List<ChapterItem> sources = EntityChapterDatabaseHelper.getChapterItemsWithPricing(resourceId, 1, sortType);
        // With no local chapters, chapters stays null, and buildPlaylists and the fragment receive
        // nothing to show.
        if (sources.isEmpty()) {
            return;
        }
        // Section 0 means "start at the first chapter". For example, sources with sections 3, 4
        // and 5 and section 0 give section 3, sectionIndex 0 and the id of that chapter.
        if (section == 0) {
            section = sources.get(0).section;
        }
        chapters = new ArrayList<>(sources.size());
        int index = 0;
        for (ChapterItem item : sources) {
            // If no chapter matches, sectionIndex and chapterId keep their earlier values (0 and
            // -1 at first). If several chapters match, the last one wins.
            if (section == item.section) {
                sectionIndex = index;
                chapterId = item.id;
            }
            String title = resourceDetail != null ? resourceDetail.name : "";
            String cover = resourceDetail != null ? resourceDetail.cover : "";
            // Each chapter is wrapped with the resource name and cover, or with empty strings when
            // the detail is missing.
            chapters.add(new ResourceChapterItem(resourceId, title, 1, 0, cover, 1, item));
            index++;
        }
    }

    /**
     * 构建中文 & 英文播放列表
     */
    private void buildPlaylists() {
        if (chapters == null || chapters.size() < 1) {
            return;
        }
        for (ResourceChapterItem chapterItem : chapters) {
            // For bilingual resources the English list gets a new ResourceChapterItem built from
            // the chapter. Because addMusicItem sets isPlayEnglish on the object itself, a single
            // shared object would end up with one flag for both lists.
            if (multilingual) {
                addMusicItem(false, chapterItem, chineseItems);
                addMusicItem(true, new ResourceChapterItem(chapterItem), englishItems);
            } else if (resourceDetail.isDefaultChinese()) {
                addMusicItem(false, chapterItem, chineseItems);
            } else {
                addMusicItem(true, chapterItem, englishItems);
            }
        }
    }

    /**
     * 向播放列表添加元素
     */
    private void addMusicItem(boolean isPlayEnglish, ResourceChapterItem item, List<MusicItem<?>> playlist) {
        // Sets the flag on the passed item itself, so the caller's chapter object is changed, not
        // just the playlist entry.
        item.isPlayEnglish = isPlayEnglish;
        playlist.add(new MusicItem<>(1, item));
    }

    /**
     * 章节受限时弹出提示框, 已弹出则返回 true
     */
    private boolean showBuyDialogIfNeeded(ChapterItem item) {
        // Returns the result of showVipPastDialogSimple when that dialog is needed, and false
        // otherwise. The dialog's right button dismisses it and posts a FlipActionEvent with code
        // 6.
        if (Utils.shouldShowVipPastDialog(resourceId, item, false)) {
            return DialogFragmentManager.showVipPastDialogSimple(this, EntityPriceDatabaseHelper.getEntityPrice(resourceId).getStrategy(), item.id,
                    new CustomDialogFragment.OnRightBtnClickListener() {
                        @Override
                        public void onRightBtnClick(CustomDialogFragment fragment) {
                            fragment.dismiss();
                            EventBus.getDefault().post(new FlipActionEvent(6));
                        }
                    });
        }
        return false;
    }

    /**
     * 注册广播
     */
    private void registerHeadsetReceiver() {
        // Called only after the permission check passes. onDestroy unregisters the receiver behind
        // the same initialized guard.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG); // 耳机监听
        filter.addAction(MediaPlayerActionState.ACTION_CONTINUE_PLAY);  // 继续播放
        filter.addAction(MediaPlayerActionState.ACTION_NEXT_CHAPTER);
        filter.addAction(MediaPlayerActionState.ACTION_PREV_CHAPTER);
        filter.addAction(MediaPlayerActionState.ACTION_PROGRESS_UPDATE);
        filter.addAction(MediaPlayerActionState.ACTION_CHAPTER_SWITCH);
        filter.addAction(MediaPlayerActionState.ACTION_PLAY_STATE);
        registerReceiver(headsetReceiver, filter);
    }

    /**
     * 当前播放位置重置
     */
    private void resetPositions() {
        chinesePosition = 0;
        englishPosition = 0;
    }

    /**
     * 记录听书记录
     */
    private void recordListenRecord() {
        // Runs on the IO thread. It is not added to disposables, so destroying the page does not
        // cancel it.
        Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
                ListenRecordDatabaseHelper.setListenRecordReadFinish(resourceId, 0);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * 非 WiFi 环境下开始播放提示
     */
    private void checkNonWifiPlay() {
        // The toast needs four things: the flag is still pending, the current item has a URL
        // starting with "http", Wi-Fi is off, and the mobile network is connected and available.
        if (nonWifiPromptPending) {
            MusicItem<?> currentMusicItem = playerController.getCurrentItem();
            if (currentMusicItem != null && currentMusicItem.getPlayUrl() != null) {
                if (currentMusicItem.getPlayUrl().startsWith("http") || currentMusicItem.getPlayUrl().startsWith("https")) {
                    NetworkInfo networkInfo = NetUtil.getNetworkInfo(MainApplication.getContext(), ConnectivityManager.TYPE_MOBILE);
                    if (!NetUtil.isWifiConnected(MainApplication.getContext()) && networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
                        // The flag is cleared before the preference is read, so the one-time check
                        // is used up even when the user has turned the prompt off (the preference
                        // defaults to on).
                        nonWifiPromptPending = false;
                        // 非WiFi模式提醒
                        boolean prompt =
                                PreferencesUtil.getInstance(MainApplication.getContext()).getBooleanOrDefault("user_no_wifi_play", true);
                        if (prompt) {
                            ToastUtil.showText(getString(R.string.toast_download_non_wifi_prompt));
                        }
                    }
                }
            }
        }
    }

    /***
     * 播放器存在时发送播放状态广播
     */
    private void sendPlayerStateBroadcast() {
        // Sent from onDestroy, and only while a global player controller exists.
        if (MediaPlayerUtils.getInstance().getPlayerController() != null) {
            Intent intent = new Intent(MediaPlayerActionState.ACTION_PLAY_STATE);
            sendBroadcast(intent);
        }
    }

    /**
     * 切换显示的 Fragment, 已存在的 Fragment 会被隐藏
     */
    private void switchFragment(BaseStaticPictureFragment mFragment, int enterAnimRes, int exitAnimRes) {
        // The old fragment is hidden, not removed, so each fragment keeps its state when the user
        // toggles back.
        if (currentFragment != null) {
            FragmentUtil.hideFragment(getSupportFragmentManager(), currentFragment, enterAnimRes, exitAnimRes);
        }
        FragmentUtil.showFragment(getSupportFragmentManager(), R.id.fragment_container, mFragment, enterAnimRes, exitAnimRes);
        currentFragment = mFragment;
    }

    @Override
    protected String getPageName() {
        return listenAudioMode ? "静态绘本阅读页" : "静态绘本听音频页";
    }

    /**
     * 播放指定章节
     */
    public void playChapterAt(int position) {
        // Does nothing until the service is connected and onPlayerConnected has stored the
        // controller.
        if (!presenter.isServiceConnected() || playerController == null) {
            return;
        }
        List<MusicItem<?>> playlist;
        if (multilingual) {
            playlist = chineseSelected ? chineseItems : englishItems;
        } else {
            playlist = resourceDetail.isDefaultChinese() ? chineseItems : englishItems;
        }
        // Returns when position is past the end of the chosen list, for example position 5 on a
        // list of 5 items.
        if (playlist == null || playlist.size() <= position) {
            return;
        }

        // 这里如果播放器已经有在播放当前章节, 就不需要去重新初始化播放列表
        if (playerController.isPlaying() && playerController.getCurrentIndex() == position) {
            return;
        }

        // 权限判断
        MusicItem<?> item = playlist.get(position);
        ResourceChapterItem chapterItem = (ResourceChapterItem) item.getData();
        // A restricted chapter stops here, before any state changes, so sectionIndex still points
        // at the previous chapter.
        if (showBuyDialogIfNeeded(chapterItem.chapterItem)) {
            return;
        }

        // sectionIndex is updated before the queue changes, so getCurrentPosition and
        // setChineseMode see the new chapter. The saved offsets are cleared because they belonged
        // to the old chapter.
        sectionIndex = position;
        checkNonWifiPlay();
        playerController.setPlayQueueAt(playlist, position);
        resetPositions();
        recordListenRecord();
    }

    @Override
    public void onPlayerStateChanged(MusicItem<?> item, int state) {
        // Events for another resource are dropped by comparing parentId with resourceDetail.id.
        // Until the detail loads, every event is dropped.
        if (playerController == null) {
            return;
        }
        if (item == null) {
            return;
        }

        if (!(item.getData() instanceof ResourceChapterItem)) {
            return;
        }

        ResourceChapterItem chapterItem = (ResourceChapterItem) item.getData();
        if (resourceDetail == null || chapterItem.parentId != resourceDetail.id) {
            return;
        }

        currentFragment.onMusicItemChanged(item, state, playerController.isEnded());
    }

    @Override
    public void onPlayerConnected(PlayerController controller) {
        playerController = controller;
        // If the service is still holding an item from another resource, that playback is stopped
        // before this page uses the controller. The cast assumes every queued item carries a
        // ResourceChapterItem.
        MusicItem<?> currentItem = controller.getCurrentItem();
        if (currentItem != null) {
            ResourceChapterItem chapterItem = (ResourceChapterItem) currentItem.getData();
            if (chapterItem.parentId != resourceId) {
                controller.stopPlayback(true);
            }
        }

        controller.skipToNext(listenAudioMode);
    }

    /**
     * 切换中英文音源
     */
    public void setChineseMode(boolean chinese) {
        // The current position is saved into the language being left, and the target language
        // resumes from its saved offset. For example, English at 42000 ms switched to Chinese
        // stores englishPosition 42000 and seeks the Chinese item to chinesePosition, which is 0
        // if Chinese has not played in this chapter.
        if (!presenter.isServiceConnected() || playerController == null) {
            return;
        }

        chineseSelected = chinese;
        long position;
        List<MusicItem<?>> playlist;
        if (chinese) {
            englishPosition = playerController.getCurrentPosition();
            position = chinesePosition;
            playlist = chineseItems;
        } else {
            chinesePosition = playerController.getCurrentPosition();
            position = englishPosition;
            playlist = englishItems;
        }

        // 切换列表
        if (playlist != null && playlist.size() > sectionIndex) {
            playerController.seekTo(position, playlist.get(sectionIndex));
            playerController.setPlayQueueAt(playlist, sectionIndex);
        }
    }

    /**
     * Fragment 之间的切换
     */
    public void toggleReadingMode(boolean playNow) {
        // The mode flips first, so targetFragment and the updateDetail call both see the new mode.
        listenAudioMode = !listenAudioMode;
        BaseStaticPictureFragment targetFragment = listenAudioMode ? listeningFragment : readingFragment;
        switchFragment(targetFragment, R.anim.act_panel_in_anim, R.anim.act_panel_out_anim);
        currentFragment.updateDetail(chineseSelected, playNow, sectionIndex, detailSet, chapters);

        // Entering reading mode passes play state 3 to the reader when audio is playing and 1 when
        // it is not. Leaving it stops the reader's auto-flip.
        if (currentFragment == readingFragment) {
            if (readingFragment != null) {
                // 切换到阅读模式, 同步当前播放状态
                if (isPlaying()) {
                    readingFragment.onMusicItemChanged(null, 3, false);
                } else {
                    readingFragment.onMusicItemChanged(null, 1, false);
                }
            }
        } else {
            if (readingFragment != null) {
                readingFragment.stopAutoFlip();
            }
        }
    }


    /**
     * 章节需要购买时拦截并弹出支付弹窗, 拦截则返回 true
     */
    public boolean interceptPaidChapter(int index) {
        // Returns false, letting the page open, when the strategy has flag sixteen set, when there
        // are no chapters, when the index is out of range, or when the chapter is free, bought,
        // VIP-free or downloaded.
        if (ResStrategyHelper.hasFlagSixteen(resourceDetail.strategy)) {
            return false;
        }

        if (CollectionsUtil.isEmpty(chapters)) {
            return false;
        }

        if (index < 0 || index >= chapters.size()) {
            return false;
        }

        ChapterItem chapterItem = chapters.get(index).chapterItem;
        if (chapterItem.isFreeOrHadBuy() || chapterItem.isVipFree() || Utils.isChapterDownloaded(resourceId, 1, chapterItem)) {
            return false;
        }

        // A page opened in listening mode posts ShowBuyDialogEvent and closes itself. Otherwise it
        // drops to reading mode without playing. The payment dialog is requested in both cases.
        if (listenAudioAtStart) {
            EventBus.getDefault().post(new ShowBuyDialogEvent());
            finish();
        } else {
            if (listenAudioMode) {
                toggleReadingMode(false);
            }
        }
        showPaymentDialog();
        return true;
    }

    /**
     * 是否正在播放根据播放器播放实际状态判断
     */
    public boolean isPlaying() {
        // Reports false while the service or controller is not ready, so togglePlay then calls
        // resumePlayback.
        if (!presenter.isServiceConnected() || playerController == null) {
            return false;
        }
        return playerController.isPlaying();
    }

    /**
     * 播放控制器暂停播放
     */
    public boolean isPaused() {
        if (!presenter.isServiceConnected() || playerController == null) {
            return false;
        }
        return playerController.isLoading();
    }

    /**
     * Pauses while playing, otherwise resumes.
     */
    public void togglePlay() {
        if (isPlaying()) {
            pausePlayback();
        } else {
            resumePlayback();
        }
    }

    /**
     * 正在播放时暂停播放
     */
    public void pausePlayback() {
        // Uses the stored controller, so before onPlayerConnected this does nothing.
        if (playerController != null && playerController.isPlaying()) {
            playerController.togglePlayPause();
        }
    }

    /**
     * 显示支付弹窗
     */
    public void showPaymentDialog() {
        // Without a local price row no dialog is shown.
        EntityPriceTable priceTable = EntityPriceDatabaseHelper.getEntityPrice(resourceId);
        if (priceTable == null) {
            return;
        }

        ResourceDetail item = resourceDetail;
        boolean dlgShowing = false;
        // Looks up the dialog by the tag "dlg_payment" so that a second payment dialog is not
        // stacked on one that is already showing. The factory may return null, and then nothing is
        // shown.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("dlg_payment");
        if (fragment instanceof BaseDialogFragment) {
            BaseDialogFragment baseDialog = (BaseDialogFragment) fragment;
            if (baseDialog.getDialog() != null && baseDialog.getDialog().isShowing()) {
                dlgShowing = true;
            }
        }
        if (!dlgShowing) {
            DialogFragment dlg = PaymentDialogFactory.createDialog(item.id, item.name, DataConvertHelper.toPriceInfo(priceTable),
                    item.resourceType);
            if (dlg != null) {
                dlg.show(getSupportFragmentManager(), "dlg_payment");
            }
        }
    }

    /**
     * 继续播放回调: 可继续时重新设置播放列表, 否则停止播放
     */
    public void resumePlayback() {
        // Uses the global controller, so this works for broadcasts that arrive before
        // onPlayerConnected.
        PlayerController controller = MediaPlayerUtils.getInstance().getPlayerController();
        if (controller == null) {
            return;
        }

        // 继续播放请求
        if (controller.isStopped()) {
            checkNonWifiPlay();
            List<MusicItem<?>> playlist;
            if (multilingual) {
                playlist = chineseSelected ? chineseItems : englishItems;
            } else if (resourceDetail != null) {
                playlist = resourceDetail.isDefaultChinese() ? chineseItems : englishItems;
            } else {
                playlist = chineseItems;
            }
            if (playlist != null && playlist.size() > sectionIndex) {
                controller.setPlayQueueAt(playlist, sectionIndex);
            }
        } else {
            controller.togglePlayPause();
        }
    }

    /**
     * 当前播放时间
     */
    public int getCurrentPosition() {
        // Returns the player position in milliseconds, narrowed to int, but only while the player
        // sits on sectionIndex; any other chapter gives 0.
        if (presenter.isServiceConnected() && playerController != null) {
            // The played time counts only when getCurrentIndex matches the chapter this page
            // tracks. Otherwise 0 is returned.
            if (sectionIndex != playerController.getCurrentIndex()) {
                return 0;
            } else {
                return (int) playerController.getCurrentPosition();
            }
        }
        return 0;
    }

    /**
     * 当前播放章节ID, 无则返回 -1
     */
    public long getCurrentChapterId() {
        // Returns -1 when the service is not ready, nothing is queued, or the item carries no
        // chapter.
        if (presenter.isServiceConnected() && playerController != null) {
            MusicItem<?> item = playerController.getCurrentItem();
            if (item != null) {
                if (item.getData() instanceof ResourceChapterItem) {
                    ResourceChapterItem resourceChapterItem = (ResourceChapterItem) item.getData();
                    if (resourceChapterItem.chapterItem != null) {
                        return resourceChapterItem.chapterItem.id;
                    }
                }
            }
            return -1;
        }
        return -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful unlock only affects the reader, and only while it is the fragment on
        // screen.
        if (requestCode == BaseCocosPictureReadingActivity.REQ_CODE_SAFE_UNLOCK) {
            if (resultCode == RESULT_OK) {
                if (currentFragment == readingFragment) {
                    readingFragment.unlockPages();
                }
            }
        }
    }

    // ------------------------------------- 生命周期 ------------------------------------- //

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);

        // 存储权限监测
        if (!checkStoragePermission()) {
            finish();
            return;
        }

        initData();
        initFragments();
        loadChapters();
        registerHeadsetReceiver();
        // Tags tracking with the resource id read from the extras.
        setTrackParam("c2", resourceId);
    }

    private boolean checkStoragePermission() {
        // Below API 23, permissions are granted at install time, so only newer systems need the
        // runtime check.
        return Build.VERSION.SDK_INT < 23 || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's extras are not read; tracking reuses the resourceId the page was
        // created with.
        setTrackParam("c2", resourceId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only what onPause paused. wasPlayingOnPause is updated only in reading mode,
        // because onPause returns early while listening.
        if (playerController != null && playerController.isPaused() && wasPlayingOnPause) {
            playerController.togglePlayPause();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // In listening mode, audio keeps playing while the page is in the background.
        if (listenAudioMode) {
            return;
        }
        if (playerController != null) {
            // The playing state is captured before the toggle. A loading item is paused too, but
            // is not recorded as playing.
            wasPlayingOnPause = playerController.isPlaying();
            if (playerController.isPlaying() || playerController.isLoading()) {
                playerController.togglePlayPause();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the language choice as 0 for Chinese and 1 for English; loadResourceDetail reads
        // it back for bilingual resources.
        if (multilingual) {
            int flag = chineseSelected ? 0 : 1;
            EntityDetailDatabaseHelper.setSelectedLanguage(resourceId, flag);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing is torn down if onCreate finished early. The static prompt flag is reset so the
        // next page can show the mobile-network toast again.
        if (!initialized) return;
        nonWifiPromptPending = true;

        sendPlayerStateBroadcast();
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
        }
        if (disposables != null) {
            disposables.dispose();
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * 登录成功回调, 刷新价格信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        // Prices depend on the account, so a login reloads them and asks the fragment to refresh.
        loadPriceInfo(true);
    }

    /**
     * 支付成功回调, 刷新 Fragment 页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paymentSucceedEvent(PaymentSucceedEvent event) {
        // Marks every chapter with buyType 2, the value applyPriceInfo uses for bought chapters,
        // then redraws the fragment.
        if (event.getResourceId() == resourceId) {
            int len = chapters.size();
            for (int i = 0; i < len; i++) {
                ChapterItem item = chapters.get(i).chapterItem;
                item.buyType = 2;
            }
            currentFragment.onRefresh();
        }
    }

    /**
     * 价格信息更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePriceEvent(UpdatePriceEvent event) {
        // Only type 1 price events are applied. Unlike loadPriceInfo, the fragment is not notified
        // here.
        if (event.type == 1) {
            PriceInfo priceInfo = event.priceInfo;
            if (priceInfo != null) {
                applyPriceInfo(priceInfo);
            }
        }
    }

    private void loadPriceInfo(final boolean isRefresh) {
        if (resourceDetail != null) {
            // Both the request and its result run on the IO thread. resourceDetail.strategy is
            // updated first because interceptPaidChapter reads it, then the per-chapter prices are
            // applied.
            disposables.add(ServerFactory.getResourceServer().getPriceInfo(resourceId, 100).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Consumer<PriceInfo>() {
                        @Override
                        public void accept(PriceInfo priceInfo) throws Exception {
                            if (priceInfo != null) {
                                resourceDetail.strategy = priceInfo.strategy;
                                applyPriceInfo(priceInfo);
                                currentFragment.onPlayStateChanged(isRefresh);
                            }
                        }
                    }));
        }
    }

    private void applyPriceInfo(PriceInfo priceInfo) {
        if (priceInfo == null) {
            return;
        }
        PriceInfoHelper helper = new PriceInfoHelper(priceInfo);
        // For each chapter: buyType is 2 when everything or this section is bought and 1
        // otherwise; strategy and payType are 0 for free sections. For example, with priceType 0,
        // a paid, unbought section gets buyType 1, strategy 0 and payType 1.
        for (int i = 0; i < chapters.size(); i++) {
            ChapterItem chapterItem = chapters.get(i).chapterItem;
            chapterItem.buyType = (helper.isAllBought() || helper.isBought(chapterItem.section)) ? 2 : 1;
            chapterItem.strategy = (helper.isFreeChapter(chapterItem.section) || priceInfo.priceType == 0) ? 0 : priceInfo.strategy;
            chapterItem.payType = helper.isFreeChapter(chapterItem.section) ? 0 : 1;
        }
    }

}
