/*
 * Builds the app's dialog fragments and shows them on a given FragmentManager or an activity's
 * support FragmentManager, each under a fixed tag; the progress and loading helpers return the
 * shown fragment so the caller can update or dismiss it. Most methods create and show in one step
 * without looking for an existing dialog; showSpaceNotEnoughDialog is the one that first checks
 * its tag and skips a duplicate, and isDialogShowing offers that same check for any tag.
 * showVipPastDialog reads login and membership state through AccountHelper, writes a preference
 * flag, and picks one of two dialog layouts from flag bits, reporting with its boolean whether
 * anything was shown.
 */
package com.evronia.yayagushi.utils;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.dialog.BaseDialogFragment;
import com.evronia.yayagushi.download.db.DownloadItem;
import com.evronia.yayagushi.module.account.ui.dialog.BindPhoneDialogFragment;
import com.evronia.yayagushi.module.account.ui.dialog.FindPwdDialogFragment;
import com.evronia.yayagushi.module.account.ui.dialog.ModifyPhoneDialogFragment;
import com.evronia.yayagushi.module.account.ui.dialog.ModifyPwdDialogFragment;
import com.evronia.yayagushi.module.account.ui.dialog.PhoneCodeDialogFragment;
import com.evronia.yayagushi.module.account.ui.dialog.UnBindThirdDialogFragment;
import com.evronia.yayagushi.module.detail.ui.dialog.InteractionProgressDialogFragment;
import com.evronia.yayagushi.module.detail.ui.dialog.ProgressDialogFragment;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.view.dialog.Custom2DialogFragment;
import com.evronia.yayagushi.view.dialog.CustomDialogFragment;
import com.evronia.yayagushi.view.dialog.LoadingDialogFragment;

/**
 * Holds no state; each method is static and acts only on the FragmentManager or activity it is
 * given.
 */
public class DialogFragmentManager {
    /**
     * Forwards the ids and download item to the fragment's factory unchanged and shows it under
     * "dlg_progress", the same tag showProgressDialog uses, so a tag lookup cannot tell the two
     * progress dialogs apart; the returned instance is the handle for later updates or dismissal.
     */
    public static InteractionProgressDialogFragment showInteractionProgressDialog(
            FragmentManager fragmentManager, long parentId, int subType,
            int itemId, DownloadItem downloadData) {
        InteractionProgressDialogFragment fragment = InteractionProgressDialogFragment.newInstance(
                parentId, subType, itemId, downloadData);
        // show commits a fragment transaction that runs later, so a findFragmentByTag right after
        // this call may not find the dialog yet.
        fragment.show(fragmentManager, "dlg_progress");
        return fragment;
    }

    public static ProgressDialogFragment showProgressDialog(
            FragmentManager fragmentManager, long parentId, int subType,
            int itemId) {
        ProgressDialogFragment fragment = ProgressDialogFragment.newInstance(
                parentId, subType, itemId);
        fragment.show(fragmentManager, "dlg_progress");
        return fragment;
    }

    /**
     * Non-cancellable shortcut that delegates with cancellable set to false.
     */
    public static LoadingDialogFragment showLoadingDialog(
            FragmentManager fragmentManager, String msg) {
        return showCancellableLoadingDialog(fragmentManager, false, msg);
    }

    /**
     * Both loading variants share "dlg_loading"; the flag and message go to the factory as given,
     * and the caller keeps the returned dialog to dismiss it.
     */
    public static LoadingDialogFragment showCancellableLoadingDialog(
            FragmentManager fragmentManager, boolean cancellable, String msg) {
        LoadingDialogFragment dialog = LoadingDialogFragment.newInstance(cancellable, msg);
        dialog.show(fragmentManager, "dlg_loading");
        return dialog;
    }

