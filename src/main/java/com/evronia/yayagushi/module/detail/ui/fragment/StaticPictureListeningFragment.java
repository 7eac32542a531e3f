/*
 * Shows a picture book in listening mode: a cover image, a play button whose icon follows the
 * player's state, a spinning loading image, a back button and an optional switch to reading mode.
 * loadCover loads the cover through Fresco, and a postprocessor copies the decoded bitmap into the
 * round play cover one second later. Player state reaches the fragment through onMusicItemChanged
 * and updatePlayState, and chapter data through updateDetail; all of them work on the inherited
 * pictureActivity, resourceDetail and chapterItems. When a chapter finishes, playback moves to the
 * next chapter and wraps to the first. Each click listener passes its onClick through
 * MediaPlayAspect, which receives the sound named in the annotation and a join point that runs the
 * real click body.
 */
package com.evronia.yayagushi.module.detail.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dalsanex.ixrovik.mediaplayer.base.MusicItem;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.module.detail.ui.activity.PictureReadingActivity;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.CircleImageView;
import com.evronia.yayagushi.view.font.FontTextView;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * 绘本页面 听模式
 */
public class StaticPictureListeningFragment extends BaseStaticPictureFragment {
    private View backButton;
    private FontTextView switchButton;
    private ImageView playButton;
    private ImageView playLoading;
    private ImageView switchButtonShape;
    private CircleImageView playCover; // 绘本封面
    private SimpleDraweeView coverView;

    /**
     * Loaded in onCreateView before bindViews, because bindViews calls updatePlayState, which may
     * call showLoading and start this animation.
     */
    private Animation loadingAnim;
    /**
     * Read from the arguments in onCreate. onCreate runs before onCreateView, so bindViews sees
     * the final value.
     */
    private boolean switchHidden; // 是否隐藏跳转到看按钮 默认显示
    /**
     * Square or full-size copy made in the postprocessor; it is recycled in onDestroyView.
     */
    private Bitmap coverBitmap;
    /**
     * Set by updateDetail and advanced in onMusicItemChanged when a chapter completes.
     */
    private int chapterIndex;

    /**
     * Only the hide flag is read back in this class, in onCreate.
     */
    public static StaticPictureListeningFragment newInstance(long resId, boolean switchHidden) {
        StaticPictureListeningFragment fragment = new StaticPictureListeningFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(PictureReadingActivity.EXTRA_RESOURCE_ID, resId);
        bundle.putBoolean(PictureReadingActivity.KEY_HIDE_SWITCH, switchHidden);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        View view = inflater.inflate(R.layout.detail_frg_picture_listening, container, false);
        loadLoadingAnim();
        bindViews(view);
        bindClickListeners();
        return view;
    }

