/*
 * Shows VIP membership plans and drives their purchase. The presenter loads user detail and suits;
 * showVipSuits filters the suits, builds the horizontal price list and picks the default suit,
 * then posts layout work that aligns the notice text and crops the scrolling background. A pay
 * click must first pass a safe-lock dialog, then toPay, whose login check leads to checkAndPay and
 * startPay. Results come back through the pay listener, onActivityResult, EventBus events or
 * delayed order polling, and every successful path ends in onPaySuccess. payType and the adapter's
 * selected item are shared state read at pay time, and disposables holds the order queries and
 * poll timers so onDestroy can cancel them.
 */
package com.evronia.yayagushi.module.usercenter.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.utils.DeviceInfoUtil;
import com.evronia.lib.common.utils.LogUtil;
import com.evronia.lib.common.utils.NetUtil;
import com.evronia.lib.pay.data.PayCallbackResult;
import com.evronia.lib.pay.data.PayNoticeResult;
import com.evronia.lib.pay.data.YaYaPayParams;
import com.evronia.lib.pay.sdk.UnionSDKModuleTool;
import com.evronia.lib.pay.server.PayServer;
import com.evronia.lib.pay.trade.IPayListener;
import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.LoginAspect;
import com.evronia.yayagushi.aop.annotation.LoginCheck;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.contanst.EventParam;
import com.evronia.yayagushi.event.BuyVipEvent;
import com.evronia.yayagushi.event.CancleAutoPayEvent;
import com.evronia.yayagushi.event.LoginSuccessEvent;
import com.evronia.yayagushi.event.VipSwapSuccessEvent;
import com.evronia.yayagushi.event.WapPayResultEvent;
import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.model.payment.PayTypeInfo;
import com.evronia.yayagushi.model.vip.VipSuitsInfo;
import com.evronia.yayagushi.model.vip.VipSuitsInfo.SuitItemInfo;
import com.evronia.yayagushi.module.payment.PaySwitchDialogFragment;
import com.evronia.yayagushi.module.setting.ui.fragment.SafeLockFragment;
import com.evronia.yayagushi.module.usercenter.mvp.contract.UserVipContract;
import com.evronia.yayagushi.module.usercenter.mvp.model.UserVipModel;
import com.evronia.yayagushi.module.usercenter.mvp.presenter.UserVipPresenter;
import com.evronia.yayagushi.module.usercenter.ui.adapter.VipPriceAdapter;
import com.evronia.yayagushi.module.usercenter.ui.viewholder.decoration.VipPriceDecoration;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.statistics.StatisticsManager;
import com.evronia.yayagushi.task.ErrorCodeHelper;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.DialogFragmentManager;
import com.evronia.yayagushi.utils.PayUtil;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.interaction.InteractionSendBroadcastHelper;
import com.evronia.yayagushi.view.CustomScrollView;
import com.evronia.yayagushi.view.RollBgLinearLayout;
import com.evronia.yayagushi.view.VipRuleView;
import com.evronia.yayagushi.view.VipSwitchPayView;
import com.evronia.yayagushi.view.VipTitleBarView;
import com.evronia.yayagushi.view.font.FontTextView;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充值 VIP 页面
 */
public class UserVipActivity extends BaseActivity implements UserVipContract.View {
    private RecyclerView priceRecyclerView;
    /**
     * Kept so the next setupPriceList call can remove it before adding a fresh one; without that,
     * each reload would stack another decoration.
     */
    private VipPriceDecoration priceDecoration;
    private VipPriceAdapter priceAdapter;
    private int selectedIndex = 0;  //默认选中项的位置, 默认选中第1项, 31天普通
    private int vipDays = 31;
    private int suitType = 2;  //默认31天普通
    /**
     * Sets the poll delay in scheduleQueryOrder (1 second when it is 1, else 3) and is passed on
     * to the order query.
     */
    private int pollType;  //查询订单时所用的参数
    private VipSwitchPayView payTypeSwitch;
    /**
     * Current pay channel, seeded by the switch view's initial choice or changed in the switch
     * dialog, and read when paying. Value 2 makes startPay use pay id 452 and onPaySuccess deduct
     * the coin balance; value 7 opens a web pay URL instead of finishing at once.
     */
    private int payType = 0;
    private FontTextView noticeText;
    /**
     * The order that scheduleQueryOrder re-queries.
     */
    private String orderId;
    private UserVipPresenter presenter;
    /**
     * Created in initData; collects order queries and poll timers so onDestroy can dispose them
     * all at once.
     */
    private CompositeDisposable disposables;
    private List<PayTypeInfo> payTypes;
    private VipTitleBarView titleBar;
    private ScrollView bgScrollView;
    private CustomScrollView scrollView;
    private VipRuleView ruleView;
    /**
     * From the from_video extra; when true, a login success closes this page.
     */
    private boolean fromVideo;
    /**
     * When true, the next onResume schedules one delayed order query and clears the flag.
     */
    private boolean needRefresh;
    /**
     * From the id extra, 0 when absent; sent with the page statistics event, and when positive it
     * sets the source flag to 1 in startPay.
     */
    private long sourceId;
    private Bitmap vipBackground;
    private LinearLayout scrollContainer;
    private RollBgLinearLayout rollBgLayout;
    private FrameLayout container;

