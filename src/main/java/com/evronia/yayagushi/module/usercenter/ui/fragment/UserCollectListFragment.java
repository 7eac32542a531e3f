/*
 * Shows the user's collected items as a paged list and lets the user open or remove them.
 * CollectListPresenter loads pages into showCollectSet, where loadMode 2 appends and other modes
 * replace. A click is routed by item type to a detail panel, a storage-permission-gated
 * interaction or reading screen, or video playback. A removal goes from the adapter's deleteRecord
 * to the presenter. Its outcome comes back in onRemoveCollectResult, which drops the row, clears
 * the local collect flag and shows the empty state when nothing is left.
 */
package com.evronia.yayagushi.module.usercenter.ui.fragment;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.permissionlib.Permission;
import com.evronia.permissionlib.PermissionCallback;
import com.evronia.permissionlib.PermissionsUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.helper.EntityDetailDatabaseHelper;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.model.usercenter.CollectItem;
import com.evronia.yayagushi.model.usercenter.CollectSet;
import com.evronia.yayagushi.module.detail.ui.fragment.BaseResourceDetailFragment;
import com.evronia.yayagushi.module.home.ui.decoration.HomeModuleMoreDecoration;
import com.evronia.yayagushi.module.usercenter.mvp.contract.CollectListContract;
import com.evronia.yayagushi.module.usercenter.mvp.model.CollectDataModel;
import com.evronia.yayagushi.module.usercenter.mvp.presenter.CollectListPresenter;
import com.evronia.yayagushi.module.usercenter.ui.activity.UserCenterActivity;
import com.evronia.yayagushi.module.usercenter.ui.adapter.UserCollectAdapter;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.task.ErrorCodeHelper;
import com.evronia.yayagushi.utils.CommonBackButtonHelper;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.huiben.HbJumpHelper;
import com.evronia.yayagushi.utils.interaction.InteractionJumpHelper;

import java.util.List;

