package com.evronia.yayagushi.module.detail.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.lib.common.utils.NetUtil;
import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.PermissonAspect;
import com.evronia.yayagushi.aop.annotation.PermissonApply;
import com.evronia.yayagushi.db.entity.EntityPriceTable;
import com.evronia.yayagushi.db.helper.EntityPriceDatabaseHelper;
import com.evronia.yayagushi.download.DownloadManager;
import com.evronia.yayagushi.download.db.DownloadItem;
import com.evronia.yayagushi.event.DownloadCountChangeEvent;
import com.evronia.yayagushi.event.DownloadPreImageEvent;
import com.evronia.yayagushi.event.PayCall;
import com.evronia.yayagushi.event.PaymentSucceedEvent;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.model.resource.ResourceDetail;
import com.evronia.yayagushi.module.detail.mvp.model.DetailDataModel;
import com.evronia.yayagushi.module.detail.mvp.presenter.ChapterPresenter;
import com.evronia.yayagushi.module.detail.ui.adapter.AudioDownloadChapterAdapter;
import com.evronia.yayagushi.module.detail.ui.adapter.BaseChapterAdapter;
import com.evronia.yayagushi.module.detail.ui.adapter.BaseDownloadChapterAdapter;
import com.evronia.yayagushi.module.detail.ui.adapter.VideoDownloadChapterAdapter;
import com.evronia.yayagushi.module.payment.PaymentDialogFactory;
import com.evronia.yayagushi.module.setting.ui.activity.SafeLockActivity;
import com.evronia.yayagushi.module.setting.ui.activity.SettingTabActivity;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.utils.DataConvertHelper;
import com.evronia.yayagushi.utils.DialogFragmentManager;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.utils.listener.OnItemClickListener;
import com.evronia.yayagushi.view.dialog.CustomDialogFragment;
import com.evronia.yayagushi.view.font.FontTextView;

