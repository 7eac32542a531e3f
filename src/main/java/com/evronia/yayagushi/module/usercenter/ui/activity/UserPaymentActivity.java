/*
 * Shows a coin-recharge screen: it loads purchasable amounts from the server, lets the user pick
 * an amount and a pay channel, and starts a payment through PayUtil. Results come back on three
 * paths: the IPayListener notice, a WapPayResultEvent after a web pay page, or an SDK BaseResp
 * posted on EventBus that is then checked with the server. Every success on these paths ends in
 * onRechargeSucceed, which credits the locally stored coin balance. The back button, the recharge
 * button and the customer-service link run their real work inside AroundClosure subclasses handed
 * to MediaPlayAspect.playClickSound, which plays the click sound around the call. The fields
 * isUnionApp, unionAppType and payType decide the numeric channel, and disposables holds the Rx
 * subscriptions that onDestroy cancels.
 */
package com.evronia.yayagushi.module.usercenter.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.lib.common.utils.LogUtil;
import com.evronia.lib.pay.data.PayCallbackResult;
import com.evronia.lib.pay.data.PayNoticeResult;
import com.evronia.lib.pay.data.YaYaPayParams;
import com.evronia.lib.pay.server.PayServer;
import com.evronia.lib.pay.trade.IPayListener;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.contanst.EventParam;
import com.evronia.yayagushi.event.RechargeSucceedEvent;
import com.evronia.yayagushi.event.WapPayResultEvent;
import com.evronia.yayagushi.model.payment.PayTypeInfo;
import com.evronia.yayagushi.model.strategy.StrategyList;
import com.evronia.yayagushi.module.payment.PaySwitchDialogFragment;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.server.ServerFactory;
import com.evronia.yayagushi.statistics.StatisticsManager;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.PayUtil;
import com.evronia.yayagushi.utils.QYManager;
import com.evronia.yayagushi.utils.TextSpanUtil;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.utils.interaction.InteractionSendBroadcastHelper;
import com.evronia.yayagushi.utils.listener.OnCheckUnionAppListener;
import com.evronia.yayagushi.view.BtnPressShapeLayout;
import com.evronia.yayagushi.view.RechargeItemView;
import com.evronia.yayagushi.view.font.FontTextView;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserPaymentActivity extends BaseActivity implements View.OnClickListener {
    private RechargeItemView amountListView;
    /**
     * Holds "wxpay", "alipay" or "zeus" from initPayType, or whatever payTypeStr the switch dialog
     * returns; doRecharge maps only those three strings to a channel and ignores any other.
     */
    private String payType;
    /**
     * Set from the queryPayAvailability callback; when true, unionAppType decides the channel in
     * doRecharge and payType is not consulted.
     */
    private boolean isUnionApp;
    /**
     * Besides choosing the channel, a value of 7 makes startPayment open the returned web pay URL
     * instead of crediting at once.
     */
    private int unionAppType;
    /**
     * Read from the "id" extra with default 0 and used only in the page-count statistics event.
     */
    private long itemId;
    /**
     * When true, a successful recharge closes this screen so the caller regains focus.
     */
    private boolean fromBuyPanel = false;
    private FontTextView switchPayView;
    private FontTextView tipsView;
    /**
     * Created in initData; onDestroy disposes it, cancelling a pending list load, balance refresh
     * or payment verification.
     */
    private CompositeDisposable disposables;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_act_recharge);
        // Order matters: checkUnionApp runs first so the availability flags can be set before
        // initViews reads isUnionApp, and initViews must find amountListView before initData uses
        // it.
        checkUnionApp();
        initViews();
        initData();

        setPageId("i1");
        // itemId is sent as a string, for example "0" when the intent carried no extras.
        StatisticsManager.getInstance().recordCustomEvent(new EventParam("event_pay_page_count", 50, String.valueOf(itemId)));
    }

    @Override
    protected String getPageTitle() {
        return "余额充值页";
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.setImmersiveMode(this);
    }

    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Without extras both fields keep their defaults: itemId 0 and fromBuyPanel false.
            itemId = bundle.getLong("id", 0);
            fromBuyPanel = bundle.getBoolean("fromBuyPanel");
        }

        disposables = new CompositeDisposable();
        // Clears the list until the server reply arrives; if loading fails it stays empty.
        amountListView.setPriceList(null);
        loadPriceList();
    }

    private void initViews() {
        amountListView = findViewById(R.id.amount_list);

        switchPayView = findViewById(R.id.tv_switch);
        tipsView = findViewById(R.id.tv_tips);
        FontTextView title = findViewById(R.id.tv_name);
        SimpleDraweeView headerView = findViewById(R.id.iv_header);

        title.setText(AccountHelper.loadUserInfo().nickName);
        // The header image takes the cover and familyRole from the stored user info, loaded once
        // per value here.
        Utils.setImageOrPlaceholder(headerView, AccountHelper.loadUserInfo().cover, AccountHelper.loadUserInfo().familyRole);

        BtnPressShapeLayout layoutRecharge = findViewById(R.id.layout_recharge);
        layoutRecharge.setOnBtnClickListener(new BtnPressShapeLayout.OnBtnClickListener() {
            @Override
            public void onBtnClick() {
                recharge();
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(this);
        // Must run after switchPayView is found; a union app or zeus config fixes the channel, so
        // the switch link is hidden.
        hideSwitchViewIfNeeded();

        // initPayType sets payType before refreshPayTypeText reads it, and initTips ends by
        // binding the switch span to the text just set.
        initPayType();
        refreshPayTypeText();
        initTips();
    }

    private void hideSwitchViewIfNeeded() {
        if (isUnionApp || Cfg.useZeusPay()) {
            switchPayView.setVisibility(View.GONE);
        }
    }

    private void checkUnionApp() {
        PayUtil.queryPayAvailability(new OnCheckUnionAppListener() {
            @Override
            public void onCheckUnionApp(boolean isUnionApp, int type, String msg) {
                // Both flags come straight from the availability check; type is later passed to
                // startPayment or replaced by 7.
                UserPaymentActivity.this.isUnionApp = isUnionApp;
                unionAppType = type;
            }
        });
    }


    /**
     * 加载充值列表
     */
    private void loadPriceList() {
        // On failure a toast is shown, and the list stays as initData cleared it.
        ServerFactory.getCommonServer().getStrategyList(0, "android_coin")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StrategyList>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the Disposable lets onDestroy cancel the request if the
                        // screen closes first.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(StrategyList rechargeStrategy) {
                        onStrategyListLoaded(rechargeStrategy);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showText("充值列表加载失败");
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void onStrategyListLoaded(StrategyList strategyList) {
                        // A null reply leaves the list as initData cleared it.
                        if (strategyList != null) {
                            amountListView.setPriceList(strategyList.getStrategyList());
                        }
                    }
                });
    }

    /**
     * Stored last pay type 1 selects "alipay"; any other value, including none saved, selects
     * "wxpay"; zeus config then overrides both.
     */
    private void initPayType() {
        // 如果用户有上一次展示的支付方法，则默认按这个方式支付
        payType = AccountHelper.getLastPayType() == 1 ? "alipay" : "wxpay";

        // 配置开启时默认使用 zeus 支付
        if (Cfg.useZeusPay()) {
            payType = "zeus";
        }
    }

    /**
     * Empty payType shows the wxpay label; a string other than the known ones leaves the text
     * unchanged; zeus config is checked last so its label always wins when enabled.
     */
    private void refreshPayTypeText() {
        if (!TextUtils.isEmpty(payType)) {
            if (payType.equals("wxpay")) {
                switchPayView.setText(getResources().getString(R.string.account_recharge_switch_pay, getResources().getString(R.string.payment_wechat_pay)));
            } else if (payType.equals("alipay")) {
                switchPayView.setText(getResources().getString(R.string.account_recharge_switch_pay, getResources().getString(R.string.payment_alipay)));
            }
        } else {
            switchPayView.setText(getResources().getString(R.string.account_recharge_switch_pay, getResources().getString(R.string.payment_wechat_pay)));
        }

        if (Cfg.useZeusPay()) {
            switchPayView.setText(getResources().getString(R.string.account_recharge_switch_pay, getResources().getString(R.string.payment_zeus_pay)));
        }
    }

    private void initTips() {
        //设置购买相关文案
        TextSpanUtil.setClickableSpan(tipsView, getString(R.string.account_recharge_tips),
                getString(R.string.account_recharge_tips_service), false,
                getResources().getColor(R.color.color_3cb1d7),
                getResources().getDimensionPixelSize(R.dimen.dimen_14),
                new CustomerServiceClickListener(this));

        // Bound here, after refreshPayTypeText has set the text that the span is applied to.
        bindSwitchClick();
    }

    private void bindSwitchClick() {
        // Reads the current text, so it must be called again whenever setText replaces it, or the
        // clickable span is lost.
        TextSpanUtil.setClickableSpan(switchPayView, switchPayView.getText().toString(),
                getString(R.string.account_recharge_switch), false,
                getResources().getColor(R.color.color_e78e6b),
                getResources().getDimensionPixelSize(R.dimen.dimen_13),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPaySwitchDialog();
                    }
                });
    }

    private void showPaySwitchDialog() {
        PaySwitchDialogFragment paySwitchDialogFragment =
                PaySwitchDialogFragment.newInstance(PayUtil.getAvailablePayTypes("BuyCoinAndroidPayType", false));
        paySwitchDialogFragment.show(getSupportFragmentManager(), "pay_switch");
        paySwitchDialogFragment.setOnItemClickListener(new PaySwitchDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(PayTypeInfo payTypeInfo) {
                // Update payType first, then the label, then rebind, because refreshPayTypeText's
                // setText drops the previous span.
                payType = payTypeInfo.payTypeStr;
                refreshPayTypeText();
                bindSwitchClick();
            }
        });
    }

    // 点击音效由 MediaPlayAspect 环绕执行，实际逻辑在 doFinishActivity 中
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void finishActivity() {
        // Wraps doFinishActivity in a closure so MediaPlayAspect can play the annotated click
        // sound and then proceed into it.
        try {
            JoinPoint joinPoint = Factory.makeJP(finishActivityJoinPoint, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            // Array order {this, joinPoint} must match the state indexes that
            // FinishActivityClosure.run reads.
            Object[] args = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new FinishActivityClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = finishActivityAnnotation;
            if (annotation == null) {
                // The annotation is looked up by reflection on first use and cached in the static
                // field for later clicks.
                annotation = UserPaymentActivity.class.getDeclaredMethod("finishActivity").getAnnotation(MediaPlayApply.class);
                finishActivityAnnotation = annotation;
            }
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Passes any Throwable out unchanged, checked ones included, without declaring it.
            throw rethrow(throwable);
        }
    }

    /**
     * Runs when the aspect proceeds; the join point is unused here.
     */
    static final void doFinishActivity(UserPaymentActivity activity, JoinPoint joinPoint) {
        activity.finish();
    }


    // 点击音效由 MediaPlayAspect 环绕执行，实际逻辑在 doRecharge 中
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void recharge() {
        // Same wrapping as finishActivity, proceeding into doRecharge after the click sound.
        try {
            JoinPoint joinPoint = Factory.makeJP(rechargeJoinPoint, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            Object[] args = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new RechargeClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = rechargeAnnotation;
            if (annotation == null) {
                annotation = UserPaymentActivity.class.getDeclaredMethod("recharge").getAnnotation(MediaPlayApply.class);
                rechargeAnnotation = annotation;
            }
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void doRecharge(UserPaymentActivity activity, JoinPoint joinPoint) {
        LogUtil.log(3, "jdoe.payment", activity.payType);
        // Selected amount is a decimal string; an empty or non-numeric value makes the click do
        // nothing.
        String amount = activity.amountListView.getSelectAmount();
        if (!TextUtils.isEmpty(amount) && Utils.isDouble(amount)) {

            // Scales by 1000 and truncates: "6" gives 6000, "0.5" gives 500.
            int cashAmount = (int) (Double.parseDouble(amount) * 1000);

            // Union-app availability overrides the chosen payType; the return keeps the payType
            // branch from also firing.
            if (activity.isUnionApp) {
                // Types 3 to 6 pass through as the channel; any other type, e.g. 2, becomes
                // channel 7.
                switch (activity.unionAppType) {
                    case 3:
                    case 4:
                    case 5:
                    case 6: {
                        activity.startPayment(activity.unionAppType, cashAmount, cashAmount);
                    }
                    break;
                    default: {
                        activity.startPayment(7, cashAmount, cashAmount);
                    }
                    break;
                }
                return;
            }

            // "wxpay" maps to 0, "alipay" to 1 and "zeus" to 8; any other string starts no
            // payment.
            if (activity.payType.equals("wxpay")) {
                activity.startPayment(0, cashAmount, cashAmount);
            } else if (activity.payType.equals("alipay")) {
                activity.startPayment(1, cashAmount, cashAmount);
            } else if (activity.payType.equals("zeus")) {
                activity.startPayment(8, cashAmount, cashAmount);
            }
        }
    }

    /**
     * @param payType 支付方式
     * @param amount  充值金额
     * @param price   支付价格
     */
    private void startPayment(int payType, int amount, int price) {
        // The loading view is hidden in onPayNotice or, for SDK replies, in onMessageEvent.
        showLoading("准备支付");
        PayUtil.startPay(this, payType,
                new YaYaPayParams(101, 0l, amount, price, "", "充值"),
                new IPayListener() {
                    @Override
                    public void onPayNotice(PayNoticeResult payNoticeResult) {
                        hideLoading();
                        // Status 0 is success; any other status shows the notice message or the
                        // default failure text.
                        if (payNoticeResult.status == 0) {
                            // Tests the unionAppType field, not the payType argument, so the web
                            // page opens only for union type 7.
                            if (unionAppType == 7) {
                                String wapPayUrl = payNoticeResult.wapPayUrl;
                                //打开支付页面，支付结果在 onWapPayMessageEvent 中处理
                                JumpManager.openUrl(UserPaymentActivity.this, 26, wapPayUrl, "", false);
                            } else {
                                // Credits at once without server verification, unlike the BaseResp
                                // path.
                                onRechargeSucceed(price);
                            }
                        } else {
                            ToastUtil.showTextWithIcon(getFailureTip(payNoticeResult), R.drawable.icon_failure_popup);
                        }
                    }
                });
    }

    @NonNull
    private String getFailureTip(PayNoticeResult notice) {
        String tip = getResources().getString(R.string.tips_failed_payment);
        if (notice != null) {
            tip = notice.msg;
            if (TextUtils.isEmpty(tip)) {
                tip = getResources().getString(R.string.tips_failed_payment);
            }
        }
        return tip;
    }

    /**
     * Shared by all three success paths; amount is in the scaled units, e.g. 6000 for "6".
     */
    private void onRechargeSucceed(long amount) {
        ToastUtil.showTextWithIcon(getResources().getString(R.string.price_pay_succeed), R.drawable.icon_successful_popup);
        LogUtil.log(3, "jdoe.payment", AccountHelper.getCoin() + "-->" + amount);
        // Adds to the locally saved coin balance; e.g. 1000 stored plus 6000 saves 7000.
        AccountHelper.saveCoin(AccountHelper.getCoin() + amount);
        InteractionSendBroadcastHelper.sendPaymentSucceed(this);
        // Fetches user detail on the io thread; the result is discarded and errors are only
        // logged.
        refreshBalance();
        // Other screens learn of the recharge through this event.
        EventBus.getDefault().post(new RechargeSucceedEvent());
        if (fromBuyPanel) {
            finish();
        }
    }

    private void refreshBalance() {
        disposables.add(ServerFactory.getUserServer().getUserDetail()
                .subscribeOn(Schedulers.io())
                .subscribe(detail -> { }, throwable -> LogUtil.log(3, "jdoe.payment", String.valueOf(throwable))));
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        switch (v.getId()) {
            case R.id.iv_back: {
                finishActivity();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // PayUtil is told to release when the screen goes away.
        PayUtil.release();
        // Null when onCreate stopped before initData created the container.
        if (disposables != null) {
            disposables.dispose();
        }
    }


    /**
     * Result from the web pay page opened for union type 7; status 1 means paid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWapPayMessageEvent(WapPayResultEvent event) {
        if (event.status == 1) {
            String amount = amountListView.getSelectAmount();
            // Re-reads the current selection, so the credit follows what is selected now; an
            // invalid value credits 0.
            int cashAmount = !TextUtils.isEmpty(amount) && Utils.isDouble(amount) ? (int) (Double.parseDouble(amount) * 1000) : 0;
            onRechargeSucceed(cashAmount);
        } else {
            ToastUtil.showTextWithIcon(getResources().getString(R.string.tips_failed_payment), R.drawable.icon_failure_popup);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseResp resp) {
        hideLoading();
        // Only pay responses are handled; any other response type shows the error toast.
        if (resp != null && resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // A client-side OK is not trusted alone; the order is queried with the server
                // before crediting.
                verifyWechatPay(resp);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtil.showTextWithIcon(getResources().getString(R.string.tips_cancle_payment), R.drawable.icon_failure_popup);
            } else {
                ToastUtil.showTextWithIcon(getResources().getString(R.string.tips_error_payment), R.drawable.icon_failure_popup);
            }
        } else {
            ToastUtil.showTextWithIcon(getResources().getString(R.string.tips_error_payment), R.drawable.icon_failure_popup);
        }
    }

    private void verifyWechatPay(BaseResp resp) {
        PayResp payResp = (PayResp) resp;
        // The order is identified by the response's extData, queried with the arguments "0" and 71
        // as given.
        disposables.add(PayServer.queryPayResult(payResp.extData, "0", 71)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<PayCallbackResult.PayResult>() {
                    @Override
                    public void onNext(PayCallbackResult.PayResult value) {
                        onPayResult(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showTextWithIcon(getResources().getString(R.string.tips_error_payment), R.drawable.icon_failure_popup);
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void onPayResult(PayCallbackResult.PayResult result) {
                        // orderStatus 1 credits, 0 means still processing and shows a waiting
                        // toast, anything else shows an error.
                        if (result.orderStatus == 1) {
                            try {
                                String amount = amountListView.getSelectAmount();
                                // A non-numeric selected amount throws NumberFormatException,
                                // which is caught, so nothing is credited.
                                onRechargeSucceed((int) (Double.parseDouble(amount) * 1000));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else if (result.orderStatus == 0) {
                            ToastUtil.showText(getResources().getString(R.string.pay_status_loading));
                        } else {
                            ToastUtil.showTextWithIcon(getResources().getString(R.string.tips_error_payment), R.drawable.icon_failure_popup);
                        }
                    }
                }));
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave without a throws clause; the return
     * type only lets callers write "throw rethrow(...)", and the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * These initializers run before the static block below, so the block's assignments are the
     * values that remain.
     */
    private static JoinPoint.StaticPart rechargeJoinPoint = null;
    private static Annotation rechargeAnnotation;
    private static JoinPoint.StaticPart finishActivityJoinPoint = null;
    private static Annotation finishActivityAnnotation;

    static {
        // Join-point descriptions must exist before any call to recharge or finishActivity builds
        // a join point from them.
        initJoinPoints();
    }

    /**
     * Builds the static method-execution descriptions for recharge and finishActivity that
     * Factory.makeJP turns into per-call join points.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("UserPaymentActivity.java", UserPaymentActivity.class);
        rechargeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "recharge", "com.evronia.yayagushi.module.usercenter.ui.activity.UserPaymentActivity", "", "", "", "void"), 267);
        finishActivityJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "finishActivity", "com.evronia.yayagushi.module.usercenter.ui.activity.UserPaymentActivity", "", "", "", "void"), 297);
    }

    /**
     * Click listener for the customer-service span in the tips; it keeps the activity so the
     * consult screen can open from it.
     */
    static class CustomerServiceClickListener implements android.view.View.OnClickListener
    {

    	CustomerServiceClickListener(UserPaymentActivity activity)
    	{
    		this.activity = activity;
    	}

    	// 点击音效由 MediaPlayAspect 环绕执行，实际逻辑在 openCustomerService 中
    	@Override
    	@MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    	public void onClick(View v)
    	{
    		try
    		{
    			// Unlike the activity wrappers, this join point also records the clicked View as
    			// its argument.
    			JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
    			MediaPlayAspect mediaPlayAspect = MediaPlayAspect.getInstance();
    			Object aobj[] = {
    				this, v, joinPoint
    			};
    			// Array order {this, v, joinPoint} must match the state indexes read in
    			// OnClickClosure.run.
    			ProceedingJoinPoint proceedingJoinPoint = new OnClickClosure(aobj).linkClosureAndJoinPoint(69648);
    			Annotation annotation = onClickAnnotation;
    			if (annotation == null)
    			{
    				// Looked up by reflection with the View parameter type and cached in the
    				// static field after the first click.
    				annotation = CustomerServiceClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
    				onClickAnnotation = annotation;
    			}
    			mediaPlayAspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
    		}
    		catch (Throwable throwable)
    		{
    			throw rethrow(throwable);
    		}
    	}

    	/**
    	 * Strong reference to the screen, used only to open the consult page.
    	 */
    	final UserPaymentActivity activity;
    	private static Annotation onClickAnnotation;
    	private static JoinPoint.StaticPart onClickJoinPoint;

    	/**
    	 * Runs when the aspect proceeds; v and the join point are not used.
    	 */
    	static final void openCustomerService(CustomerServiceClickListener listener, View v, JoinPoint joinpoint)
    	{
    		QYManager.openConsult(listener.activity);
    	}

    	/**
    	 * Builds the onClick method-execution description used for every join point of this
    	 * listener.
    	 */
    	private static void initJoinPoint()
    	{
    		Factory factory = new Factory("UserPaymentActivity.java", CustomerServiceClickListener.class);
    		onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.usercenter.ui.activity.UserPaymentActivity$CustomerServiceClickListener", "android.view.View", "v", "", "void"), 213);
    	}

    	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    	{
    		throw (T) thrown;
    	}

    	static 
    	{
    		// Must run before the first click, which needs onClickJoinPoint.
    		initJoinPoint();
    	}

        /**
         * Carries the listener, view and join point from onClick to openCustomerService when the
         * aspect proceeds.
         */
        public static class OnClickClosure extends AroundClosure
        {

        	public OnClickClosure(Object args[])
        	{
        		super(args);
        	}

        	public Object run(Object args[])
        	{
        		// Reads the constructor array stored in state rather than the run argument, in the
        		// order built by onClick.
        		CustomerServiceClickListener.openCustomerService((CustomerServiceClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
        		return null;
        	}
        }
    }

    /**
     * Carries the activity and join point from finishActivity to doFinishActivity when the aspect
     * proceeds.
     */
    public static class FinishActivityClosure extends AroundClosure
    {

    	public FinishActivityClosure(Object args[])
    	{
    		super(args);
    	}

    	public Object run(Object args[])
    	{
    		// state holds the {this, joinPoint} array built in finishActivity.
    		UserPaymentActivity.doFinishActivity((UserPaymentActivity)state[0], (JoinPoint)state[1]);
    		return null;
    	}
    }

    /**
     * Carries the activity and join point from recharge to doRecharge when the aspect proceeds.
     */
    public static class RechargeClosure extends AroundClosure
    {

    	public RechargeClosure(Object args[])
    	{
    		super(args);
    	}

    	public Object run(Object args[])
    	{
    		// state holds the {this, joinPoint} array built in recharge.
    		UserPaymentActivity.doRecharge((UserPaymentActivity)state[0], (JoinPoint)state[1]);
    		return null;
    	}
    }
}
