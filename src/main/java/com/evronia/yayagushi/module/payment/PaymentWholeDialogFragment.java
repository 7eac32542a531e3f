/*
 * Sells a whole resource in one purchase from a slide-up dialog. Arguments written by newInstance
 * are read in createContentView. onViewCreated then builds payParams from the price helper, picks
 * a pay type and fills the views, and onResume rebinds the pay button. A payment started by
 * startPay reports back in one of three ways: the IPayListener, a BaseResp EventBus event for pay
 * type 0 (guarded by payingFlag), or a WapPayResultEvent for pay type 7. Every success path ends
 * in onPaySuccess. Failures reported through the listener or the server query go to onPayFailed,
 * which reloads the price and rebuilds payParams. Coin payment (type 2) must first return
 * RESULT_OK from SafeLockActivity under request 10086 before startPay(1101) runs.
 */
package com.evronia.yayagushi.module.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.evronia.lib.common.utils.NetUtil;
import com.evronia.lib.common.utils.StringUtil;
import com.evronia.lib.pay.data.PayCallbackResult;
import com.evronia.lib.pay.data.PayNoticeResult;
import com.evronia.lib.pay.data.YaYaPayParams;
import com.evronia.lib.pay.server.PayServer;
import com.evronia.lib.pay.trade.IPayListener;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.dialog.BaseSlideDialogFragment;
import com.evronia.yayagushi.db.entity.EntityPriceTable;
import com.evronia.yayagushi.db.helper.EntityPriceDatabaseHelper;
import com.evronia.yayagushi.event.BuyVipEvent;
import com.evronia.yayagushi.event.PayCall;
import com.evronia.yayagushi.event.PaymentSucceedEvent;
import com.evronia.yayagushi.event.UpdatePriceEvent;
import com.evronia.yayagushi.event.WapPayResultEvent;
import com.evronia.yayagushi.model.payment.PayTypeInfo;
import com.evronia.yayagushi.model.payment.PriceActivitys;
import com.evronia.yayagushi.model.payment.PriceInfo;
import com.evronia.yayagushi.module.account.ui.activity.LoginActivity;
import com.evronia.yayagushi.module.setting.ui.activity.SafeLockActivity;
import com.evronia.yayagushi.module.usercenter.ui.activity.UserPaymentActivity;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.server.ServerFactory;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.PayUtil;
import com.evronia.yayagushi.utils.ResStrategyHelper;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.ViewUtils;
import com.evronia.yayagushi.utils.interaction.InteractionSendBroadcastHelper;
import com.evronia.yayagushi.view.DiscountPriceCountdownView;
import com.evronia.yayagushi.view.font.FontTextView;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 整书购买弹窗fragment
 */
public class PaymentWholeDialogFragment extends BaseSlideDialogFragment {
    private TextView nameView;
    private TextView priceView;
    private TextView payModeView;
    private TextView payButton;
    private FontTextView vipButtonTextView;
    private Group payTypeGroup;
    private Group vipButtonGroup;
    private TextView vipRemindView;
    private TextView paySwitchView;
    private DiscountPriceCountdownView discountPriceView;

    private long resourceId;
    private String name;
    private PriceInfoHelper priceHelper;
    private int resourceType;
    private List<PayTypeInfo> payTypes;
    /**
     * True only between starting a pay of type 0 and its BaseResp, a failure, or a later BaseResp;
     * onMessageEvent ignores any BaseResp that arrives while it is false.
     */
    private boolean payingFlag;
    /**
     * Null when there are no arguments; startPay then returns without doing anything. It is
     * rebuilt by refreshPrice, so its fee follows the latest price.
     */
    private YaYaPayParams payParams;
    /**
     * Selected pay channel, 0 until showPayType or the switch dialog sets it; it chooses the
     * button behaviour in updatePayButton and the result handling in startPay.
     */
    private int payType;
    /**
     * Holds only the latest refreshPrice request and is disposed in onDestroy.
     */
    private Disposable priceDisposable;

