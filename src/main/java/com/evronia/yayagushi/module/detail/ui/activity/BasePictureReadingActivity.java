/*
 * Base activity for reading picture pages shown in a FlipView. It reacts on the main thread to bus
 * events that turn pages or change the lock state. onCreate inflates the layout and looks up the
 * flip view, so every other method relies on it having run first. The flags locked, lockShowing,
 * titleVisible and contentVisible mirror overlay state that is applied to every child FlipPageView
 * at once. Unlocking goes through a password screen opened with lockRequestCode, and only its
 * RESULT_OK clears the lock.
 */
package com.evronia.yayagushi.module.detail.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.model.resource.ResourceDetail;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.module.detail.ui.fragment.PictureChapterFragment;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.view.flip.core.FlipView;
import com.evronia.yayagushi.view.flip.event.FlipViewPageEvent;
import com.evronia.yayagushi.view.flip.event.LockStateEvent;
import com.evronia.yayagushi.view.flip.view.FlipPageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasePictureReadingActivity extends BaseActivity
        implements PictureChapterFragment.OnItemClickCallback {

    protected ResourceDetail resourceDetail;
    protected ResourceDetailSet detailSet;
    protected long chapterId = -1L;
    protected FlipView flipView;
    protected boolean lockShowing = false;
    protected boolean contentVisible = true;
    protected boolean titleVisible = true;
    protected boolean locked = false;
    /**
     * Matched in onActivityResult to recognise the reply from the password screen opened in
     * onLockEvent.
     */
    private final int lockRequestCode = 10000;

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == lockRequestCode ) {
            // Any other result, such as a cancelled password screen, leaves locked true, so back
            // presses stay blocked.
            if(resultCode == Activity.RESULT_OK){
                locked = false;
                lockShowing = false;
                unlockAndShowTitles();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While locked, the back press is swallowed and the activity cannot be left this way.
        if(locked){
            return;
        }
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlipViewpager(FlipViewPageEvent event){
        if(event.toNext){
            flipView.turnNext();
        } else {
            flipView.turnPre();
        }
    }

    private void setLockIcons(boolean lock){
        int childCount = flipView.getChildCount();
        // The cast requires every FlipView child to be a FlipPageView; any other child type would
        // throw ClassCastException.
        for(int i = 0; i < childCount; ++i){
            FlipPageView pageView = (FlipPageView) flipView.getChildAt(i);
            pageView.setLockIv(lock);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLockEvent(LockStateEvent event) {
        // A true isLocked means the reader is locked now and the user wants out, so the password
        // screen opens and locked stays true until it returns RESULT_OK. A false isLocked falls
        // through to locking.
        locked = event.isLocked;
        if(event.isLocked){
            // 需要输入密码解锁
            JumpManager.openSafeLock(this, lockRequestCode);
            return;
        }
        // 进行加锁操作
        locked = true;
        // After locking, lock icons appear on all pages and titles are hidden, so they match the
        // locked state.
        lockShowing = true;
        setLockIcons(true);
        hideTitles();
    }

    private void unlockAndShowTitles(){
        setLockIcons(false);
        showTitles();
    }

    private void initFlipView() {
        flipView = (FlipView) findViewById(R.id.flipview);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_act_picture_reading);
        initFlipView();
    }

    protected void toggleContentView() {
        int childCount = flipView.getChildCount();
        for(int i = 0; i < childCount; ++i) {
            FlipPageView pageView = (FlipPageView) flipView.getChildAt(i);
            pageView.getPageContentView().switchView();
            // The flag ends up with the state of the last child visited. With no children it keeps
            // its previous value.
            contentVisible = pageView.getPageContentView().isShow();
        }
    }

    protected void toggleTitleView(){
        int childCount = flipView.getChildCount();
        for(int i = 0; i < childCount; ++i){
            FlipPageView pageView = (FlipPageView) flipView.getChildAt(i);
            pageView.getPageTitleView().switchView();
            titleVisible = pageView.getPageTitleView().isShow();
        }
    }

    protected void toggleLockView(){
        int childCount = flipView.getChildCount();
        for(int i = 0; i < childCount; ++i){
            FlipPageView pageView = (FlipPageView) flipView.getChildAt(i);
            pageView.switchLockView();
            // As with the toggles above, lockShowing reflects only the last page's lock view after
            // the loop.
            lockShowing = pageView.isShowLock();
        }
    }

    private void showTitles(){
        int childCount = flipView.getChildCount();
        for(int i = 0; i < childCount; ++i) {
            FlipPageView pageView = (FlipPageView) flipView.getChildAt(i);
            // Unlike toggleTitleView, only hidden titles are shown and visible ones are left
            // alone. titleVisible changes only if at least one page was hidden.
            if(!pageView.getPageTitleView().isShow()){
                titleVisible = true;
                pageView.getPageTitleView().show();
            }
        }
    }

    private void hideTitles(){
        int childCount = flipView.getChildCount();
        for(int i = 0; i < childCount; ++i) {
            FlipPageView pageView = (FlipPageView) flipView.getChildAt(i);
            // Mirrors showTitles: only visible titles are hidden, and titleVisible becomes false
            // only when one was hidden.
            if(pageView.getPageTitleView().isShow()){
                titleVisible = false;
                pageView.getPageTitleView().hide();
            }
        }
    }

}