    /**
     * Two-button upgrade prompt: the left button opens the app market and then dismisses, the
     * right only dismisses. show is called directly, so the activity must still be able to commit
     * fragment transactions.
     */
    public static void showVersionUpdateDialog(FragmentActivity activity){
        new CustomDialogFragment.Builder()
                .setDlgTitle(activity.getString(R.string.setting_version_update_title))
                .setDlgContent(activity.getString(R.string.app_upgrade_cocos_msg))
                .setLeftBtnClick(activity.getString(R.string.setting_version_update_now), new CustomDialogFragment.OnLeftBtnClickListener() {
                    @Override
                    public void onLeftBtnClick(CustomDialogFragment dialog) {
                        Utils.openAppMarket();
                        dialog.dismiss();
                    }
                })
                .setRightBtnClick(activity.getString(R.string.cancel), new CustomDialogFragment.OnRightBtnClickListener() {
                    @Override
                    public void onRightBtnClick(CustomDialogFragment dialog) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show(activity.getSupportFragmentManager(), "dialog_custom");
    }

    /**
     * Shows a two-button notice with the caller's message, skipping a destroyed activity and
     * returning early when a dialog under "space_non_enough_dialog" is already showing, so
     * repeated calls do not stack copies.
     */
    public static void showSpaceNotEnoughDialog(FragmentActivity activity, String msg) {
        if (!Utils.isActivityDestroyed(activity)) {
            Fragment fragment = activity.getSupportFragmentManager()
                    .findFragmentByTag("space_non_enough_dialog");
            // instanceof is false for null, so when nothing is registered under the tag the check
            // falls through and a new dialog is built.
            if (fragment instanceof BaseDialogFragment) {
                BaseDialogFragment dialog = (BaseDialogFragment) fragment;
                // A fragment that is registered but whose Dialog is null or not showing does not
                // block; in that case a second fragment is added under the same tag.
                if (dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                    return;
                }
            }
            // Both buttons only dismiss; the title reuses the coin_pay_notice_title string.
            new Custom2DialogFragment.Builder()
                    .setTitle(
                            activity.getResources()
                                    .getString(R.string.coin_pay_notice_title))
                    .setMsg(msg)
                    .setConfirmBt(
                            activity.getResources().getString(R.string.confirm),
                            new Custom2DialogFragment.OnButtonClickListener() {
                                @Override
                                public void onClick(Custom2DialogFragment dialog) {
                                    dialog.dismiss();
                                }
                            })
                    .setCancelBt(activity.getResources().getString(R.string.cancel),
                            new Custom2DialogFragment.OnButtonClickListener() {
                                @Override
                                public void onClick(Custom2DialogFragment dialog) {
                                    dialog.dismiss();
                                }
                            })
                    .build()
                    .show(activity.getSupportFragmentManager(), "space_non_enough_dialog");
        }
    }

    /**
     * The notice that the payment account can sign no more automatic renewals.
     */
    public static void showSignLimitedDialog(FragmentManager fragmentManager) {
        // Strings come from Utils.getStringById instead of an activity, and
        // setCancelVisibility(View.GONE) hides the cancel button, leaving confirm, which only
        // dismisses, as the single button.
        new Custom2DialogFragment.Builder()
                .setTitle(Utils.getStringById(R.string.coin_pay_notice_title))
                .setMsg(Utils.getStringById(R.string.autopay_sign_limited_tips))
                .setConfirmBt(Utils.getStringById(R.string.confirm), new Custom2DialogFragment.OnButtonClickListener() {
                    @Override
                    public void onClick(Custom2DialogFragment dialog) {
                        dialog.dismiss();
                    }
                })
                .setCancelVisibility(View.GONE)
                .build()
                .show(fragmentManager, "sign_limited_dialog");
    }

    public static void showBindPhoneDialog(FragmentManager fragmentManager) {
        BindPhoneDialogFragment dialog = new BindPhoneDialogFragment();
        dialog.show(fragmentManager, "dlg_bind_phone");
    }

    /**
     * snsType goes to the factory unchanged; this method does not check it.
     */
    public static void showUnBindThirdDialog(FragmentManager fragmentManager, int snsType) {
        UnBindThirdDialogFragment fragment = UnBindThirdDialogFragment.newInstance(snsType);
        fragment.show(fragmentManager, "dlg_unbind_third");
    }

    public static void showModifyPwdDialog(
            FragmentManager fragmentManager, int type, String phone, String verifyCode) {
        ModifyPwdDialogFragment fragment = ModifyPwdDialogFragment.newInstance(type, phone, verifyCode);
        fragment.show(fragmentManager, "dlg_modify_pwd");
    }

    public static void showPhoneCodeDialog(
            FragmentManager fragmentManager, PhoneCodeDialogFragment.LogoffSuccessListener listener) {
        PhoneCodeDialogFragment fragment = PhoneCodeDialogFragment.newInstance(listener);
        fragment.show(fragmentManager, "dlg_phone_code");
    }

    /**
     * Shows the expired-membership notice and returns whether it showed one. Nothing is shown, and
     * false comes back, unless the user is logged in, the member info reports a past VIP, and one
     * of the two flag bits of resRscActFlag is set; bizType 2 picks the "watch" wording, any other
     * value the default.
     */
    public static boolean showVipPastDialog(final FragmentActivity activity, long resRscActFlag,
                                            int bizType, final long id,
                                            CustomDialogFragment.OnRightBtnClickListener rightBtnClick) {
        // The && short-circuits, so member info is loaded only for a logged-in user.
        if (AccountHelper.isLoggedIn() && AccountHelper.loadMemberInfo().isPastVip()) {
            // The flag is written before the flag-bit checks, so it is set to false even when
            // neither bit matches and the method returns false.
            PreferencesUtil.getInstance(activity).saveFlag("first_show_vip_past_dialog",
                    false);
            // Flag one is tested first, so when both bits are set the single-button variant wins.
            if (ResStrategyHelper.hasFlagOne(resRscActFlag)) {
                String content = activity
                        .getString(R.string.account_vip_past_msg_vip_only);
                if (bizType == 2) {
                    content = activity
                            .getString(R.string.account_vip_past_msg_vip_watch_only);
                }
                // showRightBtn(false) leaves only the confirm button.
                new CustomDialogFragment.Builder()
                        .setDlgTitle(activity.getString(R.string.account_vip_past_title))
                        .setDlgContent(content)
                        .showRightBtn(false)
                        .setLeftBtnClick(activity.getString(R.string.account_vip_past_msg_confim),
                                new CustomDialogFragment.OnLeftBtnClickListener() {
                                    @Override
                                    public void onLeftBtnClick(CustomDialogFragment dialog) {
                                        // Starts the target chosen by createParameter(34) with the
                                        // caller's id under key "id", then dismisses; both
                                        // variants use the same jump.
                                        JumpUtils
                                                .getInstance()
                                                .createParameter(34)
                                                .putLong("id", id)
                                                .start(activity);
                                        dialog.dismiss();
                                    }
                                })
                        .build()
                        .show(activity.getSupportFragmentManager(), "vip_past_dialog");
                return true;
            } else if (ResStrategyHelper.hasFlagTwo(resRscActFlag)) {
                String content = activity
                        .getString(R.string.account_vip_past_msg_vip_buy);
                if (bizType == 2) {
                    content = activity
                            .getString(
                                    R.string.account_vip_past_msg_vip_watch_buy);
                }
                new CustomDialogFragment.Builder()
                        .setDlgTitle(activity.getString(R.string.account_vip_past_title))
                        .setDlgContent(content)
                        .setLeftBtnClick(activity.getString(R.string.account_vip_past_msg_confim),
                                new CustomDialogFragment.OnLeftBtnClickListener() {
                                    @Override
                                    public void onLeftBtnClick(CustomDialogFragment dialog) {
                                        JumpUtils
                                                .getInstance()
                                                .createParameter(34)
                                                .putLong("id", id)
                                                .start(activity);
                                        dialog.dismiss();
                                    }
                                })
                        .setRightBtnClick(activity.getString(R.string.account_vip_past_msg_cancel),
                                rightBtnClick)
                        .build()
                        .show(activity.getSupportFragmentManager(), "vip_past_dialog");
                return true;
            }
        }
        return false;
    }


    /**
     * Passes bizType -1, which never equals 2, so the default wording is always used.
     */
    public static boolean showVipPastDialogSimple(final FragmentActivity activity, long resRscActFlag,
                                            final long id,
                                            CustomDialogFragment.OnRightBtnClickListener rightBtnClick) {
        return showVipPastDialog(activity, resRscActFlag, -1, id, rightBtnClick);
    }

    public static void showFindPwdDialog(FragmentManager fragmentManager) {
        FindPwdDialogFragment dialog = new FindPwdDialogFragment();
        dialog.show(fragmentManager, "dlg_find_pwd");
    }


    /**
     * 弹出框是否存在
     */
    public static boolean isDialogShowing(FragmentManager fragmentManager, String tag) {
        // Only a BaseDialogFragment whose Dialog exists and is showing counts; another fragment
        // type under the tag, a missing fragment, or one added by a show whose transaction has not
        // run yet all give false.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment instanceof BaseDialogFragment) {
            BaseDialogFragment dialog = (BaseDialogFragment) fragment;
            if (dialog.getDialog() != null && dialog.getDialog()
                    .isShowing()) {
                return true;
            }
        }
        return false;
    }

    public static void showModifyPhoneDialog(FragmentManager fragmentManager) {
        ModifyPhoneDialogFragment dialog = new ModifyPhoneDialogFragment();
        dialog.show(fragmentManager, "dlg_modify_phone");
    }

}