    @Override
    protected String getPageTitle() {
        return "\u4f1a\u5458\u5f00\u901a/\u81ea\u52a8\u7eed\u8d39\u9875";
    }

    /**
     * Runs on every suit load. Reuses the existing layout manager (a horizontal
     * LinearLayoutManager by default), swaps the decoration for one sized to priceSize and
     * installs a new adapter, so callers must set data and selection on that new adapter
     * afterwards.
     */
    private void setupPriceList(int priceSize) {
        // Recyclerview

        RecyclerView.LayoutManager layoutManager = priceRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        }
        priceRecyclerView.setLayoutManager(layoutManager);
        if (priceDecoration != null) {
            priceRecyclerView.removeItemDecoration(priceDecoration);
        }

        priceDecoration = new VipPriceDecoration(this, priceSize);
        priceRecyclerView.addItemDecoration(priceDecoration);

        // Adapter
        priceAdapter = new VipPriceAdapter(new VipPriceAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(VipSuitsInfo.SuitItemInfo item, int position) {
                // priceAdapter is read from the field, so the click targets whichever adapter is
                // current at that moment. The pay button shows the clicked price; INVISIBLE rather
                // than GONE keeps the notice's space in the layout.
                priceAdapter.setSelectedPosition(position);
                payTypeSwitch.setPayBtnText(item.getCurPrice());

                if (!TextUtils.isEmpty(item.suitDesc)) {
                    noticeText.setVisibility(View.VISIBLE);
                    noticeText.setText(item.suitDesc);
                } else {
                    noticeText.setVisibility(View.INVISIBLE);
                }
            }
        });

        priceRecyclerView.setAdapter(priceAdapter);
    }

    private void alignPriceButton(View noticeTv, RecyclerView rv, List<SuitItemInfo> list) {
        // Posted so the code runs after the list has been laid out, when getChildCount and getLeft
        // hold real values.
        rv.post(new Runnable() {
            @Override
            public void run() {
                int childCount = rv.getChildCount();
                int itemWidth = ConvertUtils.dimenToPx(UserVipActivity.this, R.dimen.dimen_124);
                int margin = ConvertUtils.dimenToPx(UserVipActivity.this, R.dimen.dimen_17);
                int paddingLeft = ConvertUtils.dimenToPx(UserVipActivity.this, R.dimen.dimen_20);
                int dimen20 = ConvertUtils.dimenToPx(UserVipActivity.this, R.dimen.dimen_20);
                // Width is in dimension units: for example, 3 children give 124*3 + 17*2 + 20 =
                // 426. If that is wider than the screen, the list gets a left margin of 20 and the
                // notice a margin of 20 + 20 + 10 = 50. Otherwise the notice sits 20 to the right
                // of the list's left edge.
                int rvWidth = itemWidth * childCount + margin * (childCount - 1) + paddingLeft;
                if (rvWidth > DeviceInfoUtil.getScreenWidth(UserVipActivity.this)) {
                    LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) rv.getLayoutParams();
                    llp.leftMargin = paddingLeft;
                    rv.setLayoutParams(llp);

                    llp = (LinearLayout.LayoutParams) noticeTv.getLayoutParams();
                    llp.leftMargin = paddingLeft + dimen20 + dimen20 / 2;
                    noticeTv.setLayoutParams(llp);
                } else {
                    LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) noticeTv.getLayoutParams();
                    llp.leftMargin = rv.getLeft() + dimen20;
                    noticeTv.setLayoutParams(llp);
                }
                // The list is revealed only after alignment. The notice shows only when the suit
                // at selectedIndex, set earlier by selectDefaultSuit, has a description.
                rv.setVisibility(View.VISIBLE);
                if (!CollectionsUtil.isEmpty(list)) {
                    SuitItemInfo suitItemInfo = list.get(selectedIndex);
                    if (suitItemInfo != null && !TextUtils.isEmpty(suitItemInfo.suitDesc)) {
                        noticeTv.setVisibility(View.VISIBLE);
                    } else {
                        noticeTv.setVisibility(View.INVISIBLE);
                    }
                } else {
                    noticeTv.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void showUserDetail(UserDetail userDetail) {
        // Does not read userDetail; initUserInfo makes the title bar load the user info itself.
        titleBar.initUserInfo();
    }

    @Override
    public void showVipSuits(List<SuitItemInfo> list) {
        bgScrollView.setVisibility(View.VISIBLE);

        // The list is filtered in place before its size is taken, so the decoration, adapter and
        // default selection all see the filtered list. setupPriceList must run before the adapter
        // calls because it creates the adapter they use.
        PayUtil.removeAutoPayVips(list);
        setupPriceList(list.size());
        //设置是否有活动套餐
        priceAdapter.setHasActivity(hasActivitySuit(list));
        //设置数据
        priceAdapter.setData(list);
        //选中默认项
        selectDefaultSuit(list);
        // Both methods post to their views, so they run after this data has been laid out.
        alignPriceButton(noticeText, priceRecyclerView, list);
        adjustBackground();
    }

    @Override
    public void onVipSuitsUnavailable() {
        // Falls back to the plain background and hides the parallax background scroll view.
        container.setBackgroundResource(R.drawable.common_bg);
        bgScrollView.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancleAutoPay(CancleAutoPayEvent event) {
        titleBar.hideAutoPayManagerEntrance();
    }

    @Override
    public View getScrollTarget() {
        return scrollView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles results for request code 10002. It hides the progress dialog, parses an order id
        // from the returned intent and checks it with poll type 101; an empty id shows the
        // contract error toast.
        if (requestCode == 10002) {
            hideProgressDialog();
            String orderId = UnionSDKModuleTool.parseHwIntent(data, "com.evronia.lib.pay.zeus.ZeusSDKService");
            if (!TextUtils.isEmpty(orderId)) {
                checkOrderStatus(orderId, 101, false);
            } else {
                ToastUtil.showTextWithIcon(getResources().getString(R.string.tips_payment_contract_error),
                        R.drawable.icon_failure_popup);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: the layout must be set before initViews looks up views, and initViews
        // must run before initData uses those views. The statistics event comes last because
        // sourceId is read from the intent inside initData.
        setContentView(R.layout.account_act_user_vip);

        setPageId("i5");

        initViews();

        initData();

        // Records the page count with sourceId as text, for example "0" when no id extra was
        // given.
        EventParam eventParam = new EventParam("event_member_page_count", 50, String.valueOf(sourceId));
        StatisticsManager.getInstance().recordCustomEvent(eventParam);
    }

    private void initViews() {
        priceRecyclerView = findViewById(R.id.vip_recyclerview);
        payTypeSwitch = findViewById(R.id.vip_paytype_switch);
        noticeText = findViewById(R.id.tv_item_notice);
        titleBar = findViewById(R.id.vip_title_bar);
        bgScrollView = findViewById(R.id.scroll_view_bg);
        scrollView = findViewById(R.id.sv_scrollView);
        ruleView = findViewById(R.id.vip_rule);
        rollBgLayout = findViewById(R.id.ll_roll_bg);
        scrollContainer = findViewById(R.id.ll_scroll);
        container = findViewById(R.id.fl_container);

        // Tapping the pay-type switch opens the dialog that changes payType.
        payTypeSwitch.setOnSwitchClickListener(new VipSwitchPayView.OnSwitchClickListener() {
            @Override
            public void onSwitchClick() {
                showPaySwitchDialog();
            }
        });

        scrollView.setOnScrollListener(new CustomScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY, boolean scrollUp, boolean scrollDown) {
                // Parallax: the background follows the foreground at a third of its offset, so
                // scrollY 300 moves it to 100. The scrollUp and scrollDown flags instead snap it
                // to the top or the bottom.
                if (scrollUp) {
                    bgScrollView.fullScroll(View.FOCUS_UP);
                } else if (scrollDown) {
                    bgScrollView.fullScroll(View.FOCUS_DOWN);
                } else {
                    bgScrollView.setScrollY(scrollY / 3);
                }
            }
        });
        updateRuleView();
    }

    private void updateRuleView() {
        // Any one of the three conditions hides the auto-pay terms; otherwise the rule view keeps
        // its default content.
        if (PayUtil.isVendorSdkPrimary() || PayUtil.isHuaweiSdkUnsupported() || Cfg.isAutoPayHidden()) {
            ruleView.hideAutoPayTerms();
        }
    }

    private void initData() {
        // disposables must exist before any order query or poll timer can be added to it.
        disposables = new CompositeDisposable();
        presenter = new UserVipPresenter(new UserVipModel(), this);
        presenter.loadUserDetail();
        // Later reloads pass false; only this first load passes true.
        presenter.loadSuits(true);

        // The saved default is read as {days, suitType}; selectDefaultSuit matches each suit
        // against this pair, replacing the 31 and 2 defaults.
        int[] info = PayUtil.getVipMonthSelectedPos();
        vipDays = info[0];
        suitType = info[1];
        // payTypes feeds both the switch view and the switch dialog. The switch view reports the
        // type it first shows back through the callback, which seeds payType.
        payTypes = PayUtil.getAvailablePayTypes("BuyVIPAndroidPayType", true);
        payTypeSwitch.setCurPayType(payTypes, new VipSwitchPayView.OnInitShowCurPayType() {
            @Override
            public void onShowPayType(String payName, int payType) {
                UserVipActivity.this.payType = payType;
            }
        });
        payTypeSwitch.setOnPayClickListener(new VipSwitchPayView.OnPayClickListener() {
            @Override
            public void onPayClick() {
                // Payment proceeds only after the safe-lock fragment reports a successful unlock,
                // which then calls toPay.
                SafeLockFragment f = SafeLockFragment.newInstance(new SafeLockFragment.OnUnLockListeners() {
                    @Override
                    public void onUnLockSuccess() {
                        toPay();
                    }
                });
                f.show(getSupportFragmentManager(), SafeLockFragment.class.getCanonicalName());
            }
        });
        fromVideo = getIntent().getBooleanExtra("from_video", false);
        sourceId = getIntent().getLongExtra("id", 0L);

        // Decoded once here; adjustBackground crops copies of it on every suit load.
        vipBackground = BitmapFactory.decodeResource(getResources(), R.drawable.vip_center);
    }

    private void adjustBackground() {
        // Posted so the container's measured height is known.
        scrollContainer.post(new Runnable() {
            @Override
            public void run() {
                int scrollHeight = scrollContainer.getMeasuredHeight();
                int topMargin = ConvertUtils.dimenToPx(MainApplication.getAppContext(), R.dimen.dimen_160);
                int bottomMargin = ConvertUtils.dimenToPx(MainApplication.getAppContext(), R.dimen.dimen_40);
                // Available height is the container height minus both margins: for example, 1000 -
                // 320 - 80 = 600 px, and the crop takes min(600, bitmap height). A non-positive
                // result, such as 300 - 400 = -100, falls back to the full bitmap height, so
                // createBitmap never gets a zero or negative height.
                int bgHeight = scrollHeight - bottomMargin - topMargin;
                LogUtil.log(6, "janedoe.vip", bgHeight + "-->" + scrollHeight +
                        "-->" + topMargin + "-->" + bottomMargin);
                int vipBackgroundHeight = vipBackground.getHeight();
                int maxHeight = Math.min(bgHeight, vipBackgroundHeight);
                maxHeight = maxHeight > 0 ? maxHeight : vipBackgroundHeight;
                Bitmap bitmap = Bitmap.createBitmap(vipBackground, 0, 0, vipBackground.getWidth(), maxHeight);
                // Hands the cropped image and its height to the rolling background layout.
                rollBgLayout.setCenterHeight(maxHeight, bitmap);
            }
        });
    }

    /**
     * Returns true at the first suit reporting an activity; an empty list gives false.
     */
    private boolean hasActivitySuit(List<SuitItemInfo> suits) {
        for (SuitItemInfo info : suits) {
            if (info.hasActivity()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 在默认的位置选中项
     */
    private void selectDefaultSuit(List<SuitItemInfo> suits) {
        // If several suits match, the last one wins. If none match, selectedIndex keeps its
        // previous value, which starts at 0 and survives reloads, unless it no longer fits the
        // list, in which case it falls back to 0.
        for (int i = 0; i < suits.size(); i++) {
            SuitItemInfo info = suits.get(i);
            if (vipDays == info.vipDays && suitType == info.suitType) {
                //锁定默认位置
                selectedIndex = i;
            }
        }
        if (selectedIndex >= suits.size()) {
            selectedIndex = 0;
        }
        //选中默认位置
        priceAdapter.setSelectedPosition(selectedIndex);
        // Throws if the list is empty. Callers must pass a non-empty list.
        SuitItemInfo itemInfo = suits.get(selectedIndex);
        // The pay button shows the default suit's price. Unlike a click, an empty description
        // leaves the notice text untouched here, and alignPriceButton later sets its visibility.
        payTypeSwitch.setPayBtnText(itemInfo.getCurPrice());

        if (!TextUtils.isEmpty(itemInfo.suitDesc)) {
            noticeText.setText(itemInfo.suitDesc);
        }
    }

    /**
     * Queries the order result on an IO thread and handles it on the main thread. The progress
     * dialog is shown in doOnSubscribe, which runs on the subscribing thread as the query starts.
     * displayCancelDialog only picks the toast for a non-success result; a PayNoticeResult error
     * shows its own message, with a generic fallback.
     */
    private void checkOrderStatus(String orderId, int pollType, final boolean displayCancelDialog) {
        disposables.add(PayServer.queryPayResult(orderId, "0", pollType)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showProgressDialog(getResources().getString(R.string.tips_please_wait));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<PayCallbackResult.PayResult>() {
                    @Override
                    public void onNext(PayCallbackResult.PayResult payResult) {
                        hideProgressDialog();
                        if (payResult.orderStatusSuccess()) {
                            onPaySuccess();
                        } else if (displayCancelDialog) {
                            ToastUtil.showTextWithIcon(getResources().getString(R.string.tips_payment_contract_error),
                                    R.drawable.icon_failure_popup);
                        } else {
                            ToastUtil.showTextWithIcon(getResources().getString(R.string.tips_error_payment),
                                    R.drawable.icon_failure_popup);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        if (e instanceof PayNoticeResult) {
                            ToastUtil.showTextWithIcon(PayUtil.getNoticeMessage((PayNoticeResult) e,
                                    getString(R.string.tips_failed_payment)), R.drawable.icon_failure_popup);
                        } else {
                            ToastUtil.showTextWithIcon(getResources().getString(R.string.tips_error_payment),
                                    R.drawable.icon_failure_popup);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    private void scheduleQueryOrder() {
        // The delay is 1 second when pollType is 1 and 3 seconds otherwise. orderId is then
        // queried with displayCancelDialog true, so a non-success result shows the contract error
        // toast.
        int duration = pollType == 1 ? 1 : 3;
        disposables.add(Observable.timer(duration, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long seconds) throws Exception {
                        checkOrderStatus(orderId, pollType, true);
                    }
                }));
    }

    /**
     * Shared end point for every successful payment path. It reads the adapter's selected item, so
     * the selection must still be the purchased suit when this runs.
     */
    private void onPaySuccess() {
        SuitItemInfo itemInfo = priceAdapter.getSelectedItem();
        if (itemInfo.isAutoPayVip()) {
            PayUtil.showAutoPayDialog(this, getResources().getString(R.string.autopay_success_title),
                    getResources().getString(R.string.autopay_success_content, itemInfo.suitName));
        } else {
            ToastUtil.showTextWithIcon(getResources().getString(R.string.price_pay_succeed), R.drawable.icon_successful_popup);
        }
        PayUtil.saveSelectedPayType(payType);
        //会员币支付成功后更新用户会员币
        if (payType == 2) {
            // Coin payments lower the locally stored balance by the suit price; for example, 50
            // coins minus a price of 30 leaves 20.
            AccountHelper.saveCoin(AccountHelper.getCoin() - itemInfo.price);
        }
        // 发送购买会员成功的通知, 并且刷新数据
        EventBus.getDefault().post(new BuyVipEvent());
        if (presenter != null) {
            presenter.loadUserDetail();
            presenter.loadSuits(false);
        }
        InteractionSendBroadcastHelper.sendVipSucceed(this);
    }

    /**
     * Static description of the toPay execution, built once in the static initializer below so it
     * exists before any toPay call.
     */
    private static JoinPoint.StaticPart toPayJoinPoint = null;

    static {
        initPointcut();
    }


    private static void initPointcut() {
        // Builds the static join point from toPay's method signature; loginCheckedPay later reads
        // the LoginCheck annotation through this signature.
        Factory factory = new Factory("UserVipActivity.java", UserVipActivity.class);
        toPayJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "toPay", "com.evronia.yayagushi.module.usercenter.ui.activity.UserVipActivity", "", "", "", "void"),
                348);
    }

    @LoginCheck
    private void toPay() {
        // Wraps this call in a join point and routes it through the login check rather than
        // running the pay steps directly. The same object is passed as both the JoinPoint and the
        // ProceedingJoinPoint.
        JoinPoint joinPoint = Factory.makeJP(toPayJoinPoint, this, this);
        loginCheckedPay(this, joinPoint, LoginAspect.getInstance(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void loginCheckedPay(UserVipActivity target, JoinPoint joinPoint, LoginAspect loginAspect, ProceedingJoinPoint proceedingJoinPoint) {
        //获取注解
        LoginCheck joinPointAnnotation = ((MethodSignature) proceedingJoinPoint.getSignature())
                .getMethod().getAnnotation(LoginCheck.class);

        // Redirects to login only when the method carries LoginCheck and no user is logged in. A
        // missing annotation or a logged-in user goes straight on to checkAndPay.
        if (joinPointAnnotation != null && !AccountHelper.isLoggedIn()) {
            LoginAspect.jumpToLogin(loginAspect);
        } else {
            checkAndPay(target, proceedingJoinPoint);
        }
    }

    private static final void checkAndPay(UserVipActivity target, JoinPoint joinPoint) {
        // The selected suit is read before the checks. With no network, payment stops with a
        // toast; a true result from showCoinPayNotice means a notice was shown and payment stops.
        // Only after both checks does startPay place the order.
        SuitItemInfo info = target.priceAdapter.getSelectedItem();
        //检查网络连接
        if (!NetUtil.isNetworkAvailable(target)) {
            ToastUtil.showText(target.getResources().getString(R.string.tips_net_error_tips));
            return;
        }
        //检查支付项的合法性
        if (PayUtil.showCoinPayNotice(target, info, target.payType)) {
            return;
        }
        //检查下单条件并且下单
        target.startPay(info);
    }

    private void startPay(final SuitItemInfo suit) {
        //先检查条件
        if (!PayUtil.checkAutoPayInstalled(payType, suit)) {
            return;
        }
        //下单
        showProgressDialog(getString(R.string.price_loadint_text));
        //下单参数
        String attachJson = PayUtil.buildAttachJson(suit);
        YaYaPayParams payParams;
        // Auto-pay suits use pay id 453 and others 451, and payType 2 overrides both with 452; for
        // example, an auto-pay suit paid with payType 2 uses 452.
        int payId = suit.isAutoPayVip() ? 453 : 451;
        if (payType == 2) {
            payId = 452;
        }
        // The source flag is 1 only when sourceId is positive, so an intent without an id sends a
        // flag of 0 and a source of 0.
        payParams = new YaYaPayParams(payId, 0L,
                suit.vipDays, suit.price, attachJson, sourceId > 0 ? 1 : 0, sourceId, "\u4f1a\u5458");
        PayUtil.startPay(this, payType, payParams, new IPayListener() {
            @Override
            public void onPayNotice(PayNoticeResult payNoticeResult) {
                hideProgressDialog();
                // For status 0, payType 7 only opens the returned web pay URL, while any other
                // channel counts status 0 as paid. Status 17206 shows the sign-limit dialog.
                // Statuses 17207 and 17208 each pick one of two multiple-auto-pay texts as the
                // fallback for the error-code lookup. Any other status shows the notice message.
                if (payNoticeResult.status == 0) {
                    if (payType == 7) {
                        String h5Url = payNoticeResult.wapPayUrl;
                        JumpManager.openUrl(UserVipActivity.this, 26, h5Url, "", false);
                    } else {
                        onPaySuccess();
                    }
                } else if (payNoticeResult.status == 17206) {
                    DialogFragmentManager.showSignLimitedDialog(getSupportFragmentManager());
                } else if (payNoticeResult.status == 17207
                        || payNoticeResult.status == 17208) {
                    String errMsg = payNoticeResult.status == 17207 ?
                            getResources().getString(R.string.autopay_multiple_android_tips) :
                            getResources().getString(R.string.autopay_multiple_ios_tips);
                    String message = ErrorCodeHelper.getInstance().getErrorMessage(payNoticeResult.status, errMsg);
                    PayUtil.showAutoPayDialog(UserVipActivity.this, getResources().getString(R.string.coin_pay_notice_title), message);
                } else {
                    ToastUtil.showTextWithIcon(PayUtil.getNoticeMessage(payNoticeResult,
                            getString(R.string.tips_failed_payment)), R.drawable.icon_failure_popup);
                }
            }
        });
    }

    private void showPaySwitchDialog() {
        PaySwitchDialogFragment fragment = PaySwitchDialogFragment.newInstance(payTypes);
        SuitItemInfo suit = priceAdapter.getSelectedItem();
        // The balance counts as enough only when the pay price fits the coin balance and the suit
        // is not auto-pay. For example, a price of 30 with 50 coins is enough, but an auto-pay
        // suit never is.
        fragment.setHasEnoughBalance(suit.getPayPrice() <= AccountHelper.getCoin() && !suit.isAutoPayVip());
        fragment.setShowPlainCoinPrice(suit.isAutoPayVip());
        fragment.show(getSupportFragmentManager(), "pay_switch");
        // The listener is attached after show; a pick updates both the shown name and payType,
        // which the next payment then uses.
        fragment.setOnItemClickListener(new PaySwitchDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(PayTypeInfo info) {
                payTypeSwitch.setCurPayName(info.payName);
                payType = info.payType;
            }
        });
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipSwapSuccessEvent(VipSwapSuccessEvent event) {
        // Reloads only the suits; the user detail is left as it is.
        if (presenter != null) {
            presenter.loadSuits(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSucceed(LoginSuccessEvent eventLoginSucceed) {
        titleBar.initUserInfo();
        if (presenter != null) {
            presenter.loadUserDetail();
        }
        // Pages opened from video close themselves once login succeeds.
        if (fromVideo) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseResp baseResp) {
        hideProgressDialog();
        // The progress dialog is hidden first for every response. Only type 5 is cast to PayResp;
        // on success its extData is used as the order id and queried with poll type 71.
        if (baseResp != null && baseResp.getType() == 5) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                PayResp payResp = (PayResp) baseResp;
                checkOrderStatus(payResp.extData, 71, false);
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtil.showTextWithIcon(getResources().getString(R.string.tips_cancle_payment),
                        R.drawable.icon_failure_popup);
            } else {
                int errCode = baseResp.errCode;
                ToastUtil.showTextWithIcon(getResources().getString(R.string.tips_error_payment),
                        R.drawable.icon_failure_popup);
            }
        } else {
            ToastUtil.showTextWithIcon(getResources().getString(R.string.tips_error_payment),
                    R.drawable.icon_failure_popup);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any dialog left open by an external pay flow. Clearing needRefresh makes this poll
        // happen only once per setting.
        hideProgressDialog();
        //重新连接轮询Order
        if (needRefresh) {
            scheduleQueryOrder();
            needRefresh = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWapPayMessageEvent(WapPayResultEvent result) {
        // Only resultCode 1 counts as success; any other code shows the failure toast.
        if (result.resultCode == 1) {
            onPaySuccess();
        } else {
            ToastUtil.showTextWithIcon(getResources().getString(R.string.tips_failed_payment),
                    R.drawable.icon_failure_popup);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases pay resources, detaches the presenter and disposes every order query and poll
        // timer still pending.
        PayUtil.release();
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
