/*
 * Runs video playback for one resource. onCreate reads the intent extras, wires the player, the
 * horizontal chapter list and a pause/close broadcast receiver, creates the presenter and hands
 * over to the subclass's initVideoData. Subclasses load chapters and details and call
 * onChapterClick. The shared fields mChapterList, mCurrentChapter, mCurrentChapterIndex and
 * mChapterDetail decide in canPlayFree and checkPlayAllowed whether a chapter plays. startPlay
 * picks the downloaded file or the detail's audioPath, then starts a 5-second timer that writes
 * the play record on an io thread.
 */
package com.evronia.yayagushi.module.video.ui.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.base.dialog.BaseDialogFragment;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.download.db.DownloadDatabaseHelper;
import com.evronia.yayagushi.download.db.DownloadItem;
import com.evronia.yayagushi.download.function.DownloadUtils;
import com.evronia.yayagushi.model.announce.AnnounceInfo;
import com.evronia.yayagushi.model.resource.ChapterDetailItem;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.model.resource.ResourceDetail;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.model.setting.TimeModel;
import com.evronia.yayagushi.module.detail.ui.fragment.DownloadChapterDialogFragment;
import com.evronia.yayagushi.module.setting.ui.fragment.SafeLockFragment;
import com.evronia.yayagushi.module.video.mvp.presenter.VideoPresenter;
import com.evronia.yayagushi.module.video.ui.adapter.VideoChapterAdapter;
import com.evronia.yayagushi.module.video.ui.fragment.VideoSettingDialogFragment;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.DialogFragmentManager;
import com.evronia.yayagushi.utils.DownloadUtil;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.utils.ResStrategyHelper;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.YaYaVideoPlayerView;
import com.evronia.yayagushi.view.dialog.CustomDialogFragment;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;

import dalsanex.ixrovik.mediaplayer.base.MediaPlayerActionState;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The video page: the player on top, the chapter list below. Chapters and their details come from
 * the presenter; a chapter plays when it is free, bought, VIP-free or downloaded, plays up to its
 * free seconds as a preview, and otherwise shows the buy or VIP state over the player.
 */
