/*
 * Shows a picture-book resource detail screen: a main board bound to the detail info sits beside a
 * child-fragment container. The container alternates between a description board and a
 * recommendation list built on first use, and each switches to the other when scrolled past its
 * end. A touch listener registered on the hosting activity turns a leftward swipe into starting
 * reading. The top-bar buttons and the catalog icon pass their clicks to MediaPlayAspect as a
 * closure, and the closure calls the matching static handleClick. switchFragment keeps the single
 * currentFragment record that both board methods rely on.
 */
package com.evronia.yayagushi.module.detail.ui.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.qqtheme.framework.utils.ScreenUtils;

import com.evronia.lib.common.utils.FragmentUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.model.payment.PriceInfo;
import com.evronia.yayagushi.module.detail.ui.activity.ResourceDetailActivity;
import com.evronia.yayagushi.module.detail.ui.dialog.PictureChapterDialogFragment;
import com.evronia.yayagushi.module.detail.ui.view.PictureMainBoard;
import com.evronia.yayagushi.module.setting.ui.dialog.PictureSettingDialogFragment;
import com.evronia.yayagushi.utils.Utils;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * 故事绘本播放详情
 */

public class PictureDetailFragment extends BaseResourceDetailFragment {

    /**
     * Built once by the static initializer, so it exists before any click arrives;
     * onClickAnnotation caches the MediaPlayApply read by reflection on the first click.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    private static Annotation onClickAnnotation;

    private PictureDetailDescBoardFragment descBoardFragment;
    /**
     * Pixel distance a swipe must exceed; stays 0 until onActivityCreated runs inside a
     * ResourceDetailActivity.
     */
    private int swipeThreshold;
    /**
     * Screen width times getWidthRatio, e.g. a 1080 px wide screen gives 1080 × 0.46 = 496.8.
     */
    private float swipeWidthLimit;

