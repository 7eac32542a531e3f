/*
 * Chooses which payment methods to offer, starts a payment with the chosen one, and runs the
 * checks and notices around it. getAvailablePayTypes builds the offered list from a strategy entry
 * or from the configured vendor service. selectPayType picks the default entry using the code
 * saved by saveSelectedPayType. The numeric codes (0 wxpay, 1 alipay, 2 coin, 3 huawei, 4 meizu, 5
 * vivo, 6 oppo, 7 wap, 8 zeus) are shared by every method and map to pay class names through
 * getPayClassName. startPay keeps the resolved service in a static field so that release() can
 * free it later.
 */
package com.evronia.yayagushi.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.evronia.lib.common.utils.BrandUtil;
import com.evronia.lib.common.utils.StringUtil;
import com.evronia.lib.pay.IPayService;
import com.evronia.lib.pay.PMIService;
import com.evronia.lib.pay.data.PayNoticeResult;
import com.evronia.lib.pay.data.YaYaPayParams;
import com.evronia.lib.pay.trade.IPayListener;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.db.entity.StrategyItem;
import com.evronia.yayagushi.db.helper.StrategyDatabaseHelper;
import com.evronia.yayagushi.model.payment.PayTypeInfo;
import com.evronia.yayagushi.model.vip.AttachInfo;
import com.evronia.yayagushi.model.vip.VipSuitsInfo;
import com.evronia.yayagushi.social.constant.Authorize;
import com.evronia.yayagushi.utils.listener.OnCheckUnionAppListener;
import com.evronia.yayagushi.view.dialog.Custom2DialogFragment;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述:支付相关的辅助工具类
 */
public class PayUtil {

    /**
     * Set on every startPay call to whatever PMIService.resolve returned, so release() only
     * reaches the service from the latest payment attempt.
     */
    private static IPayService payService;

    /**
     * 获取当前已选支付方式
     */
    public static PayTypeInfo selectPayType(List<PayTypeInfo> payTypes) {
        PayTypeInfo typeInfo = null;
        if (payTypes != null) {
            // A single offered method is used as it is, whatever choice was saved.
            if (payTypes.size() == 1) {
                typeInfo = payTypes.get(0);
            } else {
                // 有多种支付方式需要选择
                int type = 0;
                // Only a saved Alipay choice (1) changes the preference; any other saved code,
                // including coin or vendor codes, keeps WeChat (0) preferred. For example, saved 1
                // with [wxpay, alipay] picks alipay, and saved 8 picks wxpay.
                if (AccountHelper.getLastPayType() == 1) {
                    type = 1;
                }
                for (PayTypeInfo item : payTypes) {
                    if (type == item.payType) {
                        typeInfo = item;
                        break;
                    }
                }
                // When the preferred code is not in the list, for example [coin, wap] with
                // preference 0, the first entry is used.
                if (typeInfo == null && payTypes.size() > 0) {
                    typeInfo = payTypes.get(0);
                }
            }
        }
        // Null or empty input still yields a WeChat entry, so this method never returns null.
        if (typeInfo == null) {
            typeInfo = new PayTypeInfo(0, "wxpay", "微信支付", R.drawable.icon_wxqb_buy);
        }
        return typeInfo;
    }

    @NonNull
    public static String getNoticeMessage(PayNoticeResult noticeResult, String defaultMsg) {
        String msg = null;
        if (noticeResult != null) {
            msg = noticeResult.msg;
        }

        // A missing result or an empty server message falls back to defaultMsg.
        if (!TextUtils.isEmpty(msg)) {
            return msg;
        }

        return defaultMsg;
    }

    /**
     * Returns null when the item has no activity. Otherwise each of the activity id, type and rule
     * id is wrapped in its own one-element list and serialized with Gson. vipItem itself must not
     * be null.
     */
    public static String buildAttachJson(VipSuitsInfo.SuitItemInfo vipItem) {
        String json = null;
        VipSuitsInfo.SuitItemInfo.Activity activity = vipItem.activity;
        if (activity != null) {
            long activityId = activity.activityId;
            int activityType = activity.activityType;
            long activityRuleId = activity.activityRuleId;
            AttachInfo attachInfo = new AttachInfo(Collections.singletonList(activityId), Collections.singletonList(activityType), Collections.singletonList(activityRuleId));
            Gson gson = new Gson();
            json = gson.toJson(attachInfo);
        }
        return json;
    }

