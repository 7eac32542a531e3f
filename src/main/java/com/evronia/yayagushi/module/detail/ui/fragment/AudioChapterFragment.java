/*
 * Loads chapter pages through a ChapterPresenter and shows them in an AudioChapterAdapter, using
 * the base class's list, presenter and adapter fields. On create it reads the detail from the
 * arguments and takes the chapter of the listen record as the one to mark. showChapters marks a
 * chapter and tells the listener. A click either starts the queue at that row or goes to the
 * VIP-expired or payment dialog. A payment event passes its result to setLoading.
 */
package com.evronia.yayagushi.module.detail.ui.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import dalsanex.ixrovik.mediaplayer.MediaPlayerUtils;
import dalsanex.ixrovik.mediaplayer.core.PlayerController;

import com.evronia.yayagushi.db.entity.EntityPriceTable;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.event.PaymentSucceedEvent;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.model.resource.ResourceDetail;
import com.evronia.yayagushi.module.detail.mvp.model.DetailDataModel;
import com.evronia.yayagushi.module.detail.mvp.presenter.ChapterPresenter;
import com.evronia.yayagushi.module.detail.ui.OnChapterLoadListener;
import com.evronia.yayagushi.module.detail.ui.adapter.AudioChapterAdapter;
import com.evronia.yayagushi.module.detail.ui.adapter.BaseChapterAdapter;
import com.evronia.yayagushi.module.payment.PaymentDialogFactory;
import com.evronia.yayagushi.utils.DataConvertHelper;
import com.evronia.yayagushi.utils.DialogFragmentManager;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.dialog.CustomDialogFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Chapter list of an audio resource. A chapter that may be played (free, bought, VIP-free or
 * downloaded) starts the queue there; any other asks to buy: the VIP-expired dialog where it
 * applies, else the payment dialog.
 */
public class AudioChapterFragment extends BaseAbstractChapterFragment {

    /**
     * Told which chapter is chosen each time a non-empty page is shown.
     */
    private OnChapterLoadListener listener;
    /**
     * Used instead of the player's shared controller when set.
     */
    private PlayerController playerController;

    public static AudioChapterFragment newInstance(ResourceDetail resourceDetail, Bundle args) {
        // The given arguments are copied into a new Bundle, so the caller's Bundle isn't changed;
        // null gives a fresh Bundle.
        Bundle bundle = args == null ? new Bundle() : new Bundle(args);
        bundle.putSerializable(KEY_RESOURCE_DETAIL, resourceDetail);
        AudioChapterFragment fragment = new AudioChapterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(OnChapterLoadListener listener) {
        this.listener = listener;
    }

    public void setPlayerController(PlayerController playerController) {
        this.playerController = playerController;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            resourceDetail = (ResourceDetail) getArguments().getSerializable(KEY_RESOURCE_DETAIL);
            if (resourceDetail != null) {
                resourceId = resourceDetail.id;
            }
        }
        // Runs after resourceId is set from the detail. With no record, selectedChapterId keeps
        // the base class's value.
        ListenRecord listenRecord = ListenRecordDatabaseHelper.getListenRecord(resourceId);
        if (listenRecord != null) {
            selectedChapterId = listenRecord.chapterId;
        }
    }

    @Override
    protected ChapterPresenter createPresenter() {
        return new ChapterPresenter(new DetailDataModel(), this, resourceDetail);
    }

    @Override
    protected BaseChapterAdapter createChapterAdapter() {
        // adapterResourceId is a base-class field, passed as it stands.
        return new AudioChapterAdapter(adapterResourceId);
    }

    /**
     * The chosen chapter (the listen record's, else the first) goes to the listener.
     */
    @Override
    public void showChapters(boolean hasMore, List<ResourceChapterItem> chapters) {
        super.showChapters(hasMore, chapters);
        // An empty page leaves both the selection and the listener alone.
        if (chapters.isEmpty()) {
            return;
        }
        AudioChapterAdapter audioAdapter = (AudioChapterAdapter) adapter;
        // Example: a record for a chapter on row 3 gives index 3. No record, or a chapter not
        // loaded, gives -1, and max turns that into 0, the first row.
        int index = Math.max(audioAdapter.indexOfChapter(selectedChapterId), 0);
        ResourceChapterItem item = chapters.get(index);
        audioAdapter.setSelectedChapterId(item.chapterItem.id);
        if (listener != null) {
            listener.onChapterLoaded(item);
            listener.onChapterIdLoaded(item.chapterItem.id);
        }
    }

    /**
     * Works even before the list exists: the id is kept and the adapter step is skipped.
     */
    public void updateSelection(boolean scrollTo, long chapterId) {
        selectedChapterId = chapterId;
        if (adapter == null) {
            return;
        }
        AudioChapterAdapter audioAdapter = (AudioChapterAdapter) adapter;
        audioAdapter.setSelectedChapterId(chapterId);
        int index = audioAdapter.indexOfChapter(chapterId);
        // Scrolls only when asked and only when the chapter is among the loaded rows.
        if (scrollTo && index >= 0) {
            recyclerView.scrollToPosition(index);
        }
    }

    @Override
    protected void onChapterItemClick(ChapterItem chapterItem, ResourceChapterItem item, int position) {
        // canRead gets the resource id, subtype 0 and the chapter, and decides if it may be played
        // without buying.
        if (chapterItem.canRead(resourceId, 0, chapterItem)) {
            PlayerController controller = playerController != null ? playerController
                    : MediaPlayerUtils.getInstance().getPlayerController();
            if (controller != null) {
                // The presenter's whole play list is queued, starting at the tapped row's
                // position. The mark moves without scrolling, since the tapped row is on screen.
                controller.setPlayQueueAt(presenter.getPlayList(), position);
                updateSelection(false, chapterItem.id);
            }
            // With no controller the tap does nothing, and the payment path isn't taken either.
            return;
        }
        if (getActivity() == null) {
            return;
        }
        final EntityPriceTable priceTable = getPlayList();
        // The VIP-expired dialog is tried first, only when Utils says so and a price table exists.
        // If the call returns true, that dialog is showing and its right button closes it and
        // opens payment. Otherwise payment opens directly.
        if (Utils.shouldShowVipPastDialog(resourceId, chapterItem, true) && priceTable != null
                && DialogFragmentManager.showVipPastDialogSimple(getActivity(), priceTable.getStrategy(), resourceId,
                new CustomDialogFragment.OnRightBtnClickListener() {
                    @Override
                    public void onRightBtnClick(CustomDialogFragment dialogFragment) {
                        dialogFragment.dismiss();
                        showPaymentDialog(priceTable);
                    }
                })) {
            return;
        }
        showPaymentDialog(priceTable);
    }

    /**
     * A purchase changes which chapters play, so the list is loaded again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentResultEvent(PaymentSucceedEvent event) {
        // The event's success flag goes straight to setLoading.
        setLoading(event.isSucceed());
    }

    private void showPaymentDialog(EntityPriceTable priceTable) {
        // Checked by tag, so a second tap doesn't stack another payment dialog.
        if (priceTable == null || getActivity() == null
                || DialogFragmentManager.isDialogShowing(getActivity().getSupportFragmentManager(), "dlg_payment")) {
            return;
        }
        // The price table is converted to price info. If the factory returns null, nothing is
        // shown.
        DialogFragment dialogFragment = PaymentDialogFactory.createDialog(resourceId, resourceDetail.name,
                DataConvertHelper.toPriceInfo(priceTable), 0);
        if (dialogFragment != null) {
            dialogFragment.show(getActivity().getSupportFragmentManager(), "dlg_payment");
        }
    }
}
