/*
 * Holds the shared state of a picture-reading page fragment: the resource id from the arguments,
 * the detail set and chapter list pushed in through updateDetail, the language flags, and the host
 * PictureReadingActivity while attached. Page turning, playback and refresh callbacks are empty
 * hooks for subclasses to override. RxJava subscriptions added to disposables are cleared when the
 * view is destroyed.
 */
package com.evronia.yayagushi.module.detail.ui.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import dalsanex.ixrovik.mediaplayer.base.MusicItem;

import com.evronia.yayagushi.base.BaseFragment;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.model.resource.ResourceDetail;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.module.detail.ui.activity.PictureReadingActivity;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class BaseStaticPictureFragment extends BaseFragment {

    /**
     * 绘本详情
     */
    protected ResourceDetailSet detailSet;

    /**
     * detailSet.getResourceDetail()
     */
    protected ResourceDetail resourceDetail;

    /**
     * 资源ID
     */
    protected long resourceId;

    /**
     * 目录信息
     */
    protected List<ResourceChapterItem> chapterItems;

    /**
     * 是否中文
     */
    protected boolean isChinese = true;

    /**
     * 是否多语言
     */
    protected boolean isMultilingual = false;

    protected long playingId = -1;

    protected long lastPosition = 0, lastOffset = 0;

    protected PictureReadingActivity pictureActivity;

    /**
     * isChinese and items are always overwritten. A null resourceDetailSet keeps the previous
     * detail and multilingual flag. isMultilingual becomes false when the set carries no
     * ResourceDetail.
     */
    public void updateDetail(boolean isChinese, boolean playNow, int position,
                             ResourceDetailSet resourceDetailSet, List<ResourceChapterItem> items) {
        this.isChinese = isChinese;
        this.chapterItems = items;
        if (resourceDetailSet != null) {
            this.detailSet = resourceDetailSet;
            this.resourceDetail = resourceDetailSet.getResourceDetail();
            this.isMultilingual = resourceDetail != null && resourceDetail.isMultilingual();
        }
    }

    protected void toggleLanguage() {

    }

    public void turnToPrevPage() {

    }

    public void onMusicItemChanged(MusicItem<?> musicItem, int status, boolean isPlayOverPage) {

    }

    public void turnToNextPage() {

    }

    public void onPlayStateChanged(boolean playing) {
    }

    public void onRefresh() {
    }

    protected CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stays null when the host is any other activity, so subclasses must null-check it.
        // onDetach resets it so the fragment does not keep the old activity.
        if (getActivity() instanceof PictureReadingActivity) {
            pictureActivity = (PictureReadingActivity) getActivity();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, resourceId keeps its default of 0.
            resourceId = bundle.getLong(PictureReadingActivity.EXTRA_RESOURCE_ID);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(disposables != null) {
            // clear, unlike dispose, leaves the container usable, so subscriptions added after the
            // view is recreated still work.
            disposables.clear();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        pictureActivity = null;
    }
}
