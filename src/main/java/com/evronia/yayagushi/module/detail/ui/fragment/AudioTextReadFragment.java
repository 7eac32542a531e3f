/*
 * Shows one chapter's text, fetched through a ChapterDetailPresenter that answers in
 * showChapterDetail. loadChapter may come before the view exists: it stores the ids, and
 * onCreateView replays them once it has built the presenter. The presenter lives only from
 * onCreateView to onDestroyView, and loadedChapterId keeps a repeated request for the same chapter
 * from going out again.
 */
package com.evronia.yayagushi.module.detail.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseFragment;
import com.evronia.yayagushi.model.resource.ChapterDetailItem;
import com.evronia.yayagushi.module.detail.mvp.contract.ChapterDetailContract;
import com.evronia.yayagushi.module.detail.mvp.model.DetailDataModel;
import com.evronia.yayagushi.module.detail.mvp.presenter.ChapterDetailPresenter;

/**
 * Text panel of an audio resource: the text of the chapter being played. A chapter asked for
 * before the view exists is loaded when it does; the same chapter is not loaded twice.
 */
public class AudioTextReadFragment extends BaseFragment implements ChapterDetailContract.View {

    private TextView contentView;
    private ChapterDetailPresenter presenter;
    private long resourceId;
    /**
     * -1 means no chapter asked for yet; onCreateView loads only ids above zero.
     */
    private long chapterId = -1;
    /**
     * Id of the chapter last requested from the current presenter, or -1 when none.
     */
    private long loadedChapterId = -1;

    public static AudioTextReadFragment newInstance() {
        return new AudioTextReadFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_frg_audio_text, container, false);
        contentView = view.findViewById(R.id.text_content_tv);
        presenter = new ChapterDetailPresenter(new DetailDataModel(), this);
        // Each new view starts empty, so without this reset a recreated view would treat the old
        // chapter as loaded and never fill its text.
        loadedChapterId = -1;
        if (chapterId > 0) {
            loadChapter(resourceId, chapterId);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDestroy();
        // With the presenter gone, loadChapter only records ids until the next onCreateView.
        presenter = null;
    }

    public void loadChapter(long resourceId, long chapterId) {
        this.resourceId = resourceId;
        this.chapterId = chapterId;
        // Only chapterId is compared. Example: loadChapter(7, 12) twice sends one request, and
        // loadChapter(7, 13) then sends another.
        if (presenter != null && chapterId != loadedChapterId) {
            // Marked before the request goes out, so a repeat call while it is still loading does
            // not send a duplicate.
            loadedChapterId = chapterId;
            presenter.loadChapterDetail(0, resourceId, chapterId);
        }
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public void showChapterDetail(ChapterDetailItem detailItem) {
        contentView.setText(detailItem.content);
    }
}
