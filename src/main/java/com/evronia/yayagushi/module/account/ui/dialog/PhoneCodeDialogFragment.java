package com.evronia.yayagushi.module.account.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.dialog.BaseCloseDialogFragment;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.AccountMatcherHelper;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.utils.listener.OnEditTextChangeListener;
import com.evronia.yayagushi.view.CountdownTimerTextView;
import com.evronia.yayagushi.view.font.FontEditText;
import com.evronia.yayagushi.view.font.FontRoundEditText;
import com.evronia.yayagushi.view.font.FontTextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Dialog that asks for a phone number and a verification code. The entered code goes to the
 * listener passed to newInstance.
 */
public class PhoneCodeDialogFragment extends BaseCloseDialogFragment {

    private FontRoundEditText phoneEditText;
    private FontEditText codeEditText;
    private FontTextView confirmView;

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.account_dlg_phone_code, contentContainer, false);
        phoneEditText = view.findViewById(R.id.et_phone);
        codeEditText = view.findViewById(R.id.et_code);
        codeTimer = view.findViewById(R.id.tv_code_time);
        confirmView = view.findViewById(R.id.tv_confirm);

        // Prefills the phone from the stored user info and puts the cursor at its end.
        // loadUserInfo().phone must not be null here, or length() throws.
        phoneEditText.setText(AccountHelper.loadUserInfo().phone);
        phoneEditText.setSelection(AccountHelper.loadUserInfo().phone.length());

        // Both clicks go through listener classes whose onClick runs inside MediaPlayAspect.
        codeTimer.setOnClickListener(new PhoneCodeDialogFragment$1(this));
        confirmView.setOnClickListener(new PhoneCodeDialogFragment$2(this));
        // The confirm view's enabled state follows the two edit texts. The change callback adds
        // nothing more.
        Utils.bindEditTextsEnabled(confirmView, new OnEditTextChangeListener() {
            @Override
            public void onEditTextChange(boolean isEnabled) {

            }
        }, phoneEditText, codeEditText);

        return view;
    }


    /**
     * 确认后的提交
     */
    final void submit() {
        // A tap is dropped without feedback unless both inputs are valid, a listener is set and
        // the click is not a rapid repeat.
        if (isInputValid() && successListener != null && !Utils.isRapidClick()) {
            successListener.onCodeSubmitted(this, codeEditText.getText().toString());
        }
    }

    /**
     * 用户输入信息校验
     */
    private boolean isInputValid() {
        return AccountMatcherHelper.isCodeValid(codeEditText.getText().toString())
                && AccountMatcherHelper.isPhoneValid(phoneEditText.getText().toString());
    }

    final boolean isPhoneValid() {
        return AccountMatcherHelper.isPhoneValid(phoneEditText.getText().toString());
    }


    /**
     * 确认成功后的回调
     */
    public interface LogoffSuccessListener {
        void onCodeSubmitted(PhoneCodeDialogFragment dialog, String code);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }


    /**
     * The listener lives only in a field, not in the arguments bundle. If the system recreates the
     * fragment, successListener is null and submit does nothing.
     */
    public static PhoneCodeDialogFragment newInstance(LogoffSuccessListener successListener) {
        PhoneCodeDialogFragment dialog = new PhoneCodeDialogFragment();
        dialog.successListener = successListener;
        return dialog;
    }

    CountdownTimerTextView codeTimer;
    private LogoffSuccessListener successListener;

}