public abstract class BaseVideoActivity extends BaseActivity
        implements View.OnClickListener, YaYaVideoPlayerView.OnVideoViewClickListener {

    /**
     * Request code matched in onRequestPermissionsResult to start play after the storage request
     * returns.
     */
    private static final int REQ_STORAGE = 1001;

    /**
     * From the "id" extra, 0 when absent; used for the player, the presenter calls, download
     * lookups and the play record.
     */
    protected long mResourceId;
    /** Chapter order asked of the server: 0 by section (1 reverses it); the presenter orders them by the detail's sortType. */
    protected int sortType = 0;
    /**
     * Created in onCreate before initVideoData runs, so subclasses may use it there; it is null
     * before onCreate.
     */
    protected VideoPresenter mPresenter;
    /**
     * Set by subclasses once a detail arrives; checkPlayAllowed, applyChapterPrice and syncBuyType
     * read it without a null check, so they need a detail first.
     */
    protected ChapterDetailItem mChapterDetail;
    protected YaYaVideoPlayerView mPlayerView;
    protected RecyclerView mRvListTab;
    protected VideoChapterAdapter mChapterAdapter;
    /**
     * The list the index refers to; setChapters only fills the adapter, so subclasses assign this
     * field themselves.
     */
    protected List<ChapterItem> mChapterList;
    protected ChapterItem mCurrentChapter;
    /**
     * From the "video_chapter" extra, 0 when absent. selectNextDownloadChapter may set it to the
     * list size to mean none is left.
     */
    protected int mCurrentChapterIndex;
    protected ResourceDetailSet mResourceDetailSet;
    /** Where the next start of the player begins, in milliseconds. */
    protected long mSeekPosition;
    /**
     * From the "video_from_down" extra; isDownloadMode returns it.
     */
    protected boolean fromDownload;
    protected BaseDialogFragment dialogFragment;
    /** Fades the title bar out a while after the controls show. */
    protected ObjectAnimator mAnimation;
    /**
     * Once true, showControls only resets the title bar's alpha and starts no new fade; setting it
     * back to false lets the next call fade again.
     */
    protected boolean mAlreadyStartAlphaAnimation;
    /**
     * Replaced by each scheduleSleepStop after the earlier timer is disposed, so only one sleep
     * stop is pending.
     */
    protected Disposable mSleepTimerDisposable;
    /**
     * Wall-clock milliseconds set by startPlay; 0 means nothing has started, and
     * recordPlayDuration then writes nothing.
     */
    protected long mPlayStartTime;

    private View mTitleBar;
    private View mListLayout;
    /**
     * From the "need_show_dialog" extra; cleared by the first showDownloadDialog that shows the
     * panel.
     */
    private boolean mNeedShowDialog;
    /**
     * A counter that subclasses keep through the three methods below; nothing in this class reads
     * it.
     */
    private int mRetryCount;
    /**
     * Null or disposed means no recording runs; startProgressRecording uses this to avoid a second
     * interval.
     */
    private Disposable mRecordDisposable;
    /**
     * Registered in onCreate and removed only by unregisterPlayerReceiver, which must be called
     * exactly once, because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private final BroadcastReceiver mPlayerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MediaPlayerActionState.VIDEO_PAUSE.equals(intent.getAction())) {
                // pausePlayback also stops the play-record timer.
                pausePlayback();
            } else if (MediaPlayerActionState.VIDEO_CLOSE.equals(intent.getAction())) {
                finishActivity();
            }
        }
    };

    /**
     * Called last in onCreate, after the views, adapter, receiver and presenter are set and after
     * any fullscreen switch.
     */
    protected abstract void initVideoData();

    protected abstract VideoPresenter createPresenter();

    /** A chapter was chosen, from the list or by moving on; it is fetched and then played. */
    protected abstract void onChapterClick(ChapterItem item, int index);

    /** The view that the presenter covers with its loading, error and empty states. */
    public abstract View getStateContainerView();

    /** Called each second while playing, with the position and duration in milliseconds. */
    public abstract void updateFreeProgress(int resourceId, int chapterId, int currentPosition, int duration);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_act_player);
        Intent intent = getIntent();
        // Each extra has a default, so a bare intent opens chapter 0 at position 0, streaming,
        // with no panel.
        mResourceId = intent.getLongExtra("id", 0);
        mSeekPosition = intent.getLongExtra("video_seek_to", 0);
        mCurrentChapterIndex = intent.getIntExtra("video_chapter", 0);
        fromDownload = intent.getBooleanExtra("video_from_down", false);
        mNeedShowDialog = intent.getBooleanExtra("need_show_dialog", false);

        mTitleBar = findViewById(R.id.ll_video_title);
        mListLayout = findViewById(R.id.fl_container);
        mPlayerView = findViewById(R.id.video_player);
        mRvListTab = findViewById(R.id.rv_list_tab);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_more).setOnClickListener(this);
        findViewById(R.id.iv_video_home).setOnClickListener(this);

        mPlayerView.setVideoViewClickListener(this);
        mPlayerView.setResourceId(mResourceId);
        mPlayerView.setChildLockVisible(View.INVISIBLE);
        // Progress ticks before a chapter is chosen are ignored; ids are narrowed to int for
        // updateFreeProgress.
        mPlayerView.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                if (mCurrentChapter != null) {
                    updateFreeProgress((int) mResourceId, (int) mCurrentChapter.id, currentPosition, duration);
                }
            }
        });

        mChapterAdapter = new VideoChapterAdapter(new VideoChapterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ChapterItem item, int postion) {
                // The chapter being left gets its position written before the new one is fetched;
                // afterwards mCurrentChapter would already point elsewhere.
                recordPlayDuration();
                onChapterClick(item, postion);
            }
        });
        // Horizontal list; setChapters scrolls it so the selected chapter is in view.
        mRvListTab.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvListTab.setAdapter(mChapterAdapter);

        IntentFilter filter = new IntentFilter(MediaPlayerActionState.VIDEO_PAUSE);
        filter.addAction(MediaPlayerActionState.VIDEO_CLOSE);
        registerReceiver(mPlayerReceiver, filter);

        // The presenter exists before enterFullscreen and initVideoData, which may both lead to
        // calls on it.
        mPresenter = createPresenter();
        // At this point mChapterDetail is still null, so enterFullscreen skips its preview check;
        // the preview is shown later by the play logic.
        if (intent.getBooleanExtra("need_full_screen", false)) {
            enterFullscreen();
        }
        initVideoData();
    }

    @Override
    public View getContainerView() {
        // The base activity's state container is whatever the subclass returns.
        return getStateContainerView();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back first goes through onClickFullOrSmall(true) instead of closing the
        // page.
        if (mPlayerView.isIfCurrentIsFullscreen()) {
            onClickFullOrSmall(true);
        } else {
            finishActivity();
        }
    }

    /**
     * Shared exit for back and the close broadcast; subclasses may override it to add work before
     * finishing.
     */
    protected void finishActivity() {
        finish();
    }

    // ---- chapters ----

    protected void setChapters(List<ChapterItem> chapters) {
        // The data goes in before the selection and scroll, because scrollToChapter checks the
        // index against the adapter's item count.
        mChapterAdapter.setData(chapters);
        mChapterAdapter.setSelectedPosition(mCurrentChapterIndex);
        scrollToChapter(mRvListTab, mCurrentChapterIndex);
    }

    /** Keeps the index on the chapter that is current, wherever it stands in the list. */
    protected void locateCurrentChapter() {
        // Chapters are matched by id and the first match wins; with no match, or a null list or
        // chapter, the index keeps its old value. E.g. a 10-chapter list reversed moves the
        // chapter from index 2 to 7.
        if (mChapterList != null && mCurrentChapter != null) {
            for (int i = 0; i < mChapterList.size(); i++) {
                if (mChapterList.get(i).id == mCurrentChapter.id) {
                    mCurrentChapterIndex = i;
                    return;
                }
            }
        }
    }

    protected void scrollToChapter(RecyclerView recyclerView, int index) {
        // An index of -1 or one at or past the count is ignored instead of scrolling.
        if (index >= 0 && index < mChapterAdapter.getItemCount()) {
            recyclerView.scrollToPosition(index);
        }
    }

    /** Moves on to the chapter at mCurrentChapterIndex; past either end nothing more plays. */
    protected void playCurrentChapter() {
        // Out of range, the index is clamped and nothing plays: with 5 chapters, 5 becomes 4 and
        // -1 becomes 0; a null or empty list leaves 0.
        if (mChapterList == null || mCurrentChapterIndex < 0 || mCurrentChapterIndex >= mChapterList.size()) {
            mCurrentChapterIndex = Math.max(0, Math.min(mCurrentChapterIndex, mChapterList == null ? 0 : mChapterList.size() - 1));
            return;
        }
        onChapterClick(mChapterList.get(mCurrentChapterIndex), mCurrentChapterIndex);
    }

    /** In download mode only downloaded chapters follow: the next one after the current. */
    protected void selectNextDownloadChapter() {
        // Needs mChapterList to be non-null. E.g. 6 chapters, current 2, only 4 downloaded: the
        // index becomes 4; with none downloaded it becomes 6, which playCurrentChapter then clamps
        // without playing.
        for (int i = mCurrentChapterIndex + 1; i < mChapterList.size(); i++) {
            if (Utils.isChapterDownloaded(mResourceId, 0, mChapterList.get(i))) {
                mCurrentChapterIndex = i;
                return;
            }
        }
        mCurrentChapterIndex = mChapterList.size();
    }

    protected boolean isDownloadMode() {
        return fromDownload;
    }

    /** Fetches the current chapter's detail with its price; the cache flags go to the server call. */
    protected void loadChapterDetailWithPrice(int cacheFlags) {
        // Does nothing while no chapter is current.
        if (mCurrentChapter != null) {
            mPresenter.loadChapterDetailWithPrice(cacheFlags, mResourceId, mCurrentChapter.id);
        }
    }

    /** Fetches the current chapter's detail again, e.g. after a purchase, a login or a failure. */
    protected void reloadChapterDetail(int cacheFlags) {
        if (mCurrentChapter != null) {
            mPresenter.loadChapterDetail(cacheFlags, mResourceId, mCurrentChapter.id);
        }
    }

    /** The price marks of the chapter list (strategy, charged or free) hold for its detail. */
    protected void applyChapterPrice(int index) {
        // Copies from the list item at index, which need not be the current chapter;
        // mChapterDetail must already be set.
        if (mChapterList != null && index >= 0 && index < mChapterList.size()) {
            ChapterItem item = mChapterList.get(index);
            mChapterDetail.strategy = item.strategy;
            mChapterDetail.payType = item.payType;
        }
    }

    /** Whether the chapter is bought comes from its detail, fetched after each purchase. */
    protected void syncBuyType() {
        // Writes into the list's own item and redraws the row at mCurrentChapterIndex, so the
        // index must point at mCurrentChapter (see locateCurrentChapter).
        if (mCurrentChapter != null) {
            mCurrentChapter.buyType = mChapterDetail.buyType;
            mChapterAdapter.notifyItemChanged(mCurrentChapterIndex);
        }
    }

    protected void updateAnnouncerInfo() {
        // With no detail the title is left empty; the home button shows only when an announcer is
        // known.
        ResourceDetail detail = mResourceDetailSet != null ? mResourceDetailSet.getResourceDetail() : null;
        ((TextView) findViewById(R.id.tv_title)).setText(detail != null ? detail.name : "");
        AnnounceInfo announcer = mResourceDetailSet != null ? mResourceDetailSet.getAnnouncerInfo() : null;
        findViewById(R.id.iv_video_home).setVisibility(announcer != null ? View.VISIBLE : View.GONE);
    }

    protected void jumpToAuthor() {
        AnnounceInfo announcer = mResourceDetailSet != null ? mResourceDetailSet.getAnnouncerInfo() : null;
        if (announcer != null) {
            // The announcer's userId is passed as "user_id"; without an announcer nothing opens.
            JumpUtils.getInstance().createParameter(25).putString("user_id", announcer.userId).start(this);
        }
    }

    /** Opened with the download panel asked for: the chapters to download, once. */
    protected void showDownloadDialog() {
        // The flag is cleared before showing, so later calls, e.g. after a reload, do not open the
        // panel again.
        if (mNeedShowDialog && mResourceDetailSet != null && mResourceDetailSet.getResourceDetail() != null) {
            mNeedShowDialog = false;
            DownloadChapterDialogFragment.newInstance(mResourceDetailSet.getResourceDetail())
                    .show(getSupportFragmentManager(), "dialog_download");
        }
    }

    protected void showMoreDialog() {
        if (mResourceDetailSet == null) {
            return;
        }
        // The dialog receives the current child-lock state so its lock button reflects it.
        VideoSettingDialogFragment.newInstance(mResourceDetailSet, mPlayerView.isChildLock(),
                new VideoSettingDialogFragment.VideoSettingListener() {
                    @Override
                    public void onSettingClicked(VideoSettingDialogFragment dialog) {
                        // The lock button: fullscreen with the child lock on, until unlocked.
                        dialog.dismissAllowingStateLoss();
                        // The lock and the loss of full touch are set before enterFullscreen,
                        // which in turn shows the lock button.
                        mPlayerView.setChildLock(true);
                        mPlayerView.setIsTouchWigetFull(false);
                        enterFullscreen();
                        mPlayerView.setChildLockVisible(View.VISIBLE);
                    }
                }).show(getSupportFragmentManager(), "dlg_video_setting");
    }

    // ---- free, paid and downloaded ----

    /** Free, bought, limited free, VIP-free for this user, or downloaded. */
    protected boolean canPlayFree() {
        // The 0 passed to isChapterDownloaded is the same as in every other call in this class.
        return mCurrentChapter != null && (mCurrentChapter.canRead() || isFreeStrategy()
                || Utils.isChapterDownloaded(mResourceId, 0, mCurrentChapter));
    }

    protected boolean isFreeStrategy() {
        return mCurrentChapter != null && ResStrategyHelper.hasFlagSixteen(mCurrentChapter.strategy);
    }

    /**
     * True when the chapter may not play: not free and with no free seconds to preview. The buy or
     * VIP state is then shown over the player.
     */
    protected boolean checkPlayAllowed() {
        // E.g. a paid chapter with free seconds returns false and plays as a preview; with zero
        // free seconds the pay state is shown and true is returned.
        if (canPlayFree() || !mChapterDetail.freeSecondIsZero()) {
            return false;
        }
        showPayState();
        return true;
    }

    private void showPayState() {
        // A strategy with either flag shows video_vip_buy_error for a pay chapter, otherwise
        // video_vip_error; without the flags it shows video_buy_error. mCurrentChapter must be
        // set.
        if (ResStrategyHelper.hasEitherFlag(mCurrentChapter.strategy)) {
            mPlayerView.showErrorUi(mCurrentChapter.isPayChapter() ? "video_vip_buy_error" : "video_vip_error", mCurrentChapter, 0);
        } else {
            mPlayerView.showErrorUi("video_buy_error", mCurrentChapter, 0);
        }
    }

    /** The preview has reached its free seconds: playback stops and the chapter asks to be bought. */
    protected void checkPlayFinished(int freeSeconds, int curPosition) {
        // curPosition and freeSeconds are compared directly, so callers pass them in one unit.
        // Only a playing player is stopped, so later ticks after the pause change nothing.
        if (curPosition >= freeSeconds && mPlayerView.isPlaying()) {
            pausePlayback();
            GSYVideoManager.b();
            showPreview();
            showPayState();
        }
    }

    /** Places the preview end mark along the progress bar at freeSeconds of the duration. */
    protected void updatePrePointLocation(int freeSeconds, int duration, int curPosition) {
        View point = mPlayerView.getPrePoint();
        if (duration > 0 && point.getParent() instanceof View) {
            int width = ((View) point.getParent()).getWidth();
            // freeSeconds is scaled to milliseconds against duration: 30 s of a 120000 ms video on
            // a 600 px bar gives 0.25 × 600 = 150 px; free seconds past the end are capped at the
            // bar's right edge.
            point.setTranslationX(Math.min(1f, freeSeconds * 1000f / duration) * width);
        }
        // Unlike the offset above, curPosition is compared with freeSeconds unscaled; the mark
        // stays until the position reaches them.
        mPlayerView.showPrePoint(curPosition < freeSeconds ? View.VISIBLE : View.GONE);
    }

    protected void showPreview() {
        // Tapping the preview text opens the pay dialog.
        mPlayerView.setPreViewTxt(mCurrentChapter, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayDialog();
            }
        });
        mPlayerView.showPreView(View.VISIBLE);
    }

    protected void hidePreview() {
        // Hides the preview text and the end mark together.
        mPlayerView.showPreView(View.GONE);
        mPlayerView.showPrePoint(View.GONE);
    }

    protected void showErrorForCode(int code) {
        // Any other code goes to the generic view with the code attached, e.g. -1000000 from
        // startPlay.
        if (code == -100001) {
            mPlayerView.showErrorUi("video_net_error", mCurrentChapter, 0);
        } else if (code == 11013) {
            // The VIP has run out.
            mPlayerView.showErrorUi("video_vip_error", mCurrentChapter, 0);
        } else {
            mPlayerView.showErrorUi("video_error", mCurrentChapter, code);
        }
    }

    private DownloadItem findDownload() {
        if (mCurrentChapter == null) {
            return null;
        }
        // The download row is looked up by an id built from resource and chapter ids, for the
        // logged-in user; null without a chapter.
        return DownloadDatabaseHelper.queryDownloadItem(DownloadUtils.buildDownloadId(mResourceId, mCurrentChapter.id), AccountHelper.getUserId());
    }

    protected boolean isDownloadedFileExists() {
        return mCurrentChapter != null && Utils.isChapterDownloaded(mResourceId, 0, mCurrentChapter);
    }

    // ---- playing ----

    protected void checkStoragePermissionAndPlay() {
        // Only a downloaded chapter needs storage access; streaming, or access already granted,
        // goes straight to startPlay.
        if (isDownloadedFileExists() && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQ_STORAGE);
        } else {
            startPlay();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results are not read here; the request's return alone leads on to startPlay.
        if (requestCode == REQ_STORAGE) {
            startPlay();
        }
    }

    /** The downloaded file when there is one, else the chapter's address. */
    private void startPlay() {
        String url = null;
        // The local file is checked first, so a downloaded chapter plays from disk even when its
        // detail carries an address.
        boolean local = isDownloadedFileExists();
        if (local) {
            url = DownloadUtils.getDownloadFile(findDownload()).getAbsolutePath();
        } else if (mChapterDetail != null) {
            url = mChapterDetail.audioPath;
        }
        // No file and no address, or a null detail, shows video_error with code -1000000.
        if (TextUtils.isEmpty(url)) {
            showErrorForCode(-1000000);
            return;
        }
        mPlayerView.setIsDownloadRes(local);
        mPlayerView.setUp(url, true, mCurrentChapter.name);
        // Playback starts at mSeekPosition, in milliseconds, e.g. the "video_seek_to" extra.
        mPlayerView.setSeekOnStart(mSeekPosition);
        mPlayerView.startPlayLogic();
        mPlayerView.setPlayBtnImage(true);
        // Setting the start time enables recordPlayDuration, then the 5-second record timer
        // starts.
        mPlayStartTime = System.currentTimeMillis();
        startProgressRecording();
    }

    protected void pausePlayback() {
        // Pausing happens only while playing, but the button and the record timer are reset each
        // time, so a call on a paused player still stops recording.
        if (mPlayerView.isPlaying()) {
            mPlayerView.onVideoPause();
        }
        mPlayerView.setPlayBtnImage(false);
        stopProgressRecording();
    }

    protected void stopPlaybackIfFullscreen() {
        if (mPlayerView.isIfCurrentIsFullscreen()) {
            pausePlayback();
            GSYVideoManager.b();
        }
    }

    protected long getPlaySeekPosition() {
        // In milliseconds; recordPlayDuration divides it by 1000.
        return mPlayerView.getCurrentPositionWhenPlaying();
    }

    protected int getRetryCount() {
        return mRetryCount;
    }

    protected void incrementRetryCount() {
        mRetryCount++;
    }

    protected void resetRetryCount() {
        mRetryCount = 0;
    }

    /** Shows the player's bars, then fades the title bar out once per start. */
    protected void showControls() {
        // Each call brings the bars and title back to full opacity; only the first also schedules
        // a fade.
        mPlayerView.showTopContainer(View.VISIBLE);
        mPlayerView.showBottomContainer(View.VISIBLE);
        mTitleBar.setAlpha(1f);
        if (!mAlreadyStartAlphaAnimation) {
            mAlreadyStartAlphaAnimation = true;
            if (mAnimation != null) {
                mAnimation.cancel();
            }
            // After a 3000 ms delay the title bar fades from 1 to 0.3 over 500 ms; any earlier
            // animation is cancelled first.
            mAnimation = ObjectAnimator.ofFloat(mTitleBar, "alpha", 1f, 0.3f).setDuration(500);
            mAnimation.setStartDelay(3000);
            mAnimation.start();
        }
    }

    // ---- fullscreen and child lock ----

    protected void enterFullscreen() {
        // Landscape follows the sensor, the window hides the status bar, and the title and chapter
        // list are hidden so the player can fill the parent.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mTitleBar.setVisibility(View.GONE);
        mListLayout.setVisibility(View.GONE);
        setPlayerHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPlayerView.setIfCurrentIsFullscreen(true);
        mPlayerView.setChildLockVisible(View.VISIBLE);
        // The preview text shows only when a detail exists, the chapter is not free and it has
        // free seconds.
        if (mChapterDetail != null && !canPlayFree() && !mChapterDetail.freeSecondIsZero()) {
            showPreview();
        }
    }

    protected void exitFullscreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mTitleBar.setVisibility(View.VISIBLE);
        mListLayout.setVisibility(View.VISIBLE);
        // The portrait height comes from the video_player_height dimension.
        setPlayerHeight(getResources().getDimensionPixelSize(R.dimen.video_player_height));
        mPlayerView.setIfCurrentIsFullscreen(false);
        // INVISIBLE keeps the lock button's space in the layout; the preview text is hidden, the
        // end mark is left as it is.
        mPlayerView.setChildLockVisible(View.INVISIBLE);
        mPlayerView.showPreView(View.GONE);
    }

    private void setPlayerHeight(int height) {
        ViewGroup.LayoutParams params = mPlayerView.getLayoutParams();
        // The player only resizes after the changed params are set back on the view.
        params.height = height;
        mPlayerView.setLayoutParams(params);
    }

    protected void closeChildLock() {
        // Reverses what the more dialog's lock button set: lock off, full touch back, button
        // hidden.
        mPlayerView.setChildLock(false);
        mPlayerView.setIsTouchWigetFull(true);
        mPlayerView.setChildLockVisible(View.INVISIBLE);
    }

    // ---- mobile data ----

    /** The first play on mobile data asks once whether to go on; going on plays as the traffic view's button does. */
    protected void showWifiDialog() {
        // Both mobile-data dialogs share one tag, so while either is showing neither opens again.
        if (DialogFragmentManager.isDialogShowing(getSupportFragmentManager(), CustomDialogFragment.TAG)) {
            return;
        }
        new CustomDialogFragment.Builder()
                .setDlgTitle(getString(R.string.download_dlg_wifi_title))
                .setDlgContent(getString(R.string.video_dlg_wifi_msg))
                .setLeftBtnClick(getString(R.string.video_dlg_cancel), new CustomDialogFragment.OnLeftBtnClickListener() {
                    @Override
                    public void onLeftBtnClick(CustomDialogFragment dialog) {
                        dialog.dismissAllowingStateLoss();
                    }
                })
                .setRightBtnClick(getString(R.string.video_continue_play), new CustomDialogFragment.OnRightBtnClickListener() {
                    @Override
                    public void onRightBtnClick(CustomDialogFragment dialog) {
                        dialog.dismissAllowingStateLoss();
                        // After "continue" the flag is stored as false so this question is skipped
                        // from then on.
                        PreferencesUtil.getInstance(BaseVideoActivity.this).saveFlag("player_wifi_tips_first", false);
                        continuePlay();
                    }
                })
                .build().show(getSupportFragmentManager(), CustomDialogFragment.TAG);
    }

    /** Play on mobile data is switched off: a parent may switch it on behind the safe lock. */
    protected void showResetPasswordDialog() {
        if (DialogFragmentManager.isDialogShowing(getSupportFragmentManager(), CustomDialogFragment.TAG)) {
            return;
        }
        new CustomDialogFragment.Builder()
                .setDlgTitle(getString(R.string.download_dlg_wifi_title))
                .setDlgContent(getString(R.string.video_dlg_no_wifi_play_msg))
                .setLeftBtnClick(getString(R.string.video_dlg_cancel), new CustomDialogFragment.OnLeftBtnClickListener() {
                    @Override
                    public void onLeftBtnClick(CustomDialogFragment dialog) {
                        dialog.dismissAllowingStateLoss();
                    }
                })
                .setRightBtnClick(getString(R.string.video_dlg_allow_play), new CustomDialogFragment.OnRightBtnClickListener() {
                    @Override
                    public void onRightBtnClick(CustomDialogFragment dialog) {
                        dialog.dismissAllowingStateLoss();
                        // Only after the safe lock is passed is "user_no_wifi_play" stored as true
                        // and playback continued; cancelling leaves the setting off.
                        SafeLockFragment.newInstance(new SafeLockFragment.OnUnLockListeners() {
                            @Override
                            public void onUnLockSuccess() {
                                PreferencesUtil.getInstance(BaseVideoActivity.this).saveFlag("user_no_wifi_play", true);
                                continuePlay();
                            }
                        }).show(getSupportFragmentManager(), SafeLockFragment.class.getCanonicalName());
                    }
                })
                .build().show(getSupportFragmentManager(), CustomDialogFragment.TAG);
    }

    // ---- sleep timer ----

    /** After timeMillis playback stops and the timing-end page opens. */
    protected void scheduleSleepStop(TimeModel timeModel, long timeMillis) {
        if (mSleepTimerDisposable != null) {
            // Any earlier timer is disposed, so a new choice replaces the old one instead of
            // adding to it.
            mSleepTimerDisposable.dispose();
        }
        mPlayerView.setTimingEpisodes(timeModel);
        // The timer's result is delivered on the main thread, where the player and the next page
        // may be touched.
        mSleepTimerDisposable = Observable.timer(timeMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        pausePlayback();
                        // The stored sleep setting is cleared once it has fired, before the
                        // timing-end page opens.
                        PreferencesUtil.getInstance(BaseVideoActivity.this).setString("setting_sleep_mode", "");
                        JumpManager.openTimingEnd(BaseVideoActivity.this);
                    }
                });
    }

    // ---- play record and preview frames ----

    /** Saves the play record every 5 seconds while playing. */
    protected void startProgressRecording() {
        if (mRecordDisposable == null || mRecordDisposable.isDisposed()) {
            // The first record is written 5 seconds after start, then every 5 seconds on the main
            // thread until stopProgressRecording.
            mRecordDisposable = Observable.interval(5, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            recordPlayDuration();
                        }
                    });
        }
    }

    protected void stopProgressRecording() {
        if (mRecordDisposable != null) {
            // The field is cleared so the next startProgressRecording creates a new interval.
            mRecordDisposable.dispose();
            mRecordDisposable = null;
        }
    }

    /** Writes where the current chapter has got to into the play history. */
    protected void recordPlayDuration() {
        // Nothing is written before startPlay has run or while the chapter or resource detail is
        // missing.
        if (mCurrentChapter == null || mResourceDetailSet == null || mResourceDetailSet.getResourceDetail() == null
                || mPlayStartTime == 0) {
            return;
        }
        ResourceDetail detail = mResourceDetailSet.getResourceDetail();
        final ListenRecord record = new ListenRecord();
        record.resourceId = String.valueOf(mResourceId);
        record.name = detail.name;
        record.cover = detail.cover;
        // Type 2 is the video type, so the history list shows this record with the video card.
        record.resourceType = 2;
        record.chapterId = mCurrentChapter.id;
        record.chapterName = mCurrentChapter.name;
        record.chapterSection = mCurrentChapter.section;
        // The position is stored in whole seconds: 83500 ms becomes 83.
        record.chapterPosition = getPlaySeekPosition() / 1000;
        record.playTimeLength = System.currentTimeMillis() - mPlayStartTime;
        record.lastListenTime = System.currentTimeMillis();
        // The record is filled on the calling thread, so it holds the values of this moment; only
        // the database write goes to an io thread.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                ListenRecordDatabaseHelper.upsertListenRecord(record, ListenRecord.SYNC_STATE_NONE);
            }
        });
    }

    /** The current chapter's preview frames, for the seek preview. */
    protected void cacheVideoPreview() {
        // Chapters without a preview path are skipped.
        if (mCurrentChapter != null && !TextUtils.isEmpty(mCurrentChapter.videoPreviewPath)) {
            cacheVideo(mCurrentChapter.videoPreviewPath, mCurrentChapter.id);
        }
    }

    protected void cacheVideo(String previewPath, long chapterId) {
        // The preview is downloaded only when no file exists yet at its download path for this
        // resource and chapter.
        if (!new File(DownloadUtil.getInstance().getDownloadPath(mResourceId, chapterId)).exists()) {
            DownloadUtil.getInstance().downloadFile(previewPath, Cfg.DOWNLOAD_DIR, mResourceId, chapterId);
        }
    }

    protected void unregisterPlayerReceiver() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(mPlayerReceiver);
    }
}
