/*
 * Runs an audio resource's detail screen: a main board with player controls above a child-fragment
 * area that swaps between a chapter list, a text reader, a description board and a recommendation
 * board. onCreate builds the child fragments from the arguments, and onCreateView shows the
 * chapter panel and binds a MediaPlayerPresenter. The MediaPlayerContract.View callbacks
 * (onPlayerConnected, onPlayerStateChanged) keep the board, chapter selection, text reader and
 * prev/next buttons in step with the playing item. A play request from the board binds the media
 * service if needed, fetches the chapter list, picks a start chapter from the listen record, and
 * either queues playback or opens a VIP or payment dialog. Each click handler passes through
 * MediaPlayAspect with a MediaPlayApply sound before its real body in a static handleClick runs;
 * chapterListShown, textReadable and the inherited textPanelShown together decide the switch
 * button's icon.
 */
package com.evronia.yayagushi.module.detail.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import dalsanex.ixrovik.mediaplayer.MediaPlayerUtils;
import dalsanex.ixrovik.mediaplayer.base.MusicItem;
import dalsanex.ixrovik.mediaplayer.core.PlayerController;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.utils.FragmentUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.db.entity.EntityPriceTable;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.helper.EntityPriceDatabaseHelper;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.event.AudioRecommentEvent;
import com.evronia.yayagushi.event.PlayerBuyEvent;
import com.evronia.yayagushi.model.payment.PriceInfo;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.model.resource.ResourceDetail;
import com.evronia.yayagushi.module.detail.mvp.contract.MediaPlayerContract;
import com.evronia.yayagushi.module.detail.mvp.presenter.MediaPlayerPresenter;
import com.evronia.yayagushi.module.detail.ui.OnChapterLoadListener;
import com.evronia.yayagushi.module.detail.ui.view.AudioDetailMainBoard;
import com.evronia.yayagushi.module.payment.PaymentDialogFactory;
import com.evronia.yayagushi.module.setting.ui.dialog.AudioSettingDialogFragment;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.server.ServerFactory;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.utils.DataConvertHelper;
import com.evronia.yayagushi.utils.DialogFragmentManager;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.dialog.CustomDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioDetailFragment extends BaseResourceDetailFragment implements MediaPlayerContract.View, OnChapterLoadListener,
        AudioDetailMainBoard.OnAudioDetailMainBoardListener {

    private long audioId;
    private MediaPlayerPresenter mediaPlayerPresenter;
    /**
     * Child fragment now shown in fragment_container, null until the first switch; switchFragment
     * hides it before showing the next one, and the board methods compare it with
     * descBoardFragment or recommendFragment to pick slide animations.
     */
    private Fragment currentFragment;
    private AudioDetailDescBoardFragment descBoardFragment;
    private AudioChapterFragment chapterFragment;
    private AudioTextReadFragment textReadFragment;
    /**
     * Subscription for the most recent chapter-list request, disposed in releaseResources so its
     * callbacks stop once the view is torn down.
     */
    private DisposableObserver<List<MusicItem<?>>> chapterLoadObserver;

    /**
     * True only while the chapter panel is current; onPlayerStateChanged turns on the text switch
     * only in that state.
     */
    private boolean chapterListShown;
    /**
     * Only ever set to true, in onPlayerStateChanged; it is passed to updateToggleButton on each
     * panel change to decide whether the text icon may appear.
     */
    private boolean textReadable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Falls back to 0 when there are no arguments or no "audioId" key.
        audioId = bundle != null ? bundle.getLong("audioId", 0L) : 0L;

        if (resourceDetailSet != null) {
            chapterFragment = AudioChapterFragment.newInstance(resourceDetailSet.getResourceDetail(), getArguments());
            descBoardFragment = AudioDetailDescBoardFragment.newInstance(getArguments());
            // The description board's load-more scroll opens the recommendations, and the
            // recommendations' load-more scroll (showRecommendBoard) opens the description again,
            // so the two boards cycle into each other.
            descBoardFragment.setOnScrollListener(new DetailDescBoardFragment.OnScrollListener() {
                @Override
                public void onLoadMore() {
                    showRecommendBoard();
                }
            });
        }
        // Chapter loads come back to this fragment through onChapterLoaded and onChapterIdLoaded.
        chapterFragment.setListener(this);
        textReadFragment = AudioTextReadFragment.newInstance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        // The base view is created first because the lines below use mainBoard, backButton and
        // moreButton, which this method does not assign.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((AudioDetailMainBoard)mainBoard).setNameVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.button_back_audio_nevbar);
        moreButton.setImageResource(R.drawable.button_more_audio_nevbar);
        // The chapter panel is the starting panel.
        showDefaultPanel();
        if (getContext() != null) {
            // The presenter exists only if a context was available here, which is why
            // releaseResources null-checks it.
            mediaPlayerPresenter = new MediaPlayerPresenter(getContext(), resourceId, this);
            mediaPlayerPresenter.bindPlayer();
        }
        return view;
    }

    /**
     * Audio-specific dim level and background colours for the base class's layout.
     */
    @Override
    protected float getDimAlpha() {
        return 0.5f;
    }

    @Override
    protected int getLeftBgColor() {
        return R.color.color_audio_left_bg;
    }

    @Override
    protected int getRightBgColor(){return R.color.color_audio_right_bg;}

    @Override
    protected void showDescBoard() {
        // updateToggleButton(true, ...) sets textPanelShown and the catalogue icon, so a tap on
        // the switch button from here returns to the chapter panel.
        chapterListShown = false;
        updateToggleButton(true, textReadable);
        descButton.setVisibility(View.GONE);
        ((AudioDetailMainBoard)mainBoard).setNameVisibility(View.GONE);
        if (descBoardFragment != null) {
            // The slide from the top is used only when leaving the recommendation board; coming
            // from the chapter or text panel the switch is instant.
            if (currentFragment == null || currentFragment != recommendFragment) {
                switchFragment(descBoardFragment, 0, 0);
            } else {
                switchFragment(descBoardFragment, R.anim.slide_top_in, R.anim.slide_bottom_out);
            }
        }
    }

    @Override
    protected void createMainBoard() {
        // Passing this fragment as the listener routes board events such as play requests and seek
        // tracking back to onPlayRequested and onTrackingChanged.
        mainBoard = new AudioDetailMainBoard(getContext());
        ((AudioDetailMainBoard) mainBoard).setOnAudioDetailMainBoardListener(this);
        mainBoard.bindResource(resourceDetailSet);
        contentContainer.addView(mainBoard);
    }

    @Override
    protected void showRecommendBoard() {
        descButton.setVisibility(View.INVISIBLE);
        updateToggleButton(true, textReadable);
        // The recommendation fragment is built lazily on the first visit and reused afterwards;
        // without a resourceDetailSet it is never built and nothing switches.
        if (recommendFragment == null && resourceDetailSet != null) {
            recommendFragment = DetailRecommendFragment.newInstance(0, resourceDetailSet.getExtraInfos());
            recommendFragment.setOnScrollListener(new DetailRecommendFragment.OnScrollListener() {
                @Override
                public void onLoadMore() {
                    showDescBoard();
                }
            });
        }
        if (recommendFragment != null) {
            // Only arriving from the description board uses the slide-up animation.
            if (currentFragment == descBoardFragment) {
                switchFragment(recommendFragment, R.anim.slide_bottom_in, R.anim.slide_top_out);
            } else {
                switchFragment(recommendFragment, 0, 0);
            }
        }
    }

    @Override
    public boolean interceptAction() {
        // Returns true when a VIP dialog was shown for the chapter now playing; it returns false
        // when there is no controller, no current item, an item that is not a ResourceChapterItem,
        // a chapter of another resource (parentId differs), or a downloaded chapter.
        PlayerController controller = MediaPlayerUtils.getInstance().getPlayerController();
        if (controller == null || controller.getCurrentItem() == null || !(controller.getCurrentItem().getData() instanceof ResourceChapterItem)) {
            return false;
        }

        ResourceChapterItem item = (ResourceChapterItem) controller.getCurrentItem().getData();
        if (item == null || item.parentId != resourceId || Utils.isChapterDownloaded(resourceId, 0, item.chapterItem)) {
            return false;
        }
        return showPaymentIfNeeded(item.chapterItem);
    }

    private boolean showPaymentIfNeeded(ChapterItem chapterItem) {
        // The dialog appears only when Utils.shouldShowVipPastDialog says so; the cached price
        // entry is dereferenced directly, so one must exist for this resource id. The dialog's
        // right button dismisses it and opens the payment dialog.
        if (Utils.shouldShowVipPastDialog(resourceId, chapterItem, true)) {
            EntityPriceTable entityPriceTable = EntityPriceDatabaseHelper.getEntityPrice(resourceDetailSet.getResourceDetail().id);
            return DialogFragmentManager.showVipPastDialogSimple(getActivity(), entityPriceTable.getStrategy(),
                    resourceId, new CustomDialogFragment.OnRightBtnClickListener() {
                        @Override
                        public void onRightBtnClick(CustomDialogFragment dialogFragment) {
                            dialogFragment.dismiss();
                            showPaymentDialog();
                        }
                    });
        }
        return false;
    }

    private void showDefaultPanel() {
        showChapterPanel();

    }

    private void switchFragment(Fragment fragment, int enterAnim, int exitAnim) {
        // Both hide and show use the child fragment manager, so the panels live inside this
        // fragment; currentFragment is updated last so the next switch hides this panel.
        FragmentUtil.hideFragment(getChildFragmentManager(), currentFragment, enterAnim, exitAnim);
        FragmentUtil.showFragment(getChildFragmentManager(), R.id.fragment_container, fragment, enterAnim, exitAnim);
        currentFragment = fragment;
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    @Override
    public void onClick(View v) {
        try {
            // Builds a join point for this call and wraps the real body (handleClick) in
            // AjcClosure1 with this fragment, the view and the join point, then hands both to
            // MediaPlayAspect.playClickSound; handleClick runs only through that closure, so the
            // click takes effect only when the aspect proceeds.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickAnnotation;
            // The MediaPlayApply annotation is looked up by reflection once and cached in a static
            // field shared by all instances.
            if (annotation == null) {
                annotation = AudioDetailFragment.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                onClickAnnotation = annotation;
            }
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Rethrows whatever the aspect or reflection threw, checked exceptions included,
            // without wrapping.
            throw sneakyThrow(throwable);
        }
    }

    final void showChapterPanel() {
        // Here the switch button shows the text icon only when textReadable is true, and is hidden
        // otherwise; the description button becomes visible again.
        chapterListShown = true;
        descButton.setVisibility(View.VISIBLE);
        ((AudioDetailMainBoard)mainBoard).setNameVisibility(View.VISIBLE);
        updateToggleButton(false, textReadable);
        switchFragment(chapterFragment, 0, 0);
    }



    final void showTextPanel() {
        chapterListShown = false;
        descButton.setVisibility(View.VISIBLE);
        // Set here and again by updateToggleButton(true, ...), so a later switch tap returns to
        // the chapter panel.
        textPanelShown = true;
        updateToggleButton(true, textReadable);
        switchFragment(textReadFragment, 0, 0);
    }

    /**
     * Returns silently when there is no cached price, no activity, or a dialog tagged
     * "dlg_payment" is already showing, so repeated calls do not stack payment dialogs.
     */
    private void showPaymentDialog() {
        ResourceDetail resourceDetail = resourceDetailSet.getResourceDetail();
        EntityPriceTable entityPriceTable = EntityPriceDatabaseHelper.getEntityPrice(resourceDetail.id);
        if (entityPriceTable == null) return;
        if (getActivity() == null) return;
        if (DialogFragmentManager.isDialogShowing(getActivity().getSupportFragmentManager(), "dlg_payment"))
            return;
        DialogFragment dialogFragment = PaymentDialogFactory.createDialog(resourceDetail.id,
                resourceDetail.name,
                DataConvertHelper.toPriceInfo(entityPriceTable),
                0);
        if (dialogFragment != null) {
            dialogFragment.show(getActivity().getSupportFragmentManager(), "dlg_payment");
        }
    }

    private void startPlayback(@AudioDetailMainBoard.PlayType final int playType, final PlayerController controller) {

        // The request runs on the io scheduler; because observeOn comes before both map steps, the
        // mapping and the observer callbacks run on the main thread.
        chapterLoadObserver = ServerFactory.getResourceServer().getChapterList(273, resourceId,
                resourceDetailSet.getResourceDetail().sortType, 1, 200)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<List<ChapterItem>, List<ResourceChapterItem>>() {
                    @Override
                    public List<ResourceChapterItem> apply(List<ChapterItem> chapterItems) throws Exception {
                        // Each chapter is wrapped with this resource's id, name and cover so the
                        // queued item carries its parent; the later parentId checks rely on that
                        // id.
                        List<ResourceChapterItem> resourceChapterItems = new ArrayList<>();
                        for (ChapterItem chapterItem : chapterItems) {
                            resourceChapterItems.add(new ResourceChapterItem(resourceId,
                                    resourceDetailSet.getResourceDetail().name,
                                    0,
                                    resourceDetailSet.getResourceDetail().cover,
                                    1, chapterItem));
                        }
                        return resourceChapterItems;
                    }
                })
                .map(new Function<List<ResourceChapterItem>, List<MusicItem<?>>>() {
                    @Override
                    public List<MusicItem<?>> apply(List<ResourceChapterItem> resourceChapterItems) throws Exception {
                        // Converts each wrapped chapter into the MusicItem element type that the
                        // PlayerController queue takes.
                        List<MusicItem<?>> musicItems = new ArrayList<>();
                        for (ResourceChapterItem chapterItem : resourceChapterItems) {
                            musicItems.add(new MusicItem<>(1, chapterItem));
                        }
                        return musicItems;
                    }
                })
                .subscribeWith(new DisposableObserver<List<MusicItem<?>>>() {
                    // Picks the start index: the index of the chapter in this resource's listen
                    // record (0 if none matched), plus playType, with negatives clamped to 0. With
                    // a record at index 5 and playType 1 the queue starts at 6; with no record and
                    // playType -1 it goes to -1 and is clamped to 0.
                    public void onChaptersLoaded(List<MusicItem<?>> chapterItems) {
                        if (!CollectionsUtil.isEmpty(chapterItems)) {
                            int position = 0;
                            ResourceChapterItem choiceItem = null;

                            ListenRecord listenRecord = ListenRecordDatabaseHelper.getListenRecord(resourceId);
                            if (listenRecord != null) {
                                for (int i = 0; i < chapterItems.size(); i++) {
                                    ResourceChapterItem item = (ResourceChapterItem) chapterItems.get(i).getData();
                                    if (listenRecord.chapterId == item.chapterItem.id) {
                                        position = i;
                                        choiceItem = item;
                                        // The saved chapterPosition is multiplied by 1000 before
                                        // seekTo, for example 90 becomes 90000.
                                        controller.seekTo(listenRecord.chapterPosition * 1000L, chapterItems.get(i));
                                        break;
                                    }
                                }

                            }
                            position += playType;
                            position = position < 0 ? 0 : position;

                            // choiceItem comes from the final position only when no listen record
                            // matched.
                            if (choiceItem == null)
                                choiceItem = (ResourceChapterItem) chapterItems.get(position).getData();
                            if (choiceItem != null) {
                                // Readable or downloaded chapters queue the whole list from
                                // position; otherwise the VIP dialog is tried first and the
                                // payment dialog opens only if that was not shown.
                                if (choiceItem.chapterItem.canRead(resourceId, 0, choiceItem.chapterItem)) {
                                    controller.setPlayQueueAt(chapterItems, position);
                                } else if (Utils.isChapterDownloaded(resourceId, 0, choiceItem.chapterItem)) {
                                    controller.setPlayQueueAt(chapterItems, position);
                                } else if (!showPaymentIfNeeded(choiceItem.chapterItem)) {
                                    showPaymentDialog();
                                }
                            }

                        } else {
                            // An empty or null list queues nothing and only shows a toast.
                            ToastUtil.showText("没有可播放的章节");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request shows a toast and is not retried.
                        ToastUtil.showText("获取列表失败");
                    }

                    @Override
                    public void onNext(List<MusicItem<?>> musicItems) {
                        onChaptersLoaded(musicItems);
                    }
                });
    }

    /**
     * Set only when onPlayRequested had to bind the service, and kept so releaseResources can
     * unbind the same callback.
     */
    private MediaPlayerUtils.MediaPlayerServiceCallback serviceCallback;

    /**
     * Called from onDestroyView; each part is null-checked because the request, presenter and
     * service binding may never have been created.
     */
    private void releaseResources() {
        if (chapterLoadObserver != null) {
            chapterLoadObserver.dispose();
        }
        if (mediaPlayerPresenter != null) {
            mediaPlayerPresenter.onDestroy();
        }
        if (serviceCallback != null) {
            MediaPlayerUtils.getInstance().unbindService(getContext(), serviceCallback);
            serviceCallback = null;
        }
    }

    @Override
    public void onPlayRequested(@AudioDetailMainBoard.PlayType final int playType) {
        // With the service already bound, playback starts at once on the existing controller;
        // otherwise it starts from onServiceConnected after binding, and disconnects are ignored.
        if (MediaPlayerUtils.getInstance().isServiceBound()) {
            startPlayback(playType, MediaPlayerUtils.getInstance().getPlayerController());
        } else {
            serviceCallback = new MediaPlayerUtils.MediaPlayerServiceCallback() {
                @Override
                public void onServiceDisconnected() {

                }

                @Override
                public void onServiceConnected(PlayerController controller) {
                    startPlayback(playType, controller);
                }
            };

            MediaPlayerUtils.getInstance().bindService(getContext(), serviceCallback);
        }
    }

    private void refreshChapter(MusicItem musicItem) {
        // The cast assumes every item reaching this method wraps a ResourceChapterItem; the text
        // reader, the chapter list selection and the board's play state are then synced to that
        // chapter.
        ResourceChapterItem resourceChapterItem = (ResourceChapterItem) musicItem.getData();
        textReadFragment.loadChapter(resourceId, resourceChapterItem.chapterItem.id);
        chapterFragment.updateSelection(false, resourceChapterItem.chapterItem.id);
        ((AudioDetailMainBoard)mainBoard).refreshPlayState();
    }

    private void updatePrevNextState(@NonNull MusicItem<?> musicItem) {
        if (!(musicItem.getData() instanceof ResourceChapterItem)) return;
        ResourceChapterItem item = (ResourceChapterItem) musicItem.getData();
        if (item == null || item.chapterItem == null || musicItem.getDataType() == 2)
            return;
        AudioDetailMainBoard audioMainBoard = (AudioDetailMainBoard) mainBoard;
        // With sortType 0, section 1 disables previous and the last section disables next; any
        // other sortType swaps them. With totalChapter 20 and section 20, sortType 0 disables
        // next, while another sortType disables previous.
        int order = resourceDetailSet.getResourceDetail().sortType;
        if (order == 0) {
            audioMainBoard.setPreEnabled(item.chapterItem.section != 1);
            audioMainBoard.setNextEnabled(item.chapterItem.section != resourceDetailSet.getResourceDetail().totalChapter);
        } else {
            audioMainBoard.setPreEnabled(item.chapterItem.section != resourceDetailSet.getResourceDetail().totalChapter);
            audioMainBoard.setNextEnabled(item.chapterItem.section != 1);
        }
    }

    private void updateCover(MusicItem<?> musicItem, int playerState) {
        // The cover changes only in state 2; an empty chapter cover falls back to the resource
        // cover at 600x600.
        if (playerState == 2) {
            String chapterCover = ((ResourceChapterItem) musicItem.getData()).chapterItem.cover;
            if (TextUtils.isEmpty(chapterCover))
                mainBoard.setCover(CoverUtils.withSize600x600(resourceDetailSet.getResourceDetail().cover));
            else mainBoard.setCover(chapterCover);
        }


    }

    @Override
    public void onPlayerStateChanged(MusicItem<?> musicItem, int playerState) {
        // Every state change refreshes chapter, cover and seek bar; prev/next are recomputed only
        // in state 3.
        refreshChapter(musicItem);
        updateCover(musicItem, playerState);
        ((AudioDetailMainBoard)mainBoard).setSeekBarEnabled(playerState);
        if (playerState == 3)
            updatePrevNextState(musicItem);
        // In states 3 or 4, while the chapter list is shown and the resource has text, the text
        // switch is enabled; isText stays false because the chapter panel is still up.
        if ((playerState == 3 || playerState == 4) &&
                chapterListShown && resourceDetailSet != null && resourceDetailSet.getResourceDetail().hasText()) {
            textReadable = true;
            updateToggleButton(false, textReadable);
        }
    }

    @Override
    public void onPlayerConnected(PlayerController playerController) {
        ((AudioDetailMainBoard) mainBoard).setPlayController(playerController);
        chapterFragment.setPlayerController(playerController);
        if (playerController.getCurrentItem() != null) {
            MusicItem<?> musicItem = playerController.getCurrentItem();
            if (musicItem != null) updatePrevNextState(musicItem);
        }
    }

    @Override
    public void bindClickListeners(View rootView) {
        // The description and switch buttons use the listener classes below, which also play the
        // click sound.
        descButton.setOnClickListener(new DescClickListener(this));
        switchButton.setOnClickListener(new SwitchClickListener(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the request, presenter and service binding after the base teardown, then the
        // board.
        releaseResources();
        if (mainBoard != null) {
            ((AudioDetailMainBoard) mainBoard).release();
        }
    }

    @Override
    protected void showBoardPrice(PriceInfo priceInfo) {
        // Shows the price passed in from the base class on the main board.
        mainBoard.setPrice(priceInfo);
    }

    @Override
    public void onChapterLoaded(ResourceChapterItem chapterItem) {
        ((AudioDetailMainBoard)mainBoard).onChapterLoaded(chapterItem);
    }

    @Override
    public void onChapterIdLoaded(long chapterId) {
        // Keeps the text reader on whichever chapter id the chapter list reports.
        textReadFragment.loadChapter(resourceId, chapterId);
    }

    @Override
    public void onTrackingChanged(boolean isTracking) {
        // The back icon is tinted while the board reports tracking and cleared when it ends.
        if(isTracking) backButton.setColorFilter(Color.parseColor("#bb7347ba"));
        else backButton.clearColorFilter();
    }

    /**
     * Records textPanelShown, then picks the icon: isText gives the catalogue icon, else
     * isTextReadable gives the text icon, else the button is hidden. For (false, false) the button
     * becomes GONE and its icon is left unchanged; visibility is only written when it changes.
     */
    public void updateToggleButton(boolean isText, boolean isTextReadable) {
        textPanelShown = isText;
        int displayType = View.VISIBLE;
        @DrawableRes int resId = 0;
        if (isText) {
            resId = R.drawable.button_catalog_audio_nevbar;
        } else if (isTextReadable) {
            resId = R.drawable.button_text_audio_nevbar;
        } else {
            displayType = View.GONE;
        }

        if (switchButton.getVisibility() != displayType) {
            switchButton.setVisibility(displayType);
        }
        if (resId != 0) {
            switchButton.setImageResource(resId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerBuyEvent(PlayerBuyEvent event) {
        // Opens the payment dialog for this resource when a PlayerBuyEvent is delivered on the
        // main thread; without a cached price or an attached activity it does nothing.
        EntityPriceTable entityPriceTable = EntityPriceDatabaseHelper.getEntityPrice(resourceId);
        if (entityPriceTable == null) return;
        if (getActivity() == null) return;
        DialogFragment dialogFragment = PaymentDialogFactory.createDialog(resourceId, resourceDetailSet.getResourceDetail().name,
                DataConvertHelper.toPriceInfo(entityPriceTable), 0);
        if (dialogFragment != null) {
            dialogFragment.show(getActivity().getSupportFragmentManager(), "dlg_payment");
        }
    }

    /**
     * The end of this resource's story (the player's end of queue, or "next" on its last chapter)
     * opens its finished page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioRecommentEvent(AudioRecommentEvent event) {
        // Acts only on events for this resource while the fragment is attached to an activity.
        if (event.resourceId == resourceId && getActivity() != null) {
            JumpManager.openResourceDetailSet(getActivity(), resourceDetailSet);
        }
    }

    /**
     * Shared cache of onClick's MediaPlayApply annotation, filled on the first click.
     */
    private static Annotation onClickAnnotation;

    /**
     * Static join point descriptor for onClick, built once in the static initializer and reused by
     * every click.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    static {
        initJoinPointFactory();
    }

    private static void initJoinPointFactory(){
        // Describes onClick's signature (public, one View parameter, void) so Factory.makeJP can
        // build a join point per click.
        Factory factory = new Factory("AudioDetailFragment.java", AudioDetailFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.detail.ui.fragment.AudioDetailFragment", "android.view.View", "view", "", "void"), 262);
    }

    /**
     * The real click body: back_iv calls onBackPressed, more_iv opens the audio settings dialog
     * unless the activity is destroyed, and any other id does nothing.
     */
    static final void handleClick(AudioDetailFragment fragment, View v, JoinPoint joinPoint){
        switch (v.getId()) {
            case R.id.back_iv:
                fragment.onBackPressed();
                break;
            case R.id.more_iv:
                if (!Utils.isActivityDestroyed(fragment.getActivity()))
                    AudioSettingDialogFragment.newInstance(fragment.resourceDetailSet).show(fragment.getActivity().getSupportFragmentManager(), "dlg_audio_setting");
                break;
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave a method that does not declare it;
     * the RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Listener for the description button with the same aspect wrapping as the fragment's onClick;
     * its body opens the description board.
     */
    static class DescClickListener implements View.OnClickListener {
        private static Annotation clickAnnotation;

        private static JoinPoint.StaticPart clickStaticPart = null;
        final AudioDetailFragment fragment;

        static {
            initJoinPointFactory();
        }

        DescClickListener(AudioDetailFragment audioDetailFragment) {
            this.fragment = audioDetailFragment;
        }

        private static void initJoinPointFactory(){
            Factory factory = new Factory("AudioDetailFragment.java", DescClickListener.class);
            // Builds the join point descriptor for this listener's onClick once per class.
            clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.detail.ui.fragment.AudioDetailFragment$DescClickListener", "android.view.View", "v", "", "void"), 223);
        }

        static final void handleClick(DescClickListener listener, View v, JoinPoint joinPoint){
            listener.fragment.showDescBoard();
        }

        @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
        @Override
        public void onClick(View view) {
            try {
                // Same sequence as the fragment's onClick: join point, closure holding the
                // listener, the view and the join point, cached annotation, then the aspect.
                JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
                MediaPlayAspect aspect = MediaPlayAspect.getInstance();
                ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648);
                Annotation annotation = clickAnnotation;
                if (annotation == null) {
                    annotation = DescClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                    clickAnnotation = annotation;
                }
                aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            throw (T) throwable;
        }

        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                // Ignores args and uses the state captured at construction, whose order must match
                // the array built in onClick: listener, view, join point.
                DescClickListener.handleClick((DescClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }

    /**
     * Listener for the switch button; its body toggles between the chapter panel and the text
     * panel.
     */
    static class SwitchClickListener implements View.OnClickListener {
        private static Annotation clickAnnotation;

        private static JoinPoint.StaticPart clickStaticPart = null;
        final AudioDetailFragment fragment;

        static {
            initJoinPointFactory();
        }

        SwitchClickListener(AudioDetailFragment audioDetailFragment) {
            this.fragment = audioDetailFragment;
        }

        private static void initJoinPointFactory(){
            Factory factory = new Factory("AudioDetailFragment.java", SwitchClickListener.class);
            clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.detail.ui.fragment.AudioDetailFragment$SwitchClickListener", "android.view.View", "v", "", "void"), 231);
        }

        static final void handleClick(SwitchClickListener listener, View v, JoinPoint joinPoint){
            // textPanelShown is also true on the description board, so a tap there returns to the
            // chapter panel rather than opening the text.
            if (listener.fragment.textPanelShown) {
                listener.fragment.showChapterPanel();
            } else {
                listener.fragment.showTextPanel();
            }
        }

        @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
        @Override
        public void onClick(View view) {
            try {
                JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
                MediaPlayAspect aspect = MediaPlayAspect.getInstance();
                // Same wrapping as the other handlers; the toggle runs only when the aspect
                // proceeds into the closure.
                ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648);
                Annotation annotation = clickAnnotation;
                if (annotation == null) {
                    annotation = SwitchClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                    clickAnnotation = annotation;
                }
                aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            throw (T) throwable;
        }

        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                // The casts follow the order of the array built in this listener's onClick.
                SwitchClickListener.handleClick((SwitchClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }

    /**
     * Closure for the fragment's own onClick; run forwards the captured fragment, view and join
     * point to the static handleClick.
     */
    public static class AjcClosure1 extends AroundClosure {
        public AjcClosure1(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            AudioDetailFragment.handleClick((AudioDetailFragment) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
}
