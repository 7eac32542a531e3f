/*
 * Loads a user's recharge or consumption order records page by page and keeps a state overlay
 * around the view's recycler list. The constructor wraps that list in a loading state and an
 * empty-text state. loadRecords fetches a page on the IO thread and handles it on the main thread.
 * Each returned order is tagged with the requested record type, and the last order's referId is
 * kept as the cursor for the next load-more call before the orders go to the view. onDestroy
 * releases the overlay.
 */
package com.evronia.yayagushi.module.usercenter.mvp.presenter;

import android.view.View;

import com.layzaudio.lib.arms.mvp.BasePresenter;
import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.view.uistate.UiStateService;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.usercenter.UserConsumerInfo;
import com.evronia.yayagushi.module.usercenter.mvp.contract.UserConsumerContract;
import com.evronia.yayagushi.module.usercenter.mvp.model.IUserConsumerModel;
import com.evronia.yayagushi.view.stateview.EmptyTextView;
import com.evronia.yayagushi.view.stateview.LoadingView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class UserConsumerPresenter extends BasePresenter<IUserConsumerModel, UserConsumerContract.View> {
    /**
     * Paging cursor: the referId of the last order in the most recent non-empty page. It is sent
     * only when loadType is 2, and it stays null until a non-empty page arrives.
     */
    private String lastReferId;
    /**
     * Created in the constructor, so it is in place before any loadRecords callback uses it.
     */
    private UiStateService stateService;

    public UserConsumerPresenter(IUserConsumerModel iUserConsumerModel, UserConsumerContract.View view,
                                 int consumerType) {
        super(iUserConsumerModel, view);
        initUiState(view.getRecyclerView(), consumerType);
    }

    // consumerType 为 1 时为充值记录，否则为消费记录
    private void initUiState(View contentView, int consumerType) {
        // The empty text depends on consumerType. For example, a consumerType equal to
        // USER_RECHARGE_RECORD gives the no-recharge message, and any other value gives the
        // no-consumption message.
        stateService = new UiStateService.Builder()
                .addState("loading", new LoadingView())
                .addState("text_empty", new EmptyTextView(
                        consumerType == UserConsumerInfo.OrderInfo.USER_RECHARGE_RECORD ?
                                contentView.getContext().getString(R.string.usercenter_no_recharge_record) :
                                contentView.getContext().getString(R.string.usercenter_no_consumer_record),
                        contentView.getContext().getResources().getColor(R.color.color_ffffff)))
                .build();
        // Wrapping the recycler view lets the loading and empty states be drawn in its place, and
        // showOriginal brings the list back.
        stateService.wrap(contentView);
    }

    // loadType: 0 首次加载，2 加载更多（从上一页最后一条记录继续）
    public void loadRecords(final int loadType, final int recordType, int pageSize) {
        // Any loadType other than 2 sends an empty referId and so starts from the first page. With
        // 2 it sends lastReferId, which is still null if no page has loaded yet.
        String referId = (loadType == 2 ? lastReferId : "");
        // The subscription is registered with the base presenter through addDisposable.
        addDisposable(model.getConsumerInfo(referId, recordType, pageSize)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Only the first load covers the list with the loading view, so during
                        // load-more the rows already shown stay visible.
                        if (loadType == 0) {
                            stateService.showState("loading");
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UserConsumerInfo>() {
                    @Override
                    public void onNext(UserConsumerInfo consumerInfo) {
                        // The loading overlay is cleared first, whatever the outcome.
                        stateService.showOriginal();
                        // A null result on the first load shows the empty text. On load-more the
                        // list and lastReferId are left unchanged.
                        if (consumerInfo == null) {
                            if (loadType == 0) {
                                stateService.showState("text_empty");
                            }
                            return;
                        }
                        List<UserConsumerInfo.OrderInfo> orders = consumerInfo.orderList;
                        if (!CollectionsUtil.isEmpty(orders)) {
                            // 标记订单，区分消费与充值
                            for (UserConsumerInfo.OrderInfo order : orders) {
                                // Orders are tagged from the recordType argument, not from the
                                // server data: USER_RECHARGE_RECORD marks them as recharge, and
                                // any other value marks them as consume.
                                if (recordType == UserConsumerInfo.OrderInfo.USER_RECHARGE_RECORD) {
                                    order.recordType = UserConsumerInfo.OrderInfo.USER_RECHARGE_RECORD;
                                } else {
                                    order.recordType = UserConsumerInfo.OrderInfo.USER_CONSUME_RECORD;
                                }
                            }
                            // The cursor moves to the last order. For a page of 20 orders,
                            // orders.get(19).referId becomes the referId of the next load-more
                            // request.
                            UserConsumerInfo.OrderInfo lastOrder = orders.get(orders.size() - 1);
                            lastReferId = lastOrder.referId;
                            // The view gets loadType together with the orders.
                            UserConsumerPresenter.this.view.showConsumerOrders(loadType, orders);
                        } else {
                            // 首次加载时没有数据
                            if (loadType == 0) {
                                // An empty page during load-more changes nothing, so the cursor
                                // keeps its previous value.
                                stateService.showState("text_empty");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // On failure the overlay is cleared. Only a first load then switches to
                        // the empty text, and a failed load-more leaves the current list as it is.
                        stateService.showOriginal();
                        if (loadType == 0) {
                            stateService.showState("text_empty");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                })
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stateService != null) {
            // Releases the overlay created in initUiState.
            stateService.release();
        }
    }
}
