/*
 * Runs the terms agreement: accepting stores "eula.accepted" in the "eula" preferences, notifies
 * the activity when it implements OnEulaAgreedTo, and calls MainApplication's initAfterAgreement.
 * A first decline sets "eula.know" and shows a notice without cancel whose confirm reopens the
 * terms; declining while that flag is set finishes the activity. Every dialog uses the tag
 * "dlg_state_terms", and showTermsDialog dismisses a showing one under it before building the
 * next.
 */
package com.evronia.yayagushi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.dialog.BaseDialogFragment;
import com.evronia.yayagushi.module.logo.ui.fragment.StateTermsDialogFragment;

public class EulaUtil {

    public interface OnEulaAgreedTo {
        void onEulaAgreed();
    }

    /**
     * Skips a destroyed activity; the cancel label switches to the other exit wording once the
     * "eula.know" flag is set.
     */
    public static void showStateTermsDialog(FragmentActivity activity) {
        if (!Utils.isActivityDestroyed(activity)) {

            showTermsDialog(activity, true, activity.getString(R.string.guide_state_terms_title),
                    activity.getString(R.string.guide_state_terms_content),
                    activity.getString(R.string.guide_state_terms_agree),
                    isEulaKnown(activity)
                            ? activity.getString(R.string.guide_state_terms_not_agree_exixt)
                            : activity.getString(R.string.guide_state_terms_exixt)
            );
        }
    }

    /**
     * False until saveEulaAccepted has run; nothing here ever resets it.
     */
    public static boolean isEulaAccepted(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences("eula", Activity.MODE_PRIVATE);
        return preferences.getBoolean("eula.accepted", false);
    }

    /**
     * isTerms picks the full terms dialog (cancel shown, 288dp tall) or the notice (no cancel,
     * 180dp).
     */
    private static void showTermsDialog(FragmentActivity activity, boolean isTerms, String title, String content, String agree, String cancel) {

        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("dlg_state_terms");
        if (fragment instanceof BaseDialogFragment) {
            BaseDialogFragment dialog = (BaseDialogFragment) fragment;
            if (dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                // dismissAllowingStateLoss keeps this from throwing when the activity has already
                // saved its state, so only the newest dialog stays up.
                dialog.dismissAllowingStateLoss();
            }
        }

        // With empty content nothing new is shown, although a previous dialog under the tag has
        // already been dismissed.
        if (!TextUtils.isEmpty(content)) {

            new StateTermsDialogFragment.Builder()
                    .setTitle(title)
                    .setContent(content)
                    .setShowCancel(isTerms)
                    .setHeight(ConvertUtils.dp2px(activity, isTerms ? 288 : 180))
                    .setConfirmButton(agree, new StateTermsDialogFragment.OnConfirmClickListener() {
                        @Override
                        public void onConfirm(StateTermsDialogFragment dialog) {
                            dialog.dismissAllowingStateLoss();
                            // isTerms is the value captured from the call that built this dialog:
                            // confirming the notice reopens the terms, confirming the terms
                            // accepts them.
                            if (!isTerms) {
                                showTermsDialog(activity, true, activity.getString(R.string.guide_state_terms_title),
                                        activity.getString(R.string.guide_state_terms_content),
                                        activity.getString(R.string.guide_state_terms_agree),
                                        isEulaKnown(activity)
                                                ? activity.getString(R.string.guide_state_terms_not_agree_exixt)
                                                : activity.getString(R.string.guide_state_terms_exixt)
                                );
                            } else {
                                // apply writes to disk later but updates the in-memory preferences
                                // at once, so isEulaAccepted returns true before the listener and
                                // initAfterAgreement run.
                                saveEulaAccepted(activity);
                                if (activity instanceof OnEulaAgreedTo) {
                                    ((OnEulaAgreedTo) activity).onEulaAgreed();
                                }
                                MainApplication.getInstance().initAfterAgreement();
                            }
                        }
                    })
                    .setCancelButton(cancel, new StateTermsDialogFragment.OnCancelClickListener() {
                        @Override
                        public void onCancel(StateTermsDialogFragment dialog) {
                            dialog.dismissAllowingStateLoss();
                            // Trace: a first decline sets the flag and shows the notice; its
                            // confirm reopens the terms; a second decline finishes the activity.
                            // The flag persists, so on a later launch the first decline already
                            // finishes it.
                            if (isEulaKnown(activity)) {
                                activity.finish();
                            } else {
                                // Marked before the notice so the terms reopened from it get the
                                // other cancel label.
                                markEulaKnown(activity);
                                showTermsDialog(activity, false, activity.getString(R.string.guide_state_terms_title),
                                        activity.getString(R.string.guide_privacy_iknow),
                                        activity.getString(R.string.guide_privacy_iknow_it),
                                        ""
                                );
                            }
                        }
                    })
                    .build()
                    .show(activity.getSupportFragmentManager(), "dlg_state_terms");
        }
    }

    private static void saveEulaAccepted(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences("eula", Activity.MODE_PRIVATE);
        preferences.edit().putBoolean("eula.accepted", true).apply();
    }

    /**
     * All four preference helpers use the private file "eula"; this flag only records that the
     * user declined once.
     */
    private static boolean isEulaKnown(Activity activity) {
        final SharedPreferences preferences = activity.getSharedPreferences("eula", Activity.MODE_PRIVATE);
        return preferences.getBoolean("eula.know", false);
    }

    private static void markEulaKnown(Activity activity) {
        final SharedPreferences preferences = activity.getSharedPreferences("eula", Activity.MODE_PRIVATE);
        preferences.edit().putBoolean("eula.know", true).apply();
    }
}