import java.lang.annotation.Annotation;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadChapterFragment extends BaseAbstractChapterFragment
        implements View.OnClickListener, OnItemClickListener<ResourceChapterItem> {

    /**
     * Static part for the downloadRes execution join point; built once by initJoinPoints in the
     * static initializer and reused on every click.
     */
    private static JoinPoint.StaticPart downloadResJoinPoint = null;
    /**
     * Caches the PermissonApply annotation of downloadRes after the first reflective lookup, so
     * later clicks skip getDeclaredMethod.
     */
    private static Annotation downloadResAnnotation;

    private View rootView;
    private FontTextView downloadButton;
    private ImageView selectIcon;
    /**
     * Icon shown when every chapter is selected; chosen in onCreate by resource type and left at 0
     * for types other than 0 and 2.
     */
    private int selectIconRes;
    private int resourceType;

    static {
        initJoinPoints();
    }

    public static DownloadChapterFragment newInstance(Bundle bundle) {
        DownloadChapterFragment fragment = new DownloadChapterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initViews(View rootView) {
        // The field is set from the inflated layout's root_view child, while the method parameter
        // keeps the whole content view.
        this.rootView = rootView.findViewById(R.id.root_view);
        downloadButton = (FontTextView) rootView.findViewById(R.id.download_tv);
        selectIcon = (ImageView) rootView.findViewById(R.id.select_icon_iv);
        downloadButton.setOnClickListener(this);
        selectIcon.setOnClickListener(this);
        rootView.findViewById(R.id.select_icon_text).setOnClickListener(this);
        // Starts disabled because nothing is selected yet; updateDownloadButton enables it once
        // the adapter has at least one selected item.
        downloadButton.setEnabled(false);

        // Only resource type 2 uses the two-column grid from createLayoutManager, so only it gets
        // the item width, padding and spacing decoration.
        if (resourceDetail != null && resourceDetail.resourceType == 2) {
            itemWidth = getResources().getDimensionPixelSize(R.dimen.dimen_153);
            horizontalPadding = getResources().getDimensionPixelSize(R.dimen.dimen_16);
            recyclerView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            recyclerView.addItemDecoration(gridItemDecoration);
        }
    }

    @Override
    protected void onChapterItemClick(ChapterItem chapterItem, ResourceChapterItem item, int pos) {

    }

    @Override
    public void onItemClick(ResourceChapterItem item, int pos) {
        // Returns before any selection change or dialog when canClick rejects the tap.
        if (!canClick()) {
            return;
        }

        ResourceChapterItem data = item;
        // Downloadable chapters only change selection; this path never reaches the payment checks
        // below.
        if (data.chapterItem.canDown()) {
            getDownloadAdapter().toggleItem(data, pos);
            updateDownloadButton();
            return;
        }

        // A shown VIP-expired dialog ends the tap here, and its button opens the payment dialog
        // itself.
        if (showPaymentIfNeeded(data.chapterItem, data.parentResourceType)) {
            return;
        }

        EntityPriceTable priceTable = getPlayList();
        if (priceTable == null) {
            return;
        }

        if (getActivity() == null)
            return;
        // The "dlg_payment" tag check keeps repeated taps from stacking a second payment dialog.
        if (DialogFragmentManager.isDialogShowing(getActivity().getSupportFragmentManager(), "dlg_payment")) {
            return;
        }
        DialogFragment dialogFragment = PaymentDialogFactory.createDialog(resourceDetail.id,
                resourceDetail.name, DataConvertHelper.toPriceInfo(priceTable), data.parentResourceType);
        if (dialogFragment != null) {
            dialogFragment.show(getActivity().getSupportFragmentManager(), "dlg_payment");
            loadNextPage();
        }
    }

    /**
     * Returns whatever showVipPastDialog returns when Utils.shouldShowVipPastDialog applies, and
     * false otherwise, so onItemClick carries on to the normal payment dialog.
     */
    private boolean showPaymentIfNeeded(ChapterItem item, int resourceType) {
        if (Utils.shouldShowVipPastDialog(resourceId, item, false)) {
            EntityPriceTable priceTable = EntityPriceDatabaseHelper.getEntityPrice(resourceDetail.id);
            // priceTable is read once here and captured by the listener, so the payment dialog
            // opened later uses this same price data.
            return DialogFragmentManager.showVipPastDialog(getActivity(), priceTable.getStrategy(), resourceType, resourceDetail.id, new CustomDialogFragment.OnRightBtnClickListener() {
                @Override
                public void onRightBtnClick(CustomDialogFragment dialog) {
                    dialog.dismiss();

                    // The fragment may be detached by the time the button is pressed, so the
                    // activity is checked again inside the callback.
                    if (getActivity() == null)
                        return;
                    if (DialogFragmentManager.isDialogShowing(getActivity().getSupportFragmentManager(), "dlg_payment")) {
                        return;
                    }
                    DialogFragment dialogFragment = PaymentDialogFactory.createDialog(resourceDetail.id,
                            resourceDetail.name, DataConvertHelper.toPriceInfo(priceTable), resourceType);
                    if (dialogFragment != null) {
                        dialogFragment.show(getActivity().getSupportFragmentManager(), "dlg_payment");
                    }
                }
            });
        }
        return false;
    }

    @Override
    protected LinearLayoutManager createLayoutManager() {
        // Video resources get a two-column grid, and every other type falls back to the parent's
        // layout manager.
        if (resourceDetail != null && resourceDetail.resourceType == 2) {
            return new GridLayoutManager(getActivity(), 2);
        }
        return super.createLayoutManager();
    }

    /**
     * Maps type 0 to the audio adapter and type 2 to the video adapter; a null detail or any other
     * type yields null.
     */
    protected BaseDownloadChapterAdapter createDownloadAdapter() {
        if (resourceDetail == null)
            return null;
        if (resourceDetail.resourceType == 0)
            return new AudioDownloadChapterAdapter(selectIconRes, adapterResourceId);
        if (resourceDetail.resourceType == 2)
            return new VideoDownloadChapterAdapter(selectIconRes, adapterResourceId);
        return null;
    }

    @Override
    protected ChapterPresenter createPresenter() {
        return new ChapterPresenter(new DetailDataModel(), this, resourceDetail);
    }

    @Override
    protected BaseChapterAdapter createChapterAdapter() {
        return createDownloadAdapter();
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The parent's view is placed inside content_layout of the download layout, and that outer
        // layout is what the fragment returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.detail_frg_download_chapter, container, false);
        FrameLayout parent = (FrameLayout) contentView.findViewById(R.id.content_layout);
        parent.addView(view);
        // initViews runs only after the list view has been attached, and it then adds the video
        // padding and decoration to it.
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The detail comes from the arguments passed to newInstance; if it is missing,
            // resourceId, resourceType and selectIconRes keep their defaults.
            resourceDetail = (ResourceDetail) getArguments().getSerializable(KEY_RESOURCE_DETAIL);
            if (resourceDetail != null) {
                resourceId = resourceDetail.id;
                resourceType = resourceDetail.resourceType;
                switch (resourceType) {
                    case 0:
                        selectIconRes = R.drawable.icon_audio_selected_download_book;
                        break;
                    case 2:
                        selectIconRes = R.drawable.icon_video_selected_download_book;
                        break;
                }
            }
        }
    }

    private BaseDownloadChapterAdapter getDownloadAdapter() {
        // Holds only while the adapter came from createDownloadAdapter, which is the only source
        // createChapterAdapter uses.
        return (BaseDownloadChapterAdapter) adapter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayCall event) {
        // On PayCall, a fresh adapter is built and given the old list, so chapters refresh their
        // state with the same data and the click listener is set again.
        if (adapter != null) {
            List<ResourceChapterItem> data = adapter.getData();
            adapter = createDownloadAdapter();
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
            adapter.setData(data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentResultEvent(PaymentSucceedEvent event) {
        Map<Long, ResourceChapterItem> chapters = event.getChapters();
        submitDownload(chapters);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_tv:
                downloadRes();
                break;
            case R.id.select_icon_iv:
            case R.id.select_icon_text:
                // The icon and its label do the same thing: toggle select-all, then refresh the
                // button and icon.
                getDownloadAdapter().toggleSelectAll();
                updateDownloadButton();
                break;
        }
    }

    /**
     * The body never calls startDownload directly. The aspect's checkPermission decides whether to
     * proceed, and proceeding runs the closure, which calls startDownload.
     */
    @PermissonApply(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    private void downloadRes() {
        // Runs startDownload through the around advice of PermissonAspect
        try {
            JoinPoint joinPoint = Factory.makeJP(downloadResJoinPoint, this, this);
            PermissonAspect aspect = PermissonAspect.getInstance();
            Object[] state = {this, joinPoint};
            // Links the closure holding the fragment and join point; PermissonAspect proceeds
            // through it only when it lets the call go ahead.
            ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = DownloadChapterFragment.downloadResAnnotation;
            if (annotation == null) {
                // The first call reads the annotation by reflection from the method declared here;
                // later calls use the cached static copy.
                annotation = DownloadChapterFragment.class.getDeclaredMethod("downloadRes").getAnnotation(PermissonApply.class);
                DownloadChapterFragment.downloadResAnnotation = annotation;
            }
            aspect.checkPermission(proceedingJoinPoint, (PermissonApply) annotation);
        } catch (Throwable throwable) {
            // Rethrows any Throwable from the aspect or reflection without wrapping it or
            // declaring it.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Runs only through AjcClosure1, after the permission check has passed; the fragment comes in
     * as a parameter because the method is static.
     */
    static final void startDownload(DownloadChapterFragment fragment, JoinPoint joinPoint) {
        if (!fragment.checkCopyright()) {
            return;
        }

        // The selected chapters map is taken once, and the same map is used for the empty check,
        // the Wi-Fi check and submission.
        Map<Long, ResourceChapterItem> chapters = fragment.getDownloadAdapter().getSelectedItems();
        if (chapters.size() == 0) {
            ToastUtil.showText(fragment.getString(R.string.tips_please_selecte_download_chapte));
            return;
        }

        if (!NetUtil.isNetworkConnected(fragment.getContext())) {
            ToastUtil.showText(fragment.getString(R.string.tips_net_error_tips));
            return;
        }

        // checkWifiAndDownload returns true only on Wi-Fi; on any other path it submits by itself
        // or through a dialog and returns false, so this line never submits twice.
        if (!fragment.checkWifiAndDownload(chapters)) {
            return;
        }
        fragment.submitDownload(chapters);
    }

    /**
     * Builds one DownloadItem per chapter and sums audioSize for the space check, for video
     * chapters as well as audio.
     */
    private void submitDownload(Map<Long, ResourceChapterItem> chapters) {
        List<DownloadItem> downloadItems = new ArrayList<>();
        Collection<ResourceChapterItem> values = chapters.values();
        long total = 0;
        for (ResourceChapterItem chapter : values) {
            downloadItems.add(DataConvertHelper.toChapterDownloadItem(resourceDetail, chapter));
            total += chapter.chapterItem.audioSize;
        }
        if (resourceDetail == null)
            return;
        // If space is short, a dialog is shown and nothing is queued.
        if (!checkStorageEnough(total)) {
            return;
        }

        // The count-change event is posted after the items are queued and started.
        DownloadManager.getInstance(getActivity()).enqueue(downloadItems).start();
        EventBus.getDefault().post(new DownloadCountChangeEvent());
        if (resourceDetail.resourceType == 2) {
            // Only video downloads post the chapter collection for preview images, and they show
            // their own start toast.
            EventBus.getDefault().post(new DownloadPreImageEvent(values));
            ToastUtil.showText(getString(R.string.tips_download_start_video, chapters.size()));
        } else {
            ToastUtil.showText(getString(R.string.tips_download_start, chapters.size()));
        }
    }

    private boolean checkStorageEnough(long total) {
        long availableExternalStorage = Utils.getAvailableExternalStorage();
        // A positive shortfall means more bytes are needed than are free; zero or less passes.
        long shortfall = total - availableExternalStorage;

        if (shortfall > 0) {
            // Missing space in MB
            String value = Utils.formatFloatWithPattern(shortfall / 1048576f, RoundingMode.DOWN, "#.##");
            DialogFragmentManager.showSpaceNotEnoughDialog(getActivity(), getString(R.string.space_non_enough_dialog_msg, value));
            return false;
        }
        return true;
    }

    private boolean checkWifiAndDownload(Map<Long, ResourceChapterItem> data) {
        if (NetUtil.isWifiConnected(MainApplication.getAppContext())) {
            return true;
        }

        // The "user_no_wifi_download" preference defaults to true when unset, which allows
        // downloads off Wi-Fi.
        boolean noWifiDownloadAllowed = PreferencesUtil.getInstance(MainApplication.getAppContext()).getBooleanOrDefault("user_no_wifi_download", true);
        // When the stored day is judged not today, the first-tip flag is reset and the toast flag
        // is cleared, so the confirmation dialog can show again.
        if (Utils.isNotToday(PreferencesUtil.getInstance(MainApplication.getAppContext()).getLong("download_wifi_tips_day", -1L))) {
            PreferencesUtil.getInstance(MainApplication.getAppContext()).saveFlag("download_wifi_tips_first", true);
            PreferencesUtil.getInstance(MainApplication.getAppContext()).saveFlag("download_wifi_need_toast", false);
        }
        boolean needToast = PreferencesUtil.getInstance(MainApplication.getAppContext()).getBooleanOrDefault("download_wifi_need_toast", false);
        boolean needTips = PreferencesUtil.getInstance(MainApplication.getAppContext()).getBooleanOrDefault("download_wifi_tips_first", true);
        if (noWifiDownloadAllowed) {
            if (needTips) {
                // The first download off Wi-Fi in a period asks for confirmation; Continue records
                // the day, clears the first-tip flag and submits.
                new CustomDialogFragment.Builder()
                        .setDlgTitle(getString(R.string.download_dlg_wifi_title))
                        .setDlgContent(getString(R.string.download_dlg_wifi_msg))
                        .showCloseBtn(false)
                        .showTitleImage(false)
                        .setLeftBtnClick(getString(R.string.download_dlg_wifi_confirm_text_continer), new CustomDialogFragment.OnLeftBtnClickListener() {
                            @Override
                            public void onLeftBtnClick(CustomDialogFragment dialog) {
                                PreferencesUtil.getInstance(MainApplication.getAppContext()).saveFlag("download_wifi_tips_first", false);
                                PreferencesUtil.getInstance(MainApplication.getAppContext()).setLong("download_wifi_tips_day", (long) Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                                submitDownload(data);
                                dialog.dismiss();
                            }
                        })
                        .setRightBtnClick(getString(R.string.cancel), new CustomDialogFragment.OnRightBtnClickListener() {
                            @Override
                            public void onRightBtnClick(CustomDialogFragment dialog) {
                                dialog.dismiss();
                            }
                        })
                        .build().show(getActivity().getSupportFragmentManager(), "dialog_custom");
            } else {
                // For example, after the dialog is confirmed, the next download off Wi-Fi finds
                // needToast false and stays silent but sets it true, so the one after that shows
                // the toast. Video resources never get the toast.
                if (needToast && resourceType != 2) {
                    ToastUtil.showText(MainApplication.getAppContext().getString(R.string.toast_download_non_wifi_prompt));
                }
                PreferencesUtil.getInstance(MainApplication.getAppContext()).saveFlag("download_wifi_need_toast", true);
                submitDownload(data);
            }

        } else {
            // When downloads off Wi-Fi are turned off, the dialog offers SafeLockActivity with
            // request code 10086 and does not download.
            new CustomDialogFragment.Builder()
                    .setDlgTitle(getString(R.string.download_dlg_wifi_title))
                    .setDlgContent(getString(R.string.download_dlg_wifi_msg))
                    .showCloseBtn(false)
                    .showTitleImage(false)
                    .setLeftBtnClick(getString(R.string.download_dlg_wifi_confirm_text_reset), new CustomDialogFragment.OnLeftBtnClickListener() {
                        @Override
                        public void onLeftBtnClick(CustomDialogFragment dialog) {
                            startActivityForResult(new Intent(getActivity(), SafeLockActivity.class), 10086);
                            dialog.dismiss();
                        }
                    })
                    .setRightBtnClick(getString(R.string.cancel), new CustomDialogFragment.OnRightBtnClickListener() {
                        @Override
                        public void onRightBtnClick(CustomDialogFragment dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build().show(getActivity().getSupportFragmentManager(), "dialog_custom");
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After SafeLockActivity returns OK for request 10086, the user is sent to
        // SettingTabActivity with curr_index 1.
        if (requestCode == 10086 && resultCode == Activity.RESULT_OK) {
            JumpUtils.getInstance().newParameter()
                    .setTargetClass(SettingTabActivity.class)
                    .putInt("curr_index", 1)
                    .navigate(getActivity());
        }
    }

    private void updateDownloadButton() {
        // The button is enabled only while at least one chapter is selected.
        downloadButton.setEnabled(getDownloadAdapter().getSelectedItems().size() > 0);
        // Shows the type-specific selected icon only when every chapter is selected, and the
        // generic icon otherwise.
        selectIcon.setImageResource(getDownloadAdapter().isAllSelected() ? selectIconRes : R.drawable.icon_select_download_book);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    // Spreads the fixed-width video items evenly across the grid row
    private RecyclerView.ItemDecoration gridItemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The cast holds only for video resources, the only ones that get this decoration,
            // along with the grid from createLayoutManager.
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            int spanCount = layoutManager.getSpanCount();
            int column = layoutManager.getSpanSizeLookup().getSpanIndex(childAdapterPosition, spanCount);
            int averageHorizontalGap = (parent.getMeasuredWidth() - 2 * horizontalPadding) / spanCount;
            // Divides by spanCount - 1, so it relies on at least two columns; createLayoutManager
            // always uses two.
            int innerGap = (parent.getMeasuredWidth() - itemWidth * spanCount - 2 * horizontalPadding) / (spanCount - 1);
            // For example, with width 700, padding 16, item 153 and two spans, the average cell is
            // (700-32)/2 = 334 and the raw gap is (700-306-32)/1 = 362. 362 - (334-153) gives 181,
            // so the column-1 item is offset left by 181.
            innerGap = innerGap - (averageHorizontalGap - itemWidth);
            // Each item's top offset uses the horizontal padding value, so the gap between rows
            // matches the side padding.
            outRect.top = horizontalPadding;
            outRect.left = column == 0 ? 0 : innerGap * column;
        }
    };
    /**
     * Set only in initViews for resource type 2; it stays 0 otherwise, which is fine because the
     * decoration is not added then.
     */
    private int itemWidth;
    private int horizontalPadding;

    private boolean checkCopyright() {
        // If the resource cannot be downloaded in all areas or in some areas, an information-only
        // dialog is shown and the download stops; with no activity attached, the check returns
        // true and lets it go on.
        if (resourceDetail.allAreaCannotDownload() || resourceDetail.someAreaCannotDownload()) {
            if (getActivity() == null)
                return true;
            new CustomDialogFragment.Builder()
                    .setDlgContent(getString(R.string.download_copyright_tips))
                    .showBtnLayout(false)
                    .showBgMarginTop(false)
                    .showCloseBtn(false)
                    .setContentTextMarginLeft(ConvertUtils.dimenToPx(MainApplication.getAppContext(), R.dimen.dimen_32))
                    .setContentTextMarginTop(ConvertUtils.dimenToPx(MainApplication.getAppContext(), R.dimen.dimen_45))
                    .setContentTextMarginRight(ConvertUtils.dimenToPx(MainApplication.getAppContext(), R.dimen.dimen_32))
                    .setDlgBgHeight(ConvertUtils.dimenToPx(MainApplication.getAppContext(), R.dimen.dimen_141))
                    .setDlgContentHeight(ConvertUtils.dimenToPx(MainApplication.getAppContext(), R.dimen.dimen_117))
                    .setContentMarginTop(ConvertUtils.dimenToPx(MainApplication.getAppContext(), R.dimen.dimen_12))
                    .build().show(getActivity().getSupportFragmentManager(), "dialog_custom");
            return false;
        }
        return true;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DownloadChapterFragment.java", DownloadChapterFragment.class);
        // Describes the downloadRes method-execution join point for the AspectJ Factory; it is
        // built once and handed to makeJP on every click.
        downloadResJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "downloadRes",
                        "com.evronia.yayagushi.module.detail.ui.fragment.DownloadChapterFragment", "", "", "", "void"), 273);
    }

    /**
     * The unchecked cast to T is erased at runtime, so any Throwable, checked ones included, is
     * thrown as it is.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Around closure whose run method calls startDownload when PermissonAspect proceeds.
     */
    public static class AjcClosure1 extends AroundClosure {

    	public AjcClosure1(Object[] args) {
    		super(args);
    	}

    	@Override
    	public Object run(Object[] args) {
    		// Ignores the run arguments and reads the fragment and join point from the state array
    		// given to the constructor.
    		DownloadChapterFragment.startDownload((DownloadChapterFragment)state[0], (JoinPoint)state[1]);
    		return null;
    	}
    }
}