    public static List<PayTypeInfo> getAvailablePayTypes(String payFrom, boolean showCoinPay) {
        List<PayTypeInfo> payTypes = new ArrayList<>();
        // 未配置厂商SDK时, 按策略配置的支付方式, 例如 "wxpay,alipay,coin"
        if (StringUtil.isEmpty("com.evronia.lib.pay.zeus.ZeusSDKService")) {
            StrategyItem strategyItem = StrategyDatabaseHelper.getStrategyItem(payFrom);
            if (strategyItem != null) {
                String payStr = strategyItem.incDecValue;
                if (!TextUtils.isEmpty(payStr)) {
                    // Entries are matched exactly, so a name with spaces around it or an unknown
                    // name adds nothing. coin is kept only when showCoinPay is true.
                    String[] strings = payStr.split(",");
                    for (int i = 0; i < strings.length; i++) {
                        String item = strings[i];
                        if (item.equals("wxpay")) {
                            payTypes.add(i, new PayTypeInfo(0, "wxpay", MainApplication.getContext().getString(R.string.payment_wechat_pay), R.drawable.icon_wxqb_reward));
                        } else if (item.equals("alipay")) {
                            payTypes.add(i, new PayTypeInfo(1, "alipay", MainApplication.getContext().getString(R.string.payment_alipay), R.drawable.icon_zfb_reward));
                        } else if (showCoinPay && item.equals("coin")) {
                            payTypes.add(i, new PayTypeInfo(2, "coin", MainApplication.getContext().getString(R.string.payment_coin_pay), R.drawable.icon_balance_buy));
                        }

                    }
                }
            }

            // If the strategy is missing, blank or names nothing usable, WeChat and Alipay are
            // offered in that order, plus coin when it is allowed.
            if (payTypes.isEmpty()) {
                payTypes.add(new PayTypeInfo(0, "wxpay", MainApplication.getContext().getString(R.string.payment_wechat_pay), R.drawable.icon_wxqb_reward));
                payTypes.add(new PayTypeInfo(1, "alipay", MainApplication.getContext().getString(R.string.payment_alipay), R.drawable.icon_zfb_reward));
                if (showCoinPay) {
                    payTypes.add(new PayTypeInfo(2, "coin", MainApplication.getContext().getString(R.string.payment_coin_pay), R.drawable.icon_balance_buy));
                }
            }
        } else {// 使用厂商SDK支付
            // At most one vendor entry is added: the first whose service name matches and whose
            // brand or channel check passes. If none passes, the generic wap entry (7) is offered.
            if (TextUtils.equals("com.evronia.lib.pay.zeus.ZeusSDKService", "com.evronia.lib.pay.huawei.HuaWeiSDKService") && BrandUtil.isHuawei()) {
                payTypes.add(new PayTypeInfo(3, "huawei", MainApplication.getContext().getString(R.string.payment_huawei), R.drawable.icon_online_buy));
            } else if (TextUtils.equals("com.evronia.lib.pay.zeus.ZeusSDKService", "com.evronia.lib.pay.vivo.VivoSDKService") && BrandUtil.isVivo()) {
                payTypes.add(new PayTypeInfo(5, "vivo", MainApplication.getContext().getString(R.string.payment_vivo), R.drawable.icon_online_buy));
            } else if (TextUtils.equals("com.evronia.lib.pay.zeus.ZeusSDKService", "com.evronia.lib.pay.oppo.OppoSDKService") && BrandUtil.isOppo()) {
                payTypes.add(new PayTypeInfo(6, "oppo", MainApplication.getContext().getString(R.string.payment_oppo), R.drawable.icon_online_buy));
            } else if (TextUtils.equals("com.evronia.lib.pay.zeus.ZeusSDKService", "com.evronia.lib.pay.meizu.MeizuSDKService") && BrandUtil.isMeizu()) {
                payTypes.add(new PayTypeInfo(4, "meizu", MainApplication.getContext().getString(R.string.payment_meizu), R.drawable.icon_online_buy));
            } else if (TextUtils.equals("com.evronia.lib.pay.zeus.ZeusSDKService", "com.evronia.lib.pay.zeus.ZeusSDKService") && Cfg.isZeusChannel()) {
                payTypes.add(new PayTypeInfo(8, "zeus", MainApplication.getContext().getString(R.string.payment_zeus_pay), R.drawable.icon_online_buy));
            } else {
                payTypes.add(new PayTypeInfo(7, "wap", MainApplication.getContext().getString(R.string.payment_online_pay), R.drawable.icon_online_buy));
            }
            // Coin is appended after the vendor or wap entry, so in this branch it is never the
            // first entry that selectPayType falls back to.
            if (showCoinPay) {
                payTypes.add(new PayTypeInfo(2, "coin", MainApplication.getContext().getString(R.string.payment_coin_pay), R.drawable.icon_balance_buy));
            }
        }

        return payTypes;
    }

