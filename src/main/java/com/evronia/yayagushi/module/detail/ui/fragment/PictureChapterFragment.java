/*
 * Shows a resource's picture-book chapters in a three-column grid, usually hosted by
 * PictureChapterDialogFragment, and keeps one chapter marked as selected. onCreate reads the
 * selected chapter id and resource detail from the arguments, and onCreateView sets up the padding
 * and spacing that the grid decoration depends on. When chapters arrive through showChapters, a
 * default selection is applied if none exists. A click dismisses the dialog, marks the chapter,
 * and either hands its section to a registered callback or, once storage permissions are granted,
 * opens the interactive or normal reader. Two EventBus handlers on the main thread adjust the
 * loading state and the selection.
 */
package com.evronia.yayagushi.module.detail.ui.fragment;

import android.Manifest;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.permissionlib.Permission;
import com.evronia.permissionlib.PermissionCallback;
import com.evronia.permissionlib.PermissionsUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.event.PaymentSucceedEvent;
import com.evronia.yayagushi.event.UpdatePictureChapterSelectEvent;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.model.resource.ResourceDetail;
import com.evronia.yayagushi.module.detail.mvp.contract.ChapterContract;
import com.evronia.yayagushi.module.detail.mvp.model.DetailDataModel;
import com.evronia.yayagushi.module.detail.mvp.presenter.ChapterPresenter;
import com.evronia.yayagushi.module.detail.ui.adapter.BaseChapterAdapter;
import com.evronia.yayagushi.module.detail.ui.adapter.PictureChapterAdapter;
import com.evronia.yayagushi.module.detail.ui.dialog.PictureChapterDialogFragment;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.huiben.HbJumpHelper;
import com.evronia.yayagushi.utils.interaction.InteractionJumpHelper;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description
 *       图画书Fragment
 */

public class PictureChapterFragment extends BaseAbstractChapterFragment implements ChapterContract.View{
    /**
     * 图画书章节列表的Item点击回调
     */
    public interface OnItemClickCallback {
        /**
         * 点击的章节号
         *
         * @param section section
         */
        void onCallback(int section);
    }

    /**
     * 对话框的dismiss回调
     */
    public interface onDismissCallback {
        void onDismiss();
    }

    /**
     * Both values are read from dimensions in onCreateView and used by gridItemDecoration, so
     * offsets are only correct after onCreateView has run.
     */
    private int itemWidth;
    private int horizontalPadding;
    // item点击回调
    private OnItemClickCallback itemClickCallback;
    // 父容器一般为PictureChapterDialogFragment
    private PictureChapterDialogFragment dialogFragment;
    /**
     * Spaces the grid items evenly. The first row (positions below spanCount) gets
     * horizontalPadding as its top gap, and later rows get the dimen_7 size.
     */
    private RecyclerView.ItemDecoration gridItemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            int itemPosition=parent.getChildAdapterPosition(view);
            int spanCount = layoutManager.getSpanCount();
            int column = layoutManager.getSpanSizeLookup()
                    .getSpanIndex(itemPosition, spanCount);