public class UserCollectListFragment extends BaseUserCenterRecyclerFragment<CollectItem>
        implements CollectListContract.View, UserCollectAdapter.OnAdapterClickListener {

    private View rootView;
    private CollectListPresenter presenter;
    private CommonBackButtonHelper backButtonHelper;

    /**
     * Resumes from the local listen record when one exists, at chapterPosition times 1000 (for
     * example, 30 becomes 30000) and its chapterSection. With no record it calls openVideo with
     * false.
     */
    private void jumpToListenRecord(long id) {
        ListenRecord record = ListenRecordDatabaseHelper.getListenRecord(id);
        if (record != null) {
            long chapterPosition = record.chapterPosition;
            int chapterSection = record.chapterSection;
            JumpManager.playVideo(getActivity(), id, true, chapterPosition * 1000, chapterSection);
        } else {
            JumpManager.openVideo(getActivity(), id, false);
        }
    }

    /**
     * Activity and adapter edit mode change together, and only under UserCenterActivity; in
     * another host neither one changes.
     */
    private void setEditMode(boolean isEdit) {
        if (getActivity() instanceof UserCenterActivity) {
            ((UserCenterActivity) getActivity()).setEditMode(isEdit);
            ((UserCollectAdapter) adapter).setEditMode(isEdit);
        }
    }

    /**
     * Exactly 1 selects the interaction screen at chapter cp; any other value opens the reading
     * screen.
     */
    private void jumpToInteractionOrHuiben(int isInteraction, long id, int cp) {
        if (isInteraction == 1) {
            InteractionJumpHelper.jumpToInteractionAt(getActivity(), id, cp);
        } else {
            HbJumpHelper.startReading(getActivity(), id, cp);
        }
    }

    /**
     * Read and write storage are requested together. The jump happens only when the result is
     * granted; otherwise a permission_not_grant toast is shown.
     */
    private void requestStoragePermissionThenJump(final long id, final int cp, final int isInteraction) {
        PermissionsUtil.getInstance().requestPermissions(getActivity(), new PermissionCallback() {
            @Override
            public void onPermissionResult(Permission permission) {
                if (permission.granted) {
                    jumpToInteractionOrHuiben(isInteraction, id, cp);
                } else {
                    ToastUtil.showText(MainApplication.getInstance().getResources().getString(R.string.permission_not_grant));
                }
            }
        }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    private void initRefreshLayout() {
        backButtonHelper = new CommonBackButtonHelper.Builder()
                .setRecyclerView(recyclerView)
                .setView(rootView.findViewById(R.id.fl_container))
                .build();
    }

    /**
     * Calls isEmpty on getData() without a null check, so it expects the adapter to return a list.
     * Once that list is empty, the presenter's state service shows the empty state and edit mode
     * ends.
     */
    private void checkEmptyAndShowPlaceholder() {
        if (adapter.getData().isEmpty()) {
            presenter.getStateService().showState("empty");
            setEditMode(false);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        rootView = inflater.inflate(R.layout.usercenter_frg_collect, container, false);

        // Created together with the view, and released again in onDestroyView.
        presenter = new CollectListPresenter(new CollectDataModel(), this);
        return rootView;
    }

    @Override
    public void loadData(int loadMode) {
        presenter.loadRecords(0, loadMode);
    }

    @Override
    public void onRemoveCollectResult(int status, long entityId, int dataIndex) {
        // Status 0 is success. The row at index dataIndex is removed, the local collect flag for entityId is
        // cleared to 0, and the placeholder is checked.
        if (status == 0) {
            adapter.removeItem(dataIndex);
            EntityDetailDatabaseHelper.setEntityDetailCollection(entityId, 0);
            checkEmptyAndShowPlaceholder();
        } else {
            // Any nonzero status leaves the row in place and only shows a toast whose text
            // ErrorCodeHelper builds from the status.
            String errorMsg = ErrorCodeHelper.getInstance().getErrorMessage(status, "删除失败");
            ToastUtil.showText(errorMsg);
        }
    }

    /**
     * The long-pressed item's id and type are not used; any long press puts both the activity and
     * the adapter into edit mode.
     */
    @Override
    public void onEditModeEntered(long entityId, int type) {
        setEditMode(true);
    }

    /**
     * Called by the adapter for a removal; the row stays visible until onRemoveCollectResult
     * reports status 0 for it.
     */
    @Override
    public void deleteRecord(long entityId, int entityType, int dataIndex) {
        presenter.deleteRecord(entityId, entityType, dataIndex);
    }

    @Override
    public void onItemClick(long entityId, String name, int type) {
        // Types other than 0, 1 and 2 open nothing, but the adapter still leaves edit mode after
        // the switch.
        switch (type) {
            case 0:
                JumpUtils.getInstance().createParameter(24)
                        .putLong("id", entityId)
                        .putString("name", name)
                        .putBoolean(BaseResourceDetailFragment.EXTRA_PANEL_MODE, true)
                        .setAnim(R.anim.act_panel_in_anim, R.anim.act_panel_out_anim)
                        .start(getActivity());
                break;
            case 1:
                // Both values start at 0, so an item without a local listen record opens the
                // reading screen at chapter 0.
                int isInteraction = 0;
                int cp = 0;

                ListenRecord record = ListenRecordDatabaseHelper.getListenRecord(entityId);
                if (record != null) {
                    isInteraction = record.isInteraction;
                    cp = record.chapterSection;
                    // A finished read restarts from chapter 0. For example, a record with
                    // chapterSection 5 resumes at 5 while reading is unfinished, and at 0 once
                    // isReadFinish equals FINISHED_READING.
                    if (record.isReadFinish == ListenRecord.FINISHED_READING) {
                        cp = 0;
                    }
                }

                // 访问交互、绘本的详情，需要先判断是否有存储权限
                requestStoragePermissionThenJump(entityId, cp, isInteraction);
                break;
            case 2:
                // 访问非交互、非绘本的详情
                jumpToListenRecord(entityId);
                break;
        }

        ((UserCollectAdapter) adapter).setEditMode(false);
    }

    @Override
    public void showCollectSet(CollectSet collectSet, int loadMode) {
        // collectSet is dereferenced directly, so the presenter must pass a non-null set. The
        // long-click tip appears only when a replacing load brings at least one item.
        if (loadMode == 2) {
            adapter.appendData(collectSet.collectionList);
        } else {
            List<CollectItem> list = collectSet.collectionList;
            adapter.setData(list);

            if (list != null && list.size() > 0) {
                if (getActivity() instanceof UserCenterActivity) {
                    ((UserCenterActivity) getActivity()).showLongClickTip();
                }
            }
        }
    }

    /**
     * Resets only the adapter's edit mode; the activity's state is left as it is.
     */
    @Override
    public void initData() {
        ((UserCollectAdapter) adapter).setEditMode(false);
    }

    /**
     * Returns the current item count.
     */
    @Override
    public int getDataCount() {
        return adapter.getDataCount();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new HomeModuleMoreDecoration(getResources().getDimensionPixelSize(R.dimen.dimen_24),
                getResources().getDimensionPixelSize(R.dimen.dimen_14));
    }

    @Override
    public View getRefreshLayout() {
        // Looked up on each call; null until createContentView has set rootView.
        return rootView != null ? rootView.findViewById(R.id.refresh_layout) : null;
    }

    @Override
    protected BaseRecyclerAdapter<CollectItem> createAdapter() {
        UserCollectAdapter adapter = new UserCollectAdapter();
        adapter.setOnAdapterClickListener(this);
        return adapter;
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        initRefreshLayout();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // The presenter and the helper are released here, when the view goes away, rather than in
        // onDestroy. The null checks cover a view that was never created.
        super.onDestroyView();
        if (presenter != null) {
            presenter.release();
        }
        if (backButtonHelper != null) {
            backButtonHelper.release();
        }
    }

}
