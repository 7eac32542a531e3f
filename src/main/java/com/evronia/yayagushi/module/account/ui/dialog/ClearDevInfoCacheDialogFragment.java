/*
 * Clears locally stored device-information files through DeviceInfoFixManagerImp.clearStoredFiles.
 * This happens once the typed passphrase equals the value configured under clear_local_device_info
 * in CustomParamHelper; a match then shows a toast and dismisses the dialog.
 */
package com.evronia.yayagushi.module.account.ui.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import dalsanex.ixrovik.lib.udid.fixq.imp.DeviceInfoFixManagerImp;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.dialog.BaseCloseDialogFragment;
import com.evronia.yayagushi.utils.CustomParamHelper;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.utils.listener.OnEditTextChangeListener;
import com.evronia.yayagushi.view.font.FontEditText;

/**
 * 输入口令后清除本地缓存的设备信息
 */
public class ClearDevInfoCacheDialogFragment extends BaseCloseDialogFragment {

    private FontEditText pwdEdit;

    @Override
    public View createContentView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dlg_clear_device_info, contentContainer, false);
        pwdEdit = rootView.findViewById(R.id.pwd_et);
        View confirmTv = rootView.findViewById(R.id.confirm_tv);
        // The listener is empty, so unlike the bind-phone and find-password dialogs, nothing here
        // changes the confirm view's alpha as the field's input changes.
        Utils.bindEditTextsEnabled(confirmTv, new OnEditTextChangeListener() {
            @Override
            public void onEditTextChange(boolean enable) {

            }
        }, pwdEdit);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expected value is read from CustomParamHelper on every click, not once.
                CustomParamHelper instance = CustomParamHelper.getInstance(MainApplication.getContext());
                String pwd = instance.getConfigValue("clear_local_device_info");
                Editable text = pwdEdit.getText();
                // With no configured value (null or empty) or no field text, the click does
                // nothing, so clearing stays unavailable until a value is configured.
                if (text == null || TextUtils.isEmpty(pwd)) {
                    return;
                }

                String inputPwd = text.toString();
                // The match is exact and case-sensitive, with no trimming, so a typed value with a
                // trailing space does not match. A wrong entry gives no feedback and leaves the
                // dialog open.
                if (!TextUtils.isEmpty(inputPwd) && pwd.equals(inputPwd)) {
                    DeviceInfoFixManagerImp.getInstance().clearStoredFiles();
                    ToastUtil.showText("清除本地设备信息成功。");
                    dismiss();
                }
            }
        });
        return rootView;
    }

}
