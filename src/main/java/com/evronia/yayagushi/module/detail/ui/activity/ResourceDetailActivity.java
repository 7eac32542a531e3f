/*
 * Reads the resource id from the intent, builds a presenter over a new data model and asks it for
 * the detail; the presenter answers through the view methods here. showResourceDetail picks what
 * to show by resource type: 0 audio fragment, 1 picture-book fragment, anything else the video
 * player. It may also open the download panel. For an interactive picture book it also asks for
 * the interaction file, whose answer showInteractionFile keeps for fragments to read through
 * getFileInfo and downloadStatus. Each touch event reaches a registered listener before normal
 * dispatch.
 */
package com.evronia.yayagushi.module.detail.ui.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.model.resource.InteractionFile;
import com.evronia.yayagushi.model.resource.ResourceDetail;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.model.resource.ResourceItem;
import com.evronia.yayagushi.model.vip.VipSuitsInfo;
import com.evronia.yayagushi.module.detail.mvp.contract.ResourceDetailContract;
import com.evronia.yayagushi.module.detail.mvp.model.DetailDataModel;
import com.evronia.yayagushi.module.detail.mvp.presenter.ResourceDetailPresenter;
import com.evronia.yayagushi.module.detail.ui.fragment.AudioDetailFragment;
import com.evronia.yayagushi.module.detail.ui.fragment.BaseResourceDetailFragment;
import com.evronia.yayagushi.module.detail.ui.fragment.DownloadChapterDialogFragment;
import com.evronia.yayagushi.module.detail.ui.fragment.PictureDetailFragment;
import com.evronia.yayagushi.pt.JumpManager;

import java.util.List;

/**
 * Resource detail screen: loads the resource by its "id" extra and shows the audio or picture-book
 * detail fragment for it; a video resource goes on to the video page.
 */
public class ResourceDetailActivity extends BaseActivity implements ResourceDetailContract.View {

    /**
     * Lets a hosted fragment see every touch event of the window before the views handle it; only
     * one listener is kept at a time.
     */
    public interface MyOnTouchListener {
        void onTouch(MotionEvent ev);
    }

    /**
     * Status of the interaction file answer; 10011 means the file was not found.
     */
    public int downloadStatus;

    /**
     * Taken from the "id" extra; 0 when the extra is missing.
     */
    private long resourceId;
    private ResourceDetailPresenter presenter;
    private MyOnTouchListener touchListener;
    /**
     * Null until an interaction file answer with data arrives, and it stays null for a book that
     * isn't interactive.
     */
    private InteractionFile.FileInfoBean fileInfo;

    protected String getPageName() {
        return "资源详情页";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_act_resource);
        resourceId = getIntent().getLongExtra("id", 0L);
        presenter = new ResourceDetailPresenter(new DetailDataModel(), this, resourceId);
        presenter.loadResourceDetail(273);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is always built in onCreate, so it is never null here.
        presenter.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener sees the event first but can't consume it: dispatch always goes on and its
        // normal result is returned.
        if (touchListener != null) {
            touchListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setTouchListener(MyOnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public InteractionFile.FileInfoBean getFileInfo() {
        return fileInfo;
    }

    /**
     * The loading, error and offline states cover this view; the detail goes beside it.
     */
    @Override
    public View getStateRootView() {
        return findViewById(R.id.detail_state_view);
    }

    @Override
    public void showResourceDetail(long startTime, ResourceDetailSet resourceDetailSet) {
        ResourceDetail detail = resourceDetailSet.getResourceDetail();
        // A load with no detail, or one that ends after the user has left, changes nothing.
        if (detail == null || isFinishing()) {
            return;
        }
        ((View) getStateRootView().getParent()).setVisibility(View.GONE);
        Fragment fragment;
        // Type 0 is audio and 1 a picture book; any other type, such as 2 for video, has no
        // fragment here.
        if (detail.resourceType == 0) {
            fragment = new AudioDetailFragment();
        } else if (detail.resourceType == 1) {
            fragment = new PictureDetailFragment();
            if (detail.isInteration == 1) {
                // Only an interactive picture book (isInteration 1) needs the interaction file.
                // Its answer arrives later through showInteractionFile, so getFileInfo may still
                // be null when the fragment starts.
                presenter.loadInteractionFile(detail.id);
            }
        } else {
            // The video page takes the place of this screen, so the activity finishes and returns
            // before any fragment or download panel is set up.
            JumpManager.openVideoPlayer(this, detail.id, true, false);
            finish();
            return;
        }
        // The fragment gets the loaded detail together with all of this activity's intent extras.
        fragment.setArguments(BaseResourceDetailFragment.createArguments(resourceDetailSet, getIntent().getExtras()));
        // commitAllowingStateLoss lets this callback land even after the state was saved. The cost
        // is losing the transaction if the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.detail_container, fragment).commitAllowingStateLoss();
        // A caller can ask for the chapter download panel to open at once over the new fragment.
        if (getIntent().getBooleanExtra(BaseResourceDetailFragment.KEY_SHOW_DOWNLOAD_PANEL, false)) {
            DownloadChapterDialogFragment.newInstance(detail).show(getSupportFragmentManager(), "dlg_download");
        }
    }

    @Override
    public void showInteractionFile(DataResult<InteractionFile> interactionFile) {
        if (interactionFile == null) {
            return;
        }
        // The status is kept even when the answer has no data, e.g. 10011 for a missing file, so a
        // failed lookup can still be told apart.
        downloadStatus = interactionFile.getStatus();
        if (interactionFile.getData() != null) {
            fileInfo = interactionFile.getData().getFileInfo();
        }
    }

    @Override
    public void showResourceItem(ResourceItem item) {
    }

    @Override
    public void showVipSuits(List<VipSuitsInfo.SuitItemInfo> suitItemInfo) {
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onRetry() {
    }
}
