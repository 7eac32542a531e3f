/*
 * Lists the finished downloads of one entity for the current account and lets the user play or
 * delete them. The list is rebuilt from the download database on every onResume, so changes made
 * elsewhere show on return. The media player service is bound in onCreate and unbound in
 * onDestroy, and audio taps turn the whole list into a play queue through its controller. Deleting
 * runs the download manager's delete on an io thread, then removes the row, posts a count change
 * event and closes the screen once no rows are left; pending deletes are disposed in onDestroy.
 */
package com.evronia.yayagushi.module.usercenter.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.download.DownloadManager;
import com.evronia.yayagushi.download.db.DownloadDatabaseHelper;
import com.evronia.yayagushi.download.db.DownloadItem;
import com.evronia.yayagushi.download.entity.DownloadFlag;
import com.evronia.yayagushi.download.function.DownloadUtils;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.event.DownloadCountChangeEvent;
import com.evronia.yayagushi.module.usercenter.ui.viewholder.DownloadItemViewHolder;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import dalsanex.ixrovik.mediaplayer.MediaPlayerUtils;
import dalsanex.ixrovik.mediaplayer.base.MusicItem;
import dalsanex.ixrovik.mediaplayer.core.PlayerController;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The downloaded chapters of one resource (extras "id", "name", "resource_type"): a tap plays the
 * chapter from its file, the row's delete icon deletes it.
 */
public class DownloadItemDetailActivity extends BaseDownloadItemActivity<DownloadItem> {

    /**
     * Read from the "id" extra; 0 if the extra is missing.
     */
    private long entityId;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The callback does nothing; it is passed so that binding and unbinding use the same object.
     */
    private final MediaPlayerUtils.MediaPlayerServiceCallback playerCallback = new MediaPlayerUtils.MediaPlayerServiceCallback() {
        @Override
        public void onServiceConnected(PlayerController controller) {
        }

        @Override
        public void onServiceDisconnected() {
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entityId = getIntent().getLongExtra("id", 0);
        titleView.setText(getIntent().getStringExtra("name"));
        // The shared action area of the base screen is hidden here.
        actionGroup.setVisibility(View.GONE);
        // Binding here lets playAudio find a player controller later; it is undone in onDestroy
        // with the same callback.
        MediaPlayerUtils.getInstance().bindService(this, playerCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only items whose status is COMPLETED are listed; downloads in any other state are left
        // out.
        List<DownloadItem> finished = new ArrayList<>();
        for (DownloadItem item : DownloadDatabaseHelper.getItemsByEntityId(entityId, AccountHelper.getUserId())) {
            if (item.getStatus() == DownloadFlag.COMPLETED) {
                finished.add(item);
            }
        }
        adapter.setItems(finished);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a delete that finishes after the screen is gone from touching the
        // adapter or calling finish.
        disposables.dispose();
        MediaPlayerUtils.getInstance().unbindService(this, playerCallback);
    }

    /** The audio player plays the downloaded chapters from their files, from the one tapped on. */
    private void playAudio(int position) {
        // With no controller available the tap does nothing.
        PlayerController controller = MediaPlayerUtils.getInstance().getPlayerController();
        if (controller == null) {
            return;
        }
        // The queue holds every listed item in adapter order, so position selects the tapped
        // chapter within it.
        List<MusicItem<?>> queue = new ArrayList<>();
        for (DownloadItem item : adapter.getItems()) {
            ChapterItem chapter = new ChapterItem();
            chapter.id = item.getChapterId();
            chapter.name = item.getChapterName();
            chapter.section = item.getSection();
            chapter.playTime = item.getPlayLen();
            // Each queue entry plays the item's downloaded file by its absolute path and carries
            // the entity and chapter details built above.
            queue.add(new MusicItem<>(DownloadUtils.getDownloadFile(item).getAbsolutePath(), 2, new ResourceChapterItem(
                    item.getEntityId(), item.getEntityName(), 0, item.getEntityCover(), 1, chapter)));
        }
        controller.setPlayQueueAt(queue, position);
    }

    /**
     * Only the success path updates the screen; the error consumer does nothing, so the row stays
     * when the delete fails.
     */
    private void deleteItem(final DownloadItem item) {
        disposables.add(DownloadManager.getInstance(this).deleteMission(item.getMissionId(), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // The index is looked up again at completion, because earlier deletes may
                        // have shifted the rows since the tap.
                        adapter.removeItem(adapter.getItems().indexOf(item));
                        // Tells other screens that a download of this mission id was removed.
                        EventBus.getDefault().post(new DownloadCountChangeEvent(item.getMissionId(), 1));
                        // With the last chapter deleted the screen closes instead of showing an
                        // empty list.
                        if (adapter.getItems().isEmpty()) {
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    @Override
    public BaseRecyclerAdapter<DownloadItem> createAdapter() {
        return new BaseRecyclerAdapter<DownloadItem>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return DownloadItemViewHolder.create(parent);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                final DownloadItem item = dataList.get(position);
                DownloadItemViewHolder viewHolder = (DownloadItemViewHolder) holder;
                viewHolder.chapterName.setText(item.getChapterName());
                viewHolder.fileSize.setText(Utils.formatFileSizeMb(item.getTotalLength()));
                // playLen is in seconds and is turned into milliseconds for formatting, e.g. 95
                // becomes 95000.
                viewHolder.playTime.setText(Utils.formatMillisAsTime((int) (item.getPlayLen() * 1000)));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // resource_type 0 plays audio from the files; any other value opens the
                        // full-screen video player for the item's entity and section.
                        if (getIntent().getIntExtra("resource_type", 0) == 0) {
                            // getAdapterPosition gives the row's current position, which can
                            // differ from the bound position after deletions.
                            playAudio(holder.getAdapterPosition());
                            return;
                        }
                        JumpManager.playVideoFull(DownloadItemDetailActivity.this, item.getEntityId(), false, 0,
                                item.getSection(), true, false);
                    }
                });
                viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteItem(item);
                    }
                });
            }
        };
    }
}
