/*
 * Hosts a Cocos2d-x GL view for picture-book reading and bridges it with native code in both
 * directions. Static methods such as getBookData, showDirectory, showMore, showParentLock,
 * showRecommend and cocosExit are called from JavaScript, and evalJavascript sends calls the other
 * way on the GL thread. The static fields hold reading state (page, chapter, current audio item,
 * timer, managers) that these static methods share. Listening time is tracked by
 * startListenRecord, a 5-second save timer, and stopSaveTimer/saveListenRecord on exit. Every
 * lifecycle callback is forwarded to SDKWrapper, and onDestroy disposes the timers and clears part
 * of the static state.
 */
package com.evronia.yayagushi.module.detail.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import dalsanex.ixrovik.mediaplayer.base.MusicItem;
import dalsanex.ixrovik.mediaplayer.base.PlayQueueAndRecordSaverManager;
import dalsanex.ixrovik.mediaplayer.base.PlayTimeStatisticsManager;

import com.evronia.lib.common.utils.LogUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseCocosActivity;
import com.evronia.yayagushi.base.BaseModel;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.model.resource.ResourceDetail;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.module.detail.ui.dialog.PictureChapterDialogFragment;
import com.evronia.yayagushi.module.detail.ui.fragment.PictureChapterFragment;
import com.evronia.yayagushi.module.setting.ui.dialog.PictureSettingDialogFragment;
import com.evronia.yayagushi.module.setting.ui.fragment.SafeLockFragment;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.utils.GsonHelper;
import com.evronia.yayagushi.utils.ImageUtils;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public abstract class BaseCocosPictureReadingActivity extends BaseCocosActivity {


    /**
     * Request code checked in onActivityResult; a result with this code and RESULT_OK turns the
     * child lock off in JavaScript.
     */
    protected static final int REQ_CODE_SAFE_UNLOCK = 10000;
    /**
     * When true, onKeyDown skips the exit path, but the key event is still passed to super.
     */
    protected boolean backKeyLocked = false;
    protected long resourceId;
    /**
     * Stays -1 until playChapter sets it. Its value is handed to the chapter dialog so the dialog
     * knows the current chapter.
     */
    protected static long chapterId = -1;
    protected int section;
    /**
     * These fields are static, so every instance shares them. onDestroy resets only currentPage,
     * resourceDetail and resourceDetailSet; the rest keep their values into the next instance.
     */
    protected static int currentPage;
    protected static boolean isRefresh;
    protected static boolean autoPagerEnabled;
    protected static boolean catalogHidden;
    /**
     * A value of 0 means no listening span is being timed, and getElapsedTime then returns 0.
     */
    protected static long listenStartTime;
    protected static MusicItem<?> currentMusicItem; // 当前播放的音频
    protected static Disposable saveTimer;
    protected static CompositeDisposable disposables;
    protected static ResourceDetailSet resourceDetailSet;
    protected static ResourceDetail resourceDetail;
    protected static List<ResourceChapterItem> chapterList;
    protected static PlayQueueAndRecordSaverManager recordSaverManager;
    protected static PlayTimeStatisticsManager timeStatisticsManager;
    protected String bookTag;

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // The arguments are red, green, blue, alpha, depth and stencil bits, so this requests
        // RGB565 with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);
        return glSurfaceView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // An unlocked back press notifies the SDK and runs cocosExit, which saves the records and
        // finishes the activity. The event still reaches super afterwards.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !backKeyLocked) {
            SDKWrapper.getInstance().onBackPressed();
            cocosExit();
        }
        return super.onKeyDown(keyCode, event);
    }

    protected static void jumpToPage(int pageIndex) {
        currentPage = pageIndex;
        // For example, jumpToPage(3) sets currentPage to 3 and queues "window.jumpPage(3)" for the
        // GL thread.
        evalJavascript("window.jumpPage(" + pageIndex + ")");
    }




    /**
     * A null item is ignored. Otherwise index is the item's position in the list, not its section
     * number. The item is wrapped in a type-2 MusicItem built from resourceDetail, and a record is
     * saved right away, so resourceDetail and recordSaverManager must already be set.
     */
    protected static void playChapter(ChapterItem chapterItem, int index) {
        if (chapterItem != null) {
            currentPage = index;
            chapterId = chapterItem.id;
            currentMusicItem = new MusicItem<ResourceChapterItem>(2, new ResourceChapterItem(
                    resourceDetail.id, resourceDetail.name, 1, resourceDetail.cover,
                    1, chapterItem));
            recordSaverManager.saveRecord(currentMusicItem, getElapsedTime());
        }
    }

    protected static void logCocos(String msg) {
        LogUtil.log(Log.DEBUG, "dev_cocos", msg);
    }

    /**
     * 收听计时开始
     * 1.先保存
     * 2.开启计时
     * 3.开启定时任务
     */
    protected static void startListenRecord() {
        // Saving first closes any earlier span and sets listenStartTime to 0, so that time is not
        // counted again from the new start time. startSaveTimer adds no second timer if one is
        // running.
        saveListenRecord();
        listenStartTime = System.currentTimeMillis();
        startSaveTimer();
    }


    private static void setChapterCallback(PictureChapterDialogFragment dialogFragment) {
        dialogFragment.setOnItemClickCallback(new PictureChapterFragment.OnItemClickCallback() {
            @Override
            public void onCallback(int section) {
                // 1.设置播放章节
                if (chapterList == null || chapterList.isEmpty()) {
                    return;
                }
                int size = chapterList.size();
                for (int i = 0; i < size; i++) {
                    ChapterItem item = chapterList.get(i).chapterItem;
                    // Only the first item whose section matches is played. If none matches,
                    // currentPage keeps its value and jumpToPage reloads the same page.
                    if (item != null && section == item.section) {
                        playChapter(item, i);
                        break;
                    }
                }
                // 2.跳转到当前章节
                jumpToPage(currentPage);
            }
        });
    }


    protected static void evalJavascript(final String pJsMethod) {
        logCocos("-----原生调Cocos：" + pJsMethod);
        // The script engine must be called on the GL thread, so evaluation is queued there and
        // this method returns before the script runs.
        sContext.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(pJsMethod);
            }
        });
    }

    /**
     * 收听计时结束(收听记录统计)
     */
    protected static void saveListenRecord() {
        logCocos("触发收听记录统计");
        // Only a running span with a known item is recorded, and the same elapsed value is passed
        // for both time arguments. Example: a start of 1000 and a current time of 61000 record
        // 60000 ms. Zeroing the start time afterwards makes a second call record nothing.
        if (listenStartTime > 0 && currentMusicItem != null) {
            logCocos("收听记录：" + listenStartTime + "====" + currentMusicItem.getData().toString());
            long time = getElapsedTime();
            timeStatisticsManager.recordPlayTime(currentMusicItem, time, time);
            listenStartTime = 0;
        }
    }

    /**
     * 退出Cocos视图
     */
    public static void cocosExit() {
        logCocos("Cocos调用原生-----cocosExit");
        // Order matters here. stopSaveTimer saves the record while listenStartTime is still set.
        // If saveListenRecord ran first, it would zero the start time and that save would get an
        // elapsed time of 0.
        stopSaveTimer();
        saveListenRecord();
        sContext.finish();
        sContext.overridePendingTransition(R.anim.act_panel_out_anim, R.anim.act_panel_out_anim);
    }

    protected static void startSaveTimer() {
        // The guard keeps only one interval running. The interval first fires after 5 seconds and
        // runs on RxJava's computation scheduler by default. Adding it to disposables, which must
        // not be null, lets onDestroy cancel it.
        if (saveTimer == null || saveTimer.isDisposed()) {
            saveTimer = Observable
                    .interval(5, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            if (currentMusicItem != null) {
                                recordSaverManager.saveRecord(currentMusicItem, getElapsedTime());
                            }
                        }
                    });
            disposables.add(saveTimer);
        }
    }

    /**
     * 暴露给JS方法
     * @param element 元素
     */
    public static void didClickElement(final int element) {
        logCocos("Cocos调用原生-----didClickElement：" + element);
    }

    protected static void stopSaveTimer() {
        // Only a running timer is stopped. It is then cleared so that startSaveTimer can create a
        // new one, and a last record is saved with the current elapsed time.
        if (saveTimer != null && !saveTimer.isDisposed()) {
            saveTimer.dispose();
            saveTimer = null;
            recordSaverManager.saveRecord(currentMusicItem, getElapsedTime());
        }
    }

    protected static long getElapsedTime() {
        // Example: a start of 10000 and a current time of 15500 give 5500 ms. With no running span
        // the result is 0.
        return (listenStartTime > 0) ? (System.currentTimeMillis() - listenStartTime) : 0;
    }

    // 渐隐加载视图
    protected static void fadeOutSplash() {
        // The 500 ms fade takes alpha from 1 to 0. When it ends the view is hidden and the
        // reference cleared, so the next showSplashLayout inflates a new view.
        if (splashView != null) {
            ObjectAnimator alphaObjAnim = ObjectAnimator.ofFloat(splashView, "alpha", 1.0f, 0f);
            alphaObjAnim.setDuration(500);
            alphaObjAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (splashView != null) {
                        splashView.setVisibility(View.GONE);
                    }
                    splashView = null;
                }
            });
            alphaObjAnim.start();
        }
    }

    @Override
    public void showSplashLayout() {
        LogUtil.log(Log.ERROR, "dev.loading", "showSplashLayout");

        // The view is inflated only when none is held, and it is added to the content view only
        // when it has no parent yet.
        if (splashView == null) {
            splashView = View.inflate(sContext, R.layout.uistate_loading_view, null);
            // The view gets a background color and its loading image starts animating before it is
            // added.
            splashView.setBackgroundResource(R.color.color_dce4ff);
            ViewUtils.startAnimation((ImageView) splashView.findViewById(R.id.loadingView));
        }
        if (splashView.getParent() == null) {
            sContext.addContentView(splashView, new WindowManager.LayoutParams(WindowManager.LayoutParams
                    .MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        }
    }


    
    /**
     * Called from JavaScript. The booleans are sent as 1 or 0, allPages comes from
     * resourceDetail.totalChapter (which must not be null), and appVersion is a fixed string.
     * Example: page 2 with auto-paging on gives pageIndex 2 and isCanAutoPagerChrome 1.
     */
    public static String getBookData() {
        BookData bookData = new BookData();
        bookData.pageIndex = currentPage;
        bookData.isCanAutoPagerChrome = autoPagerEnabled ? 1 : 0;
        bookData.allPages = resourceDetail.totalChapter;
        bookData.hideCatalog = catalogHidden ? 1 : 0;
        bookData.sysVersion = Build.VERSION.RELEASE;
        bookData.appVersion = "1.1.3";
        String json = GsonHelper.getInstance().toJson(bookData);
        logCocos("Cocos调用原生-----getBookData：" + json);
        return json;
    }

    protected static void pauseAudio() {
        // The argument 0 pauses the page audio and 1 plays it.
        evalJavascript("window.controlAudio(0)");
    }

    protected static void playAudio() {
        evalJavascript("window.controlAudio(1)");
    }

    protected static void enableAutoPager() {
        evalJavascript("window.isCanAutoPagerChrome(1)");
    }

    protected static void disableAutoPager() {
        evalJavascript("window.isCanAutoPagerChrome(0)");
    }

    protected static void enableChildLock() {
        evalJavascript("window.enableChildLock()");
    }

    protected static void schedulePageMusic() {
        evalJavascript("window.pageScheduleMusic()");
    }

    protected static void disableChildLock() {
        evalJavascript("window.disableChildLock()");
    }






    
    /**
     * Runs on the UI thread. If a fragment with this tag exists and its dialog is hidden, the
     * callback is set again and the dialog is shown. If that dialog is already showing, nothing
     * happens. Otherwise a new dialog is created for chapterId.
     */
    public static void showDirectory() {
        logCocos("Cocos调用原生-----showDirectory");
        sContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = sContext.getSupportFragmentManager().findFragmentByTag("dlg_pic_chapter");
                if (fragment instanceof PictureChapterDialogFragment) {
                    PictureChapterDialogFragment pictureChapterDialogFragment = (PictureChapterDialogFragment) fragment;
                    if (pictureChapterDialogFragment.getDialog() != null && !pictureChapterDialogFragment.getDialog().isShowing()) {
                        setChapterCallback(pictureChapterDialogFragment);
                        pictureChapterDialogFragment.getDialog().show();
                    }
                } else {
                    PictureChapterDialogFragment chapterDialogFragment = PictureChapterDialogFragment.newInstance(chapterId, resourceDetail);
                    setChapterCallback(chapterDialogFragment);
                    chapterDialogFragment.show(sContext.getSupportFragmentManager(), "dlg_pic_chapter");
                }
            }
        });
    }


    



    
    /**
     * Uses the same tag-based reuse as showDirectory, but sets no callback. A new dialog is built
     * from resourceDetailSet.
     */
    public static void showMore() {
        logCocos("Cocos调用原生-----showMore");
        sContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = sContext.getSupportFragmentManager().findFragmentByTag("dlg_picture_setting");
                if (fragment instanceof PictureSettingDialogFragment) {
                    PictureSettingDialogFragment settingDialogFragment = (PictureSettingDialogFragment) fragment;
                    if (settingDialogFragment.getDialog() != null && !settingDialogFragment.getDialog().isShowing()) {
                        settingDialogFragment.getDialog().show();
                    }
                } else {
                    PictureSettingDialogFragment dialogFragment =
                            PictureSettingDialogFragment.newInstance(resourceDetailSet);
                    dialogFragment.show(sContext.getSupportFragmentManager(), "dlg_picture_setting");
                }

            }
        });
    }

    
    public static void showParentLock() {
        logCocos("Cocos调用原生-----showParentLock");
        sContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new lock fragment is shown on each call. A successful unlock tells JavaScript
                // to turn the child lock off.
                SafeLockFragment.newInstance(new SafeLockFragment.OnUnLockListeners() {
                    @Override
                    public void onUnLockSuccess() {
                        disableChildLock();
                    }
                }).show(sContext.getSupportFragmentManager(), SafeLockFragment.class.getCanonicalName());
            }
        });
    }


    /**
     * Makes showRecommend act only once. onDestroy does not reset it, so the flag stays set for
     * the life of the class.
     */
    private static boolean recommendShown;

    
    public static void showRecommend() {
        logCocos("Cocos调用原生-----showRecommend");
        if (!recommendShown) {
            recommendShown = true;
            sContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Opens the resource set's detail screen, then exits the reading view through
                    // the same path as the back key.
                    JumpManager.openResourceDetailSet(MainApplication.getInstance(), resourceDetailSet);
                    cocosExit();
                }
            });
        }
    }


    /**
     * Static and shared by showSplashLayout and fadeOutSplash. A null value means no splash is
     * held.
     */
    private static View splashView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_SAFE_UNLOCK && resultCode == RESULT_OK) {
            disableChildLock();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Each lifecycle callback is forwarded to SDKWrapper so the Cocos layer sees the same
        // events as the activity.
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKWrapper.getInstance().init(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKWrapper.getInstance().onDestroy();
        // Disposing the composite also disposes saveTimer, so the following stopSaveTimer finds it
        // disposed and neither saves nor clears it.
        if (disposables != null) {
            disposables.dispose();
        }
        stopSaveTimer();
        currentPage = 0;
        resourceDetail = null;
        resourceDetailSet = null;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        SDKWrapper.getInstance().onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
        // Audio in the JavaScript scene is paused whenever the activity is no longer visible.
        pauseAudio();
    }

    /**
     * Serialized by Gson in getBookData. The field names become the JSON keys read by the
     * JavaScript side, so renaming a field changes the data that side receives.
     */
    static class BookData extends BaseModel {

        private static final long serialVersionUID = -8706927502832432282L;
        // 当前页码
        int pageIndex;
        // 是否开启翻页机制
        int isCanAutoPagerChrome;
        // 是否隐藏目录按钮
        int hideCatalog;
        // 系统版本
        String sysVersion;
        // app版本
        String appVersion;
        // 总页码
        int allPages;

        public BookData() {
        }
    }

    /**
     * Runnable that shows a toast saying the saved image does not exist.
     */
    static final class ImageNotFoundToastRunnable implements Runnable {
        ImageNotFoundToastRunnable() {
        }

        @Override
        public void run() {
            ToastUtil.showText("保存的图片不存在");
        }
    }

    /**
     * Saves the image at localPhotoPath through ImageUtils on whatever thread the Single is
     * subscribed on. It emits Boolean.TRUE on success.
     */
    static final class SaveImageOnSubscribe implements SingleOnSubscribe<Object> {
        final /* synthetic */ String localPhotoPath;

        SaveImageOnSubscribe(String localPhotoPath) {
            this.localPhotoPath = localPhotoPath;
        }

        @Override
        public void subscribe(SingleEmitter<Object> emitter) throws Exception {
            // 保存失败时提示
            if (!ImageUtils.saveImage(BaseCocosPictureReadingActivity.sContext, this.localPhotoPath)) {
                // The toast is posted to the UI thread because subscribe may run on a background
                // thread.
                BaseCocosPictureReadingActivity.sContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showText("保存失败");
                    }
                });
                // Failure is also signalled through the emitter, so subscribers get an error as
                // well as the toast.
                emitter.onError(new Exception("save image failed"));
            } else {
                emitter.onSuccess(Boolean.TRUE);
            }
        }
    }
}