    /**
     * Does nothing if no startPay call has resolved a service yet.
     */
    public static void release() {
        if (payService != null) {
            payService.release();
        }
    }

    /**
     * Stores the code that later selectPayType calls read. Coin is recorded under its own
     * preference key rather than as the last pay type. An unknown code maps to an empty class name
     * and stores nothing.
     */
    public static void saveSelectedPayType(int payType) {
        switch (getPayClassName(payType)) {
            case "com.evronia.lib.pay.wxpay.WxPay":
                AccountHelper.saveLastPayType(0);
                break;
            case "com.evronia.lib.pay.alipay.AliPay":
                AccountHelper.saveLastPayType(1);
                break;
            case "com.evronia.lib.pay.huawei.HwPay":
                AccountHelper.saveLastPayType(3);
                break;
            case "com.evronia.lib.pay.wappay.WapPay":
                AccountHelper.saveLastPayType(7);
                break;
            case "com.evronia.lib.pay.vivo.VivoPay":
                AccountHelper.saveLastPayType(5);
                break;
            case "com.evronia.lib.pay.meizu.MeizuPay":
                AccountHelper.saveLastPayType(4);
                break;
            case "com.evronia.lib.pay.oppo.OppoPay":
                AccountHelper.saveLastPayType(6);
                break;
            case "com.evronia.lib.pay.coin.CoinPay":
                PreferencesUtil.getInstance(MainApplication.getContext()).setString("buy_book_use_coin", "coin");
                break;
            case "com.evronia.lib.pay.zeus.ZeusPay":
                AccountHelper.saveLastPayType(8);
                break;
            default:
                break;
        }
    }

    public static void startPay(Activity activity, int payType, YaYaPayParams medallion, IPayListener innerListener) {
        try {
            // Loads the class for the code, creates an instance, and uses its simple class name as
            // the key for PMIService.resolve. An unknown code gives an empty name and
            // Class.forName fails. That failure, any other exception, or a null service is
            // reported to the listener instead of being thrown.
            payService = (IPayService) PMIService.resolve(Class.forName(getPayClassName(payType)).newInstance().getClass().getSimpleName());
            if (payService != null) {
                payService.pay(activity, medallion, innerListener);
            } else {
                notifyPayFailed(innerListener);
            }
        } catch (Exception e) {
            notifyPayFailed(innerListener);
        }
    }

    /**
     * Shows a one-button dialog with the cancel button hidden; confirming only dismisses it.
     */
    public static void showAutoPayDialog(FragmentActivity activity, String title, String msg) {
        new Custom2DialogFragment.Builder().setTitle(title).setCancelVisibility(View.GONE).setMsg(msg)
                .setConfirmBt(activity.getResources().getString(R.string.confirm), new Custom2DialogFragment.OnButtonClickListener() {
                    @Override
                    public void onClick(Custom2DialogFragment custom2DialogFragment) {
                        custom2DialogFragment.dismiss();
                    }
                }).build().show(activity.getSupportFragmentManager(), "autopay_dialog");
    }

    /**
     * Reports result code 4 with a fixed failure message. With a null listener the failure goes
     * unreported.
     */
    private static void notifyPayFailed(IPayListener innerListener) {
        if (innerListener != null) {
            innerListener.onPayNotice(new PayNoticeResult(4, "支付失败"));
        }
    }