    private void loadLoadingAnim() {
        loadingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.player_loading_anim);
    }

    private void bindViews(View view) {
        backButton = view.findViewById(R.id.iv_back);
        playButton = (ImageView) view.findViewById(R.id.iv_play);
        playLoading = (ImageView) view.findViewById(R.id.iv_play_loading);
        switchButton = (FontTextView) view.findViewById(R.id.ftv_switch_btn);
        switchButtonShape = (ImageView) view.findViewById(R.id.iv_switch_btn_shape);
        coverView = (SimpleDraweeView) view.findViewById(R.id.rdv_cover);
        playCover = (CircleImageView) view.findViewById(R.id.civ_play_cover);
        // Puts a translucent color filter over the round cover, behind the play button.
        playCover.setColorFilter(Color.parseColor("#33000000"));

        // The background shape and the label are shown or hidden together.
        setSwitchVisibility(switchHidden ? View.GONE : View.VISIBLE);
        // Does nothing while resourceDetail is still null; updateDetail calls it again once data
        // arrives.
        loadCover();
        updatePlayState();
    }

    /**
     * Only the shape carries a click listener, so hiding it also disables the switch.
     */
    private void setSwitchVisibility(int visibility) {
        switchButtonShape.setVisibility(visibility);
        switchButton.setVisibility(visibility);
    }

    /**
     * Each call builds a new controller and passes the current one as the old controller, so
     * repeated calls from updateDetail replace the cover instead of stacking requests.
     */
    private void loadCover() {
        if (resourceDetail != null) {
            // copies the decoded cover into the round play cover once it is loaded
            BasePostprocessor basePostprocessor = new BasePostprocessor() {
                @Override
                public void process(final Bitmap bitmap) {
                    super.process(bitmap);
                    // The postprocessor runs off the UI thread, so view work is posted back to the
                    // activity. If the fragment is detached, getContext is not an Activity and the
                    // cover is never copied.
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs one second later. If playCover has not been measured by
                                // then, its width is 0 and the unscaled branch is taken.
                                coverView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Skips the copy if the source bitmap was recycled
                                                // during the delay.
                                                if (bitmap == null || bitmap.isRecycled()) {
                                                    return;
                                                }
                                                int width = playCover.getMeasuredWidth();
                                                // Scales only when the view is smaller than the
                                                // bitmap. For example, a 300 px view and a 600 px
                                                // bitmap give a 300×300 bitmap, always square
                                                // whatever the source height. A 0 px view, or one at
                                                // least as wide as the bitmap, keeps the full-size
                                                // copy.
                                                if (width < bitmap.getWidth() && width > 0) {
                                                    coverBitmap = Bitmap.createScaledBitmap(bitmap, width, width, true);
                                                } else {
                                                    coverBitmap = Bitmap.createBitmap(bitmap);
                                                }
                                                if (coverBitmap != null) {
                                                    playCover.setImageBitmap(coverBitmap);
                                                    // INVISIBLE keeps the drawee's layout space while
                                                    // the round cover takes over the display.
                                                    coverView.setVisibility(View.INVISIBLE);
                                                }
                                            }
                                        }
                                        , 1000);
                            }
                        });
                    }
                }
            };
            // The cover URL is sized through CoverUtils, then parsed; the postprocessor above
            // receives the decoded result.
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Utils.parseUriOrEmpty(CoverUtils.withDefaultSize(resourceDetail.cover)))
                    .setPostprocessor(basePostprocessor)
                    .build();
            PipelineDraweeController controller =
                    (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequest)
                            .setOldController(this.coverView.getController())
                            .build();
            coverView.setController(controller);
        }
    }

    private void bindClickListeners() {
        // Each listener keeps a reference to this fragment and reaches pictureActivity through it
        // when clicked.
        backButton.setOnClickListener(new BackClickListener(this));
        playButton.setOnClickListener(new PlayClickListener(this));
        switchButtonShape.setOnClickListener(new SwitchToReadingClickListener(this));
    }

    /**
     * Reads state from the activity instead of a status code. Playing shows the stop icon and
     * hides the spinner. Paused shows the play icon without the spinner. Neither playing nor
     * paused shows the play icon with the spinner.
     */
    private void updatePlayState() {
        if (pictureActivity == null || pictureActivity.isFinishing()) {
            return;
        }

        if (pictureActivity.isPlaying()) {
            playButton.setImageResource(R.drawable.button_stop_picture_book);
            playButton.setContentDescription("点击暂停");
            hideLoading();
        } else {
            playButton.setImageResource(R.drawable.button_play_picture_book);
            playButton.setContentDescription("点击播放");
            if (pictureActivity.isPaused()) {
                hideLoading();
            } else {
                showLoading();
            }
        }
    }

    private void showLoading() {
        // onMusicItemChanged can arrive before or after the view exists, so a missing view is
        // ignored.
        if (playLoading == null) {
            return;
        }
        // The visibility check keeps repeated calls from restarting the animation.
        if (playLoading.getVisibility() != View.VISIBLE) {
            playLoading.setVisibility(View.VISIBLE);
            playLoading.startAnimation(loadingAnim);
        }
    }

    private void hideLoading() {
        if (playLoading == null) {
            return;
        }
        // Hides only when visible, so calling it twice is harmless.
        if (playLoading.getVisibility() == View.VISIBLE) {
            playLoading.clearAnimation();
            playLoading.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onMusicItemChanged(MusicItem<?> musicItem, int playerStatus, boolean isCompleted) {
        super.onMusicItemChanged(musicItem, playerStatus, isCompleted);
        // The base class is still notified when the view does not exist yet; only the button
        // update is skipped.
        if (playButton == null) {
            return;
        }

        // Only status codes 1 to 4 change the UI; any other value leaves the button untouched.
        switch (playerStatus) {
            // Status 1 shows the play icon without the spinner. Only when isCompleted is also true
            // does playback advance to the next chapter.
            case 1:
                playButton.setImageResource(R.drawable.button_play_picture_book);
                playButton.setContentDescription("点击播放");
                hideLoading();
                if (isCompleted) {
                    if (pictureActivity != null && !pictureActivity.isFinishing()) {
                        // move on to the next chapter, wrapping around to the first
                        int chapterIndex = this.chapterIndex + 1;
                        // Example: with 5 chapters and index 4, the next index is 5, which is
                        // greater than 4, so playback wraps to 0. With an empty list, 1 is greater
                        // than -1, which also gives 0.
                        if (chapterIndex > chapterItems.size() - 1) {
                            chapterIndex = 0;
                        }

                        // If the activity intercepts the paid chapter, the stored index stays the
                        // same and nothing new is played.
                        if (!(pictureActivity.interceptPaidChapter(chapterIndex))) {
                            this.chapterIndex = chapterIndex;
                            pictureActivity.playChapterAt(this.chapterIndex);
                        }
                    }
                }
                break;
            // Status 2 shows the play icon together with the spinner.
            case 2:
                playButton.setImageResource(R.drawable.button_play_picture_book);
                playButton.setContentDescription("点击播放");
                showLoading();
                break;
            // Status 3 is the only case that shows the stop icon.
            case 3:
                playButton.setImageResource(R.drawable.button_stop_picture_book);
                playButton.setContentDescription("点击暂停");
                hideLoading();
                break;
            // Status 4 shows the play icon without the spinner, the same as status 1 without
            // completion.
            case 4:
                playButton.setImageResource(R.drawable.button_play_picture_book);
                playButton.setContentDescription("点击播放");
                hideLoading();
                break;
            default:
                break;
        }
    }

    @Override
    public void updateDetail(boolean isChinese, boolean playOnResume, int chapterIndex, ResourceDetailSet resourceDetailSet, List<ResourceChapterItem> resourceChapterItems) {
        // The index is stored even when resourceDetail turns out to be null, so a later completion
        // advances from it.
        super.updateDetail(isChinese, playOnResume, chapterIndex, resourceDetailSet, resourceChapterItems);
        this.chapterIndex = chapterIndex;
        if (this.resourceDetail != null) {
            // Playing starts here only when the caller asks for it with playOnResume.
            if (pictureActivity != null && !pictureActivity.isFinishing() && playOnResume) {
                pictureActivity.playChapterAt(this.chapterIndex);
            }

            // A null coverView means the view is not created yet; bindViews then loads the cover
            // and refreshes the state itself.
            if (coverView != null) {
                loadCover();
                updatePlayState();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the flag keeps its default of false, so the switch is shown.
        if (getArguments() != null) {
            this.switchHidden = getArguments().getBoolean(PictureReadingActivity.KEY_HIDE_SWITCH);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the pixel memory of the copy made in loadCover.
        if (coverBitmap != null) {
            coverBitmap.recycle();
        }
    }

    /**
     * Finishes the activity on click, with the click sound aspect wrapped around the body.
     */
    static class BackClickListener implements View.OnClickListener {
        /**
         * Static description of the onClick execution join point, built once per class in the
         * static initializer.
         */
        private static JoinPoint.StaticPart joinPoint;
        /**
         * Filled by reflection on the first click and reused after that.
         */
        private static Annotation cachedAnnotation;
        final StaticPictureListeningFragment fragment;

        static {
            initJoinPoint();
        }

        BackClickListener(StaticPictureListeningFragment fragment) {
            this.fragment = fragment;
        }

        private static void initJoinPoint() {
            Factory factory = new Factory("StaticPictureListeningFragment.java", BackClickListener.class);
            // The signature strings name the onClick(View) method returning void, matching the
            // method this listener implements.
            joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.detail.ui.fragment.StaticPictureListeningFragment$BackClickListener", "android.view.View", "v", "", "void"), 166);
        }

        /**
         * The real click behavior, called only from the closure's run method.
         */
        static final void onClickBody(BackClickListener listener, View view, JoinPoint point) {
            if (listener.fragment.pictureActivity != null && !listener.fragment.pictureActivity.isFinishing()) {
                listener.fragment.pictureActivity.finish();
            }
        }

        @Override
        @MediaPlayApply(
                sounds = "btn_click4_voice.mp3"
        )
        public void onClick(View v) {
            // the click sound aspect runs around the body through the closure
            try {
                // A new join point is made on each click, with this listener as both this and
                // target and the view as the argument.
                JoinPoint point = Factory.makeJP(joinPoint, this, this, v);
                MediaPlayAspect aspect = MediaPlayAspect.getInstance();
                Object[] state = new Object[]{this, v, point};
                // Wraps the state array so that proceeding on the returned join point calls
                // AjcClosure1.run.
                ProceedingJoinPoint proceedingPoint = (new AjcClosure1(state)).linkClosureAndJoinPoint(69648);
                Annotation annotation = cachedAnnotation;
                if (annotation == null) {
                    // If onClick were renamed or its parameter changed, getDeclaredMethod would
                    // throw, and the catch below would rethrow the exception.
                    annotation = BackClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                    cachedAnnotation = annotation;
                }

                // Whether onClickBody runs at all depends on the aspect proceeding the join point.
                aspect.playClickSound(proceedingPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                // Rethrows checked and unchecked throwables unchanged, without wrapping them.
                throw sneakyThrow(throwable);
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is erased, so the original throwable is thrown as it is. The
            // RuntimeException return type lets callers write throw before the call.
            throw (T) thrown;
        }

        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                // Ignores args and uses the state array stored at construction; indexes 0, 1 and 2
                // follow the order built in onClick.
                BackClickListener.onClickBody((BackClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }

    /**
     * Toggles playback on click, with the same aspect wrapping as the back listener but a
     * different sound file.
     */
    static class PlayClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart joinPoint;
        private static Annotation cachedAnnotation;
        final StaticPictureListeningFragment fragment;

        static {
            initJoinPoint();
        }

        PlayClickListener(StaticPictureListeningFragment fragment) {
            this.fragment = fragment;
        }

        private static void initJoinPoint() {
            Factory factory = new Factory("StaticPictureListeningFragment.java", PlayClickListener.class);
            joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.detail.ui.fragment.StaticPictureListeningFragment$PlayClickListener", "android.view.View", "v", "", "void"), 175);
        }

        static final void onClickBody(PlayClickListener listener, View view, JoinPoint point) {
            if (listener.fragment.pictureActivity != null && !listener.fragment.pictureActivity.isFinishing()) {
                // Only asks the activity to toggle; the icon and spinner change later through
                // onMusicItemChanged.
                listener.fragment.pictureActivity.togglePlay();
            }
        }

        @Override
        @MediaPlayApply(
                sounds = "btn_click3_voice.mp3"
        )
        public void onClick(View v) {
            // the click sound aspect runs around the body through the closure
            try {
                JoinPoint point = Factory.makeJP(joinPoint, this, this, v);
                MediaPlayAspect aspect = MediaPlayAspect.getInstance();
                Object[] state = new Object[]{this, v, point};
                ProceedingJoinPoint proceedingPoint = (new AjcClosure1(state)).linkClosureAndJoinPoint(69648);
                Annotation annotation = cachedAnnotation;
                if (annotation == null) {
                    annotation = PlayClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                    cachedAnnotation = annotation;
                }

                aspect.playClickSound(proceedingPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                PlayClickListener.onClickBody((PlayClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }

    /**
     * Switches the activity to reading mode on click; only the switch's background shape has this
     * listener.
     */
    static class SwitchToReadingClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart joinPoint;
        private static Annotation cachedAnnotation;
        final StaticPictureListeningFragment fragment;

        static {
            initJoinPoint();
        }

        SwitchToReadingClickListener(StaticPictureListeningFragment fragment) {
            this.fragment = fragment;
        }

        private static void initJoinPoint() {
            Factory factory = new Factory("StaticPictureListeningFragment.java", SwitchToReadingClickListener.class);
            joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.detail.ui.fragment.StaticPictureListeningFragment$SwitchToReadingClickListener", "android.view.View", "v", "", "void"), 184);
        }

        static final void onClickBody(SwitchToReadingClickListener listener, View view, JoinPoint point) {
            if (listener.fragment.pictureActivity != null && !listener.fragment.pictureActivity.isFinishing()) {
                // Passes true to toggleReadingMode; the activity decides what the flag means.
                listener.fragment.pictureActivity.toggleReadingMode(true);
            }
        }

        @Override
        @MediaPlayApply(
                sounds = "btn_click3_voice.mp3"
        )
        public void onClick(View v) {
            // the click sound aspect runs around the body through the closure
            try {
                JoinPoint point = Factory.makeJP(joinPoint, this, this, v);
                MediaPlayAspect aspect = MediaPlayAspect.getInstance();
                Object[] state = new Object[]{this, v, point};
                ProceedingJoinPoint proceedingPoint = (new AjcClosure1(state)).linkClosureAndJoinPoint(69648);
                Annotation annotation = cachedAnnotation;
                if (annotation == null) {
                    annotation = SwitchToReadingClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                    cachedAnnotation = annotation;
                }

                aspect.playClickSound(proceedingPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                // Same state layout as the other closures: the listener, the view, then the join
                // point.
                SwitchToReadingClickListener.onClickBody((SwitchToReadingClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }
}
