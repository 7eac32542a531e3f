/*
 * Runs the description panel of a picture-book resource, with a read button whose shape view
 * starts reading. A tap goes through MediaPlayAspect to startReading, which checks area
 * restrictions, loads chapters from the database or else from the server, and plays the first
 * chapter. Playing opens the content, shows a VIP-expiry dialog or shows a payment dialog. Opening
 * passes through PermissonAspect before jumpToContent runs. Cache and download progress arrives as
 * PictureCacheLoadEvent on the main thread; it drives the button's progress and whether the shape
 * view can be tapped again. chapterDisposable is shared by loadChaptersAndPlay and onDestroyView.
 */
package com.evronia.yayagushi.module.detail.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evronia.lib.common.utils.NetUtil;
import com.evronia.lib.common.utils.StringUtil;
import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.PermissonAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.aop.annotation.PermissonApply;
import com.evronia.yayagushi.base.dialog.BaseDialogFragment;
import com.evronia.yayagushi.db.entity.EntityPriceTable;
import com.evronia.yayagushi.db.helper.EntityChapterDatabaseHelper;
import com.evronia.yayagushi.db.helper.EntityPriceDatabaseHelper;
import com.evronia.yayagushi.event.PictureCacheLoadEvent;
import com.evronia.yayagushi.model.payment.PriceInfo;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.model.resource.ResourceDetail;
import com.evronia.yayagushi.module.payment.PaymentDialogFactory;
import com.evronia.yayagushi.module.payment.PriceInfoHelper;
import com.evronia.yayagushi.server.ServerFactory;
import com.evronia.yayagushi.utils.DataConvertHelper;
import com.evronia.yayagushi.utils.DialogFragmentManager;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.utils.huiben.HbJumpHelper;
import com.evronia.yayagushi.utils.interaction.InteractionJumpHelper;
import com.evronia.yayagushi.view.PictureStartReadBtnView;
import com.evronia.yayagushi.view.dialog.CustomDialogFragment;
import com.evronia.yayagushi.view.font.FontTextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PictureDetailDescBoardFragment extends DetailDescBoardFragment {

    private ScrollView descScrollView;
    private FontTextView jumpTextView;
    private PictureStartReadBtnView startReadButton;
    private View shapeView;
    /**
     * Holds the pending chapter-list subscription. loadChaptersAndPlay replaces it and
     * onDestroyView disposes it, so a late result is not delivered after the views are gone.
     */
    private Disposable chapterDisposable;

    /**
     * The bundle is attached with setArguments unchanged, so the framework restores it when it
     * recreates the fragment.
     */
    public static PictureDetailDescBoardFragment newInstance(Bundle args) {
        PictureDetailDescBoardFragment tempFragment = new PictureDetailDescBoardFragment();
        tempFragment.setArguments(args);
        return tempFragment;
    }

    /**
     * Opts this fragment into event-bus delivery, which onMessageEvent depends on.
     */
    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The superclass inflates the layout; the view lookups below run only when it returns a
        // view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            this.descScrollView = view.findViewById(R.id.resource_des_sv);
            this.jumpTextView = view.findViewById(R.id.resource_des_jump_tv);
            // INVISIBLE rather than GONE keeps the jump text's space in the layout when there is
            // no extra info.
            this.jumpTextView.setVisibility(this.hasExtraInfo ? View.VISIBLE : View.INVISIBLE);
            this.jumpTextView.setOnClickListener(new PictureDetailDescBoardFragment.JumpClickListener(this));
            this.startReadButton = view.findViewById(R.id.start_read_tv);
            this.shapeView = view.findViewById(R.id.iv_shape);
            this.shapeView.setOnClickListener(new PictureDetailDescBoardFragment.ShapeClickListener(this));
            // The scroll bar stays hidden until the first ACTION_DOWN, when scrollTouchListener
            // switches it on.
            this.descScrollView.setVerticalScrollBarEnabled(false);
            this.descScrollView.setOnTouchListener(this.scrollTouchListener);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The subscription is null until the first loadChaptersAndPlay, hence the check.
        if (this.chapterDisposable != null) {
            this.chapterDisposable.dispose();
        }

    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onMessageEvent(PictureCacheLoadEvent event) {
        // Events for any other resource are ignored, so several detail screens can listen at once.
        if (event.resourceId != this.resourceId) {
            return;
        }

        // State 0 is progress, 1 finished, 2 failed, 3 uncompressing, 4 needs a newer version, 5
        // out of space and 6 only re-enables. Any other value changes nothing. Example: state 0
        // with progress 40 closes the chapter dialog, sets the button to 40 and disables the shape
        // view, so a second load can't start.
        switch (event.state) {
            case 0:
                this.dismissChapterDialog();
                this.startReadButton.setProgress(event.progress);
                this.setReadEnabled(false);
                break;
            case 1:
                // An interactive resource opens in the interaction reader; every other resource
                // opens offline.
                if (this.resourceDetail.isInteration == 1) {
                    InteractionJumpHelper.openPictureReading(this.getActivity(), event.resourceId, event.section, event.extraData);
                } else {
                    HbJumpHelper.openOffline(this.getActivity(), false, event.resourceId, event.section);
                }

                this.startReadButton.setProgress(100);
                this.setReadEnabled(true);
                break;
            case 2:
                if (!TextUtils.isEmpty(event.message)) {
                    ToastUtil.showText(event.message);
                }

                // Progress -1 is passed to the button after a failure, and the shape view is
                // enabled again for a retry.
                this.startReadButton.setProgress(-1);
                this.setReadEnabled(true);
                break;
            case 3:
                this.startReadButton.setText(this.getString(R.string.detail_uncompress_progress2));
                this.setReadEnabled(false);
                break;
            case 4:
                // The dialog needs an attached activity, but the shape view is enabled either way.
                if (this.getActivity() != null) {
                    DialogFragmentManager.showVersionUpdateDialog(this.getActivity());
                }

                this.setReadEnabled(true);
                break;
            case 5:
                this.setReadEnabled(true);
                DialogFragmentManager.showSpaceNotEnoughDialog(this.getActivity(), event.message);
                break;
            case 6:
                this.setReadEnabled(true);
        }

    }

    /**
     * The view is touched only when the state actually changes, so a stream of progress events
     * doesn't reset it each time. Enabled and clickable always move together.
     */
    private void setReadEnabled(boolean enabled) {
        if (this.shapeView.isEnabled() != enabled) {
            this.shapeView.setEnabled(enabled);
            this.shapeView.setClickable(enabled);
        }

    }

    private void dismissChapterDialog() {
        // The chapter dialog is looked up as a child fragment by tag; nothing happens if it is
        // absent or of another type.
        Fragment fragment = this.getChildFragmentManager().findFragmentByTag("dlg_pic_chapter");
        if (fragment instanceof BaseDialogFragment) {
            BaseDialogFragment dialog = (BaseDialogFragment)fragment;
            if (dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                // Allowing state loss lets progress events close the dialog even after the
                // activity has saved its state.
                dialog.dismissAllowingStateLoss();
            }
        }

    }


    // Keeps the parent from intercepting touches while the description is scrolled
    private View.OnTouchListener scrollTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The parent may not intercept from touch-down until release, so vertical drags scroll
            // this view instead of the enclosing container.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                PictureDetailDescBoardFragment.this.descScrollView.setVerticalScrollBarEnabled(true);
            }

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }

            // Returning false leaves the ScrollView to handle the event itself.
            return false;
        }
    };


    /**
     * The order of checks decides what happens. A readable chapter opens at once. Otherwise a
     * shown VIP dialog ends the call. Otherwise the cached price decides: no price row or a free
     * price opens the content, and any other price shows a payment dialog.
     */
    protected void playChapter(ChapterItem chapter) {
        if (chapter.canRead(this.resourceId, 1, chapter)) {
            openPicture();
        } else if (!payForChapter(chapter)) {
            EntityPriceTable entityPrice = EntityPriceDatabaseHelper.getEntityPrice(this.resourceId);
            if (entityPrice != null) {
                PriceInfo priceInfo = DataConvertHelper.toPriceInfo(entityPrice);
                PriceInfoHelper helper = new PriceInfoHelper(priceInfo);
                if (helper.isFree()) {
                    openPicture();
                } else {
                    if (getActivity() == null) {
                        return;
                    }

                    // The payment dialog is shown at most once: an already visible "dlg_payment"
                    // stops a second one from stacking on top.
                    if (DialogFragmentManager.isDialogShowing(getActivity().getSupportFragmentManager(), "dlg_payment")) {
                        return;
                    }

                    DialogFragment dialog = PaymentDialogFactory.createDialog(this.resourceId, this.resourceDetail.name, DataConvertHelper.toPriceInfo(entityPrice), 1);
                    if (dialog != null) {
                        dialog.show(getActivity().getSupportFragmentManager(), "dlg_payment");
                    }
                }
            } else {
                openPicture();
            }
        }

    }

    @Override
    protected void onBindDetail(ResourceDetail resourceDetail) {
        // A null detail leaves the name and description views unchanged.
        if (resourceDetail != null) {
            // trim is reached only when StringUtil.isEmpty reports the name as non-empty;
            // otherwise the name is set as it is.
            if (StringUtil.isEmpty(resourceDetail.name)) {
                this.resourceNameView.setText(resourceDetail.name);
            } else {
                this.resourceNameView.setText(resourceDetail.name.trim());
            }

            if (!StringUtil.isEmpty(resourceDetail.desc)) {
                this.resourceDescView.setVisibility(View.VISIBLE);
                this.resourceDescView.setText(resourceDetail.desc);
            } else {
                // GONE removes the empty description from the layout so it takes no space.
                this.resourceDescView.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Supplies the picture-book layout for the superclass to inflate.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.detail_lat_entity_picture_des;
    }

    /**
     * Handles taps on the jump text. The actual work is in handleClick, which runs only when
     * MediaPlayAspect proceeds the JumpClickClosure built in onClick.
     */
    static class JumpClickListener implements View.OnClickListener {
        private final PictureDetailDescBoardFragment fragment;

        /**
         * Built once in the static initializer and shared by every click's JoinPoint.
         */
        private static JoinPoint.StaticPart clickJoinPoint = null;
        /**
         * Filled on the first click by reflection and reused for every later click.
         */
        private static Annotation clickAnnotation;

        private JumpClickListener(PictureDetailDescBoardFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
        public void onClick(View v) {
            try {
                // The join point records this listener as both this and target, with the clicked
                // view as the argument.
                JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
                MediaPlayAspect aspect = MediaPlayAspect.getInstance();
                ProceedingJoinPoint proceedingJoinPoint = new JumpClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648);
                Annotation annotation = clickAnnotation;
                if (annotation == null) {
                    annotation = JumpClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                    clickAnnotation = annotation;
                }
                // The aspect receives the closure together with the sound named in the annotation.
                // Whether handleClick runs is decided inside playClickSound.
                aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                // Any throwable, checked ones included, propagates unchanged rather than wrapped.
                throw rethrow(throwable);
            }
        }

        static {
            initPointcuts();
        }

        /**
         * Builds the static method signature that every click's JoinPoint refers to. The static
         * block runs it before the first click.
         */
        private static void initPointcuts() {
            Factory factory = new Factory("PictureDetailDescBoardFragment.java", JumpClickListener.class);
            clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.detail.ui.fragment.PictureDetailDescBoardFragment$2", "android.view.View", "v", "", "void"), 116);
        }

        /**
         * Asks the inherited scrollListener to load more when one is set; otherwise the click does
         * nothing.
         */
        static final void handleClick(PictureDetailDescBoardFragment.JumpClickListener listener, View v, JoinPoint joinPoint) {
            if (listener.fragment.scrollListener != null) {
                listener.fragment.scrollListener.onLoadMore();
            }

        }
    }

    /**
     * Handles taps on the shape view with the same aspect path as JumpClickListener, ending in
     * startReading.
     */
    static class ShapeClickListener implements View.OnClickListener {
        private final PictureDetailDescBoardFragment fragment;

        /**
         * Static join-point part and cached annotation, with the same lifecycle as in
         * JumpClickListener.
         */
        private static JoinPoint.StaticPart clickJoinPoint = null;
        private static Annotation clickAnnotation;


        private ShapeClickListener(PictureDetailDescBoardFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
        public void onClick(View v) {
            try {
                JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
                MediaPlayAspect aspect = MediaPlayAspect.getInstance();
                // ShapeClickClosure calls back into handleClick only when MediaPlayAspect proceeds
                // it.
                ProceedingJoinPoint proceedingJoinPoint = new ShapeClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648);
                Annotation annotation = clickAnnotation;
                if (annotation == null) {
                    annotation = ShapeClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                    clickAnnotation = annotation;
                }
                aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        static {
            initPointcuts();
        }

        /**
         * Builds this listener's onClick signature once, when the class is initialised.
         */
        private static void initPointcuts() {
            Factory factory = new Factory("PictureDetailDescBoardFragment.java", ShapeClickListener.class);
            clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.detail.ui.fragment.PictureDetailDescBoardFragment$3", "android.view.View", "v", "", "void"), 127);
        }

        /**
         * Reached only through ShapeClickClosure.run.
         */
        static final void handleClick(PictureDetailDescBoardFragment.ShapeClickListener listener, View v, JoinPoint joinPoint) {
            listener.fragment.startReading();
        }
    }

    /**
     * A resource blocked in every area shows the full-restriction tip, and one blocked in some
     * areas shows the partial tip. Only an unrestricted resource goes on to load chapters. The
     * context is cast to FragmentActivity to reach its fragment manager.
     */
    public void startReading() {

        if (this.resourceDetail.allAreaCanNotPlay()) {
            (new CustomDialogFragment.Builder())
                    .setDlgContent(this.getContext().getString(R.string.copyright_restriction_tips_all))
                    .showTitle(false)
                    .showCloseBtn(false)
                    .showBtnLayout(false)
                    .showTitleImage(false)
                    .setNavHeight(ConvertUtils.dimenToPx(MainApplication.getAppContext(), R.dimen.dimen_60))
                    .setDlgBgHeight(ConvertUtils.dimenToPx(MainApplication.getAppContext(), R.dimen.dimen_141))
                    .build()
                    .show(((FragmentActivity) this.getContext()).getSupportFragmentManager(), "dialog_custom");

        } else if (this.resourceDetail.someAreaCannotPlay()) {

            (new CustomDialogFragment.Builder())
                    .setDlgContent(this.getContext().getString(R.string.copyright_restriction_tips))
                    .showTitle(false)
                    .showCloseBtn(false)
                    .showBtnLayout(false)
                    .showTitleImage(false)
                    .setNavHeight(ConvertUtils.dimenToPx(MainApplication.getAppContext(), R.dimen.dimen_60))
                    .setDlgBgHeight(ConvertUtils.dimenToPx(MainApplication.getAppContext(), R.dimen.dimen_141))
                    .build()
                    .show(((FragmentActivity) this.getContext()).getSupportFragmentManager(), "dialog_custom");

        } else {
            this.loadChaptersAndPlay();
        }

    }

    /**
     * The same restriction checks are repeated here with showContentDialog, so callers that skip
     * startReading still get them.
     */
    public void loadChaptersAndPlay() {
        if (this.resourceDetail.allAreaCanNotPlay()) {
            this.showContentDialog(this.getContext().getString(R.string.copyright_restriction_tips_all));
        } else if (this.resourceDetail.someAreaCannotPlay()) {
            this.showContentDialog(this.getContext().getString(R.string.copyright_restriction_tips));
        } else {
            // The previous request is disposed first, so only the latest chapter list ends up
            // playing.
            if (this.chapterDisposable != null) {
                this.chapterDisposable.dispose();
            }
            // Chapters are fetched on an io thread; the result is handled on the main thread
            // because it touches views and dialogs.
            this.chapterDisposable = this.fetchChapters()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<ChapterItem>>() {
                        @Override
                        public void accept(List<ChapterItem> chapters) throws Exception {
                            // An empty list only shows a toast. Otherwise just the first chapter
                            // is played, through playChapter.
                            if (chapters.isEmpty()) {
                                ToastUtil.showText("没有章节列表");
                            } else {
                                PictureDetailDescBoardFragment.this.playChapter(chapters.get(0));
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // The failure toast differs with connectivity: a generic failure when
                            // the network is up, the network-error tip when it is down.
                            if (NetUtil.isNetworkConnected(PictureDetailDescBoardFragment.this.getContext())) {
                                ToastUtil.showText("获取章节失败");
                            } else {
                                ToastUtil.showText(MainApplication.getAppContext().getString(R.string.tips_net_error_tips));
                            }

                        }
                    });
        }


    }

    // Chapters come from the local database first and from the server when none are cached
    protected Observable<List<ChapterItem>> fetchChapters() {
        return Observable.create(new ObservableOnSubscribe<List<ChapterItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ChapterItem>> emitter) throws Exception {
                // The database query uses sort type 0 when no detail is bound yet.
                emitter.onNext(EntityChapterDatabaseHelper.getChapterItemsWithPricing(PictureDetailDescBoardFragment.this.resourceId, 1, PictureDetailDescBoardFragment.this.resourceDetail == null ? 0 : PictureDetailDescBoardFragment.this.resourceDetail.sortType));
            }
        }).flatMap(new Function<List<ChapterItem>, ObservableSource<List<ChapterItem>>>() {
            @Override
            public ObservableSource<List<ChapterItem>> apply(final List<ChapterItem> chapters) throws Exception {
                // A non-empty cached list is re-emitted as it is, and the server is asked only
                // when the list is null or empty. Example: three cached chapters are emitted
                // without a request; an empty list triggers getChapterList for this resource.
                return (ObservableSource) (chapters != null && !chapters.isEmpty() ? Observable.create(new ObservableOnSubscribe<List<ChapterItem>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<ChapterItem>> emitter) throws Exception {
                        emitter.onNext(chapters);
                    }
                }) : ServerFactory.getResourceServer().getChapterList(256, PictureDetailDescBoardFragment.this.resourceId, PictureDetailDescBoardFragment.this.resourceDetail.sortType, 1, 10000));
            }
        });
    }

    /**
     * Nothing is shown for empty content or for a destroyed activity.
     */
    protected void showContentDialog(String content) {
        if (!StringUtil.isEmpty(content) && !Utils.isActivityDestroyed(this.getActivity())) {
            (new CustomDialogFragment.Builder())
                    .setDlgContent(content)
                    .showTitle(false)
                    .showCloseBtn(false)
                    .showBtnLayout(false)
                    .showTitleImage(false)
                    .setNavHeight(ConvertUtils.dimenToPx(MainApplication.getAppContext(), R.dimen.dimen_60))
                    .setDlgBgHeight(ConvertUtils.dimenToPx(MainApplication.getAppContext(), R.dimen.dimen_141))
                    .build()
                    .show(this.getActivity().getSupportFragmentManager(), "dialog_custom");
        }

    }

    /**
     * Returns true only when Utils.shouldShowVipPastDialog agrees, a price row exists and
     * showVipPastDialogSimple returns true. playChapter treats true as handled and stops. Any
     * other case returns false and the normal price checks follow.
     */
    protected boolean payForChapter(ChapterItem chapter) {
        if (Utils.shouldShowVipPastDialog(this.resourceId, chapter, true)) {
            // Declared final because the button callback below reads it. The row is looked up with
            // resourceDetail.id.
            final EntityPriceTable entityPrice = EntityPriceDatabaseHelper.getEntityPrice(this.resourceDetail.id);
            if (entityPrice == null) {
                return false;
            }
            return DialogFragmentManager.showVipPastDialogSimple((FragmentActivity) this.getContext(), entityPrice.getStrategy(), this.resourceId, new CustomDialogFragment.OnRightBtnClickListener() {
                @Override
                public void onRightBtnClick(CustomDialogFragment fragment) {
                    // The VIP dialog is dismissed first. The payment dialog then follows, guarded
                    // against a missing activity and a duplicate "dlg_payment" just as in
                    // playChapter.
                    fragment.dismiss();
                    if (PictureDetailDescBoardFragment.this.getActivity() == null) {
                        return;
                    }

                    if (DialogFragmentManager.isDialogShowing(PictureDetailDescBoardFragment.this.getActivity().getSupportFragmentManager(), "dlg_payment")) {
                        return;
                    }

                    DialogFragment dialog = PaymentDialogFactory.createDialog(PictureDetailDescBoardFragment.this.resourceDetail.id, PictureDetailDescBoardFragment.this.resourceDetail.name, DataConvertHelper.toPriceInfo(entityPrice), 1);
                    if (dialog != null) {
                        dialog.show(PictureDetailDescBoardFragment.this.getActivity().getSupportFragmentManager(), "dlg_payment");
                    }

                }
            });
        } else {
            return false;
        }
    }

    /**
     * Runs the body of openPicture once PermissonAspect proceeds OpenPictureClosure. isInteration
     * equal to 1 opens the interaction page; any other value opens the picture reader.
     */
    static final void jumpToContent(PictureDetailDescBoardFragment fragment, JoinPoint joinPoint) {
        if (1 == fragment.resourceDetail.isInteration) {
            InteractionJumpHelper.jumpToInteraction((FragmentActivity) fragment.getContext(), fragment.resourceId);

        } else {
            HbJumpHelper.openReader((FragmentActivity) fragment.getContext(), fragment.resourceId);
        }

    }

    // The body runs as jumpToContent, passed through PermissonAspect together with the annotation below
    @PermissonApply(
        permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}
    )
    protected void openPicture() {
        try {
            // openPicture takes no arguments, so the join point carries only this and target.
            JoinPoint joinPoint = Factory.makeJP(openPictureJoinPoint, this, this);
            PermissonAspect aspect = PermissonAspect.getInstance();
            ProceedingJoinPoint proceedingJoinPoint = new OpenPictureClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648);
            // The annotation listing the storage permissions is found by reflection on the first
            // call and cached for later ones.
            Annotation annotation = openPictureAnnotation;
            if (annotation == null) {
                annotation = PictureDetailDescBoardFragment.class.getDeclaredMethod("openPicture").getAnnotation(PermissonApply.class);
                openPictureAnnotation = annotation;
            }
            // jumpToContent runs only if checkPermission proceeds the closure.
            aspect.checkPermission(proceedingJoinPoint, (PermissonApply) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The cast to T is erased at runtime, so any throwable, checked or not, is thrown unchanged.
     * The RuntimeException return type only lets callers write "throw rethrow(...)"; the method
     * never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The static part is set once by initPointcuts; the annotation is filled lazily on the first
     * openPicture call.
     */
    private static JoinPoint.StaticPart openPictureJoinPoint = null;
    private static Annotation openPictureAnnotation;

    static {
        initPointcuts();
    }

    /**
     * Builds the static join-point part for openPicture once, when the class is initialised.
     */
    private static void initPointcuts() {
        Factory factory = new Factory("PictureDetailDescBoardFragment.java", PictureDetailDescBoardFragment.class);
        openPictureJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "openPicture", "com.evronia.yayagushi.module.detail.ui.fragment.PictureDetailDescBoardFragment", "", "", "", "void"), 329);

    }

}