    /**
     * 查询支付设备是否能够调起Zeus / Huawei / oppo / vivo /魅族等支付
     *
     * @param listener 查询监听
     */
    public static void queryPayAvailability(OnCheckUnionAppListener listener) {
        // showNotice starts true. It is cleared only when no vendor service is configured or for
        // Zeus.
        boolean showNotice = true;
        String packageName = "";
        int packageType = 0;
        if (StringUtil.isEmpty("com.evronia.lib.pay.zeus.ZeusSDKService")) {
            showNotice = false;
        } else if (TextUtils.equals("com.evronia.lib.pay.zeus.ZeusSDKService", "com.evronia.lib.pay.huawei.HuaWeiSDKService")) {
            if (BrandUtil.isHuawei()) {
                packageType = 3;
            } else {
                packageName = MainApplication.getContext().getString(R.string.payment_huawei);
                packageType = 7;
            }
        } else if (TextUtils.equals("com.evronia.lib.pay.zeus.ZeusSDKService", "com.evronia.lib.pay.vivo.VivoSDKService")) {
            if (BrandUtil.isVivo()) {
                packageType = 5;
            } else {
                packageName = MainApplication.getContext().getString(R.string.payment_vivo);
                packageType = 7;
            }
        } else if (TextUtils.equals("com.evronia.lib.pay.zeus.ZeusSDKService", "com.evronia.lib.pay.oppo.OppoSDKService")) {
            if (BrandUtil.isOppo()) {
                packageType = 6;
            } else {
                packageName = MainApplication.getContext().getString(R.string.payment_oppo);
                packageType = 7;
            }
        } else if (TextUtils.equals("com.evronia.lib.pay.zeus.ZeusSDKService", "com.evronia.lib.pay.meizu.MeizuSDKService")) {
            if (BrandUtil.isMeizu()) {
                packageType = 4;
            } else {
                packageName = MainApplication.getContext().getString(R.string.payment_meizu);
                packageType = 7;
            }
        } else if (TextUtils.equals("com.evronia.lib.pay.zeus.ZeusSDKService", "com.evronia.lib.pay.zeus.ZeusSDKService")) {
            // Zeus reports code 8 with its name and no notice, whatever the device brand.
            packageName = MainApplication.getContext().getString(R.string.payment_zeus_pay);
            showNotice = false;
            packageType = 8;
        }

        // The result is delivered only through the listener; with a null listener the call has no
        // effect.
        if (listener != null) {
            listener.onCheckUnionApp(showNotice, packageType, packageName);
        }
    }