    @Override
    public View createContentView(ViewGroup container) {
        View contentView = LayoutInflater.from(MainApplication.getContext())
                .inflate(R.layout.dlg_payment_whole, container, false);
        // Views must be bound first, because updateTitleBarStyle writes into vipRemindView and
        // vipButtonTextView.
        initViews(contentView);
        // Reads the arguments here, so resourceId, resourceType and priceHelper are set before
        // onViewCreated uses them.
        updateTitleBarStyle();
        return contentView;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getContentType() {
        // Stays 0 until updateTitleBarStyle has read the arguments.
        return resourceType;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.payment_dlg_title));
        if (isNotReadingMode()) {
            playVoice();
        }
        // Depends on the priceHelper built in createContentView; it stays null when the arguments
        // were absent.
        payParams = initPointcut();
        payTypes = PayUtil.getAvailablePayTypes("BuyResourceAndroidPayType", true);
        showName();
        showPrice();
        showDiscountPrice();
        // Sets payType before onResume calls updatePayButton, which branches on it.
        showPayType();
        showVipButton();
        // Has to run after showVipButton, because the tag follows the VIP group's visibility.
        ViewUtils.showPaymentTag(vipButtonGroup.getVisibility() == View.VISIBLE,
                (ViewStub) view.findViewById(R.id.vs_vip_activity_tag));
    }

    private void initViews(View view) {
        nameView = view.findViewById(R.id.tv_name);
        priceView = view.findViewById(R.id.tv_price);
        discountPriceView = view.findViewById(R.id.tv_discount_price);

        payModeView = view.findViewById(R.id.tv_pay_model);
        payTypeGroup = view.findViewById(R.id.group_pay_type);

        vipButtonGroup = view.findViewById(R.id.group_vip_button);
        vipButtonTextView = view.findViewById(R.id.ftv_vip_bt_text);
        payButton = view.findViewById(R.id.tv_pay);
        vipRemindView = view.findViewById(R.id.tv_vip_remind);
        paySwitchView = view.findViewById(R.id.tv_pay_switch);

        view.findViewById(R.id.view_button_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Route 34 is told it comes from a video when resourceType is 2. Only the Cocos
                // host activity closes the dialog here, with state loss allowed because navigation
                // has already started.
                JumpUtils.getInstance().createParameter(34)
                        .putBoolean("from_video", resourceType == 2)
                        .putLong("id", resourceId)
                        .navigate(getActivity());
                if (getActivity() instanceof CocosPaymentWholeDialogActivity) {
                    dismissAllowingStateLoss();
                }
            }
        });

        paySwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPaySwitch();
            }
        });
    }

    private void updateTitleBarStyle() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Falls back to id 0 and an empty name when the keys are missing.
            resourceId = arguments.getLong("id", 0L);
            name = arguments.getString("name", "");
            PriceInfo priceInfo = (PriceInfo) arguments.getSerializable("priceInfo");
            priceHelper = new PriceInfoHelper(priceInfo);
            resourceType = arguments.getInt("resource_type");
            // For resourceType 2 (the same value sent as from_video), the VIP remind and button
            // texts are swapped.
            if (resourceType == 2) {
                vipRemindView.setText(getResources().getString(R.string.dlg_payment_whole_vip_see));
                vipButtonTextView.setText(getResources().getString(R.string.dlg_payment_buy_vip_free));
            }
        }
    }

    /**
     * Fee is the discount price when choosePrice is "2" or "3", otherwise the current price. With
     * price 3000, choosePrice "2" and a discount value of "0.8", the fee becomes 2400. startPay
     * overwrites the type field later.
     */
    private YaYaPayParams initPointcut() {
        YaYaPayParams payParams = null;
        if (priceHelper != null) {
            int fee = priceHelper.isDiscountChoice() ? priceHelper.getDiscountPrice() : priceHelper.getCurrentPrice();
            payParams = new YaYaPayParams(1110, resourceId, 1L, fee, "", 1, resourceId, "购买书籍");
        }
        return payParams;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending price reload so its callback cannot touch views after destroy.
        if (priceDisposable != null) {
            priceDisposable.dispose();
        }
        PayUtil.release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseResp baseResp) {
        // Drops a BaseResp that this dialog did not start. Clearing the flag at once means a
        // repeated response is handled only once.
        if (!payingFlag) {
            return;
        }
        payingFlag = false;
        dismissLoading();
        setLeftLayoutBackground(R.color.color_transaction);
        // Only type 5 is treated as a pay response; handleWechatResp casts it to PayResp on that
        // basis. Every branch still posts PayCall.
        if (baseResp != null && baseResp.getType() == 5) {
            if (baseResp.errCode == 0) { // 支付成功
                handleWechatResp(baseResp);
            } else if (baseResp.errCode == -2) {//支付取消
                ToastUtil.showTextWithIcon(getResources().getString(R.string.tips_cancle_payment), R.drawable.icon_failure_popup);
            } else {
                ToastUtil.showTextWithIcon(getResources().getString(R.string.tips_error_payment), R.drawable.icon_failure_popup);
            }
        } else {
            ToastUtil.showTextWithIcon(getResources().getString(R.string.tips_error_payment), R.drawable.icon_failure_popup);
        }
        EventBus.getDefault().post(new PayCall());
    }

    private void handleWechatResp(BaseResp baseResp) {
        // A client-side success is not final. The server is asked for the order state using the
        // PayResp extData, and the result is observed on the main thread.
        PayServer.queryPayResult(((PayResp) baseResp).extData, "0", 71)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PayCallbackResult.PayResult>() {
                    @Override
                    public void accept(PayCallbackResult.PayResult result) throws Exception {
                        // Only a confirmed order counts as bought and records 0 as the last pay
                        // type. A waiting order only shows a pending toast.
                        if (result.orderStatusSuccess()) {
                            onPaySuccess();
                            AccountHelper.saveLastPayType(0);
                        } else if (result.orderStatusWaitPay()) {
                            ToastUtil.showTextWithIcon(getResources().getString(R.string.pay_status_loading), R.drawable.icon_failure_popup);
                        } else {
                            ToastUtil.showTextWithIcon(getResources().getString(R.string.tips_error_payment), R.drawable.icon_failure_popup);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A PayNoticeResult error takes the full failure path. Any other error
                        // only shows a toast, so loading was already dismissed by onMessageEvent.
                        if (throwable instanceof PayNoticeResult) {
                            onPayFailed((PayNoticeResult) throwable);
                        } else {
                            ToastUtil.showTextWithIcon(getResources().getString(R.string.tips_error_payment),
                                    R.drawable.icon_failure_popup);
                        }
                    }
                });
    }

    /**
     * type is the operation code for this attempt: 1110 from the normal button, 1101 after the
     * safe-lock check.
     */
    private void startPay(int type) {
        if (payParams == null) {
            return;
        }
        showLoading(true, getString(R.string.price_loadint_text));
        // Dims the left area during the attempt; each completion path resets it to
        // color_transaction.
        setLeftLayoutBackground(R.color.color_6b000000);

        payParams.type = type;
        // Only pay type 0 reports through the EventBus BaseResp, so only it arms the flag.
        if (payType == 0) {
            payingFlag = true;
        }
        PayUtil.startPay(getActivity(), payType, payParams, new IPayListener() {
            @Override
            public void onPayNotice(PayNoticeResult result) {
                if (result.status == 0) {
                    // Status 0 for wap only means the pay URL is ready. The real result comes
                    // later as a WapPayResultEvent.
                    if (payType == 7) { // wap支付
                        dismissLoading();
                        String wapPayUrl = result.wapPayUrl;
                        JumpManager.openUrl(getActivity(), 26, wapPayUrl, "", false);
                    } else {
                        PayUtil.saveSelectedPayType(payType);
                        if (payType == 2) {
                            // Coin balance is deducted locally, e.g. 5000 coins minus a totalFee
                            // of 2400 saves 2600.
                            AccountHelper.saveCoin(AccountHelper.getCoin() - payParams.totalFee);
                        }
                        onPaySuccess();
                    }
                } else {
                    onPayFailed(result);
                }
                // Posted after both success and failure notices.
                EventBus.getDefault().post(new PayCall());
            }
        });
    }

    private void onPayFailed(PayNoticeResult result) {
        // Disarms the BaseResp path so a late response is ignored.
        if (payType == 0) {
            payingFlag = false;
        }
        InteractionSendBroadcastHelper.sendBuyPayError(getActivity(), resourceId);
        showPayError(result);
        dismissLoading();
        setLeftLayoutBackground(R.color.color_transaction);
        // Reloads the price so the displayed text and the next charge are rebuilt from the server.
        refreshPrice();
        // In the Cocos host the dialog stays open until the activity's timer closes it.
        if (getActivity() instanceof CocosPaymentWholeDialogActivity) {
            ((CocosPaymentWholeDialogActivity) getActivity()).startAutoDismissTimer();
        }
    }

    private void showPayError(PayNoticeResult result) {
        // Without a connection, a network message replaces the pay SDK's notice text.
        if (NetUtil.isConnected(MainApplication.getContext())) {
            ToastUtil.showText(PayUtil.getNoticeMessage(result, getString(R.string.tips_failed_payment)));
        } else {
            ToastUtil.showText(getResources().getString(R.string.tips_net_error_tips));
        }
    }

    private void onPaySuccess() {
        ToastUtil.showTextWithIcon(getString(R.string.price_pay_succeed), R.drawable.icon_successful_popup);
        if (payParams != null) {
            // Other screens learn of the purchase through the productId; this is skipped when
            // payParams is null.
            EventBus.getDefault().post(new PaymentSucceedEvent(payParams.productId));
        }
        markBought();
        InteractionSendBroadcastHelper.sendBuySucceed(getActivity(), resourceId);
        dismissLoading();
        setLeftLayoutBackground(R.color.color_transaction);
        // The Cocos host closes the dialog by its own timer; otherwise the dialog dismisses itself
        // right away.
        if (getActivity() instanceof CocosPaymentWholeDialogActivity) {
            ((CocosPaymentWholeDialogActivity) getActivity()).startAutoDismissTimer();
        } else {
            dismiss();
        }
    }

    private void refreshPrice() {
        if (payParams != null) {
            // Errors are ignored, so the old price and payParams stay in use.
            priceDisposable = ServerFactory.getResourceServer().getPriceInfo(payParams.productId, 100)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<PriceInfo>() {
                        @Override
                        public void accept(PriceInfo priceInfo) throws Exception {
                            // Shares the new price, then rebuilds the helper and payParams so the
                            // next startPay charges the refreshed fee. The pay button is not
                            // rebound here.
                            EventBus.getDefault().post(new UpdatePriceEvent(1, priceInfo));
                            priceHelper = new PriceInfoHelper(priceInfo);
                            payParams = initPointcut();
                            showPrice();
                            showDiscountPrice();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Do nothing
                        }
                    });
        }
    }

    private void showName() {
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }
    }

    private void showPrice() {
        if (priceHelper != null) {
            // Price units are divided by 1000 for display, e.g. 2400 shows as 2.4.
            String priceText = priceHelper.getPriceText();
            priceView.setText(getResources().getString(R.string.payment_whole_price, priceText));
        }
    }

    private void showDiscountPrice() {
        if (priceHelper != null) {
            PriceActivitys priceActivity = priceHelper.getPriceActivity();
            PriceActivitys discountActivity = priceHelper.getDiscountActivity();
            // With a discount choice, a type 3 discount activity shows the original price with no
            // countdown. Otherwise a type 1 or 2 activity shows it with its end time, and with
            // neither the view is hidden.
            if (priceHelper.isDiscountChoice()) {
                if (discountActivity != null) {
                    discountPriceView.setVisibility(View.VISIBLE);
                    discountPriceView.setPrice(priceHelper.getOriginalPriceText(), 0, true);
                } else if (priceActivity != null) {
                    discountPriceView.setVisibility(View.VISIBLE);
                    discountPriceView.setPrice(priceHelper.getOriginalPriceText(), priceHelper.getPriceActivity().endTime, false);
                } else {
                    discountPriceView.setVisibility(View.GONE);
                }
            } else {
                // Without a discount choice, the original price appears only when a type 1 or 2
                // activity exists.
                if (priceActivity == null) {
                    discountPriceView.setVisibility(View.GONE);
                } else {
                    discountPriceView.setVisibility(View.VISIBLE);
                    discountPriceView.setPrice(priceHelper.getOriginalPriceText(), priceHelper.getPriceActivity().endTime, false);
                }
            }
        }
    }

    private void showPayType() {
        // When the class is present, PayUtil picks the default channel; otherwise the first listed
        // type is used. The switch link is hidden when exactly one type is available.
        if (StringUtil.isClassAvailable("com.evronia.lib.pay.zeus.ZeusSDKService")) {
            payTypeGroup.setVisibility(View.VISIBLE);
            PayTypeInfo payTypeInfo = PayUtil.selectPayType(payTypes);
            boolean singleType = payTypes != null && payTypes.size() == 1;
            paySwitchView.setVisibility(singleType ? View.GONE : View.VISIBLE);
            payModeView.setText(payTypeInfo.payName);
            payType = payTypeInfo.payType;
        } else {
            payTypeGroup.setVisibility(View.VISIBLE);
            // An empty list leaves payType unchanged, at 0 unless it was set before.
            if (payTypes.size() > 0) {
                PayTypeInfo payTypeInfo = payTypes.get(0);
                payModeView.setText(payTypeInfo.payName);
                payType = payTypeInfo.payType;
            }
            boolean singleType = payTypes != null && payTypes.size() == 1;
            paySwitchView.setVisibility(singleType ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Runs on every onResume and after a switch, so the button reflects a login or top-up made in
     * another screen.
     */
    private void updatePayButton() {
        if (!AccountHelper.isLoggedIn()) {
            payButton.setText(R.string.price_login_bt);
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    JumpUtils.getInstance().newParameter().setTargetClass(LoginActivity.class).navigate(getActivity());
                }
            });
        } else {
            if (payType == 2) {
                // hasEnoughBalance compares the coins with payParams.totalFee; enough coins
                // requires the safe-lock screen before payment.
                if (hasEnoughBalance()) { // 足够余额
                    payButton.setText(R.string.payment_dlg_bt);
                    payButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The result comes back in onActivityResult under 10086.
                            startActivityForResult(new Intent(getActivity(), SafeLockActivity.class), 10086);
                        }
                    });
                } else { // 余额不足
                    payButton.setText(R.string.price_balance_insufficient);
                    payButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the top-up screen with this resource id; the Cocos host closes
                            // the dialog as it leaves.
                            JumpUtils.getInstance().newParameter().setTargetClass(UserPaymentActivity.class)
                                    .putBoolean("fromBuyPanel", true)
                                    .putLong("id", resourceId)
                                    .navigate(getActivity());
                            if (getActivity() instanceof CocosPaymentWholeDialogActivity) {
                                dismissAllowingStateLoss();
                            }
                        }
                    });
                }
            } else {
                // Pay type 7 gets the wap label; every non-coin type starts payment directly with
                // 1110.
                payButton.setText(payType == 7 ? R.string.payment_dlg_wap_bt : R.string.payment_dlg_bt);
                payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPay(1110);
                    }
                });
            }
        }
    }

    private void showVipButton() {
        // The VIP group shows only when the price strategy carries either flag; the remind link is
        // always shown.
        if (priceHelper != null && ResStrategyHelper.hasEitherFlag(priceHelper.getPriceInfo().strategy)) {
            vipButtonGroup.setVisibility(View.VISIBLE);
        } else {
            vipButtonGroup.setVisibility(View.GONE);
        }
        vipRemindView.setVisibility(View.VISIBLE);
        vipRemindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same route 34 as the button background, but without the from_video flag.
                JumpUtils.getInstance().createParameter(34)
                        .putLong("id", resourceId)
                        .navigate(getActivity());
                if (getActivity() instanceof CocosPaymentWholeDialogActivity) {
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    private boolean hasEnoughBalance() {
        // False when payParams is null. For example, 2000 coins against a totalFee of 2400 gives
        // false, which selects the insufficient-balance button.
        return payParams != null && AccountHelper.getCoin() >= payParams.totalFee;
    }

    private void markBought() {
        // Deletes the cached price row for this resource, if there is one.
        EntityPriceTable entityPriceTable = EntityPriceDatabaseHelper.getEntityPrice(resourceId);
        if (entityPriceTable != null) {
            entityPriceTable.setBuys("all");
            EntityPriceDatabaseHelper.deleteEntityPrice(entityPriceTable);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyVipEvent(BuyVipEvent buyVipEvent) {
        // Any BuyVipEvent closes this dialog.
        dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWapPayMessageEvent(WapPayResultEvent wapPayResultEvent) {
        // Result 1 repeats the listener's success steps. Loading was already dismissed when the
        // wap URL opened, so a failure only shows a toast.
        if (wapPayResultEvent.result == 1) {
            PayUtil.saveSelectedPayType(payType);
            if (payType == 2) {
                AccountHelper.saveCoin(AccountHelper.getCoin() - payParams.totalFee);
            }
            onPaySuccess();
            EventBus.getDefault().post(new PayCall());
        } else {
            ToastUtil.showTextWithIcon(getResources().getString(R.string.tips_failed_payment),
                    R.drawable.icon_failure_popup);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePayButton();
    }

    private void showPaySwitch() {
        if (getActivity() != null) {
            PaySwitchDialogFragment dialog = PaySwitchDialogFragment.newInstance(payTypes);
            // The switch dialog gets the current balance check. A chosen item replaces payType and
            // rebinds the button.
            dialog.setHasEnoughBalance(hasEnoughBalance());
            dialog.show(getActivity().getSupportFragmentManager(), "pay_switch");
            dialog.setOnItemClickListener(new PaySwitchDialogFragment.OnItemClickListener() {
                @Override
                public void onItemClick(PayTypeInfo type) {
                    payModeView.setText(type.payName);
                    payType = type.payType;
                    updatePayButton();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled safe-lock check or another request code starts nothing.
        if (requestCode == 10086 && resultCode == Activity.RESULT_OK) {
            startPay(1101);
        }
    }

    /**
     * The bundle keys must match the ones read in updateTitleBarStyle.
     */
    public static PaymentWholeDialogFragment newInstance(long id, String name, PriceInfo priceInfo, int contentType) {
        PaymentWholeDialogFragment dialogFragment = new PaymentWholeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        bundle.putInt("resource_type", contentType);
        bundle.putString("name", name);
        bundle.putSerializable("priceInfo", priceInfo);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }
}
