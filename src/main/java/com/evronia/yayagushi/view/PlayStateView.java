/*
 * Shows an animated "now playing" icon and opens the matching content when it is tapped. The
 * icon's state is derived from the latest listen record plus the shared player controller. A
 * broadcast receiver, registered only while the view is attached, starts or stops the animation as
 * player state broadcasts arrive. A tap goes through MediaPlayAspect's click-sound handling before
 * handleClick, which re-reads the latest record. It then routes to the audio player, a picture
 * book, an interactive picture book or video playback, or shows a toast.
 */
package com.evronia.yayagushi.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import dalsanex.ixrovik.mediaplayer.MediaPlayerUtils;
import dalsanex.ixrovik.mediaplayer.base.PlayerStateChangeBroadcaster;
import dalsanex.ixrovik.mediaplayer.core.PlayerController;

import com.evronia.permissionlib.Permission;
import com.evronia.permissionlib.PermissionCallback;
import com.evronia.permissionlib.PermissionsUtil;
import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.huiben.HbJumpHelper;
import com.evronia.yayagushi.utils.interaction.InteractionJumpHelper;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class PlayStateView extends FrameLayout {
    /**
     * Style values: HOME selects play_state at 36x40, and any other value selects play_state2 at
     * 42x42.
     */
    public static final int HOME_IMAGE_STYLE = 0;
    public static final int TOP_IMAGE_STYLE = 1;
    private ImageView playStateIv;
    private int mImageStyle;
    private AnimationDrawable playAnimationDrawable;

    public PlayStateView(@NonNull Context context) {
        this(context, null);
    }

    public PlayStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayStateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the first styleable attribute and falls back to the home style when it is absent.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PlayStateView);
        if (typedArray != null) {
            mImageStyle = typedArray.getInt(0, HOME_IMAGE_STYLE);
            typedArray.recycle();
        }
        // Must run after mImageStyle is set, because initView picks the drawable from it.
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so broadcasts reach the view only
        // while it is attached.
        getContext().registerReceiver(playerStateReceiver, PlayerStateChangeBroadcaster.getIntentFilter());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(playerStateReceiver);
    }

    public void setImageStyle(int type) {
        // Swapping the background replaces the drawable, so the AnimationDrawable reference is
        // re-read. The old one would no longer be on screen.
        int drawableId = type == HOME_IMAGE_STYLE ? R.drawable.play_state : R.drawable.play_state2;
        playStateIv.setBackgroundResource(drawableId);
        // The cast requires both drawables to be frame animations.
        playAnimationDrawable = (AnimationDrawable) playStateIv.getBackground();
        setImageLayout(type);
        // Applies the current player state to the new animation, which starts stopped.
        updatePlayState();
    }

    /**
     * A record of type 1 without interaction, an unknown type, or no record at all follows the
     * audio path. Type 2, or type 1 with interaction, always shows the icon with the animation
     * stopped.
     */
    public void updatePlayState() {
        ListenRecord listenRecord = ListenRecordDatabaseHelper.getLatestListenRecord();
        if (listenRecord != null) {
            switch (listenRecord.resourceType) {
                case 1:
                    if (listenRecord.isInteraction == 0) {
                        updateForAudioOrStaticPicture();
                    } else {
                        //有声互动绘本
                        updateForVideoOrInteractionPicture();
                    }
                    break;
                case 2:
                    updateForVideoOrInteractionPicture();
                    break;
                default:
                    updateForAudioOrStaticPicture();
                    break;
            }
        } else {
            updateForAudioOrStaticPicture();
        }
        // Installs a fresh click listener on each call, replacing the previous one.
        setPlayViewClickListener();
    }

    private void updateForAudioOrStaticPicture() {
        PlayerController playerController = MediaPlayerUtils.getInstance().getPlayerController();
        // Without a controller or a current item, visibility and animation are left untouched.
        if (playerController != null && playerController.getCurrentItem() != null) {
            playStateIv.setVisibility(VISIBLE);
            // Only stopped or paused halts the animation; every other player state animates.
            if (playerController.isStopped() || playerController.isPaused()) {
                stopPlayAnim();
            } else {
                startPlayAnim();
            }
        }
    }

    private void updateForVideoOrInteractionPicture() {
        playStateIv.setVisibility(VISIBLE);
        stopPlayAnim();
    }

    private void startPlayAnim() {
        // The isRunning check keeps repeated updates from restarting the animation at its first
        // frame.
        if (playAnimationDrawable != null && !playAnimationDrawable.isRunning()) {
            playAnimationDrawable.start();
        }
    }

    private void stopPlayAnim() {
        if (playAnimationDrawable != null)
            playAnimationDrawable.stop();
    }

    private void initView() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View pageView = mInflater.inflate(R.layout.listen_playstate_layout, this, false);
        // The inflated root is the ImageView itself, so it is kept directly without a lookup.
        playStateIv = (ImageView) pageView;
        int drawableId = mImageStyle == HOME_IMAGE_STYLE ? R.drawable.play_state : R.drawable.play_state2;
        playStateIv.setBackgroundResource(drawableId);
        playAnimationDrawable = (AnimationDrawable) playStateIv.getBackground();
        addView(pageView);
        // Runs before the margin below is applied, so the initial state is already set when the
        // view is added.
        updatePlayState();
        // This cast works because inflating with this as the parent produced FrameLayout params.
        LayoutParams lp = (LayoutParams) playStateIv.getLayoutParams();
        lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.dimen_24);
        playStateIv.setLayoutParams(lp);
    }

    private void setImageLayout(int type) {
        ViewGroup.LayoutParams lp = playStateIv.getLayoutParams();
        // Home style is 36 wide by 40 high; the other style is a 42 by 42 square.
        lp.width = type == HOME_IMAGE_STYLE ? ConvertUtils.getDimensionPixelSize(getContext(), R.dimen.dimen_36) : ConvertUtils.getDimensionPixelSize(getContext(), R.dimen.dimen_42);
        lp.height = type == HOME_IMAGE_STYLE ? ConvertUtils.getDimensionPixelSize(getContext(), R.dimen.dimen_40) : ConvertUtils
                .getDimensionPixelSize(getContext(), R.dimen.dimen_42);
        playStateIv.setLayoutParams(lp);
    }

    private void setPlayViewClickListener() {
        playStateIv.setOnClickListener(new PlayStateClickListener(this));
    }

    /**
     * Routes by the player's current item, not by the record. Parent type 0 opens the resource
     * detail panel, 1 opens the picture book, and anything else shows the empty-content toast. The
     * item data must be a ResourceChapterItem.
     */
    final void gotoPlayer(ListenRecord record) {
        final PlayerController playerController = MediaPlayerUtils.getInstance().getPlayerController();
        if (playerController != null && playerController.getCurrentItem() != null) {
            final ResourceChapterItem resourceItem = (ResourceChapterItem) playerController.getCurrentItem().getData();
            if (resourceItem.parentResourceType == 0) {
                JumpManager.openResourceDetailPanel(getContext(), resourceItem.parentId, true);
            } else if (resourceItem.parentResourceType == 1) {
                // The record is passed only to choose the starting section.
                jumpToHuiBen(resourceItem.parentId, record);
            } else {
                ToastUtil.showText(getContext().getString(R.string.tips_player_empty_content));
            }
        } else {
            ToastUtil.showText(getContext().getString(R.string.tips_player_empty_content));
        }
    }

    final void gotoVideo(Context context, ListenRecord record) {
        try {
            // The position is multiplied by 1000 as a long, so 12 becomes 12000 with no int
            // overflow. A non-numeric resourceId throws and falls into the toast below.
            JumpManager.playVideo(context, Long.parseLong(record.resourceId), true, 1000L * record.chapterPosition, record.chapterSection);
        } catch (Exception e) {
            ToastUtil.showText(getContext().getString(R.string.tips_player_empty_content));
        }
    }

    final void gotoInteraction(final ListenRecord record) {
        // Nothing happens when the context is not a FragmentActivity, since the permission request
        // needs one.
        if (getContext() instanceof FragmentActivity) {
            try {
                PermissionsUtil.getInstance().requestPermissions((FragmentActivity) getContext(), new PermissionCallback() {
                    @Override
                    public void onPermissionResult(Permission permission) {
                        if (permission.granted) {
                            // A finished local read restarts at section 0; otherwise it resumes at
                            // chapterSection.
                            InteractionJumpHelper.jumpToInteractionAt((FragmentActivity) getContext(), Long.parseLong(record.resourceId), record.isLocalReadFinish() ? 0 : record.chapterSection);
                        } else {
                            ToastUtil.showText(MainApplication.getContext().getResources().getString(R.string.permission_not_grant));
                        }
                    }
                }, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"});
            } catch (Exception e) {
            }
        }
    }

    private void jumpToHuiBen(final long parentProgramId, final ListenRecord record) {
        // Unlike gotoInteraction, this requires the context to be a FragmentActivity; the cast
        // throws otherwise.
        PermissionsUtil.getInstance().requestPermissions((FragmentActivity) getContext(), new PermissionCallback() {
            @Override
            public void onPermissionResult(Permission permission) {
                if (permission.granted) {
                    HbJumpHelper.startReading((FragmentActivity) getContext(), parentProgramId, record.isLocalReadFinish() ? 0 : record.chapterSection);
                } else {
                    ToastUtil.showText(MainApplication.getContext().getResources().getString(R.string.permission_not_grant));
                }
            }
        }, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"});
    }

    /**
     * Always shows the icon. States 1 and 4 stop the animation and all others start it. A missing
     * extra defaults to 1, so it counts as stopped.
     */
    private BroadcastReceiver playerStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                playStateIv.setVisibility(VISIBLE);
                int playState = intent.getIntExtra("yystory.player_state", 1);
                if (playState == 1 || playState == 4) {
                    stopPlayAnim();
                } else {
                    startPlayAnim();
                }
            }
        }
    };

    /**
     * Static nested class holding an explicit reference to the view. onClick hands the tap to
     * MediaPlayAspect, and the real routing lives in handleClick.
     */
    static class PlayStateClickListener implements View.OnClickListener {
        /**
         * Static description of the onClick execution, built once in the static block and shared
         * by every click.
         */
        private static JoinPoint.StaticPart ajc$tjp_0 = null;
        private static Annotation ajc$anno$0;
        final PlayStateView playStateView;

        static {
            ajc$preClinit();
        }

        PlayStateClickListener(PlayStateView playStateView) {
            this.playStateView = playStateView;
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("PlayStateView.java", PlayStateClickListener.class);
            ajc$tjp_0 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.view.PlayStateView$PlayStateClickListener", "android.view.View", "v", "", "void"), 140);
        }

        /**
         * Re-reads the latest record at tap time instead of using the one from updatePlayState.
         * Type 0, or type 1 without interaction, opens the player; an interactive type 1 opens the
         * interaction; type 2 plays video with the tapped view's context. Any other type, or no
         * record, shows the empty-content toast.
         */
        static final void handleClick(PlayStateClickListener listener, View v, JoinPoint joinPoint) {
            ListenRecord listenRecord = ListenRecordDatabaseHelper.getLatestListenRecord();
            if (listenRecord != null) {
                switch (listenRecord.resourceType) {
                    case 0:
                        listener.playStateView.gotoPlayer(listenRecord);
                        break;
                    case 1:
                        if (listenRecord.isInteraction == 0) {
                            //普通声音
                            listener.playStateView.gotoPlayer(listenRecord);
                        } else {
                            //有声互动绘本
                            listener.playStateView.gotoInteraction(listenRecord);
                        }
                        break;
                    case 2:
                        //视频
                        listener.playStateView.gotoVideo(v.getContext(), listenRecord);
                        break;
                    default:
                        ToastUtil.showText(listener.playStateView.getContext().getString(R.string.tips_player_empty_content));
                        break;
                }
            } else {
                ToastUtil.showText(listener.playStateView.getContext().getString(R.string.tips_player_empty_content));
            }
        }

        // The aspect plays the click sound, then proceeds to handleClick.
        @Override
        @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
        public void onClick(View v) {
            try {
                // Builds a join point for this click and wraps handleClick in a closure, so the
                // aspect decides when the body runs.
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
                MediaPlayAspect aspect = MediaPlayAspect.getInstance();
                ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648);
                Annotation annotation = ajc$anno$0;
                // The annotation is found by reflection once and cached in the static field.
                // Concurrent first clicks would each store the same annotation.
                if (annotation == null) {
                    annotation = PlayStateClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                    ajc$anno$0 = annotation;
                }
                aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
            } catch (Throwable throwable) {
                // Passes any Throwable from the aspect or handleClick on unchanged, without
                // wrapping checked exceptions.
                throw rethrow(throwable);
            }
        }

        /**
         * The unchecked cast to T lets any Throwable leave a method that declares none. Returning
         * RuntimeException lets callers write throw.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Runs the click body with the stored state. The array order must match the one built in
         * PlayStateClickListener.onClick: listener, view, join point.
         */
        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                // Ignores the args parameter and reads the array given to the constructor.
                PlayStateClickListener.handleClick((PlayStateClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }
}