    /**
     * 自动续费支付前检查支付工具是否安装
     */
    public static boolean checkAutoPayInstalled(int payType, VipSuitsInfo.SuitItemInfo suitItemInfo) {
        // Only auto-renew items are checked, and only for WeChat (0) and Alipay (1); every other
        // case returns true. A missing app shows a toast and returns false.
        if (suitItemInfo.isAutoPayVip()) {
            if (payType == 0) {
                if (!isWeChatInstalled(MainApplication.getContext())) {
                    ToastUtil.showText("请安装微信app");
                    return false;
                }
            } else if (payType == 1) {
                if (!isAlipayInstalled(MainApplication.getContext())) {
                    ToastUtil.showText("请安装支付宝app");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 检查是否有应用能处理支付宝的 scheme
     */
    public static boolean isAlipayInstalled(Context context) {
        // resolveActivity returns null when no installed activity handles this alipays scheme, and
        // that is treated as not installed.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }
    
    /**
     * 虚拟币支付 购买连续包时 进行提示
     */
    public static boolean showCoinPayNotice(FragmentActivity activity, VipSuitsInfo.SuitItemInfo suitItemInfo, int payType) {
        // Returns true only when it showed the notice, that is, for an auto-renew item paid with
        // coin (2). The dialog uses the same autopay_dialog tag as showAutoPayDialog.
        if(suitItemInfo.isAutoPayVip()) {
            if(payType == 2) {
                Custom2DialogFragment.Builder builder = new Custom2DialogFragment.Builder();

                builder.setTitle(activity.getResources().getString(R.string.coin_pay_notice_title))
                        .setCancelVisibility(View.GONE)
                        .setMsg(activity.getResources().getString(R.string.coin_pay_notice_content, suitItemInfo.suitName))
                        .setConfirmBt(activity.getResources().getString(R.string.confirm), new Custom2DialogFragment.OnButtonClickListener() {
                            @Override
                            public void onClick(Custom2DialogFragment custom2DialogFragment) {
                                custom2DialogFragment.dismiss();
                            }
                        });
                // 将builder构建为dialog，并进行显示
                builder.build().show(activity.getSupportFragmentManager(), "autopay_dialog");

                return true;
            }
        }

        return false;
    }

    /**
     * Any code outside 0 to 8 returns an empty string. startPay turns that into a failure notice,
     * and saveSelectedPayType ignores it.
     */
    private static String getPayClassName(int payType) {
        String className = "";
        if (payType == 2) {
            className = "com.evronia.lib.pay.coin.CoinPay";
        } else if (payType == 0) {
            className = "com.evronia.lib.pay.wxpay.WxPay";
        } else if (payType == 1) {
            className = "com.evronia.lib.pay.alipay.AliPay";
        } else if (payType == 5) {
            className = "com.evronia.lib.pay.vivo.VivoPay";
        } else if (payType == 4) {
            className = "com.evronia.lib.pay.meizu.MeizuPay";
        } else if (payType == 3) {
            className = "com.evronia.lib.pay.huawei.HwPay";
        } else if (payType == 6) {
            className = "com.evronia.lib.pay.oppo.OppoPay";
        } else if (payType == 7) {
            className = "com.evronia.lib.pay.wappay.WapPay";
        } else if (payType == 8) {
            className = "com.evronia.lib.pay.zeus.ZeusPay";
        }
        return className;
    }

    /**
     * 使用厂商SDK支付时不支持自动续费, 移除自动续费的套餐
     */
    public static void removeAutoPayVips(List<VipSuitsInfo.SuitItemInfo> vipSuits) {
        // Auto-renew items are dropped when a Meizu, vivo or OPPO service is primary, when
        // Huawei's service is configured on a non-Huawei device, or when the channel is Zeus. The
        // list must be mutable.
        if (isVendorSdkPrimary() || isHuaweiSdkUnsupported() || Cfg.isZeusChannel()) {
            for (int i = 0; i < vipSuits.size(); i++) {
                VipSuitsInfo.SuitItemInfo vipSuitsInfo = vipSuits.get(i);
                if (vipSuitsInfo.isAutoPayVip()) {
                    vipSuits.remove(vipSuitsInfo);
                    // Steps the index back after a removal so the element that shifted into slot i
                    // is still checked. For example, adjacent auto-renew items at 0 and 1 are both
                    // removed.
                    i--;
                }
            }
        }
    }

    public static boolean isWeChatInstalled(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, Authorize.WECHAT_APP_ID);
        // Asks the WeChat SDK first, then falls back to scanning installed packages for the WeChat
        // package name, compared without regard to case.
        if (api.isWXAppInstalled()) {
            return true;
        } else {
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> mPackageInfoList = packageManager.getInstalledPackages(0);
            if (mPackageInfoList != null) {
                for (int i = 0; i < mPackageInfoList.size(); i++) {
                    if ("com.tencent.mm".equalsIgnoreCase(mPackageInfoList.get(i).packageName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 从自定义参数读取VIP连续包月的选中位置配置, 默认 {31, 2}
     */
    public static int[] getVipMonthSelectedPos() {
        try {
            String posStr = CustomParamHelper.getInstance(MainApplication.getContext()).getConfigValue("vip_month_selecte_pos");
            if (!TextUtils.isEmpty(posStr)) {
                // A value without an underscore is read as the first number only, for example "31"
                // gives {31, 2}, while "31_5" gives {31, 5}.
                if (!posStr.contains("_")) {// 只配置了一个整数
                    return new int[]{Integer.parseInt(posStr), 2};
                }
                // A non-number such as "abc", or "31_" (split drops the trailing empty part, so
                // posArr[1] is out of range), throws and is caught. "_5" fails the first check.
                // All of these end at the default {31, 2}.
                String[] posArr = posStr.split("_");
                if (!TextUtils.isEmpty(posArr[0]) && Utils.isInteger(posArr[0])) {
                    if (!TextUtils.isEmpty(posArr[1]) && Utils.isInteger(posArr[1])) {
                        return new int[]{Integer.parseInt(posArr[0]), Integer.parseInt(posArr[1])};
                    } else {
                        return new int[]{Integer.parseInt(posArr[0]), 2};
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new int[]{31, 2};
    }
    
    /**
     * True only when the configured service name equals the Meizu, vivo or OPPO service name.
     * Huawei is handled by isHuaweiSdkUnsupported and Zeus by Cfg.isZeusChannel in
     * removeAutoPayVips.
     */
    public static boolean isVendorSdkPrimary() {
        if (!TextUtils.isEmpty("com.evronia.lib.pay.zeus.ZeusSDKService")) {
            if (TextUtils.equals("com.evronia.lib.pay.meizu.MeizuSDKService", "com.evronia.lib.pay.zeus.ZeusSDKService")
                    || TextUtils.equals("com.evronia.lib.pay.vivo.VivoSDKService", "com.evronia.lib.pay.zeus.ZeusSDKService")
                    || TextUtils.equals("com.evronia.lib.pay.oppo.OppoSDKService", "com.evronia.lib.pay.zeus.ZeusSDKService")) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when Huawei's service is configured but the device brand is not Huawei.
     */
    public static boolean isHuaweiSdkUnsupported() {
        if (!TextUtils.isEmpty("com.evronia.lib.pay.zeus.ZeusSDKService")) {
            if (TextUtils.equals("com.evronia.lib.pay.huawei.HuaWeiSDKService", "com.evronia.lib.pay.zeus.ZeusSDKService") && !BrandUtil.isHuawei()) {
                return true;
            }
        }
        return false;
    }
}