    /**
     * Raw screen coordinates are used so the gesture is measured in one space whatever view
     * receives it; the down position is kept from DOWN until UP.
     */
    private ResourceDetailActivity.MyOnTouchListener touchListener = new ResourceDetailActivity.MyOnTouchListener() {
        float downX;
        float downY;

        @Override
        public void onTouch(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Positive distanceX means the finger moved left: with a threshold of 150,
                    // down at x 900 and up at x 700 gives 200 and starts reading, while a
                    // rightward move gives a negative value and does nothing.
                    float distanceX = downX - ev.getRawX();
                    float distanceY = downY - ev.getRawY();
                    // 按下位置超出主面板宽度范围，且上下滑动距离超过阈值时，忽略该手势
                    if (downX > swipeWidthLimit && (distanceY < -swipeThreshold || distanceY > swipeThreshold)) {
                        // A drag starting at x 600 with a limit of 496.8 that moves 200 px down is
                        // dropped here, even if it also moved far enough left.
                        return;
                    }
                    if (distanceX > swipeThreshold) {
                        startReading();
                    }
                    break;
            }
        }
    };

    @Override
    protected void setPrice(PriceInfo priceInfo) {
        mainBoard.setPrice(priceInfo);
    }

    @Override
    public void initViews(View view) {
        topActionView.setVisibility(View.GONE);
        // The catalog icon opens the chapter dialog through CatalogClickListener whenever it is
        // visible.
        catalogIv.setVisibility(isCatalogHidden() ? View.GONE : View.VISIBLE);
        catalogIv.setImageResource(R.drawable.button_catalog_book_nevbar);
        catalogIv.setOnClickListener(new CatalogClickListener(this));
    }

    @Override
    protected float getWidthRatio() {
        return 0.46F;
    }

    @Override
    protected int getBackgroundColor() {
        return R.color.color_huiben_activity_bg;
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.color_huiben_activity_bg;
    }

    @Override
    protected void initMainBoard() {
        // The board gets detailInfo before it is added to the container.
        mainBoard = new PictureMainBoard(getContext());
        mainBoard.bindResource(detailInfo);
        mainBoardContainer.addView(mainBoard);
    }

    @Override
    protected void showDescBoard() {
        topActionView.setVisibility(View.INVISIBLE);

        // Stays null when detailInfo was null in onCreate, and then nothing is shown. The first
        // call, from onViewCreated before any recommendation exists, switches without animation
        // (ids 0); later returns from the recommendation slide in from the top.
        if (descBoardFragment != null) {
            if (recommendFragment == null) {
                switchFragment(descBoardFragment, 0, 0);
            } else {
                switchFragment(descBoardFragment, R.anim.slide_top_in, R.anim.slide_bottom_out);
            }
        }
    }

    @Override
    protected void showRecommend() {
        topActionView.setVisibility(View.INVISIBLE);
        // Built only on the first request and only once detailInfo is loaded; its onLoadMore sends
        // the user back to the description board, closing the loop with the listener set in
        // onCreate.
        if (recommendFragment == null) {
            if (detailInfo != null) {
                recommendFragment = DetailRecommendFragment.newInstance(1, detailInfo.getExtraInfos());
                recommendFragment.setOnScrollListener(new DetailRecommendFragment.OnScrollListener() {
                    @Override
                    public void onLoadMore() {
                        showDescBoard();
                    }
                });
            }
        }
        if (recommendFragment != null) {
            switchFragment(recommendFragment, R.anim.slide_bottom_in, R.anim.slide_top_out);
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null && getActivity() instanceof ResourceDetailActivity) {
            ((ResourceDetailActivity) getActivity()).setTouchListener(touchListener);
            // Only a ResourceDetailActivity host forwards touches, so the threshold is resolved
            // only there.
            swipeThreshold = getActivity().getResources().getDimensionPixelSize(R.dimen.dimen_50);
        }
        if (getActivity() != null) {
            swipeWidthLimit = ScreenUtils.displayMetrics(getContext()).widthPixels * getWidthRatio();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (detailInfo != null) {
            // The description board receives the same arguments as this fragment, and its
            // onLoadMore moves on to the recommendation list.
            descBoardFragment = PictureDetailDescBoardFragment.newInstance(getArguments());
            descBoardFragment.setOnScrollListener(new DetailDescBoardFragment.OnScrollListener() {
                @Override
                public void onLoadMore() {
                    showRecommend();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guarded because mainBoard is assigned only in initMainBoard.
        if (mainBoard != null) {
            mainBoard.stopCountdown();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backIv.setImageResource(R.drawable.button_back_book_nevbar);
        moreIv.setImageResource(R.drawable.button_more_book_nevbar);
        // The description board is the first content shown in the container.
        showDescBoard();
    }


    /**
     * Fragment now shown in fragment_container; null until the first switch.
     */
    private Fragment currentFragment;

    // 切换 Fragment
    private void switchFragment(Fragment targetFragment, int inAnimId, int outAnimId) {
        if (currentFragment != null) { // 进行退场动画
            FragmentUtil.hideFragment(getChildFragmentManager(), currentFragment, inAnimId, outAnimId);
        }
        // 进行入场
        FragmentUtil.showFragment(getChildFragmentManager(), R.id.fragment_container, targetFragment, inAnimId, outAnimId);
        currentFragment = targetFragment;
    }

    private void startReading() {
        // A leftward swipe starts reading through the description board, the same board that
        // showDescBoard displays.
        descBoardFragment.startReading();
    }

    /**
     * Does the real click work once the aspect proceeds the join point; ids other than more_iv and
     * back_iv are ignored.
     */
    static final void handleClick(PictureDetailFragment fragment, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.more_iv:
                fragment.showSettingDialog();
                break;
            case R.id.back_iv:
                fragment.goBack();
                break;
        }
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    @Override
    public void onClick(View v) {
        try {
            // 交由 MediaPlayAspect 环绕执行 handleClick
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            // The closure stores this, the view and the join point as its state, so its run can
            // call the static handleClick.
            Object[] args = {this, v, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickAnnotation;
            // Reflection happens only on the first click; later clicks reuse the cached
            // annotation.
            if (annotation == null) {
                annotation = PictureDetailFragment.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                onClickAnnotation = annotation;
            }
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Any Throwable, checked ones included, is rethrown unchanged rather than wrapped.
            throw sneakyThrow(throwable);
        }
    }

    private void showSettingDialog() {
        // Returns quietly when the host activity is already destroyed.
        if (Utils.isActivityDestroyed(getActivity()))
            return;
        // Opened on the activity's fragment manager, not the child manager, with the lock option
        // hidden.
        PictureSettingDialogFragment.newInstance(detailInfo).setLockHidden(true).show(getActivity().getSupportFragmentManager(), "dlg_picture_setting");
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("PictureDetailFragment.java", PictureDetailFragment.class);
        // Describes the public void onClick(View) of this class for use as the click join point.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.detail.ui.fragment.PictureDetailFragment", "android.view.View", "view", "", "void"), 141);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The unchecked cast to T lets a checked exception escape without a throws clause; the
        // RuntimeException return type only lets callers write throw.
        throw (T) throwable;
    }

    static {
        // Runs at class load, so the join point exists before any instance can receive a click.
        initJoinPoints();
    }

    /**
     * Keeps its own join point and annotation cache, separate from the fragment's, and reaches the
     * fragment's resourceId, detailInfo and child fragment manager through the stored reference.
     */
    static class CatalogClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart clickJoinPoint = null;
        private static Annotation onClickAnnotation;
        final PictureDetailFragment fragment;
        static final void handleClick(CatalogClickListener listener, View v, JoinPoint joinPoint) {
            ListenRecord listenRecord = ListenRecordDatabaseHelper.getListenRecord(listener.fragment.resourceId);
            // Chapter to open: -1 with no listen record, 0 when local reading is finished,
            // otherwise the recorded chapterId; e.g. an unfinished record at chapter 12 passes 12.
            PictureChapterDialogFragment.newInstance(listenRecord == null ? -1L : listenRecord.isLocalReadFinish() ? 0L : listenRecord.chapterId, listener.fragment.detailInfo.getResourceDetail()).show(listener.fragment.getChildFragmentManager(), "dlg_pic_chapter");
        }

        CatalogClickListener(PictureDetailFragment fragment) {
            this.fragment = fragment;
        }

        @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
        @Override
        public void onClick(View v) {
            try {
                // 交由 MediaPlayAspect 环绕执行 handleClick
                JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
                MediaPlayAspect aspect = MediaPlayAspect.getInstance();
                Object[] args = new Object[]{this, v, joinPoint};
                // Resolves to the closure nested in this listener, which shadows the fragment's
                // AjcClosure1, so run calls the listener's handleClick.
                ProceedingJoinPoint proceedingJoinPoint = (new AjcClosure1(args)).linkClosureAndJoinPoint(69648);
                Annotation annotation = onClickAnnotation;
                if (annotation == null) {
                    annotation = CatalogClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                    onClickAnnotation = annotation;
                }

                aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("PictureDetailFragment.java", CatalogClickListener.class);
            clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.detail.ui.fragment.PictureDetailFragment$CatalogClickListener", "android.view.View", "v", "", "void"), 111);
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static {
            initJoinPoints();
        }

        /**
         * run ignores its argument and unpacks the state array given to the constructor, in the
         * order listener, view, join point.
         */
        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                CatalogClickListener.handleClick((CatalogClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }

    /**
     * run ignores its argument and unpacks the constructor's state array, in the order fragment,
     * view, join point.
     */
    public static class AjcClosure1 extends AroundClosure {
        public AjcClosure1(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            PictureDetailFragment.handleClick((PictureDetailFragment) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
}