            // Worked example with width 360, horizontalPadding 17, itemWidth 104 and 3 spans:
            // avgWidth = 326/3 = 108, itemSpace = (360-312-34)/2 = 7, surplusWidth = 4.
            int avgWidth = (parent.getMeasuredWidth() - horizontalPadding * 2) / spanCount;
            //Item之间的间距
            int itemSpace = (parent.getMeasuredWidth() - itemWidth * spanCount - horizontalPadding * 2) / (spanCount - 1);
            //平均宽度与实际Item宽度之差
            int surplusWidth = avgWidth - itemWidth;
            //首行顶部间距与水平内边距相同
            outRect.top = itemPosition < spanCount ? horizontalPadding :
                    getContext().getResources().getDimensionPixelSize(R.dimen.dimen_7);
            //左边界的item不需要左边距
            if (column == 0) {
                outRect.left = 0;
            } else {
                // Continuing the example, column 1 gets left 3 and column 2 gets left 6, growing
                // by column because each cell is avgWidth wide and the item sits inside it.
                outRect.left = (itemSpace - surplusWidth) * column;
            }
        }
    };

    /**
     * The bundle is read in onCreate under KEY_SELECTED_CHAPTER_ID and KEY_RESOURCE_DETAIL.
     */
    public static PictureChapterFragment newInstance(Bundle bundle) {
        PictureChapterFragment fragment = new PictureChapterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns early when the adapter does not exist yet. If the list is non-empty and no chapter
     * is selected (id below 1, such as the default -1), the first item's chapter id is chosen. The
     * id is always pushed to the adapter, even when it is unchanged.
     */
    private void selectDefaultChapter() {
        PictureChapterAdapter adapter = (PictureChapterAdapter) this.adapter;

        if (adapter == null) {
            return;
        }

        List<ResourceChapterItem> chapterItems = adapter.getData();

        if (chapterItems != null && chapterItems.size() > 0 && selectedChapterId < 1) {
            ResourceChapterItem item = chapterItems.get(0);
            if (item != null) {
                selectedChapterId = item.chapterItem.id;
            }
        }

        adapter.setSelectedChapterId(selectedChapterId);
    }

    private void dismissDialog() {
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    /**
     * Returns this so it can be chained after newInstance. While a callback is set, clicks report
     * the section to it instead of opening the reader.
     */
    public PictureChapterFragment setOnItemClickCallback(OnItemClickCallback callback) {
        this.itemClickCallback = callback;
        return this;
    }

    @Override
    protected void onChapterItemClick(ChapterItem chapterItem, ResourceChapterItem item, int position) {
        // Dismissing happens first, so the dialog closes on both branches, even if the permission
        // request later fails.
        dismissDialog();
        ((PictureChapterAdapter) adapter).setSelectedChapterId(chapterItem.id);

        if (itemClickCallback != null) {
            itemClickCallback.onCallback(chapterItem.section);
        }else {
            //权限
            PermissionsUtil.getInstance().requestPermissions(getActivity(), new PermissionCallback() {
                @Override
                public void onPermissionResult(Permission permission) {
                    // When granted, isInteration equal to 1 opens the interactive reader and any
                    // other value opens the normal reader, both at the clicked chapter's section;
                    // when denied, only a toast is shown.
                    if (permission.granted) {
                        if (resourceDetail.isInteration==1) {//互动绘本
                            InteractionJumpHelper.jumpToInteractionAt(getActivity(),resourceId,chapterItem.section);
                        }else {//普通绘本
                            HbJumpHelper.startReading(getActivity(), resourceId, chapterItem.section);
                        }
                    } else {
                        ToastUtil.showText(MainApplication.getInstance().getResources()
                                .getString(R.string.permission_not_grant));
                    }
                }
            }, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            });
        }
    }

    /**
     * When no dialog is set, clicks and chapter resets simply skip the dismissal.
     */
    public void setDialogFragment(PictureChapterDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    /**
     * 显示章节
     *
     * @param hasMore  是否有更多
     * @param chapters 章节
     */
    @Override
    public void showChapters(boolean hasMore, List<ResourceChapterItem> chapters) {
        // The superclass fills the adapter first, so selectDefaultChapter sees the new data when
        // it checks for a first item.
        super.showChapters(hasMore, chapters);
        selectDefaultChapter();
    }

    @Override
    protected LinearLayoutManager createLayoutManager() {
        // The span count of 3 set here is the spanCount the decoration divides by.
        return new GridLayoutManager(getActivity(), 3);
    }

    @Override
    public View getContentView() {
        return recyclerView;
    }

    /**
     * Kept separate from createChapterAdapter so a subclass can return a different
     * PictureChapterAdapter.
     */
    protected PictureChapterAdapter createPictureAdapter() {
        return new PictureChapterAdapter();
    }


    @Override
    protected ChapterPresenter createPresenter() {
        return new ChapterPresenter(new DetailDataModel(), this, resourceDetail);
    }

    @Override
    protected BaseChapterAdapter createChapterAdapter() {
        return createPictureAdapter();
    }

    @Override
    protected void onChapterReset() {
        // The superclass reset runs first, then the hosting dialog is closed.
        super.onChapterReset();
        dismissDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A missing key yields -1, which selectDefaultChapter treats as no selection and
            // replaces with the first chapter.
            selectedChapterId = getArguments().getLong(KEY_SELECTED_CHAPTER_ID, -1L);
            resourceDetail = (ResourceDetail) getArguments().getSerializable(KEY_RESOURCE_DETAIL);
            if (resourceDetail != null) {
                resourceId = resourceDetail.id;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Pull-to-refresh and the loading state are switched off for this grid.
        refreshLayout.setEnabled(false);
        setLoading(false);
        itemWidth = getResources().getDimensionPixelSize(R.dimen.dimen_104);
        horizontalPadding = getResources().getDimensionPixelSize(R.dimen.dimen_17);
        // The side padding must match horizontalPadding, because the decoration subtracts it twice
        // when computing column widths; the bottom gets dimen_10.
        recyclerView.setPadding(horizontalPadding, 0, horizontalPadding, getResources().getDimensionPixelSize(R.dimen.dimen_10));
        recyclerView.addItemDecoration(gridItemDecoration);

        return view;
    }

    /**
     * 支付结果回调
     *
     * @param event 支付结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentResultEvent(PaymentSucceedEvent event) {
        // The loading flag follows the payment outcome: on for success, off otherwise.
        setLoading(event.isSucceed());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePictureChapterSelectEvent(UpdatePictureChapterSelectEvent event) {
        // The event's id replaces the current selection; an id below 1 makes selectDefaultChapter
        // fall back to the first chapter.
        selectedChapterId = event.chapterId;
        selectDefaultChapter();
    }
}
