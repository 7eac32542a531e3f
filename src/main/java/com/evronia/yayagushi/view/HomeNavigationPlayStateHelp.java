/*
 * Drives the rotating cover button on the home screen, which shows the latest listen record and
 * reopens it when clicked. A click reads the record and routes by resourceType to a player,
 * picture-book, interactive or video screen. Each route goes through a private method that wraps
 * its static Body method in a closure and hands it to MediaPlayAspect. Between onAttachedToWindow
 * and onDetachedFromWindow, a broadcast receiver turns player-state changes into starting, pausing
 * or resetting the rotation. The animator exists only after onAttachedToWindow, so before that
 * only the reset to upright has any effect.
 */
package com.evronia.yayagushi.view;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.fragment.app.FragmentActivity;

import dalsanex.ixrovik.mediaplayer.MediaPlayerUtils;
import dalsanex.ixrovik.mediaplayer.base.PlayerStateChangeBroadcaster;
import dalsanex.ixrovik.mediaplayer.core.PlayerController;

import com.evronia.permissionlib.Permission;
import com.evronia.permissionlib.PermissionCallback;
import com.evronia.permissionlib.PermissionsUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.huiben.HbJumpHelper;
import com.evronia.yayagushi.utils.interaction.InteractionJumpHelper;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class HomeNavigationPlayStateHelp implements View.OnClickListener{
    /**
     * The clicked and rotated cover view; its context serves every navigation, permission request
     * and receiver registration.
     */
    private RoundDraweeView playView;
    private float mCurrentAngle = 0;
    /**
     * Created in onAttachedToWindow and nulled on detach, so startAnimation and pauseAnimation do
     * nothing outside that window.
     */
    private ObjectAnimator mObjectAnimator;

    @Override
    public void onClick(View v) {
        // The record is read fresh from the database on every click, so the route always matches
        // the most recently stored listen.
        ListenRecord record = ListenRecordDatabaseHelper.getLatestListenRecord();
        if (record == null) {
            return;
        }

        // For example, a record with resourceType 1 and isInteraction 0 goes to the player path,
        // and any type other than 0 to 2 only shows a toast.
        switch (record.resourceType) {
            case 0:
                gotoPlayer(record);
                break;
            case 1:
                if (record.isInteraction == 0){
                    gotoPlayer(record);
                }else {
                    gotoInteraction(record);
                }
                break;
            case 2:
                gotoVideo(v.getContext(), record);
                break;
            default:
                ToastUtil.showText(v.getContext().getString(R.string.tips_player_empty_content));
                break;
        }
    }

    /**
     * Takes the resource id from the player's current item when one exists, and otherwise parses
     * it from the record. The record's resourceType still picks the target: 0 opens the detail
     * panel and 1 opens the picture-book reader. If resourceId is "abc", parsing fails, the id
     * stays -1 and the toast is shown.
     */
    static final void gotoPlayerBody(HomeNavigationPlayStateHelp help, ListenRecord pListenRecord, org.aspectj.lang.JoinPoint joinPoint) {
        PlayerController mMediaController= MediaPlayerUtils.getInstance().getPlayerController();
        long resourceId = -1;
        if (mMediaController != null && mMediaController.getCurrentItem() != null) {
                // Assumes the current item's data is a ResourceChapterItem; the cast throws for
                // any other type.
                ResourceChapterItem chapterItem = (ResourceChapterItem) mMediaController.getCurrentItem().getData();
                resourceId = chapterItem.parentId;
        } else if (!TextUtils.isEmpty(pListenRecord.resourceId)) {
            try {
                resourceId = Long.parseLong(pListenRecord.resourceId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (resourceId >= 0 && pListenRecord.resourceType == 0) {
            JumpManager.openResourceDetailPanel(help.getContext(), resourceId, true);
        } else if (resourceId >= 0 && pListenRecord.resourceType == 1) {
            //听本
            help.jumpToHuiBen(resourceId, pListenRecord);
        } else {
            ToastUtil.showText(help.getContext().getString(R.string.tips_player_empty_content));
        }
    }
    /**
     * Any exception, including a null or non-numeric resourceId, ends in the empty-content toast
     * instead of a crash.
     */
    static final void gotoVideoBody(HomeNavigationPlayStateHelp help, Context context, ListenRecord pListenRecord, org.aspectj.lang.JoinPoint joinPoint) {
        try {
            // The stored position is multiplied by 1000L as a long, so 75 becomes 75000 without
            // int overflow.
            JumpManager.playVideo(context, Long.parseLong(pListenRecord.resourceId), true, pListenRecord.chapterPosition * 1000L, pListenRecord.chapterSection);
        } catch (Exception e) {
            ToastUtil.showText(help.getContext().getString(R.string.tips_player_empty_content));
        }
    }
    /**
     * Does nothing unless the view's context is a FragmentActivity. Exceptions thrown while
     * requesting permissions are dropped without a toast.
     */
    static final void gotoInteractionBody(HomeNavigationPlayStateHelp help, final ListenRecord pListenRecord, org.aspectj.lang.JoinPoint joinPoint) {
        if (help.getContext() instanceof FragmentActivity) {
            try {
                PermissionsUtil permissionsUtil = PermissionsUtil.getInstance();
                final FragmentActivity activity = (FragmentActivity) help.getContext();
                permissionsUtil.requestPermissions(activity, new PermissionCallback() {
                    @Override
                    public void onPermissionResult(Permission permission) {
                        if (permission.granted) {
                            // A locally finished record restarts at section 0; otherwise it
                            // resumes at its saved chapterSection.
                            InteractionJumpHelper.jumpToInteractionAt(activity, Long.parseLong(pListenRecord.resourceId), pListenRecord.isLocalReadFinish()?0:pListenRecord.chapterSection);
                        } else {
                            ToastUtil.showText(MainApplication.getInstance().getResources().getString(R.string.permission_not_grant));
                        }
                    }
                }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
            } catch (Exception e) {
            }
        }
    }
    /**
     * Runs inside the click-sound advice, and gotoPlayerBody executes only when that advice
     * proceeds the join point.
     */
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void gotoPlayer(ListenRecord pListenRecord) {
        try {
            JoinPoint joinPoint = Factory.makeJP(gotoPlayerJoinPoint, this, this, pListenRecord);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            // The order of the state array must match the casts in GotoPlayerClosure.run.
            ProceedingJoinPoint proceedingJoinPoint = new GotoPlayerClosure(new Object[]{this, pListenRecord, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = gotoPlayerAnnotation;
            // The first call reads the annotation by reflection, and later calls reuse the cached
            // value.
            if (annotation == null) {
                annotation = HomeNavigationPlayStateHelp.class.getDeclaredMethod("gotoPlayer", ListenRecord.class).getAnnotation(MediaPlayApply.class);
                gotoPlayerAnnotation = annotation;
            }
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Passes checked throwables, including reflection failures, out unchanged without
            // declaring them.
            throw rethrow(throwable);
        }
    }

    /**
     * The view's context must be a FragmentActivity, because the cast here is unchecked.
     */
    private void jumpToHuiBen(final long resourceId, final ListenRecord pListenRecord) {
        PermissionsUtil permissionsUtil = PermissionsUtil.getInstance();
        permissionsUtil.requestPermissions((FragmentActivity) getContext(), new PermissionCallback() {
            @Override
            public void onPermissionResult(Permission permission) {
                if (permission.granted) {
                    HbJumpHelper.startReading((FragmentActivity) HomeNavigationPlayStateHelp.this.getContext(), resourceId, pListenRecord.isLocalReadFinish()?0:pListenRecord.chapterSection);
                } else {
                    ToastUtil.showText(MainApplication.getInstance().getResources().getString(R.string.permission_not_grant));
                }
            }
        }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    /**
     * The closure state carries the context in slot 1, so this ordering must match
     * GotoVideoClosure.run.
     */
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void gotoVideo(Context context, ListenRecord pListenRecord) {
        try {
            JoinPoint joinPoint = Factory.makeJP(gotoVideoJoinPoint, this, this, context, pListenRecord);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            ProceedingJoinPoint proceedingJoinPoint = new GotoVideoClosure(new Object[]{this, context, pListenRecord, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = gotoVideoAnnotation;
            if (annotation == null) {
                annotation = HomeNavigationPlayStateHelp.class.getDeclaredMethod("gotoVideo", Context.class, ListenRecord.class).getAnnotation(MediaPlayApply.class);
                gotoVideoAnnotation = annotation;
            }
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The same advice pattern as gotoPlayer, ending in gotoInteractionBody once the advice
     * proceeds.
     */
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void gotoInteraction(ListenRecord pListenRecord) {
        try {
            JoinPoint joinPoint = Factory.makeJP(gotoInteractionJoinPoint, this, this, pListenRecord);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            ProceedingJoinPoint proceedingJoinPoint = new GotoInteractionClosure(new Object[]{this, pListenRecord, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = gotoInteractionAnnotation;
            if (annotation == null) {
                annotation = HomeNavigationPlayStateHelp.class.getDeclaredMethod("gotoInteraction", ListenRecord.class).getAnnotation(MediaPlayApply.class);
                gotoInteractionAnnotation = annotation;
            }
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Calls updatePlayState right away so visibility and cover match the stored record. Because
     * the animator is still null, only the reset to upright takes effect.
     */
    public HomeNavigationPlayStateHelp(RoundDraweeView playView) {
        this.playView = playView;
        playView.setOnClickListener(this);
        updatePlayState();
    }

    /**
     * Registration here must be paired with onDetachedFromWindow, which unregisters the receiver.
     * The animator is built but not started; it starts on the next broadcast or updatePlayState
     * call.
     */
    public void onAttachedToWindow() {
        //绑定播放器状态子类
        getContext().registerReceiver(playerStateReceiver, PlayerStateChangeBroadcaster.getIntentFilter());
        //播放动画
        if (mObjectAnimator == null) {
            // One full turn every 24 seconds, repeating forever at constant speed.
            mObjectAnimator = ObjectAnimator.ofFloat(playView, "rotation", 0, 360);
            mObjectAnimator.setDuration(24 * 1000);
            mObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mObjectAnimator.setInterpolator(new LinearInterpolator());
        }
    }

    /**
     * The animator is discarded here so that the next attach builds a fresh one.
     */
    public void onDetachedFromWindow() {
        getContext().unregisterReceiver(playerStateReceiver);
        if (mObjectAnimator!= null) {
            mObjectAnimator.removeAllUpdateListeners();
            mObjectAnimator.cancel();
            mObjectAnimator = null;
        }
        playView.clearAnimation();
    }


    /**
     * cancel leaves the rotation at its current angle, but a later start replays from 0, so
     * resuming snaps the cover back to upright.
     */
    private void pauseAnimation() {
        if (mObjectAnimator == null) {
            return;
        }
        if (mObjectAnimator.isRunning()) {
            mObjectAnimator.cancel();
        }
    }

    private void startAnimation(){
        if (mObjectAnimator == null) {
            return;
        }

        if (!mObjectAnimator.isRunning()) {
            mObjectAnimator.start();
        }
    }

    /**
     * Unlike pausing, this resets the rotation to 0 explicitly, which works even when the animator
     * is null.
     */
    private void stopAnimation(){
        if (mObjectAnimator != null && mObjectAnimator.isRunning()) {
            mObjectAnimator.cancel();
        }
        mCurrentAngle = 0;
        playView.setRotation(mCurrentAngle);
    }

    /**
     * As mapped in updateAnimation(ListenRecord), 3 means playing and 4 means paused; every other
     * value resets the rotation.
     */
    private void updateAnimation(int newState) {
        if (newState == 3) {
            startAnimation();
        } else if (newState == 4) {
            pauseAnimation();
        } else {
            stopAnimation();
        }
    }

    private void updateAnimation(ListenRecord pListenRecord) {
        // Only player-backed records reflect player state, and interactive or video records always
        // stay upright.
        if (pListenRecord.resourceType == 0 || (pListenRecord.resourceType == 1 && pListenRecord.isInteraction == 0)) {
            // Defaults to 1, which resets the rotation when there is no controller, no current
            // item, or when the player is neither playing nor paused.
            int state = 1;
            PlayerController mMediaController = MediaPlayerUtils.getInstance().getPlayerController();
            if (mMediaController != null && mMediaController.getCurrentItem() != null) {
                if (mMediaController.isPlaying()) {
                    state = 3;
                } else if (mMediaController.isPaused()){
                    state = 4;
                }
            }
            updateAnimation(state);
        } else {
            stopAnimation();
        }
    }

    /**
     * Public so callers can refresh at any time; with no record the view becomes INVISIBLE,
     * keeping its layout space.
     */
    public void updatePlayState() {
        ListenRecord listenRecord = ListenRecordDatabaseHelper.getLatestListenRecord();
        if (listenRecord != null) {
            playView.setVisibility(View.VISIBLE);
            // A null cover is replaced with an empty string before the size helper is called.
            playView.setImageURI(CoverUtils.withSize300x300(listenRecord.cover == null ? "" : listenRecord.cover));
            updateAnimation(listenRecord);
        } else {
            stopAnimation();
            playView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Any non-null intent makes the view visible again, even after updatePlayState hid it for lack
     * of a record.
     */
    private BroadcastReceiver playerStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                playView.setVisibility(View.VISIBLE);
                // A missing extra defaults to 1, which resets the rotation.
                int state = intent.getIntExtra("yystory.player_state", 1);
                updateAnimation(state);
            }
        }
    };

    final Context getContext() {
        return playView.getContext();
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so the throwable leaves as is; the RuntimeException
        // return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }

    // Cached annotations and join point descriptors for the click-sound advice
    private static Annotation gotoPlayerAnnotation;
    private static Annotation gotoVideoAnnotation;
    private static Annotation gotoInteractionAnnotation;
    /**
     * Filled by initJoinPoints in the static initializer, before any instance can call the goto
     * methods.
     */
    private static JoinPoint.StaticPart gotoPlayerJoinPoint = null;
    private static JoinPoint.StaticPart gotoVideoJoinPoint = null;
    private static JoinPoint.StaticPart gotoInteractionJoinPoint = null;

    static{

        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("HomeNavigationPlayStateHelp.java", com.evronia.yayagushi.view.HomeNavigationPlayStateHelp.class);
        // The method names and colon-separated parameter lists mirror the private goto methods and
        // the getDeclaredMethod lookups, so renaming a method means changing all three.
        gotoPlayerJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2","gotoPlayer", "com.evronia.yayagushi.view.HomeNavigationPlayStateHelp", "com.evronia.yayagushi.db.entity.ListenRecord", "pListenRecord", "", "void"), 120);
        gotoVideoJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2","gotoVideo", "com.evronia.yayagushi.view.HomeNavigationPlayStateHelp", "android.content.Context:com.evronia.yayagushi.db.entity.ListenRecord", "context:pListenRecord", "", "void"), 148);
        gotoInteractionJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2","gotoInteraction", "com.evronia.yayagushi.view.HomeNavigationPlayStateHelp", "com.evronia.yayagushi.db.entity.ListenRecord", "pListenRecord", "", "void"), 174);
    }

}
